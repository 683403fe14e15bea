/*
 * Tracks two cap sprites that enter from opposite sides, turn about the centre of cRect and then
 * spread apart, each phase advanced one frame at a time and returning true on the frame it ends.
 * init must run before reset, because reset restores the start X values that init computes. Both
 * caps share a single radius.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class Cap {
	public static final float START_RADIUS=70;
	public static final float STOP_RADIUS=90;
	public static float radius=40;
	public static RectF cap1Rect,cap2Rect;
	public static float CAP1_START_X,CAP1_STOP_X,CAP2_START_X,CAP2_STOP_X;
	public static float cap1x,cap1y;
	/**
	 * 5π/2 to 5π/4 for cap 1 and 3π/2 to π/4 for cap 2: both sweep 5π/4, or 20 steps of π/16, so
	 * both reach their stop angles on the same frame.
	 */
	public static double CAP1_START_ANGLE=7.853981633974483,CAP1_STOP_ANGLE=3.9269908169872414;
	public static double cap1angle;
	public static float cap2x,cap2y;
	public static double CAP2_START_ANGLE=4.71238898038469,CAP2_STOP_ANGLE=Math.PI/4;
	public static double cap2angle;
	public static double SPEEDANGLE=Math.PI/16; 
	/**
	 * Arc length of one angle step at the start radius, about 13.7 pixels per frame.
	 */
	public static float SPEEDX=START_RADIUS*(float)SPEEDANGLE;
	public static float SPEEDRADIUS=4;
	public static void init(RectF cRect,Bitmap bmp){
		radius=START_RADIUS;
		CAP1_START_X=-bmp.getWidth()/2;
		cap1x=CAP1_START_X;
		cap1y=cRect.centerY()+radius;
		cap1angle=CAP1_START_ANGLE;
		
		CAP2_START_X=cRect.right+bmp.getWidth()/2;
		cap2x=CAP2_START_X;
		cap2y=cRect.centerY()-radius;
		cap2angle=CAP2_START_ANGLE;
		
		CAP1_STOP_X=CAP2_STOP_X=cRect.centerX()-0;
		// Final rectangles are centred STOP_RADIUS from the centre: at 5π/4 that is about 63.6
		// pixels left and up for cap 1, and at π/4 the same distance right and down for cap 2.
		float sx=cRect.centerX()+STOP_RADIUS*(float)Math.cos(CAP1_STOP_ANGLE);
		float sy=cRect.centerY()+STOP_RADIUS*(float)Math.sin(CAP1_STOP_ANGLE);
		cap1Rect=new RectF(sx-bmp.getWidth()/2,sy-bmp.getHeight()/2, sx+bmp.getWidth()/2, sy+bmp.getHeight()/2);
		sx=cRect.centerX()+STOP_RADIUS*(float)Math.cos(CAP2_STOP_ANGLE);
		sy=cRect.centerY()+STOP_RADIUS*(float)Math.sin(CAP2_STOP_ANGLE);
		cap2Rect=new RectF(sx-bmp.getWidth()/2,sy-bmp.getHeight()/2, sx+bmp.getWidth()/2, sy+bmp.getHeight()/2);
		
	}
	public static void reset(){
		radius=START_RADIUS;
		cap1x=CAP1_START_X;
		cap1angle=CAP1_START_ANGLE;
		
		cap2x=CAP2_START_X;
		cap2angle=CAP2_START_ANGLE;
		
	}
	/**
	 * Only cap1x is tested; cap2x moves the same step in the opposite direction and is snapped to
	 * its stop when cap 1 arrives.
	 */
	public static boolean movein(){
		if (cap1x<CAP1_STOP_X){
			cap1x+=SPEEDX;
			cap2x-=SPEEDX;
			if (cap1x>=CAP1_STOP_X){
				cap1x=CAP1_STOP_X;
				cap2x=CAP2_STOP_X;
				return true;
			}
		}
		return false;
	}
	public static boolean rotate(){
		if (cap1angle>CAP1_STOP_ANGLE){
			cap1angle-=SPEEDANGLE;
			cap2angle-=SPEEDANGLE;
			if (cap1angle<=CAP1_STOP_ANGLE){
				cap1angle=CAP1_STOP_ANGLE;
				cap2angle=CAP2_STOP_ANGLE;
				return true;
			}
		}
		return false;
	}
	/**
	 * Radius grows from 70 to 90 by 4 per frame, finishing on the fifth call.
	 */
	public static boolean stretch(){
		if (radius<STOP_RADIUS){
			radius+=SPEEDRADIUS;
			if (radius>=STOP_RADIUS){
				radius=STOP_RADIUS;
				return true;
			}
		}
		return false;
	}
}
