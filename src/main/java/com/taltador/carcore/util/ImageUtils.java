/*
 * Draws a short label in white 12sp text onto a copy of the map pop-up icon and returns it as a
 * drawable. The icon is decoded from resources and painted onto a fresh ARGB_8888 bitmap of the
 * same size. The text is then placed at a rough left offset chosen by its length.
 */
package com.taltador.carcore.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.taltador.carcore.R;

public class ImageUtils {
	
	public static Drawable addMapText(String tx, Context context) {
		Resources resources = context.getResources();
		Bitmap icon = BitmapFactory.decodeResource(resources,R.drawable.ico_map_pop);//原图
		int x=icon.getWidth();
		int y=icon.getHeight();
		
		Bitmap newbit=Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(newbit);
		Paint paint=new Paint();
		canvas.drawBitmap(icon, 0, 0, paint);//0,0从x 0 ,y 0开始作图
			
		paint.setColor(Color.WHITE);//设置画笔颜色
		
		// Converts 12 sp to pixels for this display, so the label scales with the user's font size
		// setting.
		float size_12_sp = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics());
		paint.setTextSize(size_12_sp);
		
		// Example with an icon 100 px wide: one character starts at x 37, two at x 20 and longer
		// text at 0, with the baseline 3 px below the middle.
		if (tx.length()==1) {
			canvas.drawText(tx, x * 37 / 100, y/2 + 3, paint); //写
		} else if(tx.length()==2){
			canvas.drawText(tx, (x)/5, y/2 + 3, paint); //写
		}else{
			canvas.drawText(tx, 0, y / 2 + 3, paint); // 写
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);//保存 
		
		return new  BitmapDrawable(context.getResources(), newbit);
	}
}
