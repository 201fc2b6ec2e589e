/*
 * Carries the data for one row of a shared list: its text, optional right-hand text, optional icon
 * resource and click listener, plus flags for image and editing. The constructors cover the
 * combinations of these values. The flags keep their defaults unless a constructor or setter
 * changes them.
 */
package com.taltador.carcore.data.ui;

import android.view.View;

/**
 * 公用列表UI对象
 *
 */
public class CommonListView 
{
	/**
	 * Becomes true only through setResId or setHasImage. Constructors without a resId leave it
	 * false and resId at 0.
	 */
	private boolean hasImage = false;
	/**
	 * Only the constructor that takes a boolean changes this default of true.
	 */
	private boolean editEnable = true;
	private int resId;
	private String text;
	private View.OnClickListener onClickListener;
	private String rightText;

	public CommonListView(int resId, String text, View.OnClickListener onClickListener)
	{
		setResId(resId);
		
		this.text = text;
		this.onClickListener = onClickListener;
	}

	public CommonListView(String text, View.OnClickListener onClickListener)
	{
		this.text = text;
		this.onClickListener = onClickListener;
	}
	
	public CommonListView(String text, String rightText)
	{
		this.text = text;
		this.rightText = rightText;
	}
	
	public CommonListView(String text, String rightText, View.OnClickListener onClickListener)
	{
		this.text = text;
		this.rightText = rightText;
		this.onClickListener = onClickListener;
	}
	
	public CommonListView(String text, String rightText, boolean editEnable, View.OnClickListener onClickListener)
	{
		this.text = text;
		this.rightText = rightText;
		this.editEnable = editEnable;
		this.onClickListener = onClickListener;
	}
	
	public String getRightText() 
	{
		return rightText;
	}

	public void setRightText(String rightText) 
	{
		this.rightText = rightText;
	}

	public int getResId()
	{
		return resId;
	}

	/**
	 * Setting a resource also marks the row as having an image, which is why the first constructor
	 * calls this instead of assigning resId directly.
	 */
	public void setResId(int resId)
	{
		this.hasImage = true;
		
		this.resId = resId;
	}

	public String getText() 
	{
		return text;
	}

	public void setText(String text) 
	{
		this.text = text;
	}

	public View.OnClickListener getOnClickListener()
	{
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	public boolean isHasImage()
	{
		return hasImage;
	}

	public void setHasImage(boolean hasImage)
	{
		this.hasImage = hasImage;
	}

	public boolean isEditEnable() 
	{
		return editEnable;
	}

	public void setEditEnable(boolean editEnable)
	{
		this.editEnable = editEnable;
	}
}
