/*
 * Launcher activity that makes the window fullscreen and measures the display to find a vertical
 * offset for a 320-wide, 480-tall layout. It publishes itself and shared state through static
 * fields, loads saved account and settings through Rms, and installs a GameView as its content.
 * Key presses and releases are kept as a bit mask in KeyHandler, and the Media instance created
 * here is released in onDestroy.
 */
package net.brironix.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import net.brironix.app.util.KeyHandler;
import net.brironix.app.util.Media;

public class BD extends Activity {
	
	public static BD bd;
	public static boolean blnCheat = false;
	public static float offsety = 0;
	public static DisplayMetrics dm;
	public static Typeface tf; 
	
	public static GameView gv;
	
	public static final int SETTING_VIB = 0;
	public static final int SETTING_MUSIC = 1;
	public static final int SETTING_SOUND = 2;
	
	/**
	 * Indexed by the SETTING_ constants above; each entry starts true.
	 */
	public static boolean[] settings = {true, true, true};
	
	public static Media media; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("Activity", "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//no notification drop
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 480-pixel-wide screen gives 1.5, and a width under 320 a rate under 1.
		float rate = dm.widthPixels / 320f;
		// The height beyond 480 is halved with integer division, then divided by rate; e.g. a
		// 480x854 screen gives 374/2 = 187, and 187/1.5 ≈ 124.7.
		offsety = (dm.heightPixels - 480) / 2 / rate;
		
		// Assigned before App.init, which reads BD.bd as its context.
		bd = this;
		
		App.init(bd);
		
		//font
		if( tf == null )
			tf= Typeface.createFromAsset(getAssets(), "fonts/comic.ttf");
		
		Rms.loadAccount();
		Rms.loadSetting();
		
		// GameView's constructor reads App.mContext and enters the hall state, so it must come
		// after App.init.
		gv = new GameView(); 
		setContentView(gv);
		
		media = new Media(this);
		media.play(Media.SOUND_LOGO, true);
		
	}
	
	@Override
	protected void onDestroy() {
		Log.d("Activity", "onDestroy");
		
		media.releaseAll();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	//Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
    	super.onOptionsMenuClosed(menu);
    }
    
    //Key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	KeyHandler.g_nKeyA = KeyHandler.getKey(keyCode);
    	// Each pressed key's value is OR-ed into the held-key mask; onKeyUp clears the same bits
    	// with AND NOT.
    	KeyHandler.g_nFastCurrentKey |= KeyHandler.g_nKeyA;
    	
        return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	KeyHandler.g_nKeyB = KeyHandler.getKey(keyCode);
		KeyHandler.g_nFastCurrentKey &= (~KeyHandler.g_nKeyB);
    	return super.onKeyUp(keyCode, event);
    }

}
