package net.brironix.app.hall;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The <code >Graphics</code > class is not actually saving any state; rather,
 * it serves instead as a convenience class for a set of useful functions for
 * manipulating graphics on an underlying Canvas or bitmap. In other words, the
 * "state" of a <code >Graphics</code > object consists simply of those
 * attributes that are passed into it with each draw operation, and thus can be
 * easily shared across a set of Graphics objects.
 */
public class Graphics {
	/**
	 * The horizontal center
	 * 
	 * @read-only
	 */
	public static final int HCENTER = (1 << 0);

	/**
	 * The vertical center
	 * 
	 * @read-only
	 */
	public static final int VCENTER = (1 << 1);
	/**
	 * The right side of the image
	 * 
	 * @read-only
	 */
	public static final int RIGHT = (1 << 3);

	/**
	 * The left side of the image
	 * 
	 * @read-only
	 */
	public static final int LEFT = (1 << 2);
	/**
	 * The top side of the image
	 * 
	 * @read-only
	 */
	public static final int TOP = (1 << 4);

	/**
	 * The bottom side of the image
	 * 
	 * @read-only
	 */
	public static final int BOTTOM = (1 << 5);

	/**
	 * Anchor offsets are applied before drawing, so x and y name the anchor point, not the
	 * top-left corner. With HCENTER on a 50 px wide bitmap, x = 100 draws from 75, because integer
	 * division halves the width.
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, int anchor) {
		// HCENTER is tested before RIGHT, so a value that sets both is centered. LEFT and TOP need
		// no branch, because the given point is already the top-left corner.
		if ((anchor & HCENTER) == HCENTER) {
			x = x - bitmap.getWidth() / 2;
		} else if ((anchor & RIGHT) == RIGHT) {
			x = x - bitmap.getWidth();
		}

		if ((anchor & VCENTER) == VCENTER) {
			y = y - bitmap.getHeight() / 2;
		} else if ((anchor & BOTTOM) == BOTTOM) {
			y = y - bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
