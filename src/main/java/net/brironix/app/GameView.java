/*
 * SurfaceView that owns the GameLogic thread: constructing it puts the game in the hall state,
 * surfaceCreated starts the thread, and surfaceDestroyed stops it and waits for it to end. Touch
 * events are passed to KeyHandler rather than handled here.
 */
package net.brironix.app;

import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.brironix.app.util.KeyHandler;

public class GameView extends SurfaceView 
						implements SurfaceHolder.Callback {
	
	public SurfaceHolder mHolder;
	public GameLogic gameLogic;
		
	public GameView(){		
		super(App.mContext);
		mHolder = getHolder();
		mHolder.addCallback(this);
		gameLogic = new GameLogic(getHolder());
		gameLogic.setState(Const.SYSTEM_STATE_HALL);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("gameview", "surfaceCreated = " + gameLogic.getState().toString());
		
		// A Thread can be started only once, so after a previous surface's thread has ended a new
		// one is made; the static game state carries over.
		if( gameLogic.getState() == Thread.State.TERMINATED )
			gameLogic = new GameLogic(getHolder());
		
		gameLogic.setRun(true);
		gameLogic.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("gameview", "surfaceDestroyed");
		
		// we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        gameLogic.setRun(false);
        // join is retried until it completes without interruption, so this returns only after the
        // loop has exited and stopped media.
        while (retry) {
            try {
            	gameLogic.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	KeyHandler.setTouchDown(event.getX(), event.getY());
        	break;
        case MotionEvent.ACTION_UP:
        	KeyHandler.setTouchUp(event.getX(), event.getY());
        	break;
        case MotionEvent.ACTION_MOVE:
        	KeyHandler.setTouchMove(event.getX(), event.getY());
        	break;
        }
        
         // Each touch event blocks this thread for 100 ms; returning true consumes the event.
         try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
		return true;
	}
}
