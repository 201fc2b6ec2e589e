/*
 * One image in an album: its file path and whether it is selected. It is serializable so lists of
 * it can be sent as intent extras.
 */
package com.taltador.carcore.ui.pictureutils;

import java.io.Serializable;

/**
 * 相册里的一张图片。
 */
public class PictureImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imagePath;
	public boolean isSelected = false;
}
