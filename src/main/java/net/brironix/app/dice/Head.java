/*
 * Animates and draws two drinking heads, one for the AI opponent and one for the player, each
 * filled to show how much it has drunk. load decodes the bitmaps, then init sizes each head from
 * them and from PlayField's bands. Each frame, updateDrink or updateMove advances the head named
 * by focus through a small state machine timed by GameLogic.frameTick. A speed counter
 * interpolates each head's rect between a small corner box and a full-size centred box. When a
 * sequence ends, control returns to Dicegame through its setState.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import net.brironix.app.App;
import net.brironix.app.BD;
import net.brironix.app.Const;
import net.brironix.app.GameLogic;
import net.brironix.app.R;
import net.brironix.app.Rms;
import net.brironix.app.util.Media;

public class Head {
	public static final int STATE_READY = 0;
	public static final int STATE_MOVEIN = 1;
	public static final int STATE_DRINK = 2;
	public static final int STATE_BURP = 3;
	public static final int STATE_MOVEOUT = 4;
	public static final int STATE_DRUNK = 5;
	
	public static final int FOCUS_AI = 0;
	public static final int FOCUS_PLAYER = 1;
	/**
	 * Only the head named by focus is advanced by the update methods. The other head's rect is
	 * left as it was.
	 */
	public int state, focus;
	
	/**
	 * Frames a move-in takes. The speed counters run from 0 up to this value, and the
	 * interpolation divides by 20 to match it.
	 */
	public static final int MOVE_TIME = 20;
	
	
	//player information
	public boolean blnPlayerDrunk;
	public Bitmap bmpPlayerHead1;
	public Bitmap bmpPlayerHead2;
	/**
	 * Bitmap pixel rows that bound the fill level. draw rescales them to the current rect.
	 */
	public int playerOffsetY1, playerOffsetY2; 
	public float playerCapacity; // 喝了多少
	public float playerX, playerY, playerWidth, playerHeight;
	public RectF playerRect, playerMinRect, playerMaxRect;
	public float playerSpeed;
	
	
	//ai information
	public boolean blnAiDrunk;
	public Bitmap bmpAiHead1;
	public Bitmap bmpAiHead2;
	public int aiOffsetY1, aiOffsetY2; 
	public float aiCapacity; // 喝了多少
	public float aiX, aiY, aiWidth, aiHeight;
	public RectF aiRect, aiMinRect, aiMaxRect;
	public float aiSpeed;
	
	
	/**
	 * Must run before init, which reads the head bitmaps' sizes. cur picks one of three opponent
	 * head pairs; the player pair is the same for all. theme is not read.
	 */
	public void load(int cur, int theme){
		if(cur==0){
			bmpAiHead1 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_18)); 
			bmpAiHead2 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_18_1)); 
		}else if(cur==1){
			bmpAiHead1 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_19)); 
			bmpAiHead2 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_19_1)); 
		}else if(cur==2){
			bmpAiHead1 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_22)); 
			bmpAiHead2 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_22_1)); 
		}
		bmpPlayerHead1 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_23)); 
		bmpPlayerHead2 = BitmapFactory.decodeResource(App.mResources, (R.drawable.i_23_1)); 
	}
	
	
	/**
	 * Needs load and PlayField.init to have run first. Capacities start from the totals Rms
	 * reports.
	 */
	public void init(int cur){
		float sx = PlayField.centerRect.centerX();
		float sy = PlayField.centerRect.centerY();
		
		if(cur==0){
			aiOffsetY1 = 52; aiOffsetY2 = 167;
		}else if(cur==1){
			aiOffsetY1 = 43; aiOffsetY2 = 147;
		}else if(cur==2){
			aiOffsetY1 = 22; aiOffsetY2 = 167;
		}
		
		aiX = 34;
		aiY = 33;
		aiWidth = 42;
		aiHeight = 58;
		aiSpeed = 0;
		aiCapacity = Rms.getCurAiDrink();
		blnAiDrunk = false;
		aiMinRect = new RectF(aiX-aiWidth/2.0f,aiY-aiHeight/2.0f, aiX+aiWidth/2.0f,aiY+aiHeight/2.0f);
		float bw = bmpAiHead1.getWidth();
		float bh = bmpAiHead1.getHeight();
		// The max rect is the bitmap's native size centred in the play field, so a head at full
		// speed is drawn unscaled.
		aiMaxRect = new RectF(sx-bw/2.0f, sy-bh/2.0f, bw/2.0f+sx, bh/2.0f+sy);
		aiRect = new RectF(aiMinRect);
		
		
		playerX = PlayField.downRect.right-34;
		playerY = PlayField.downRect.top+33;
		playerWidth = 42;
		playerHeight = 58;
		playerSpeed = 0;
		playerCapacity = Rms.getPlayerDrink();
		playerOffsetY1 = 43; playerOffsetY2 = 166;
		blnPlayerDrunk = false;

		playerMinRect = new RectF(playerX-playerWidth/2.0f,playerY-playerHeight/2.0f, playerX+playerWidth/2.0f,playerY+playerHeight/2.0f);
		bw = bmpPlayerHead1.getWidth();
		bh = bmpPlayerHead1.getHeight();
		playerMaxRect = new RectF(sx-bw/2.0f, sy-bh/2.0f, bw/2.0f+sx, bh/2.0f+sy);
		playerRect = new RectF(playerMinRect);
	}
	
	public void free() {
		Dicegame.recycleBitmap(bmpAiHead1);
		Dicegame.recycleBitmap(bmpAiHead2);
		Dicegame.recycleBitmap(bmpPlayerHead1);
		Dicegame.recycleBitmap(bmpPlayerHead2);
	}
	
	
	public void reload(int theme){
	}
	
	/**
	 * Resets the shared frame counter so that checks such as frameTick == 5 or 50 count from entry
	 * into the new state.
	 */
	public void setState(int state) {
		GameLogic.frameTick = 0;
		this.state = state;
	}
	 
	/**
	 * While drinking, capacity rises 0.2 on each frame whose tick is a multiple of 15, until it
	 * passes the Rms target, and is then clamped. From 1.0 toward 1.5, the sips give 1.2, 1.4 and
	 * 1.6, and the last is clamped to 1.5.
	 */
	public void updateDrink() {
		if (focus == FOCUS_AI) {
			if (state == STATE_DRINK) {
				float capa = Rms.getCurAiDrink();
				if (aiCapacity <= capa) {
					if (GameLogic.frameTick % 15 == 0) { 
						aiCapacity += 0.2f;
						// Stops the water sound if it is still playing, so each sip starts it again from
						// the beginning.
						if(BD.media.mp[Media.SOUND_WATER].isPlaying())
							BD.media.stop(Media.SOUND_WATER);
						BD.media.play(Media.SOUND_WATER, false);	
					}
					
					if (aiCapacity > capa) {
						aiCapacity = capa;
						
						// If either side is now drunk, the head starts its move-in and Dicegame
						// enters its drunk drink state. Otherwise the head burps.
						if(Rms.isAiDrunk(Rms.curOppo)) {
							setState(STATE_MOVEIN);
							Dicegame.getInstance().setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_DRUNK);
						} else if(Rms.isPlayerDrunk()) {
							setState(STATE_MOVEIN);
							Dicegame.getInstance().setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_DRUNK);
						} else {
							setState(STATE_BURP);
						}
					}
				}
			} else if (state == STATE_BURP) {
				// Frame 5 plays the burp: the sound follows the current opponent when gameWin is
				// set, and the first sound otherwise. Frame 50 reports the drink phase as
				// finished.
				if(GameLogic.frameTick == 5) {
					if(Dicegame.getInstance().gameWin) {
						if(Rms.curOppo == 0) {
							BD.media.play(Media.SOUND_BURP1, false);	
						} else if(Rms.curOppo == 1) {
							BD.media.play(Media.SOUND_BURP2, false);
						} else if(Rms.curOppo == 2) {
							BD.media.play(Media.SOUND_BURP3, false);
						}
					} else {
						BD.media.play(Media.SOUND_BURP1, false);
					}
				} else if(GameLogic.frameTick == 50) {
					Dicegame.getInstance().setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_GAME_FINISH);
				}
			}
		
			
			// Recomputes aiRect from aiSpeed, which only updateMove changes. At speed 10 the
			// centre and size sit halfway between the min and max rects.
			aiX = aiMinRect.centerX() + (aiMaxRect.centerX()-aiMinRect.centerX())/20.0f*aiSpeed;
			aiY = aiMinRect.centerY() + (aiMaxRect.centerY()-aiMinRect.centerY())/20.0f*aiSpeed;
			aiWidth = aiMinRect.width() + (aiMaxRect.width()-aiMinRect.width())/20.0f*aiSpeed;
			aiHeight = aiMinRect.height() + (aiMaxRect.height()-aiMinRect.height())/20.0f*aiSpeed;
			aiRect.set(aiX-aiWidth/2.0f,aiY-aiHeight/2.0f,aiX+aiWidth/2.0f,aiY+aiHeight/2.0f);
			
		
		} else if (focus == FOCUS_PLAYER) {
			// Mirrors the AI branch, using playerCapacity and Rms.getPlayerDrink().
			if (state == STATE_DRINK) {
				float capa = Rms.getPlayerDrink();
				
				if (playerCapacity <= capa) {
					if (GameLogic.frameTick % 15 == 0) { 
						playerCapacity += 0.2f;
						if(BD.media.mp[Media.SOUND_WATER].isPlaying())
							BD.media.stop(Media.SOUND_WATER);
						BD.media.play(Media.SOUND_WATER, false);	
					}
					if (playerCapacity > capa) {
						playerCapacity = capa;
						if(Rms.isAiDrunk(Rms.curOppo)) {
							setState(STATE_MOVEIN);
							Dicegame.getInstance().setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_DRUNK);
						} else if(Rms.isPlayerDrunk()) {
							setState(STATE_MOVEIN);
							Dicegame.getInstance().setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_DRUNK);
						} else {
							setState(STATE_BURP);
						}
					}
				}
				
			} else if (state == STATE_BURP) {
				if(GameLogic.frameTick == 5) {
					if(Dicegame.getInstance().gameWin) {
						if(Rms.curOppo == 0) {
							BD.media.play(Media.SOUND_BURP1, false);	
						} else if(Rms.curOppo == 1) {
							BD.media.play(Media.SOUND_BURP2, false);
						} else if(Rms.curOppo == 2) {
							BD.media.play(Media.SOUND_BURP3, false);
						}
					} else {
						BD.media.play(Media.SOUND_BURP1, false);
					}
				} else if(GameLogic.frameTick == 50) {
					Dicegame.getInstance().setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_GAME_FINISH);
				}
			}
		
			
			playerX = playerMinRect.centerX() + (playerMaxRect.centerX()-playerMinRect.centerX())/20.0f*playerSpeed;
			playerY = playerMinRect.centerY() + (playerMaxRect.centerY()-playerMinRect.centerY())/20.0f*playerSpeed;
			playerWidth = playerMinRect.width() + (playerMaxRect.width()-playerMinRect.width())/20.0f*playerSpeed;
			playerHeight = playerMinRect.height() + (playerMaxRect.height()-playerMinRect.height())/20.0f*playerSpeed;
			playerRect.set(playerX-playerWidth/2.0f,playerY-playerHeight/2.0f,playerX+playerWidth/2.0f,playerY+playerHeight/2.0f);
			
		}
	}
	
	
	
	/**
	 * The speed counter grows by one per frame until it equals MOVE_TIME. The head is then marked
	 * drunk, a stamp sound plays and the state becomes burp. Here burp moves on to STATE_DRUNK at
	 * frame 50, and 10 frames later the match result is chosen.
	 */
	public void updateMove() {
	
		if (focus == FOCUS_AI) {
			if (state == STATE_MOVEIN) {
				if (aiSpeed < MOVE_TIME) {
					// Tests after incrementing, so the stamp fires once, on the 20th step.
					// Counting by 1.0 in float is exact at these sizes.
					if ((aiSpeed += 1.0f) == MOVE_TIME) {
						blnAiDrunk = true;
						BD.media.play(Media.SOUND_STAMP, false);
						setState(STATE_BURP);						
					}
				}
			} else if (state == STATE_BURP) {
				if(GameLogic.frameTick == 5) {
					if(Dicegame.getInstance().gameWin) {
						if(Rms.curOppo == 0) {
							BD.media.play(Media.SOUND_BURP1, false);	
						} else if(Rms.curOppo == 1) {
							BD.media.play(Media.SOUND_BURP2, false);
						} else if(Rms.curOppo == 2) {
							BD.media.play(Media.SOUND_BURP3, false);
						}
					} else {
						BD.media.play(Media.SOUND_BURP1, false);
					}
				} else if(GameLogic.frameTick == 50) {
					setState(STATE_DRUNK);
				}
			} else if(state == STATE_DRUNK) {
				if(GameLogic.frameTick == 10) {
					// A drunk player takes priority and means a loss. Otherwise every AI drunk
					// gives a full win, and anything else a single win.
					if(Rms.isPlayerDrunk())
						Dicegame.getInstance().setState(Const.DICE_STATE_RESULT, Const.DICE_RESULT_LOSE);
					else if(Rms.isAllAiDrunk())
						Dicegame.getInstance().setState(Const.DICE_STATE_RESULT, Const.DICE_RESULT_WIN_ALL);
					else
						Dicegame.getInstance().setState(Const.DICE_STATE_RESULT, Const.DICE_RESULT_WIN_ONE);
				}
			}
		
			
			aiX = aiMinRect.centerX() + (aiMaxRect.centerX()-aiMinRect.centerX())/20.0f*aiSpeed;
			aiY = aiMinRect.centerY() + (aiMaxRect.centerY()-aiMinRect.centerY())/20.0f*aiSpeed;
			aiWidth = aiMinRect.width() + (aiMaxRect.width()-aiMinRect.width())/20.0f*aiSpeed;
			aiHeight = aiMinRect.height() + (aiMaxRect.height()-aiMinRect.height())/20.0f*aiSpeed;
			aiRect.set(aiX-aiWidth/2.0f,aiY-aiHeight/2.0f,aiX+aiWidth/2.0f,aiY+aiHeight/2.0f);
			
		
		} else if (focus == FOCUS_PLAYER) {
			if (state == STATE_MOVEIN) {
				if (playerSpeed < MOVE_TIME) {
					if ((playerSpeed += 1.0f) == MOVE_TIME) {
						blnPlayerDrunk = true;
						BD.media.play(Media.SOUND_STAMP, false);
						setState(STATE_BURP);						
					}
				}
			} else if (state == STATE_BURP) {
				if(GameLogic.frameTick == 5) {
					if(Dicegame.getInstance().gameWin) {
						if(Rms.curOppo == 0) {
							BD.media.play(Media.SOUND_BURP1, false);	
						} else if(Rms.curOppo == 1) {
							BD.media.play(Media.SOUND_BURP2, false);
						} else if(Rms.curOppo == 2) {
							BD.media.play(Media.SOUND_BURP3, false);
						}
					} else {
						BD.media.play(Media.SOUND_BURP1, false);
					}
				} else if(GameLogic.frameTick == 50) {
					setState(STATE_DRUNK);
				}
			} else if(state == STATE_DRUNK) {
				if(GameLogic.frameTick == 10) {
					if(Rms.isPlayerDrunk()) 
						Dicegame.getInstance().setState(Const.DICE_STATE_RESULT, Const.DICE_RESULT_LOSE);
					else if(Rms.isAllAiDrunk())
						Dicegame.getInstance().setState(Const.DICE_STATE_RESULT, Const.DICE_RESULT_WIN_ALL);
					else
						Dicegame.getInstance().setState(Const.DICE_STATE_RESULT, Const.DICE_RESULT_WIN_ONE);
				}
			}
		
			
			playerX = playerMinRect.centerX() + (playerMaxRect.centerX()-playerMinRect.centerX())/20.0f*playerSpeed;
			playerY = playerMinRect.centerY() + (playerMaxRect.centerY()-playerMinRect.centerY())/20.0f*playerSpeed;
			playerWidth = playerMinRect.width() + (playerMaxRect.width()-playerMinRect.width())/20.0f*playerSpeed;
			playerHeight = playerMinRect.height() + (playerMaxRect.height()-playerMinRect.height())/20.0f*playerSpeed;
			playerRect.set(playerX-playerWidth/2.0f,playerY-playerHeight/2.0f,playerX+playerWidth/2.0f,playerY+playerHeight/2.0f);
			
		}
	}
	
	
	/**
	 * Draws each head empty, then redraws the filled image under a clip sized to capacity as a
	 * share of the Rms capacity. save and restore keep the clip from affecting later drawing.
	 */
	public void draw(Canvas c) {
		c.drawBitmap(bmpAiHead1, null, aiRect, null);
		c.save(Canvas.CLIP_SAVE_FLAG);
		
		// clip the filled head image to the drunk level
		float h = (aiOffsetY2 - aiOffsetY1)*aiRect.height()/aiMaxRect.height();
		float y2 = aiRect.top + aiOffsetY2*aiRect.height()/aiMaxRect.height();
		c.clipRect(aiRect.left, y2-aiCapacity*h/Rms.getCurAiCapa(), aiRect.right, y2);
		c.drawBitmap(bmpAiHead2, null, aiRect, null);
		c.restore();
		// The stop bitmap is laid over a head once its move-in completes.
		if(blnAiDrunk) c.drawBitmap(Dicegame.getInstance().bmpStop, null, aiRect, null);
		
		c.drawBitmap(bmpPlayerHead1, null, playerRect, null);
		c.save(Canvas.CLIP_SAVE_FLAG);
		
		h = (playerOffsetY2 - playerOffsetY1)*playerRect.height()/playerMaxRect.height();
		y2 = playerRect.top + playerOffsetY2*playerRect.height()/playerMaxRect.height();
		c.clipRect(playerRect.left,y2-playerCapacity*h/Rms.getCurPlayerCapa(),playerRect.right,y2);
		c.drawBitmap(bmpPlayerHead2, null, playerRect, null);
		c.restore();
		if(blnPlayerDrunk) c.drawBitmap(Dicegame.getInstance().bmpStop, null, playerRect, null);
	}
}
