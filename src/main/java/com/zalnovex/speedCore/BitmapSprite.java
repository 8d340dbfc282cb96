/*
 * Holds a bitmap with its top-left position and draws it onto a canvas only while visible is set.
 */
package com.zalnovex.speedCore;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapSprite {

	public Bitmap image;
	public boolean visible = false;
	public int x = 0;
	public int y = 0;
	
 	public BitmapSprite() {


	}
	public void drawSprite(Canvas canvas) {
		if (visible) {
			canvas.drawBitmap(image, x , y, null);
		}
	}
}
