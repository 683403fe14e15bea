/*
 * Models one side of the dice game, AI or human, holding its five dice values, its call (count and
 * face), and the bitmaps and coordinates used to animate its cups, dice and sliding hud. The
 * expected order is load to decode the theme bitmaps, init to lay out rectangles and reset state,
 * then per-frame stepping methods that each move something a fixed distance and return true on
 * arrival, and finally free to recycle the bitmaps. Layout reads shared geometry from PlayField
 * and Dicegame, and drawHud reads the game's state, focus and win flag from the Dicegame
 * singleton. AI elements sit at the top left and enter from the left edge; the player's mirror
 * them at the bottom right.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import net.brironix.app.App;
import net.brironix.app.GameLogic;
import net.brironix.app.R;
import net.brironix.app.hall.Graphics;
import net.brironix.app.hall.Hall;

public class DicePlayer {
	public static final int TYPE_AI = 0;
	public static final int TYPE_PLAYER = 1;
	
	public static final float HUD_SPEED = 4;
	public static final float HUD_LEN = 85;
	
	public int type;	//TYPE_AI / TYPE_PLAYER
	public int[] diceValue;
	/**
	 * call[0] holds the claimed count and call[1] the claimed face; largerThan compares them in
	 * that order and drawNum draws them.
	 */
	public int[] call=new int[2];
	public int score;
	public int capacity;
	public boolean blnRollFinish;
	
	public Bitmap[] bmpCup = new Bitmap[3];
	public Bitmap[] bmpHud = new Bitmap[3];
	public Bitmap[] bmpBeer = new Bitmap[3];
	/**
	 * Current on-screen rectangles of the five dice while they slide from off screen to their
	 * resting rects in Dicegame.
	 */
	public RectF[] moveRect;
	/**
	 * Cup x values are horizontal centres; each cup moves between a rest position (suffix 1) and a
	 * target (suffix 2).
	 */
	public float cup_s_x, cup_l_x;
	public float cup_s_x1, cup_s_x2, cup_l_x1, cup_l_x2, cup_y;
	/**
	 * hudx is the hud's current left edge, moving between hudin (resting) and hudout (HUD_LEN
	 * pixels away).
	 */
	public float hudin, hudout, hudx;
	public RectF hudRect;
	public static final float speeds=8;	//small cup speed
	public static final float speedl=16;	//large cup speed
	public static final float speedd=16;	//dice slide speed
	public static Rect[] hudDiceRect;	//source rects of the hud digit strip
	
	public DicePlayer(int playerType) {
		type = playerType;
	}
	
	//load the bitmaps of the given theme
	public void load(int theme) {
		// Only TYPE_AI and TYPE_PLAYER with themes 0 and 1 fill the arrays; any other value leaves
		// them holding null, which init then dereferences.
		if (type == TYPE_AI) {
			if (theme == 0) {
				bmpCup[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_ai_cup1);
				bmpCup[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_ai_cup2);
				bmpCup[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_ai_cup3);
				bmpHud[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_ai_hud1);
				bmpHud[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_ai_hud2);
				bmpHud[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_ai_hud3);
				bmpBeer[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_beer_1);
				bmpBeer[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_beer_2);
				bmpBeer[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_beer_3);
			} else if (theme == 1) {
				bmpCup[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_ai_cup1);
				bmpCup[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_ai_cup2);
				bmpCup[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_ai_cup3);
				bmpHud[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_ai_hud1);
				bmpHud[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_ai_hud2);
				bmpHud[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_ai_hud3);
				bmpBeer[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_beer_1);
				bmpBeer[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_beer_2);
				bmpBeer[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_beer_3);
			} 
		} else if (type == TYPE_PLAYER) {
			if (theme == 0) {
				bmpCup[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_player_cup1);
				bmpCup[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_player_cup2);
				bmpCup[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_player_cup3);
				bmpHud[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_player_hud1);
				bmpHud[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_player_hud2);
				bmpHud[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_player_hud3);
				bmpBeer[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_beer_4);
				bmpBeer[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_beer_5);
				bmpBeer[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set1_beer_6);
			} else if (theme == 1) {
				bmpCup[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_player_cup1);
				bmpCup[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_player_cup2);
				bmpCup[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_player_cup3);
				bmpHud[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_player_hud1);
				bmpHud[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_player_hud2);
				bmpHud[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_player_hud3);
				bmpBeer[0] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_beer_4);
				bmpBeer[1] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_beer_5);
				bmpBeer[2] = BitmapFactory.decodeResource(App.mResources, R.drawable.set2_beer_6);
			} 
		}
	}
	
	//initialize
	public void init() {
		// Needs load to have run, and PlayField.downRect for the player, since sizes come from the
		// bitmaps. The AI panel's right edge sits at the frame bitmap's width and it slides right
		// by HUD_LEN to come out; the player's panel starts at the frame's left edge and slides
		// left.
		if (type == TYPE_AI) {
			hudRect = new RectF(bmpHud[0].getWidth()-bmpHud[1].getWidth(), 0, bmpHud[0].getWidth(), bmpHud[1].getHeight());
			hudin = hudRect.left;
			hudout = hudRect.left+HUD_LEN;
		} else if (type == TYPE_PLAYER) {
			hudRect = new RectF(PlayField.downRect.right-bmpHud[0].getWidth(), PlayField.downRect.top, 
								PlayField.downRect.right-bmpHud[0].getWidth()+bmpHud[1].getWidth(), PlayField.downRect.top+bmpHud[1].getHeight());
			hudin = hudRect.left;
			hudout = hudRect.left-HUD_LEN;
		}
		// hudDiceRect is static, so it is built only on the first init of any player. The digit
		// strip is split into 11 equal cells; drawNum uses cells 0 to 9 as digits and cell 10 as
		// the sign between count and face. For example a 330-pixel strip gives 30-pixel cells,
		// cell 3 spanning x 90 to 120; integer division drops leftover pixels at the right.
		if (hudDiceRect == null) {
			hudDiceRect = new Rect[11];
			int w = bmpHud[2].getWidth()/11;
			int h = bmpHud[2].getHeight();
			for (int i=0; i<hudDiceRect.length; i++) {
				hudDiceRect[i] = new Rect(w*i, 0, w*(i+1), h);
			}
		}

		// Each init resets the dice and the call to zero.
		diceValue=new int[5];
		for (int i=0; i<5; i++) { diceValue[i]=0; }
		call=new int[2];
		for (int i=0; i<2; i++) { call[i]=0; }
		blnRollFinish = false;
		moveRect = new RectF[5];
		// The AI small cup starts just inside the left edge (centre at half its width plus 5) and
		// its target is a full width off screen to the left; the large cup starts off the left
		// edge and travels to screen centre. Each die starts one die width plus 10 pixels past the
		// left edge, on its final row.
		if (type == TYPE_AI) {
			cup_s_x = cup_s_x1 = bmpCup[2].getWidth()/2+5;
			cup_s_x2 = -bmpCup[2].getWidth();
			cup_l_x = cup_l_x1 = -bmpCup[0].getWidth();
			cup_l_x2 = App.SW/2;
			for (int i=0; i<5; i++) {
				moveRect[i] = new RectF(Dicegame.aiDiceRect[i]);
				moveRect[i].offsetTo(-Dicegame.bmpDiceRect[0].width()-10, Dicegame.aiDiceRect[i].top);
			}
		} else if (type == TYPE_PLAYER) {
			// Mirror image for the player: cups and dice start from or leave past the right edge
			// SW.
			cup_s_x = cup_s_x1 = App.SW-bmpCup[2].getWidth()/2-5;
			cup_s_x2 = App.SW+bmpCup[2].getWidth();
			cup_l_x = cup_l_x1 = App.SW+bmpCup[0].getWidth();
			cup_l_x2 = App.SW/2;
			for (int i=0; i<5; i++) {
				moveRect[i] = new RectF(Dicegame.playerDiceRect[i]);
				moveRect[i].offsetTo(App.SW+10, Dicegame.playerDiceRect[i].top);
			}
		}
		cup_y = 0;
		hudx = hudin;
	}
	
	//recycle
	public void free() {
		Dicegame.recycleBitmap(bmpCup);
		Dicegame.recycleBitmap(bmpHud);
		Dicegame.recycleBitmap(bmpBeer);
	}
	
	//roll the dice until at least one value repeats
	public void randomDice() {
		// point counts how many dice show each face and is indexed directly by value, so values
		// must lie in 0 to 6. The whole roll repeats until some face appears at least twice; b
		// turns false on the first repeat, but the inner loop still fills all five dice.
		boolean b=true;
		while(b) {
			int[] point=new int[7]; int i;
			for(i=0;i<7;i++) {point[i]=0;}
			for(i=0;i<5;i++) {
				diceValue[i]=DiceAI.MyGetRand(1,7);
				point[diceValue[i]]++;
				if(point[diceValue[i]]>1){b=false;}
			}
		}
	}
	
	//compare calls: count first, then face value
	public boolean largerThan(DicePlayer other) {
		// Strict comparison: a higher count wins, and on equal counts a higher face wins;
		// identical calls return false. For example 3×5 beats 3×4, but 2×6 loses to 3×1.
		if (call[0] > other.call[0])
			return true;
		else if (call[0] == other.call[0]) {
			if (call[1] > other.call[1])
				return true;
			else
				return false;
		}
		return false;
	}

	//move the cups in; returns true when finished
	public boolean moveinCup() {
		// Runs in two phases, one step per call: first the small cup moves toward cup_s_x2 by
		// speeds (8), and only once it sits exactly there does the large cup move toward cup_l_x2
		// by speedl (16). Overshoot is clamped to the target so the equality tests hold
		// afterwards. Returns true on the call where the large cup arrives, or when both are
		// already in place. For example an AI small cup 60 wide goes from 35 to -60 and arrives on
		// the 12th call.
		if (cup_s_x > cup_s_x2) {		//small cup
			cup_s_x-=speeds;
			if (cup_s_x <= cup_s_x2)
				cup_s_x = cup_s_x2;
		} else if (cup_s_x < cup_s_x2) {
			cup_s_x+=speeds;
			if (cup_s_x >= cup_s_x2)
				cup_s_x = cup_s_x2;
		} else if (cup_l_x > cup_l_x2) {		//large cup
			cup_l_x-=speedl;
			if (cup_l_x <= cup_l_x2) {
				cup_l_x = cup_l_x2;
				return true;
			}
		} else if (cup_l_x < cup_l_x2) {
			cup_l_x+=speedl;
			if (cup_l_x >= cup_l_x2) {
				cup_l_x = cup_l_x2;
				return true;
			}
		} else return true;
		return false;
	}
	
	//move the cups out and slide the dice in; returns true when finished
	public boolean moveoutCup() {
		// Reverses moveinCup in three phases: the large cup returns to cup_l_x1, then the dice
		// slide in, then the small cup returns to cup_s_x1. Returns true only on the call where
		// the small cup reaches its rest position.
		int i;
		if (cup_l_x > cup_l_x1) {		//large cup
			cup_l_x-=speedl;
			if (cup_l_x <= cup_l_x1)
				cup_l_x = cup_l_x1;
		} else if (cup_l_x < cup_l_x1) {
			cup_l_x+=speedl;
			if (cup_l_x >= cup_l_x1)
				cup_l_x = cup_l_x1;
		} else {
			// Dice move one at a time: the loop returns on the first die still short of its
			// resting rect, so die 1 starts only after die 0 has snapped into place. Each step
			// moves speedd (16) pixels, arrival triggers a 50 vibration, and every step sets
			// GameLogic.loopTime to 10.
			for (i=0; i<5; i++) {
				if (type == TYPE_AI) {
					if (moveRect[i].left < Dicegame.aiDiceRect[i].left) {
						moveRect[i].offset(speedd, 0);
						if (moveRect[i].left >= Dicegame.aiDiceRect[i].left) {
							Dicegame.vibDiceStop(50);	//dice stop vibration
							moveRect[i].offsetTo(Dicegame.aiDiceRect[i].left, Dicegame.aiDiceRect[i].top);
						}
						GameLogic.loopTime = 10;
						return false;
					}
				} else {
					if (moveRect[i].left > Dicegame.playerDiceRect[i].left) {
						moveRect[i].offset(-speedd, 0);
						if (moveRect[i].left <= Dicegame.playerDiceRect[i].left) {
							Dicegame.vibDiceStop(50);	//dice stop vibration
							moveRect[i].offsetTo(Dicegame.playerDiceRect[i].left, Dicegame.playerDiceRect[i].top);
						}
						GameLogic.loopTime = 10;
						return false;
					}
				}
			}
			// Reached only when all five dice are in place.
			if (cup_s_x > cup_s_x1) {		//small cup
				cup_s_x-=speeds;
				if (cup_s_x <= cup_s_x1) {
					cup_s_x = cup_s_x1;
					return true;
				}
			} else if (cup_s_x < cup_s_x1) {
				cup_s_x+=speeds;
				if (cup_s_x >= cup_s_x1) {
					cup_s_x = cup_s_x1;
					return true;
				}
			} else
				return false;
		}
		return false;
	}
	
	//slide the hud in; returns true when it arrives
	public boolean moveinHud() {
		// Steps hudx 4 pixels toward hudin and moves hudRect with it. Only one branch can act per
		// call, because the first clamps exactly onto the target. Returns true only on the
		// arriving call; a hud already at hudin gives false. From hudout 85 pixels away it arrives
		// on the 22nd call (21×4 is 84, then clamp).
		boolean b = false;
		if (hudx < hudin) {
			hudx+=HUD_SPEED;
			if (hudx >= hudin) {
				hudx = hudin;
				b = true;
			}
		}
		if (hudx > hudin) {
			hudx-=HUD_SPEED;
			if (hudx <= hudin) {
				hudx = hudin;
				b = true;
			}
		}
		hudRect.offsetTo(hudx, hudRect.top);
		return b;
	}
	
	//slide the hud out; returns true when it arrives
	public boolean moveoutHud() {
		// Same stepping as moveinHud, toward hudout instead.
		boolean b = false;
		if (hudx < hudout) {
			hudx+=HUD_SPEED;
			if (hudx >= hudout) {
				hudx = hudout;
				b = true;
			}
		}
		if (hudx > hudout) {
			hudx-=HUD_SPEED;
			if (hudx <= hudout) {
				hudx = hudout;
				b = true;
			}
		}
		hudRect.offsetTo(hudx, hudRect.top);
		return b;
	}
	
	//draw the cups
	public void drawCup(Canvas canvas, int mode) {
		// cup_s_x and cup_l_x are centres, so each bitmap is drawn half its width to the left. The
		// AI small cup hangs from the top of centerRect, the player's sits on its bottom, and the
		// large cup is centred vertically in centerRect.
		if (type == TYPE_AI) {
			canvas.drawBitmap(bmpCup[2], cup_s_x-bmpCup[2].getWidth()/2, PlayField.centerRect.top, null);
		} else {
			canvas.drawBitmap(bmpCup[2], cup_s_x-bmpCup[2].getWidth()/2, PlayField.centerRect.bottom-bmpCup[2].getHeight(), null);
		}
		canvas.drawBitmap(bmpCup[0], cup_l_x-bmpCup[0].getWidth()/2, PlayField.centerRect.centerY()-bmpCup[0].getHeight()/2, null);
	}
	
	//draw the hud
	public void drawHud(Canvas canvas, Bitmap[] bmpDice) {
		// Draws in layers: the sliding panel inside a clip, then a status image, then the hud
		// frame on top of both.
		float xx, yy;
		
		if (type == TYPE_AI) {
			//hud
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			// The clip hides the part of the panel still behind the frame, so it appears to emerge
			// as it slides; save and restore keep the clip from affecting later drawing.
			canvas.clipRect(bmpHud[0].getWidth()/2, 0, hudRect.right, PlayField.upRect.bottom);
			canvas.drawBitmap(bmpHud[1], null, hudRect, null);
			// The call is drawn only while the panel is away from its resting spot, that is partly
			// or fully slid out.
			if (hudx != hudin) {
				drawNum(canvas, call[0], hudRect.centerX(), hudRect.centerY(), bmpHud[2], bmpDice);
			}
			canvas.restore();
			//status
			xx = PlayField.upRect.right-10;
			yy = PlayField.upRect.centerY();
			// The status image is chosen by Dicegame state 0 to 4 and by whether this side has
			// focus; in state 3 it depends on whether the opponent's call count is above zero, in
			// state 4 on gameWin. The focused side also gets the bmpStatus[0] marker.
			if (Dicegame.getInstance().focusPlayer == Dicegame.getInstance().ai) {
				canvas.drawBitmap(Dicegame.getInstance().bmpStatus[0], -14, -14, null);
				switch (Dicegame.getInstance().state) {
				case 0:
					Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[1], xx, yy, 40);
					break;
				case 1:
					Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[13], xx, yy, 40);
					break;
				case 2:
					Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[3], xx, yy, 40);
					break;
				case 3:
					if (Dicegame.getInstance().player.call[0] > 0)
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[7], xx, yy, 40);
					else
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[5], xx, yy, 40);
					break;
				case 4:
					if (Dicegame.getInstance().gameWin)
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[11], xx, yy, 40);
					else
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[9], xx, yy, 40);
					break;
				}
			} else {
				switch (Dicegame.getInstance().state) {
				case 0:
				case 1:
				case 2:
				case 3:
					Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[9], xx, yy, 40);
					break;
				case 4:
					if (Dicegame.getInstance().gameWin)
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[11], xx, yy, 40);
					else
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[9], xx, yy, 40);
					break;
				}
			}
			//hud frame
			canvas.drawBitmap(bmpHud[0], PlayField.upRect.left, PlayField.upRect.top, null);
		} else {
			//hud
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(hudRect.left, PlayField.downRect.top, PlayField.downRect.right-bmpHud[0].getWidth()/2, PlayField.downRect.bottom);
			canvas.drawBitmap(bmpHud[1], null, hudRect, null);
			if (hudx != hudin) {
				drawNum(canvas, call[0], hudRect.centerX(), hudRect.centerY(), bmpHud[2], bmpDice);
			}
			canvas.restore();
			//status
			xx = PlayField.downRect.left+10;
			yy = PlayField.downRect.centerY();
			// Same selection as the AI branch, with its own images and ai as the opponent.
			if (Dicegame.getInstance().focusPlayer == Dicegame.getInstance().player) {
				Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[0], PlayField.downRect.right+14, PlayField.downRect.top-14, 24);
				switch (Dicegame.getInstance().state) {
					case 0:
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[2], xx, yy, 36);
						break;
					case 1:
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[10], xx, yy, 36);
						break;
					case 2:
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[4], xx, yy, 36);
						break;
					case 3:
						if (Dicegame.getInstance().ai.call[0] > 0)
							Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[8], xx, yy, 36);
						else
							Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[6], xx, yy, 36);
						break;
					case 4:
						if (Dicegame.getInstance().gameWin)
							Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[10], xx, yy, 36);
						else
							Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[12], xx, yy, 36);
						break;
					}
			} else {
				switch (Dicegame.getInstance().state) {
				case 0:
				case 1:
				case 2:
				case 3:
					Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[10], xx, yy, 36);
					break;
				case 4:
					if (Dicegame.getInstance().gameWin)
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[10], xx, yy, 36);
					else
						Graphics.drawBitmap(canvas, Dicegame.getInstance().bmpStatus[12], xx, yy, 36);
					break;
				}
			}
			//hud frame
			canvas.drawBitmap(bmpHud[0], PlayField.downRect.right-bmpHud[0].getWidth(), PlayField.downRect.top, null);
		}
	}
	
	//draw the beer animation
	public void drawBeer(Canvas canvas, int timer) {
		// timer%3 cycles the three beer frames, so timer 7 shows frame 1. Theme 1 shifts the AI
		// glass 5 pixels right and the player's 5 pixels left.
		float offsetx = 0;
		if (Hall.getInstance().currentTheme == 1)
			offsetx = 5;
		if (type == TYPE_AI) {
			canvas.drawBitmap(bmpBeer[timer%3], 30+offsetx, -20, null);
		} else if (type == TYPE_PLAYER) {
			canvas.drawBitmap(bmpBeer[timer%3], PlayField.downRect.right-30-bmpBeer[timer%3].getWidth()-offsetx, PlayField.downRect.top-20, null);
		}
	}
	
	//draw the call: count, "x" sign and dice face
	private void drawNum(Canvas canvas, int num, float x, float y, Bitmap bmpNum, Bitmap[] bmpDice) {
		// x, y is the panel centre: the sign cell starts at x with the dice face after it, and the
		// ones digit ends at x with the tens digit before it. The face comes from call[1], not
		// num, so call[1] must be at least 1 to index bmpDice. For example num 12 draws cells 1
		// and 2 left of x; num 7 skips the tens cell.
		int call1 = call[1]-1;
		RectF xRect = new RectF(x, y-hudDiceRect[10].height()/2, x+hudDiceRect[10].width(), y+hudDiceRect[10].height()/2);
		canvas.drawBitmap(bmpNum, hudDiceRect[10], xRect, null);
		RectF dRect = new RectF(xRect.right, y-bmpDice[call1].getHeight()/2, xRect.right+bmpDice[call1].getWidth(), y+bmpDice[call1].getHeight()/2);
		canvas.drawBitmap(bmpDice[call1], null, dRect, null);
		int tens = num/10;
		int ones = num%10;
		RectF bRect = new RectF(x-bmpNum.getWidth()/11, y-bmpNum.getHeight()/2, x, y+bmpNum.getHeight()/2);
		canvas.drawBitmap(bmpNum, hudDiceRect[ones], bRect, null);
		if (tens > 0) {
			RectF aRect = new RectF(bRect.left-bmpNum.getWidth()/11, y-bmpNum.getHeight()/2, bRect.left, y+bmpNum.getHeight()/2);
			canvas.drawBitmap(bmpNum, hudDiceRect[tens], aRect, null);
		}
	}
}
