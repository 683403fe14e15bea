/*
 * Render thread running a fixed-step loop: each pass polls KeyHandler, locks the surface, updates
 * and draws either the hall or the dice game by the static state, optionally frees both screens'
 * bitmaps, then waits out the rest of a 50 ms frame. setState switches screens at once through
 * onStateChange, which prepares the target screen before state is overwritten. State is static, so
 * it survives when GameView replaces a finished thread.
 */
package net.brironix.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import net.brironix.app.dice.Dicegame;
import net.brironix.app.hall.Hall;
import net.brironix.app.util.KeyHandler;

public class GameLogic extends Thread 
{	
	/**
	 * volatile so setRun(false) from the UI thread is seen by the loop, which exits after
	 * finishing its current frame.
	 */
	private volatile boolean mRun;
	private SurfaceHolder mSurfaceHolder;
	
	private static int state;
	private static int nextState;
	
	public static boolean blnFreeAllBmp;
	public static int frameTick = 0;
	public static long loopTime;
	
	
	public GameLogic(SurfaceHolder holder) 
	{
		mSurfaceHolder = holder;
	}
	
	public void setRun(boolean run) 
	{
		mRun = run;
	}
	
	@Override
	public void run() {	
		
		while(mRun) {
			
			long timeCur = System.currentTimeMillis();
			// Reset every frame; only a true value set after this reset triggers the free step
			// below.
			blnFreeAllBmp = false;
			loopTime = 50;
					
			KeyHandler.process();
			
			Canvas c = null;
			try {				
				c = mSurfaceHolder.lockCanvas(null);
				synchronized (mSurfaceHolder) {
					paint(c);
				}
			} 
			finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
			
			//fps 20
			frameTick ++;
			
			if( blnFreeAllBmp ) {
				Dicegame.getInstance().freeGame();
				Hall.getInstance().freeHall();
			}
			
			// Spins until loopTime ms have passed since the frame began; the second test ends the
			// wait early if the clock moves backward, so a time change cannot stall the loop.
			do {
				Thread.yield();
			} while( System.currentTimeMillis() < timeCur + loopTime && System.currentTimeMillis() >= timeCur);
			
		}
		BD.media.stopAll();
	}
	public void setState(int next) {
		nextState = next;
		onStateChange();
	}

	public void onStateChange() {
		switch (nextState) {
		case Const.SYSTEM_STATE_HALL:
			Hall.getInstance().setState(Hall.HALL_LOGO);
			break;
			
		case Const.SYSTEM_STATE_GAME:
			// A new game is loaded from saved state only when coming back from the pause menu or
			// the in-game quit dialog; otherwise it starts fresh.
			if( state == Const.SYSTEM_STATE_HALL && Hall.getInstance().state == Hall.HALL_PAUSEMENU ) { 
				Dicegame.getInstance().loadGame();
			}
			else if( state == Const.SYSTEM_STATE_HALL && 
					Hall.getInstance().state == Hall.HALL_ALERTDIALOG && 
					Hall.dialogMode == Hall.MODE_INGAMEQUIT ) { 
				Dicegame.getInstance().loadGame();
			}
			else
				Dicegame.getInstance().initGame();
			break;
		}
		
		state = nextState;
	}
	
	public void paint(Canvas c){
		
		switch ( state ) {
		case Const.SYSTEM_STATE_HALL:
			Hall.getInstance().update();
			break;
		case Const.SYSTEM_STATE_GAME:
			Dicegame.getInstance().update();
			break;
		}
		
		// Screens draw in 320x480 coordinates shifted down by offsety; the two black rects then
		// cover 100 px above and below that area.
		c.translate(0, BD.offsety);

		switch ( state ) {
		case Const.SYSTEM_STATE_HALL:
			Hall.getInstance().draw(c);
			break;
		case Const.SYSTEM_STATE_GAME:
			Dicegame.getInstance().draw(c);
			break;
		}

		Paint p = new Paint();
		p.setColor(Color.BLACK);
		c.drawRect(0, -100, 320, 0, p);
		c.drawRect(0, 480, 320, 580, p);
		
		c.translate(0, -BD.offsety);
	}
	
	
}
