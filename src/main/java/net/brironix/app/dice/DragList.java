/*
 * Scrolls a column of DragItems up and down around an anchor row at basey, with items spaced gap
 * apart. setPosition must run before setCurrent, which lines the items up so the chosen index sits
 * on the anchor. move shifts every item and update wraps or clamps them. computeFocus, followed by
 * repeated adjust calls, snaps the nearest item back onto the anchor.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DragList {
	static final float drag_speed = 24.0f;
	static final float adjust_speed = 4.0f;
	
	public int length;
	public DragItem[] items;
	public int focus;
	public float basex, basey;
	public float miny, maxy;
	public float gap;
	public boolean looping;
	public boolean dragging, adjusting;
	
	public DragList(int len, int[] v) {
		length = len;
		items = new DragItem[length];
		for(int i = 0; i < items.length; i++) {
			items[i] = new DragItem(v[i]);
		}
	}
	
	public void reloadImage(Bitmap[][] bmp) {
		for(int i = 0; i < items.length; i++) {
			items[i].reloadImage(bmp[i]);
		}
	}
	
	public void setPosition(float x, float y, float aGap) {
		basex = x;
		basey = y;
		gap = aGap;
		
		// With length 5, gap 10 and basey 100, miny is 80 and maxy 130. The window is exactly
		// length*gap wide, so a wrapped item lands back inside it.
		miny = basey - (length - 1) * gap / 2;
		maxy = basey + (length - 1) * gap / 2 + gap;
	}
	
	public void setCurrent(int index) {
		focus = index;
		for(int i = 0; i < items.length; i++) {
			items[i].x = basex;
			items[i].y = basey + (i - index) * gap;
		}
		update();
		dragging = false;
	}
	
	public void draw(Canvas c) {
		for(int i = 0; i < items.length; i++) {
			items[i].draw(c);
		}
	}
	
	public void move(float x, float y) {
		for(int i = 0; i < items.length; i++) {
			items[i].x += x;
			items[i].y += y;
		}
	}
	
	/**
	 * When looping, an item leaving the window jumps by the whole column height, so 79 becomes
	 * 129. Otherwise the column is clamped so that neither end scrolls past the anchor.
	 */
	public void update() {
		if(looping) {
			for(int i = 0; i < length; i++) {
				if(items[i].y < miny)
					items[i].y += length * gap;
				if(items[i].y > maxy)
					items[i].y -= length * gap;
			}
		}
		else {
			if(items[0].y > basey)
				move(0, basey - items[0].y);
			if(items[length - 1].y < basey)
				move(0, basey - items[length - 1].y);
		}
	}
	
	public void computeFocus() {
		float dis = Math.abs(items[0].y - basey);
		int f = 0;
		
		for(int i = 0; i < items.length; i++) {
			if(Math.abs(items[i].y - basey) < dis) {
				f = i;
				dis = Math.abs(items[i].y - basey);
			}
		}
		
		focus = f;
		adjusting = true;
	}

	/**
	 * Steps adjust_speed pixels per call toward the anchor and snaps onto it on overshoot. Returns
	 * true once aligned, so the caller repeats it each frame.
	 */
	public boolean adjust() {
		if(items[focus].y == basey) {
			return true;
		}
		
		if(items[focus].y < basey) {
			move(0, adjust_speed);
			if(items[focus].y >= basey) {
				move(0, basey - items[focus].y);
				return true;
			}
		}
			
		if(items[focus].y > basey) {
			move(0, -adjust_speed);
			if(items[focus].y <= basey) {
				move(0, basey - items[focus].y);
				return true;
			}
		}
		
		return false;
	}
}
