/*
 * Keeps the dice screen's layout in static fields: three stacked background bands, and draw and
 * touch rectangles placed relative to the centre band. load must run before init, because init
 * sizes the bands from the loaded bitmap heights. draw then paints the bitmaps into those bands.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import net.brironix.app.App;
import net.brironix.app.R;

public class PlayField {

	public static float CX, CY;
	public static RectF upRect, centerRect, downRect, numRect, diceRect;
	public static RectF diceDragRect, numDragRect;
	public static RectF backRect, submitRect;
	public static RectF numRectEgypt, diceRectEgypt;
	
	public static Bitmap[] bmpBg = new Bitmap[3];
	
	
	
	/**
	 * The centre band is the space left between the top and bottom bitmaps. With CX 160, numRect
	 * spans x 77 to 148 and diceRect 169 to 240, two 71-wide columns either side of centre. The
	 * drag rects extend each 80 px above and below, and back and submit are 44-px squares further
	 * out.
	 */
	public static void init() {
		upRect = new RectF(0, 0, App.SW, bmpBg[0].getHeight());
		centerRect = new RectF(0, bmpBg[0].getHeight(), App.SW, App.SH - bmpBg[2].getHeight());
		downRect = new RectF(0, App.SH - bmpBg[2].getHeight(), App.SW, App.SH);
		
		CX = centerRect.centerX();
		CY = centerRect.centerY();
		
		numRect = new RectF(CX-83, CY-64, CX-12, CY+33);
		diceRect = new RectF(CX+9, CY-64, CX+80, CY+33);
		numRectEgypt = new RectF(CX-83, CY-54, CX-12, CY+23);
		diceRectEgypt = new RectF(CX+9, CY-54, CX+80, CY+23);
		numDragRect = new RectF(CX-83, CY-64-80, CX-12, CY+33+80);
		diceDragRect = new RectF(CX+9, CY-64-80, CX+80, CY+33+80);
		
		backRect = new RectF(CX-80-74, CY-44-40, CX-30-80,CY-40);
		submitRect = new RectF(CX+30+80, CY-44-41, CX+74+80,CY-41);
	}
	
	/**
	 * theme picks one of two sets of three background bitmaps.
	 */
	public static void load(int theme) {
		
		if(theme==0){
			bmpBg[0] = BitmapFactory.decodeResource(App.mContext.getResources(),(R.drawable.set1_bg0));
			bmpBg[1] = BitmapFactory.decodeResource(App.mContext.getResources(),(R.drawable.set1_bg1));
			bmpBg[2] = BitmapFactory.decodeResource(App.mContext.getResources(),(R.drawable.set1_bg2));
		}else if(theme==1){
			bmpBg[0] = BitmapFactory.decodeResource(App.mContext.getResources(),(R.drawable.set2_bg0));
			bmpBg[1] = BitmapFactory.decodeResource(App.mContext.getResources(),(R.drawable.set2_bg1));
			bmpBg[2] = BitmapFactory.decodeResource(App.mContext.getResources(),(R.drawable.set2_bg2));
		}
		
	}
	
	public static void free() {
		Dicegame.recycleBitmap(bmpBg);
	}
	
	public static void draw(Canvas c) {
		// The bottom strip ends at SH, where init() puts downRect.
		c.drawBitmap(bmpBg[0], 0, 0, null);
		c.drawBitmap(bmpBg[1], 0, bmpBg[0].getHeight(), null);
		c.drawBitmap(bmpBg[2], 0, App.SH-bmpBg[2].getHeight(), null);
	}
}
