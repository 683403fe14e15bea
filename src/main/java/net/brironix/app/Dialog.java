/*
 * Shows a short text box over the play field: setDialog stores the lines and a countdown, update
 * ticks the countdown once per call and hides the box when it reaches zero, and draw sizes a
 * background bitmap to the widest line and draws each line with a black outline.
 */
package net.brironix.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import net.brironix.app.dice.Dicegame;
import net.brironix.app.dice.PlayField;

public class Dialog {
	
	public static final int SHOW_TIME = 50;
	/**
	 * update never hides a box whose timer was set to 0 or below.
	 */
	public int showTimer;
	public boolean showDialog = false;
	public String[] strDialog;
	public int width;
	public RectF dlgRect = new RectF();
	
	public void setDialog(int timer, String str) {
		strDialog = new String[1];
		strDialog[0] = str;
		showTimer = timer;
		showDialog = true;
		
		for(int i=0; i<strDialog.length; i++)
			Log.d("", "str " + i + " = " + strDialog[i]);
	}
	
	public void setDialog(int timer, String[] str) {
		strDialog = str;
		showTimer = SHOW_TIME;
		showDialog = true;
		
		for(int i=0; i<strDialog.length; i++)
			Log.d("", "str " + i + " = " + strDialog[i]);
	}
	
	public void update() {
		if( showTimer > 0 ) {
			showTimer --;
			if( showTimer == 0 )
				showDialog = false;
		}
	}
	
	public void draw(Canvas c) {
		if( !showDialog )
			return;
		
		float fh = 20;
		float strwidth = 0;
		
		Paint p = new Paint();
		p.setTextSize(fh);
		p.setTypeface(BD.tf);
		p.setAntiAlias(true);
		
		Paint.FontMetrics fm = p.getFontMetrics();
		// Line height is |ascent| + |descent| at text size 20, used as the spacing between lines.
		fh = fm.ascent;
		fh = fh < 0 ? -fh : fh;
		fh += fm.descent > 0 ? fm.descent : -fm.descent;
		
		for(int i=0; i<strDialog.length; i++) {
			float w = p.measureText(strDialog[i]);
			if( w > strwidth)
				strwidth = w;
		}
		
		// The box is 20 px wider than the longest line and 15 px taller than all lines together,
		// anchored at the center rect's top-left corner.
		dlgRect.set(PlayField.centerRect.left, PlayField.centerRect.top, 
					PlayField.centerRect.left + strwidth + 20, PlayField.centerRect.top + strDialog.length*fh + 15);
		
		c.drawBitmap(Dicegame.getInstance().bmpDlgBg, null, dlgRect, p);
		
		float x = 10, y = PlayField.centerRect.top - fm.top + 5;
		
		p.setTextAlign(Paint.Align.LEFT);
		for(int i=0; i<strDialog.length; i++) {
			// Black text shifted one pixel in each of four directions, then the same text in the
			// lighter color on top, gives an outline.
			p.setColor(Color.BLACK);
			c.drawText(strDialog[i], x+1, i*fh + y, p);	
			c.drawText(strDialog[i], x-1, i*fh + y, p);
			c.drawText(strDialog[i], x, i*fh + y+1, p);	
			c.drawText(strDialog[i], x, i*fh + y-1, p);
			
			p.setColor(Color.argb(0xFF, 0xFC, 0xCC, 0x5F));
			c.drawText(strDialog[i], x, i*fh + y, p);
		}
	}
	
	
}
