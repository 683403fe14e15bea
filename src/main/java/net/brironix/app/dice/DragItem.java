/*
 * Holds a point value and draws its icons as one row centred on x, y.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DragItem {
	public int value;							// 點數
	public float x;							// 位置 X
	public float y;							// 位置 Y
	public Bitmap[] bmps;							// 點數 icon

	public DragItem(int score) {
		value = score;
	}
	public void reloadImage(Bitmap[] bmp) {
		bmps = bmp;
	}
	public void draw(Canvas canvas) {
		// 畫出點數大小
		int w = 0, i;
		// Total row width sets the start so the row is centred; bmps must be set by reloadImage
		// first.
		for (i=0; i<bmps.length; i++) {
			w += bmps[i].getWidth();
		}
		float left = x-(w/2);
		for (i=0; i<bmps.length; i++) {
			canvas.drawBitmap(bmps[i], left, y-bmps[i].getHeight()/2, null);
			left += bmps[i].getWidth();
		}
	}
}
