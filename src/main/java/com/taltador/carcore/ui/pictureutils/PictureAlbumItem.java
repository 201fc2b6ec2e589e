/*
 * Holds one image folder: its name, image count and image items.
 */
package com.taltador.carcore.ui.pictureutils;

import java.util.List;

public class PictureAlbumItem {
    // 文件夹名
    public String bucketName;
    //文件夹内图片数量
    public int count = 0;

    public List<PictureImageItem> imageList;
}
