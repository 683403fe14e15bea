/*
 * Static holders for the activity, its context and resources, filled by init, plus SW and SH fixed
 * at 320 by 480.
 */
package net.brironix.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class App {

	public static Activity mActivity = null;
	public static Context mContext = null;
	public static Resources mResources = null;
	
	public static int SW;
	public static int SH;

	public static void init(Activity activity) {
		mActivity = activity;
	    // Reads BD.bd, so BD must assign it before calling init.
	    mContext = BD.bd;
	    mResources = mContext.getResources();
	    SW = 320;
	    SH = 480;
	}
	
}
