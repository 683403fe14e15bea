/*
 * Runs one dice-bidding match as a single shared instance that is driven once per frame: update()
 * advances a two-level state machine (a state and a step, both taken from Const) and draw(c)
 * paints the same state onto a Canvas. initGame must run first, because it creates the sensor
 * objects, the dialog and the two drag wheels, calls loadGame to decode the theme's bitmaps, and
 * then derives the dice layout rectangles from those bitmaps. A round moves from rolling (each
 * side shakes its cup in turn) to judging (challenge or bid) to bidding and back to judging for
 * the other side, until a challenge leads to the reveal and the drinking animation. stepTimer
 * counts frames since the last state or step change and times most transitions. freeGame recycles
 * what loadGame decoded.
 */
package net.brironix.app.dice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import net.brironix.app.App;
import net.brironix.app.BD;
import net.brironix.app.Const;
import net.brironix.app.Dialog;
import net.brironix.app.GameLogic;
import net.brironix.app.R;
import net.brironix.app.Rms;
import net.brironix.app.hall.Graphics;
import net.brironix.app.hall.Hall;
import net.brironix.app.util.KeyHandler;
import net.brironix.app.util.Media;
import net.brironix.app.util.ShakeSensor;

/**
 * The private constructor leaves getInstance() as the only way to reach the one instance, so
 * player, ai and every bitmap array are shared by all callers of getInstance().
 */
public class Dicegame {

	/**
	 * These values index bmpStatus; loadGame fills slots 1 to 14 under these names and loads slot
	 * 0 from the turn drawable.
	 */
	public static final int STATUS_FOCUS = 0;
	public static final int STATUS_ROLL1 = 1;
	public static final int STATUS_ROLL2 = 2;
	public static final int STATUS_CALLUP1 = 3;
	public static final int STATUS_CALLUP2 = 4;
	public static final int STATUS_BID1 = 5;
	public static final int STATUS_BID2 = 6;
	public static final int STATUS_RAISE1 = 7;
	public static final int STATUS_RAISE2 = 8;
	public static final int STATUS_WAITING1 = 9;
	public static final int STATUS_WAITING2 = 10;
	public static final int STATUS_DRINKING1 = 11;
	public static final int STATUS_DRINKING2 = 12;
	public static final int STATUS_THINKING1 = 13;
	public static final int STATUS_THINKING2 = 14;
	
	/**
	 * Created eagerly with an empty constructor, so none of the bitmaps, rectangles or wheels
	 * exist until initGame has run.
	 */
	private static Dicegame dicegame = new Dicegame();
	/**
	 * state and step are the current phase and sub-phase; setState and setStep copy nextState and
	 * nextStep into them at once, so after either call the pairs are equal and the bln flags are
	 * false again.
	 */
	public int state;
	public int step;
	public int nextState;
	public int nextStep;
	/**
	 * Frames since the last state or step change. onStateChange and onStepChange reset it to 0 and
	 * update() adds 1 at its end, so a test such as stepTimer >= 20 fires on the 21st update after
	 * entering the step.
	 */
	public int stepTimer;
	public boolean blnStateChange;
	public boolean blnStepChange;
	/**
	 * Set from DiceAI.winOrLose when a challenge resolves. true leads to Rms.aiDrink, the AI
	 * drinking animation and the youwin image; false leads to Rms.playerDrink and the youlose
	 * image.
	 */
	public boolean gameWin;
	/**
	 * Whose turn it is; setFocus writes both fields, so they never differ after that call.
	 */
	public DicePlayer focusPlayer;
	public DicePlayer nextFocus;
	public DicePlayer player = new DicePlayer(1);
	public DicePlayer ai = new DicePlayer(0);
	/**
	 * A hold flag is true while a finger that went down inside the back or submit area stays
	 * inside it. On release the matching timer starts (5 frames in judging, 3 in bidding) and the
	 * action runs when it counts down to 0, which lets draw show the pressed image first.
	 */
	public boolean backHold;
	public boolean submitHold;
	public int backHoldTimer;
	public int submitHoldTimer;
	/**
	 * Set to MyGetRand(0, 2) at the start of every roll.
	 */
	public int rollDiceMode = 0;
	/**
	 * Size of one die face: bmpDice[4] holds seven faces side by side, so DICEW is a seventh of
	 * its width and DICEH its full height.
	 */
	public static int DICEW;
	public static int DICEH;

	/**
	 * Slots 0 to 3 are the tumbling frames shown while the player's dice slide out (chosen by
	 * stepTimer % 4); slot 4 is the strip of seven faces cut by bmpDiceRect.
	 */
	public Bitmap[] bmpDice = new Bitmap[5];
	/**
	 * By use in draw: 0 is the bid panel, 1 the frame laid over each wheel, 2 and 3 the pressed
	 * back and submit buttons, 4 and 5 their disabled images.
	 */
	public Bitmap[] bmpBid = new Bitmap[6];
	public Bitmap[] bmpNum = new Bitmap[10];
	public Bitmap[] bmpPoint = new Bitmap[6];
	/**
	 * By use in draw: 0 is the first cap, 2 the centre plate, 3 or 1 the second cap, and 4 the
	 * highlight over a held cap.
	 */
	public Bitmap[] bmpJudge = new Bitmap[5];
	/**
	 * Point images indexed by point minus 1; bmpHud[0] also sets the cell size of
	 * bmpChallengePointRect.
	 */
	public Bitmap[] bmpHud = new Bitmap[6];
	/**
	 * 0 is the result label, 1 youwin, 2 youlose, 3 the digit strip cut by bmpChallengeNumRect,
	 * and 5 the mask drawn over dice that do not count in the reveal.
	 */
	public Bitmap[] bmpChallenge = new Bitmap[6];
	/**
	 * 0 is the AI's drink bar and 1 the player's; draw reveals each through a clip rectangle.
	 */
	public Bitmap[] bmpCapacity = new Bitmap[2];
	/**
	 * Filled in onStepChange on entering DICE_RESULT_WIN_ALL or DICE_RESULT_LOSE and drawn stacked
	 * on the result screen.
	 */
	public Bitmap[] bmpDrunk = new Bitmap[2];
	/**
	 * 0 is the blinking shake prompt drawn while the player's cup waits in DICE_ROLL_RISE.
	 */
	public Bitmap[] bmpNotice = new Bitmap[2];
	public Bitmap[] bmpGameover = new Bitmap[2];
	public Bitmap bmpSkip;
	public Bitmap bmpStop;	
	
	public Bitmap[] bmpStatus = new Bitmap[15];

	public Bitmap bmpDlgBg;

	/**
	 * Source cells in bmpDice[4]. Index i covers cell 6 - i counted from the left, so index 0 is
	 * the rightmost cell; a die's diceValue picks its cell and hidden AI dice always use index 0.
	 */
	public static Rect[] bmpDiceRect;
	/**
	 * Eleven equal cells of the result_number strip; indexes 0 to 9 are drawn as the digits of
	 * DiceAI.resultNum and cell 10 is drawn after them.
	 */
	public static Rect[] bmpChallengeNumRect;
	public static Rect[] bmpChallengePointRect;
	/**
	 * Destination boxes for the five dice: the AI row hugs the top edge of PlayField.centerRect
	 * from the right, the player row hugs its bottom edge from the left.
	 */
	public static RectF[] aiDiceRect;
	public static RectF[] playerDiceRect;

	public static Dialog dialog;

	public DragList numDragList;
	public DragList pointDragList;

	/**
	 * BID_GAP is the spacing handed to both wheels' setPosition. numValues maps wheel index i to
	 * count i + 2 and pointValues to point i + 1; initBid and the release handler in update()
	 * depend on these offsets.
	 */
	static final float BID_GAP = 64f;
	static final int BID_NUMCOUNT = 9;
	static final int BID_POINTCOUNT = 6;
	static final int[] numValues = { 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] pointValues = { 1, 2, 3, 4, 5, 6 };

	public static SensorManager mSensorManager;
	public static Sensor sensor;
	public static ShakeSensor shakeSensor;
	public static Vibrator vibrator;

	/**
	 * Bottom edge of the sliding win or lose image. It grows by 20 per frame in the challenge
	 * state until it equals centerY plus half the image height; draw and update test that exact
	 * value, so the clamp must land on it. onStateChange resets it to 0 when leaving the drink
	 * state.
	 */
	float youwin_y;
	public static Head head = new Head();

	public static Dicegame getInstance() {
		return dicegame;
	}

	private Dicegame() {
	}

	/**
	 * Both fields get the same player, so the switch of turn takes effect immediately.
	 */
	public void setFocus(DicePlayer dp) {
		nextFocus = dp;
		focusPlayer = nextFocus;
	}

	/**
	 * Loads the wheel images and sets the player's starting bid to the lowest call above the AI's:
	 * no AI call gives 2 of point 1; AI 4 of point 5 gives 5 of point 5; AI 10 of point 3 gives 10
	 * of point 4. If the AI called 10 of point 6, no branch matches and player.call keeps its
	 * previous values. The wheels are then centred on their PlayField rectangles and turned to
	 * that bid.
	 */
	public void initBid() {
		// The count wheel holds the values 2 to 10. The last cell reuses bmpNum[0] and sits next
		// to bmpNum[1] to show 10. Its order must match numValues.
		Bitmap[][] numImages = { { bmpNum[2] }, { bmpNum[3] }, { bmpNum[4] },
				{ bmpNum[5] }, { bmpNum[6] }, { bmpNum[7] }, { bmpNum[8] },
				{ bmpNum[9] }, { bmpNum[0] } };
		Bitmap[][] pointImages = { { bmpPoint[0] }, { bmpPoint[1] }, { bmpPoint[2] },
				{ bmpPoint[3] }, { bmpPoint[4] }, { bmpPoint[5] } };
		numDragList.reloadImage(numImages);
		pointDragList.reloadImage(pointImages);
		numDragList.looping = true;
		pointDragList.looping = true;
		// call[0] is the count (0 while the AI has not called) and call[1] the point.
		if (ai.call[0] == 0) {
			player.call[0] = 2;
			player.call[1] = 1;
		} else if (ai.call[0] < 10) {
			player.call[0] = ai.call[0] + 1;
			player.call[1] = ai.call[1];
		} else if (ai.call[1] < 6) {
			player.call[0] = ai.call[0];
			player.call[1] = ai.call[1] + 1;
		}
		numDragList.setPosition(PlayField.numRect.centerX(),
				PlayField.numRect.centerY(), BID_GAP);
		// Wheel indexes are offset from the bid: count 5 is index 3, point 4 is index 3, matching
		// numValues and pointValues.
		numDragList.setCurrent(player.call[0] - 2);
		pointDragList.setPosition(PlayField.diceRect.centerX(),
				PlayField.diceRect.centerY(), BID_GAP);
		pointDragList.setCurrent(player.call[1] - 1);
	}

	/**
	 * Applies the state at once through onStateChange, which resets stepTimer and
	 * GameLogic.frameTick. A step of -1 leaves step holding its old value; the AI branch of the
	 * judge state never reads step, so setState(DICE_STATE_JUDGE, -1) is only used when the AI
	 * takes the turn.
	 */
	public void setState(int next, int step) {
		nextState = next;
		blnStateChange = true;
		onStateChange();
		if (step != -1) {
			nextStep = step;
			blnStepChange = true;
			onStepChange();
		}
	}

	/**
	 * The two checks run on the outgoing state because state is only overwritten on the last line:
	 * the book type is cleared when leaving the challenge and youwin_y is reset when leaving the
	 * drink state.
	 */
	public void onStateChange() {
		blnStateChange = false;
		GameLogic.frameTick = 0;
		stepTimer = 0;
		if (state == Const.DICE_STATE_CHALLENGE) {
			Book.clearType();
		}
		if (state == Const.DICE_STATE_DRINK) {
			youwin_y = 0;
		}
		state = nextState;
	}

	/**
	 * Like setState but keeps the state; onStepChange runs the new step's entry actions at once.
	 */
	public void setStep(int next) {
		nextStep = next;
		blnStepChange = true;
		onStepChange();
	}

	/**
	 * Entry actions for a step, chosen by the state already in place, which is why setState
	 * applies the state before the step. They set the book type, pick a dialog line, aim the
	 * drinking head or decode the result images.
	 */
	public void onStepChange() {
		step = nextStep;
		blnStepChange = false;
		GameLogic.frameTick = 0;
		stepTimer = 0;
		if (state == Const.DICE_STATE_ROLL) {
			if (step == Const.DICE_ROLL_READY) {
				Book.setType(Book.TYPE_ROLL);
				if (focusPlayer == ai) {
					// The three lines are split at 33 and 66 of MyGetRand(0, 100), giving each
					// roughly a third.
					int rand=DiceAI.MyGetRand(0, 100);
					if(rand<33){
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
							.getString(R.string.dlgAiRoll1));
						
					}else if(rand<66){
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgAiRoll2));						
					}else{
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgAiRoll3));
					}
				} else if (focusPlayer == player) {
					// The player hears a different line when the AI has already rolled.
					if (ai.blnRollFinish) {
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgPlayerRoll2));
					} else {
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgPlayerRoll1));
					}
				}
			}
		} else if (state == Const.DICE_STATE_JUDGE) {
			if (focusPlayer == player) {
				if (step == Const.DICE_JUDGE_IN) {
					Book.setType(Book.TYPE_CAP);
					if (ai.call[0] == 0) {
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgPlayerCall1));
					} else {
						// Builds the AI-call text by swapping the first "a" for the AI's count and
						// the first "b" for the next point, wrapping 6 to 1: an AI call of 4 of
						// point 3 gives 4 and 4, a call of 5 of point 6 gives 5 and 1.
						String str = App.mContext
								.getString(R.string.dlgAiCall);
						str = ReplaceString(str, "a", "" + ai.call[0]);
						if (ai.call[1] < 6) {
							str = ReplaceString(str, "b", "" + (ai.call[1] + 1));
						} else {
							str = ReplaceString(str, "b", "1");
						}
						dialog.setDialog(75, str);
					}
				} else if (step == Const.DICE_JUDGE_STOP && ai.call[0] > 0) {
					String[] str = {App.mContext
							.getString(R.string.dlgPlayerCall2),
							App.mContext.getString(R.string.dlgPlayerCall2_1) };
					if (stepTimer % 100 == 50) {
						dialog.setDialog(Dialog.SHOW_TIME, str);
					}
				}
			}
		} else if (state == Const.DICE_STATE_DRINK) {
			// The drinker is the loser: gameWin points the head at the AI, otherwise at the
			// player.
			if (step == Const.DICE_DRINK_BEER) {
				if (gameWin) {
					head.focus = Head.FOCUS_AI;
				} else {
					head.focus = Head.FOCUS_PLAYER;
				}
				head.setState(Head.STATE_DRINK);
			}
		} else if (state == Const.DICE_STATE_RESULT) {
			// The final screen images are decoded only when that step begins and are drawn by draw
			// after 40 frames.
			if (step == Const.DICE_RESULT_WIN_ALL) {
				bmpDrunk[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.winall1);
				bmpDrunk[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.winall2);
			} else if (step == Const.DICE_RESULT_LOSE) {
				bmpDrunk[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.drunk1);
				bmpDrunk[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.drunk2);				
			}
		}
	}

	/**
	 * Order matters here: the dialog and both DragList objects must exist before loadGame calls
	 * reloadImage, PlayField.init must run before the layout reads centerRect, and bmpDice,
	 * bmpChallenge and bmpHud must be decoded before their sizes are measured.
	 */
	public void initGame() {
		vibrator = (Vibrator) App.mContext.getSystemService(Context.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) App.mContext
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shakeSensor = new ShakeSensor();
		dialog = new Dialog();
		numDragList = new DragList(BID_NUMCOUNT, numValues);
		pointDragList = new DragList(BID_POINTCOUNT, pointValues);

		
		loadGame();

		PlayField.init();
		DICEW = bmpDice[4].getWidth() / 7;
		DICEH = bmpDice[4].getHeight();
		// Spacing comes from the play area width by shifts: marginX is width / 16, marginY width /
		// 32, gap DICEW plus width / 64. For a width of 480 that is 30, 15 and DICEW + 7.
		float marginX=(((int) PlayField.centerRect.width()) >> 4);
		float marginY=(((int) PlayField.centerRect.width()) >> 5);
		float gap=DICEW + (((int) PlayField.centerRect.width()) >> 6);
		bmpDiceRect = new Rect[7];
		// With DICEW 40, index 0 spans x 240 to 280 and index 6 spans 0 to 40, so higher indexes
		// move left through the strip.
		for (int i = 0; i < 7; i++) {
			bmpDiceRect[i] = new Rect(DICEW * (6 - i), 0, DICEW * (7 - i),
					DICEH);
		}
		aiDiceRect = new RectF[5];
		for (int i = 0; i < 5; i++) {
			// Die i ends at right - marginX - i * gap, so index 0 is the rightmost AI die. With
			// right 480, marginX 30 and gap 47, die 0 spans 410 to 450 and die 1 spans 363 to 403.
			aiDiceRect[i] = new RectF(PlayField.centerRect.right - marginX - i
					* gap - DICEW, PlayField.centerRect.top + marginY,
					PlayField.centerRect.right - marginX - i
							* gap, PlayField.centerRect.top + marginY
							+ DICEH);
		}
		playerDiceRect = new RectF[5];
		for (int i = 0; i < 5; i++) {
			// Die i starts at marginX + i * gap, so with marginX 30 and gap 47 the player's dice
			// span 30 to 70, 77 to 117 and so on, sitting on centerRect's bottom edge.
			playerDiceRect[i] = new RectF(i
					* gap + marginX, PlayField.centerRect.bottom - DICEH,
					i
					* gap + marginX + DICEW, PlayField.centerRect.bottom);
		}

		bmpChallengeNumRect = new Rect[11];
		// The result number image is cut into 11 cells of equal width.
		int w = bmpChallenge[3].getWidth() / 11;
		int h = bmpChallenge[3].getHeight();
		for (int i = 0; i < 11; i++) {
			bmpChallengeNumRect[i] = new Rect(w * i, 0, w * (i + 1), h);
		}

		bmpChallengePointRect = new Rect[6];
		// Point cells use the size of bmpHud[0], so every hud image is expected to share that
		// size.
		w = bmpHud[0].getWidth();
		h = bmpHud[0].getHeight();
		for (int i = 0; i < 6; i++) {
			bmpChallengePointRect[i] = new Rect(w * i, 0, w * (i + 1), h);
		}

		// Resets both players and every hold flag and timer so a restarted match begins without
		// stale input.
		player.init();
		ai.init();
		gameWin = false;
		DiceAI.oneCalled = false;
		backHold = false;
		submitHold = false;
		backHoldTimer = 0;
		submitHoldTimer = 0;
		Cap.init(PlayField.centerRect, bmpJudge[0]);
		// Rms.nextTurn picks who rolls first; any other value leaves focusPlayer as it was.
		if (Rms.nextTurn == Rms.TURN_AI) {
			setFocus(ai);
		} else if (Rms.nextTurn == Rms.TURN_PLAYER) {
			setFocus(player);
		}
		head.init(Rms.curOppo);
		Book.initBook();
		
		// Must come after setFocus, because entering DICE_ROLL_READY picks its dialog from
		// focusPlayer.
		setState(Const.DICE_STATE_ROLL, Const.DICE_ROLL_READY);
		BD.media.stop(Media.SOUND_LOGO);
		BD.media.play(Media.SOUND_BGM, true);
	}
	
	/**
	 * Decodes the bitmaps for Hall's current theme (set1 images for theme 0, set2 for theme 1; any
	 * other value leaves those arrays untouched), then has the players, PlayField, head and Book
	 * load their own images, and loads the theme-independent images. It relies on numDragList and
	 * pointDragList already existing, which initGame provides.
	 */
	public void loadGame() {
		if (Hall.getInstance().currentTheme == 0) {

			bmpDice[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_dice_1);
			bmpDice[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_dice_2);
			bmpDice[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_dice_3);
			bmpDice[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_dice_4);
			bmpDice[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_dice_5);
			bmpBid[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_bid_0);
			bmpBid[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_bid_1);
			bmpBid[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_bid_2);
			bmpBid[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_bid_3);
			bmpBid[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_bid_4);
			bmpBid[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_bid_5);
			bmpNum[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_0);
			bmpNum[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_1);
			bmpNum[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_2);
			bmpNum[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_3);
			bmpNum[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_4);
			bmpNum[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_5);
			bmpNum[6] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_6);
			bmpNum[7] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_7);
			bmpNum[8] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_8);
			bmpNum[9] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_num_9);
			bmpPoint[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_point_0);
			bmpPoint[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_point_1);
			bmpPoint[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_point_2);
			bmpPoint[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_point_3);
			bmpPoint[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_point_4);
			bmpPoint[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_point_5);
			bmpJudge[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_judge_0);
			bmpJudge[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_judge_1);
			bmpJudge[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_judge_2);
			bmpJudge[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_judge_3);
			bmpJudge[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_judge_4);

			bmpHud[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_hudnum_0);
			bmpHud[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_hudnum_1);
			bmpHud[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_hudnum_2);
			bmpHud[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_hudnum_3);
			bmpHud[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_hudnum_4);
			bmpHud[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_hudnum_5);

			bmpCapacity[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_capacity_1);
			bmpCapacity[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_capacity_2);
		} else if (Hall.getInstance().currentTheme == 1) {
			bmpDice[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_dice_1);
			bmpDice[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_dice_2);
			bmpDice[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_dice_3);
			bmpDice[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_dice_4);
			bmpDice[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_dice_5);
			bmpBid[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_bid_0);
			bmpBid[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_bid_1);
			bmpBid[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_bid_2);
			bmpBid[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_bid_3);
			bmpBid[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_bid_4);
			bmpBid[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_bid_5);
			bmpNum[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_0);
			bmpNum[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_1);
			bmpNum[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_2);
			bmpNum[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_3);
			bmpNum[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_4);
			bmpNum[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_5);
			bmpNum[6] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_6);
			bmpNum[7] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_7);
			bmpNum[8] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_8);
			bmpNum[9] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_num_9);
			bmpPoint[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_point_0);
			bmpPoint[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_point_1);
			bmpPoint[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_point_2);
			bmpPoint[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_point_3);
			bmpPoint[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_point_4);
			bmpPoint[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_point_5);
			bmpJudge[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_judge_0);
			bmpJudge[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_judge_1);
			bmpJudge[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_judge_2);
			bmpJudge[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_judge_3);
			bmpJudge[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_judge_4);

			bmpHud[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_hudnum_0);
			bmpHud[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_hudnum_1);
			bmpHud[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_hudnum_2);
			bmpHud[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_hudnum_3);
			bmpHud[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_hudnum_4);
			bmpHud[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_hudnum_5);
			bmpCapacity[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_capacity_1);
			bmpCapacity[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_capacity_2);
		}
		// Each helper receives the theme index so its images match the ones just decoded.
		player.load(Hall.getInstance().currentTheme);
		ai.load(Hall.getInstance().currentTheme);
		PlayField.load(Hall.getInstance().currentTheme);
		head.load(Rms.curOppo,Hall.getInstance().currentTheme);
		Book.load();
		
		bmpChallenge[0] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.result);
		bmpChallenge[1] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.youwin);
		bmpChallenge[2] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.youlose);
		bmpChallenge[3] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.result_number);
		
		// Every theme other than 0 gets the set2 mask.
		if(Hall.getInstance().currentTheme==0){
			bmpChallenge[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set1_mask);
		}else{
			bmpChallenge[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.set2_mask);
		}
				
		bmpNotice[0] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.shake_screen);
		bmpNotice[1] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.touch_screen);
		
		bmpSkip = BitmapFactory.decodeResource(App.mResources, R.drawable.skip);
		bmpStop = BitmapFactory.decodeResource(App.mResources, R.drawable.stop);
		bmpGameover[0] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.gameover);
		bmpGameover[1] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.playagain);

		// Slot 0 holds the turn image; the other slots use the STATUS constants.
		bmpStatus[0] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.turn);
		bmpStatus[STATUS_ROLL1] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.status_rolling1);
		bmpStatus[STATUS_ROLL2] = BitmapFactory.decodeResource(App.mResources,
				R.drawable.status_rolling2);
		bmpStatus[STATUS_CALLUP1] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_callup1);
		bmpStatus[STATUS_CALLUP2] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_callup2);
		bmpStatus[STATUS_BID1] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_bid1);
		bmpStatus[STATUS_BID2] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_bid2);
		bmpStatus[STATUS_RAISE1] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_raise1);
		bmpStatus[STATUS_RAISE2] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_raise2);
		bmpStatus[STATUS_WAITING1] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_waiting1);
		bmpStatus[STATUS_WAITING2] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_waiting2);
		bmpStatus[STATUS_DRINKING1] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_drinking1);
		bmpStatus[STATUS_DRINKING2] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_drinking2);
		bmpStatus[STATUS_THINKING1] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_thinking1);
		bmpStatus[STATUS_THINKING2] = BitmapFactory.decodeResource(
				App.mResources, R.drawable.status_thinking2);

		// Decodes the dialog frame image into bmpDlgBg.
		bmpDlgBg = BitmapFactory
		.decodeResource(App.mResources, R.drawable.kuang);
		
		Bitmap[][] numImages = { { bmpNum[2] }, { bmpNum[3] }, { bmpNum[4] },
				{ bmpNum[5] }, { bmpNum[6] }, { bmpNum[7] }, { bmpNum[8] },
				{ bmpNum[9] }, { bmpNum[0] } };
		Bitmap[][] pointImages = { { bmpPoint[0] }, { bmpPoint[1] }, { bmpPoint[2] },
				{ bmpPoint[3] }, { bmpPoint[4] }, { bmpPoint[5] } };
		// The wheels are handed the freshly decoded digit and point bitmaps so they never keep
		// ones recycled by freeGame; the table order must match numValues and pointValues as in
		// initBid.
		numDragList.reloadImage(numImages);
		pointDragList.reloadImage(pointImages);
		// A match left while the player's cup waits to be shaken listens for the shake again.
		if (state == Const.DICE_STATE_ROLL && step == Const.DICE_ROLL_RISE && focusPlayer == player) {
			mSensorManager.registerListener(shakeSensor, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Recycles the bitmaps decoded by loadGame and has PlayField, the players, the head and the
	 * Book free theirs. recycleBitmap skips null and already recycled bitmaps, so a second call
	 * recycles nothing. draw must not run again until loadGame has decoded new bitmaps.
	 */
	public void freeGame() {
		recycleBitmap(bmpDice);
		recycleBitmap(bmpBid);
		recycleBitmap(bmpNum);
		recycleBitmap(bmpPoint);
		recycleBitmap(bmpJudge);
		recycleBitmap(bmpHud);
		recycleBitmap(bmpChallenge);
		recycleBitmap(bmpCapacity);
		recycleBitmap(bmpNotice);
		recycleBitmap(bmpGameover);
		recycleBitmap(bmpSkip);
		recycleBitmap(bmpStop);
		recycleBitmap(bmpStatus);
		recycleBitmap(bmpDlgBg);
		PlayField.free();
		if (player != null) {
			player.free();
		}
		if (ai != null) {
			ai.free();
		}
		if(head!=null){
			head.free();
		}
		Book.freeBook();
	}

	/**
	 * Starts the next round inside the same match: reloads no images and rebuilds no layout, only
	 * resets both players, the turn from Rms.nextTurn, the input flags and the music before
	 * entering DICE_ROLL_READY.
	 */
	public void resetGame() {
		player.init();
		ai.init();
		if (Rms.nextTurn == Rms.TURN_AI) {
			setFocus(ai);
		} else if (Rms.nextTurn == Rms.TURN_PLAYER) {
			setFocus(player);
		}
		DiceAI.oneCalled = false;
		backHold = false;
		submitHold = false;
		backHoldTimer = 0;
		submitHoldTimer = 0;
		BD.media.play(Media.SOUND_BGM, true);
		setState(Const.DICE_STATE_ROLL, Const.DICE_ROLL_READY);
	}

	/**
	 * Keeps background music in line with the settings: stops the logo sound if it still plays and
	 * restarts the looping BGM when music is enabled and it has stopped. Both checks require
	 * !Media.released before calling isPlaying on the player array.
	 */
	public void updateMusicBGM() {
		if (!Media.released && BD.media.mp[Media.SOUND_LOGO].isPlaying()) {
			BD.media.stop(Media.SOUND_LOGO);
		}
		if (BD.settings[BD.SETTING_MUSIC] && !Media.released
				&& !BD.media.mp[Media.SOUND_BGM].isPlaying()) {
			BD.media.play(Media.SOUND_BGM, true);
		}
	}

	/**
	 * One frame of game logic. Global keys are handled first, then the book overlay, then the
	 * switch on state; Book.updateInGame and the stepTimer increment run last.
	 */
	public void update() {
		// The BGM is stopped when a challenge resolves, so skipping these three states keeps it
		// from restarting over the win, lose and drinking sounds.
		if(state != Const.DICE_STATE_RESULT && state != Const.DICE_STATE_CHALLENGE && state != Const.DICE_STATE_DRINK) {
			updateMusicBGM();
		}
		// The menu key frees the game and switches to the hall pause menu. The return stops this
		// frame from touching bitmaps that freeGame has just recycled.
		if(KeyHandler.isKeyPressed(KeyHandler.GK_MENU)) {
			Hall.pauseIndex = -1;
			vibrator.cancel();
			mSensorManager.unregisterListener(shakeSensor);
			Dicegame.getInstance().freeGame();
			BD.gv.gameLogic.setState(Const.SYSTEM_STATE_HALL);
			Hall.getInstance().setState(Hall.HALL_PAUSEMENU);					
			return;
		}
		// The back key opens the quit dialog in the hall but does not return, so the rest of this
		// frame still runs.
		if(KeyHandler.isKeyPressed(KeyHandler.GK_BACK)){
			mSensorManager.unregisterListener(shakeSensor);
			BD.gv.gameLogic.setState(Const.SYSTEM_STATE_HALL);
			Hall.dialogMode = Hall.MODE_INGAMEQUIT;
			Hall.getInstance().setState(Hall.HALL_ALERTDIALOG);				
		}
		// A tap on the book button opens the book at any time except while the dice are rolling.
		if (KeyHandler.isPointPressed() && Book.blnWaitOpen && !Book.blnShowBook) {
			if (Book.rectOpen.contains(KeyHandler.downPoint.x,
					KeyHandler.downPoint.y)
					&& (state != Const.DICE_STATE_ROLL || step != Const.DICE_ROLL_ROLLING)) {
				Book.blnShowBook = true;
				Book.state = Book.STATE_BOOK_MOVE_IN;
			}
		}
		// Returning here skips the stepTimer increment as well, so every timed step is frozen
		// while the book is open.
		if (Book.blnShowBook) {
			Book.update();
			return;
		}
		switch (state) {
		case Const.DICE_STATE_ROLL:
			ai.moveinHud();
			player.moveinHud();
			// Both sides wait 20 frames at DICE_ROLL_READY before the cup moves in.
			if (step == Const.DICE_ROLL_READY) {
				if (focusPlayer == ai) {
					if (stepTimer >= 20) {
						setStep(Const.DICE_ROLL_MOVE_IN);
					}
				} else {
					if (stepTimer >= 20) {
						setStep(Const.DICE_ROLL_MOVE_IN);
					}
				}
			} else if (step == Const.DICE_ROLL_MOVE_IN) {
				// moveinCup returns true once the cup has arrived.
				if (focusPlayer == ai) {
					if (ai.moveinCup()){
						setStep(Const.DICE_ROLL_RISE);
					}
				} else {
					if (player.moveinCup()) {
						// The shake listener is only registered for the player's roll. It is
						// unregistered when the cup stops in step 3 or the match is left.
						mSensorManager
								.registerListener(shakeSensor, sensor,
										SensorManager.SENSOR_DELAY_GAME);
						setStep(Const.DICE_ROLL_RISE);
					}
				}
			} else if (step == Const.DICE_ROLL_RISE) {
				if (focusPlayer == ai) {
					// The cup rises 2 per frame until cup_y passes -20, which takes 10 frames from
					// 0. The AI starts shaking as soon as it is up; the player must act.
					if (ai.cup_y > -20) {
						ai.cup_y -= 2;
					} else {
						BD.media.play(Media.SOUND_SHAKE1, false);
						rollDiceMode = DiceAI.MyGetRand(0, 2);
						vibDiceStop(2000);
						setStep(Const.DICE_ROLL_ROLLING);
					}
				} else if (focusPlayer == player) {
					if (player.cup_y > -20) {
						player.cup_y -= 2;
					} else {
						// A hurry line is shown every 100 frames, at stepTimer 50, 150, 250 and so
						// on.
						if (stepTimer % 100 == 50) {
							int rand=DiceAI.MyGetRand(0, 100);
							if(rand<33){
								dialog.setDialog(75, App.mContext
									.getString(R.string.dlgHurry1));
								
							}else if(rand<66){								
								dialog.setDialog(75, App.mContext
										.getString(R.string.dlgHurry2));								
							}else{
								dialog.setDialog(75, App.mContext
										.getString(R.string.dlgHurry3));
							}
						}
						// The shake starts on a tap anywhere or when shakeSensor.accAll reaches
						// this threshold; either way a 2000 ms vibration is requested through
						// vibDiceStop.
						if (KeyHandler.isPointPressed()
								|| shakeSensor.accAll >= 18.387468338012695) {
							BD.media.play(Media.SOUND_SHAKE1, false);
							rollDiceMode = DiceAI.MyGetRand(0, 2);
							vibDiceStop(2000);
							setStep(Const.DICE_ROLL_ROLLING);
						}
					}
				}
			} else if (step == Const.DICE_ROLL_ROLLING) {
				// The cup shakes for 40 frames: at 35 the shake sound is swapped for the punch
				// sound, at 40 the cup is set down (cup_y 0), a 50 ms vibration is requested and
				// the shake listener is unregistered.
				if (focusPlayer == ai) {
					if (stepTimer == 35) {
						BD.media.stop(Media.SOUND_SHAKE1);
						BD.media.play(Media.SOUND_PUNCH, false);
					} else if (stepTimer == 40) {
						ai.cup_y = 0;
						vibDiceStop(50);
						mSensorManager.unregisterListener(shakeSensor);
						setStep(Const.DICE_ROLL_DROP);
					}
				} else {
					if (stepTimer == 35) {
						BD.media.stop(Media.SOUND_SHAKE1);
						BD.media.play(Media.SOUND_PUNCH, false);
					} else if (stepTimer == 40) {
						player.cup_y = 0;
						vibDiceStop(50);
						mSensorManager.unregisterListener(shakeSensor);
						setStep(Const.DICE_ROLL_DROP);
					}
				}
			} else if (step == Const.DICE_ROLL_DROP) {
				// The dice values are only drawn by randomDice here, 10 frames after the cup
				// lands, so nothing shown during the shake depends on them.
				if (focusPlayer == ai) {
					if (stepTimer == 10) {
						ai.randomDice();
						setStep(Const.DICE_ROLL_MOVE_OUT);
					}
				} else {
					if (stepTimer == 10) {
						player.randomDice();
						setStep(Const.DICE_ROLL_MOVE_OUT);
					}
				}
			} else if (step == Const.DICE_ROLL_MOVE_OUT) {
				// moveoutCup returns true when the cup has left and the dice have reached their
				// places.
				if (focusPlayer == ai) {
					if (ai.moveoutCup()) {
						setStep(Const.DICE_ROLL_SHOW);
					}
				} else {
					if (player.moveoutCup()) {
						setStep(Const.DICE_ROLL_SHOW);
					}
				}
			} else if (step == Const.DICE_ROLL_SHOW) {
				// The AI waits 20 frames on its result; the player's branch below hands over on
				// the first frame of DICE_ROLL_SHOW.
				if (focusPlayer == ai) {
					if (stepTimer == 20) {
						ai.blnRollFinish = true;
						if (!player.blnRollFinish) {
							// turn to player
							setFocus(player);
							setState(Const.DICE_STATE_ROLL, Const.DICE_ROLL_READY);
						} else {
							// With both sides rolled the player acts first: the cap choice if the
							// AI already has a call, otherwise bidding straight away.
							setFocus(player);
							if (ai.call[0] > 0) {
								Cap.reset();
								Book.setType(Book.TYPE_CAP);
								setState(Const.DICE_STATE_JUDGE, Const.DICE_JUDGE_IN);
							} else {
								initBid();
								if (ai.call[0] > 0) {
									Book.setType(Book.TYPE_RAISE);
								} else {
									Book.setType(Book.TYPE_BID);
								}
								setState(Const.DICE_STATE_BID, Const.DICE_BID_BIDDING);
							}
						}
					}
				} else {
					// When the player rolls second, the first move goes to the AI through the
					// judge state with step -1.
					player.blnRollFinish = true;
					if (!ai.blnRollFinish) {
						// turn to ai
						setFocus(ai);
						setState(Const.DICE_STATE_ROLL, Const.DICE_ROLL_READY);
					} else {
						setFocus(ai);
						setState(Const.DICE_STATE_JUDGE, -1);
					}
				}
			}
			break;
		case Const.DICE_STATE_JUDGE:
			// At frame 40 DiceAI.judgeDice1 decides; false means the AI challenges the player's
			// call. The winner is computed with the AI as challenger, the BGM stops, and the
			// loser's drink is recorded in Rms, which also makes the loser the next to roll,
			// before the account is saved.
			if (focusPlayer == ai) {
				if (stepTimer == 40 && !DiceAI.judgeDice1(ai, player)) {
					if (DiceAI.MyGetRand(0, 100) < 50) {
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgAiCharge1));
					} else {
						dialog.setDialog(Dialog.SHOW_TIME, App.mContext
								.getString(R.string.dlgAiCharge2));
					}
					setState(Const.DICE_STATE_CHALLENGE, -1);
					gameWin = DiceAI.winOrLose(ai, player);
					BD.media.stop(Media.SOUND_BGM);
					if (gameWin) {
						Rms.aiDrink();
						Rms.nextTurn = Rms.TURN_AI;
					} else {
						Rms.playerDrink();
						Rms.nextTurn = Rms.TURN_PLAYER;
					}
					Rms.blnNewGame = false;
					Rms.saveAccount();
				}
				// Once the AI's call outranks the player's, its hud slides out and, when that
				// finishes, the turn passes to the player with the caps reset to move in again.
				if (ai.largerThan(player)) {
					if (ai.moveoutHud()) {
						setFocus(player);
						Cap.reset();
						Book.setType(Book.TYPE_CAP);
						setState(Const.DICE_STATE_JUDGE, Const.DICE_JUDGE_IN);
					}
					player.moveinHud();
				}
				if (player.largerThan(ai)) {
					ai.moveinHud();
				}
			} else { // player's turn
				// On the player's turn the caps animate in three steps (move in, rotate, stretch),
				// each moving on when its Cap method returns true; setState is used even though
				// the state stays the same, which also resets stepTimer.
				if (ai.largerThan(player)) {
					player.moveinHud();
				}
				if (step == Const.DICE_JUDGE_IN) {
					// Sets GameLogic.loopTime to 25 during each cap animation step.
					GameLogic.loopTime = 25L;
					if (Cap.movein()) {
						setState(Const.DICE_STATE_JUDGE, Const.DICE_JUDGE_ROTATE);
					}
				} else if (step == Const.DICE_JUDGE_ROTATE) {
					GameLogic.loopTime = 25L;
					if (Cap.rotate()) {
						setState(Const.DICE_STATE_JUDGE, Const.DICE_JUDGE_STRETCH);
					}
				} else if (step == Const.DICE_JUDGE_STRETCH) {
					GameLogic.loopTime = 25L;
					if (Cap.stretch()) {
						setState(Const.DICE_STATE_JUDGE, Const.DICE_JUDGE_STOP);
					}
				} else if (step == Const.DICE_JUDGE_STOP) {
					String[] str = {App.mContext
							.getString(R.string.dlgPlayerCall2),
							App.mContext.getString(R.string.dlgPlayerCall2_1) };
					if (stepTimer > 0 && stepTimer % 100 == 50) {
						dialog.setDialog(Dialog.SHOW_TIME, str);
					}
					// A press starts a hold only inside a cap whose countdown is not already
					// running.
					if (KeyHandler.isPointPressed()) {
						if (backHoldTimer == 0) {
							if (Cap.cap1Rect
									.contains(KeyHandler.downPoint.x,
											KeyHandler.downPoint.y)) {
								backHold = true;
							}
						}
						if (submitHoldTimer == 0) {
							if (Cap.cap2Rect
									.contains(KeyHandler.downPoint.x,
											KeyHandler.downPoint.y)) {
								submitHold = true;
							}
						}
					}
					// Dragging off a cap cancels its hold, so only a release inside the same cap
					// counts.
					if (KeyHandler.isPointDraged()) {
						if (!Cap.cap1Rect
								.contains(KeyHandler.movePoint.x,
										KeyHandler.movePoint.y)) {
							backHold = false;
						}
						if (!Cap.cap2Rect
								.contains(KeyHandler.movePoint.x,
										KeyHandler.movePoint.y)) {
							submitHold = false;
						}
					}
					// A release inside a held cap starts a 5-frame countdown; draw keeps the
					// highlight on for those frames.
					if (KeyHandler.isPointReleased()) {
						if (Cap.cap1Rect.contains(KeyHandler.upPoint.x,
								KeyHandler.upPoint.y) && backHold) {
							backHold = false;
							backHoldTimer = 5;
						}
						if (Cap.cap2Rect.contains(KeyHandler.upPoint.x,
								KeyHandler.upPoint.y) && submitHold) {
							submitHold = false;
							submitHoldTimer = 5;
						}
					}
					// When the countdown reaches 0 the player challenges the AI's call, with the
					// player passed first to winOrLose; the drink and next-turn bookkeeping
					// matches the AI's challenge above.
					if (backHoldTimer > 0) {
						backHoldTimer--;
						if (backHoldTimer == 0) {
							setState(Const.DICE_STATE_CHALLENGE, -1);
							gameWin = DiceAI.winOrLose(player, ai);
							BD.media.stop(Media.SOUND_BGM);
							if (gameWin) {
								Rms.aiDrink();
								Rms.nextTurn = Rms.TURN_AI;
							} else {
								Rms.playerDrink();
								Rms.nextTurn = Rms.TURN_PLAYER;
							}
							Rms.blnNewGame = false;
							Rms.saveAccount();
						}
					}
					// The submit countdown leads to bidding: initBid prepares the wheels and the
					// book shows raising help if the AI has a call, bidding help otherwise.
					if (submitHoldTimer > 0) {
						submitHoldTimer--;
						if (submitHoldTimer == 0) {
							initBid();
							if (ai.call[0] > 0) {
								Book.setType(Book.TYPE_RAISE);
							} else {
								Book.setType(Book.TYPE_BID);
							}
							setState(Const.DICE_STATE_BID, Const.DICE_BID_BIDDING);
						}
					}
				}
			}
			break;
		case Const.DICE_STATE_CHALLENGE:
			if (stepTimer == 20) {
				if (gameWin) {
					BD.media.play(Media.SOUND_WIN, false);
					if (DiceAI.MyGetRand(0, 100) < 50){
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgWin3));							
					}else if(focusPlayer == player) {
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgWin2));
					} else {
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgWin1));
					}
				} else {
					BD.media.play(Media.SOUND_LOSE, false);
					if (DiceAI.MyGetRand(0, 100) < 50){
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgLose3));							
					}else if(focusPlayer == player) {
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgLose2));
					} else {
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgLose1));
					}
				}
			}
			// From frame 21 the result image slides down 20 per frame and is clamped to centerY
			// plus half its height. With a target of 350 it goes 0, 20, ..., 340, then 360 clamped
			// to 350 after 18 frames, and the state moves to drinking.
			if (stepTimer > 20) {
				Bitmap bmpWin = bmpChallenge[1];
				if (!gameWin) {
					bmpWin = bmpChallenge[2];
				}
				if (youwin_y < PlayField.centerRect.centerY()
						+ bmpWin.getHeight() / 2) {
					youwin_y += 20;
					if (youwin_y >= PlayField.centerRect.centerY()
							+ bmpWin.getHeight() / 2) {
						youwin_y = PlayField.centerRect.centerY()
								+ bmpWin.getHeight() / 2;
					}
				}
				if (youwin_y == PlayField.centerRect.centerY()
						+ bmpWin.getHeight() / 2) {
					setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_BEER);
				}
			}
			break;
		case Const.DICE_STATE_BID:
			// Keeps the player's hud moving in while the AI's call is the higher one.
			if (ai.largerThan(player)) { 
				player.moveinHud();
			}
			if(step == Const.DICE_BID_BIDDING){
				if (stepTimer % 100 == 50){
					int rand=DiceAI.MyGetRand(0, 100);
					if(rand<33){
						dialog.setDialog(75, App.mContext
							.getString(R.string.dlgHurry1));
						
					}else if(rand<66){
						dialog.setDialog(75, App.mContext
								.getString(R.string.dlgHurry2));
					}else{
						dialog.setDialog(75, App.mContext
								.getString(R.string.dlgHurry3));
					}
					
				}
				if (KeyHandler.isPointPressed()) {
					// Back, which returns to the cap choice, is only accepted when the AI has a
					// call to challenge; submit only when the player's call outranks the AI's.
					if (PlayField.backRect.contains(KeyHandler.downPoint.x,
							KeyHandler.downPoint.y) && ai.call[0] > 0) {
						if (backHoldTimer == 0) {
							BD.media.play(Media.SOUND_CLICK, false);
							backHold = true;
						}
					}
					if (PlayField.submitRect.contains(KeyHandler.downPoint.x,
							KeyHandler.downPoint.y)
							&& player.largerThan(ai)) {
						if (submitHoldTimer == 0) {
							BD.media.play(Media.SOUND_CLICK, false);
							submitHold = true;
						}
					}
				}
				if (KeyHandler.isPointDraged()) {
					// Wheel speed is 8 times the vertical finger movement since the last event,
					// clamped to ±24: a 2 pixel move gives 16, a 5 pixel move gives 40 and is cut
					// to 24. A wheel moves only if the drag began inside its own area.
					int SCALE=8;
					if (PlayField.numDragRect.contains(KeyHandler.downPoint.x,
							KeyHandler.downPoint.y)) {
						float speed=(KeyHandler.movePoint.y - KeyHandler.oldPoint.y)
								* SCALE;
						if (speed > 24) {
							speed = 24;
						}
						if (speed < -24){
							speed = -24;
						}
						numDragList.move(0, speed);
						numDragList.dragging = true;
					}
					if (PlayField.diceDragRect.contains(KeyHandler.downPoint.x,
							KeyHandler.downPoint.y)) {
						float speed=(KeyHandler.movePoint.y - KeyHandler.oldPoint.y)
								* SCALE;
						if (speed > 24) {
							speed = 24;
						}
						if (speed < -24){
							speed = -24;
						}
						pointDragList.move(0, speed);
						pointDragList.dragging = true;
					}
					// Leaving the back area while dragging drops its hold.
					if (!PlayField.backRect.contains(KeyHandler.movePoint.x,
							KeyHandler.movePoint.y)) {
						if (backHold)
							backHold = false;
					}
					// Leaving the submit area drops its hold, checked only while the player's call
					// outranks the AI's.
					if (!PlayField.submitRect.contains(KeyHandler.movePoint.x,
							KeyHandler.movePoint.y)
							&& player.largerThan(ai)) {
						submitHold = false;
					}
				}
				// Both wheels advance their motion and recompute which cell sits in the centre
				// every frame, dragged or not.
				numDragList.update();
				pointDragList.update();
				
				numDragList.computeFocus();
				pointDragList.computeFocus();
				// On release, a hold is kept only if the finger lifts inside the same button;
				// anywhere else clears it.
				if (KeyHandler.isPointReleased()) {
					if (PlayField.backRect.contains(KeyHandler.upPoint.x,
							KeyHandler.upPoint.y)) {
						if (backHold) {
							backHold = false;
							backHoldTimer = 3;
						}
					}else{
						backHold=false;
					}
					if (PlayField.submitRect.contains(KeyHandler.upPoint.x,
							KeyHandler.upPoint.y)) {
						if (player.largerThan(ai) && submitHold) {
							submitHold = false;
							submitHoldTimer = 3;
						}
					}else{
						submitHold=false;
					}
					// A wheel that was dragged starts snapping and the player's call is read from
					// its centred cell: count focus + 2 and point focus + 1, so focus 3 gives
					// count 5 and point 4.
					if (numDragList.dragging) {
						numDragList.adjusting = true;
						player.call[0] = numDragList.focus + 2;
					}
					if (pointDragList.dragging) {
						pointDragList.adjusting = true;
						player.call[1] = pointDragList.focus + 1;
					}
				}
				// adjust() returns true once the wheel has settled on a cell.
				if(numDragList.adjusting&&numDragList.adjust()) {
					numDragList.adjusting = false;
				}
				if(pointDragList.adjusting&&pointDragList.adjust()) {
					pointDragList.adjusting = false;
				}
				// When the submit countdown ends, the bid point is passed to DiceAI.checkOneCalled
				// before the bid is confirmed.
				if (submitHoldTimer > 0) {
					submitHoldTimer--;
					if (submitHoldTimer == 0) {
						DiceAI.checkOneCalled(player.call[1]);
						setState(Const.DICE_STATE_BID, Const.DICE_BID_OK);
					}
				}
				// When the back countdown ends, the player returns to the cap choice at its final
				// step.
				if (backHoldTimer > 0) {
					backHoldTimer--;
					if (backHoldTimer == 0) {
						setState(Const.DICE_STATE_JUDGE, Const.DICE_JUDGE_STOP);
					}
				}
			} else if (step == Const.DICE_BID_OK) {
				// After a confirmed bid the player's hud slides out; when done, the AI takes the
				// turn with step -1.
				if (player.largerThan(ai)) {
					if (player.moveoutHud()) {
						setFocus(ai);
						setState(Const.DICE_STATE_JUDGE, -1);
					}
					ai.moveinHud();
				}
			}
			break;
		case Const.DICE_STATE_DRINK:
			// While neither the player nor the AIs are fully drunk, a tap during the beer, face or
			// finish steps skips ahead: the head is reset with the drink counts from Rms and a new
			// round starts.
			if ((step == Const.DICE_DRINK_BEER || step == Const.DICE_DRINK_FACETURNRED || step == Const.DICE_DRINK_GAME_FINISH)
				&& !Rms.isPlayerDrunk() 
				&& !Rms.isAllAiDrunk()
				&& !Rms.isAiDrunk(Rms.curOppo) 
				&& KeyHandler.isPointPressed()) {
				head.setState(Head.STATE_READY);
				head.aiCapacity=Rms.getCurAiDrink();
				head.playerCapacity=Rms.getPlayerDrink();
				getInstance().resetGame();
			}
			// The beer is shown for 50 frames before the face turns red, which head.updateDrink
			// drives.
			if (step == Const.DICE_DRINK_BEER) {
				if (stepTimer > 50) {
					setState(Const.DICE_STATE_DRINK, Const.DICE_DRINK_FACETURNRED);
				}
			}else if(step == Const.DICE_DRINK_FACETURNRED){
				head.updateDrink();
			}else if(step == Const.DICE_DRINK_GAME_FINISH){
				 if(KeyHandler.isPointPressed()) {
					head.setState(Head.STATE_READY);
					head.aiCapacity=Rms.getCurAiDrink();
					head.playerCapacity=Rms.getPlayerDrink();
					getInstance().resetGame();
				}
			}else if(step == Const.DICE_DRINK_DRUNK){
				head.updateMove();
			}
			break;
		case Const.DICE_STATE_RESULT:
			// FINISH_A_GAME waits for a release to start a new round. WIN_ONE clears Rms.curOppo
			// to -1, saves and returns to the level choice.
			if (step == Const.DICE_RESULT_FINISH_A_GAME) {
				if (KeyHandler.isPointReleased()) {
					getInstance().resetGame();
				}
			} else if (step == Const.DICE_RESULT_WIN_ONE) {
				if (KeyHandler.isPointReleased()) {
					Rms.curOppo = -1;
					Rms.saveAccount();
					BD.gv.gameLogic.setState(Const.SYSTEM_STATE_HALL);
					Hall.getInstance().setState(Hall.HALL_CHOOSE_LEVEL);
				}
			} else if(stepTimer > 80){
				if (KeyHandler.isPointReleased()) {
					if(step==Const.DICE_RESULT_WIN_ALL){
						Rms.resetAccount();
						BD.gv.gameLogic.setState(Const.SYSTEM_STATE_HALL);
					}else if(step==Const.DICE_RESULT_LOSE){
						Rms.resetAccount();
						BD.gv.gameLogic.setState(Const.SYSTEM_STATE_HALL);
					}
				}
			}
			break;
		}
		// Runs after the state switch and before the frame count, so stepTimer counts every update
		// that reaches the end.
		Book.updateInGame();
		stepTimer++;
	}

	/**
	 * Paints in layers: play field, book, huds, the two drink bars, then the cups and dice of the
	 * current state, the head, the dialog, the result overlay or beer, and the book on top.
	 * dialog.update() is called here, so the dialog advances at draw rate.
	 */
	public void draw(Canvas c) {
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		PlayField.draw(c);
		Book.drawInGame(c);
		ai.drawHud(c, bmpHud);
		player.drawHud(c, bmpHud);
		// Theme 1 insets both drink bars by 20 pixels.
		int offset_cap = 0;
		if (Hall.getInstance().currentTheme == 1) {
			offset_cap = 20;
		}
		// The AI bar is revealed from its right end in proportion to head.aiCapacity over
		// Rms.getCurAiCapa(): with a width of 200, no inset and 3 of 6 drinks, the clip starts 100
		// pixels left of the right edge.
		c.save(Canvas.CLIP_SAVE_FLAG);
		c.clipRect(PlayField.upRect.right - offset_cap
				- head.aiCapacity
						* (PlayField.upRect.width() - offset_cap) / Rms
						.getCurAiCapa(), PlayField.upRect.top,
				PlayField.upRect.right - offset_cap,
				PlayField.upRect.bottom);
		c.drawBitmap(bmpCapacity[0], PlayField.upRect.left,
				PlayField.upRect.bottom
						- bmpCapacity[0].getHeight(), null);
		// Region.Op.REPLACE discards the AI bar's clip instead of intersecting with it. The player
		// bar is revealed from the left up to playerCapacity over getCurPlayerCapa() of the width.
		c.clipRect(offset_cap + PlayField.downRect.left,
				PlayField.downRect.top,
				head.playerCapacity
						* (PlayField.downRect.width() - offset_cap) / Rms
						.getCurPlayerCapa() + offset_cap,
				PlayField.downRect.bottom, Region.Op.REPLACE);
		c.drawBitmap(bmpCapacity[1], PlayField.downRect.left,
				PlayField.downRect.bottom
						- bmpCapacity[1].getHeight(), null);
		c.restore();
		switch (state) {
		case Const.DICE_STATE_ROLL:
			// Before a roll both cups rest in place and the dice of whichever side has rolled are
			// shown; AI dice use face cell 0 unless BD.blnCheat is set.
			if (step == Const.DICE_ROLL_READY) {
				ai.drawCup(c, 0);
				player.drawCup(c, 0);
				if (focusPlayer == ai) {
					if (player.blnRollFinish) {
						for (int i = 0; i < player.diceValue.length; i++) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									playerDiceRect[i], null);
						}
					}
				} else {
					p.setTextAlign(Paint.Align.RIGHT);
					if (ai.blnRollFinish) {
						for (int i = 0; i < ai.diceValue.length; i++) {
							if(BD.blnCheat) {
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
							}else{
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
							}
						}
					}
				}
			} else if (step == Const.DICE_ROLL_MOVE_IN) {
				ai.drawCup(c, 0);
				player.drawCup(c, 0);
				if (focusPlayer == ai) {
					if (player.blnRollFinish) {
						for (int i = 0; i < player.diceValue.length; i++) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									playerDiceRect[i], null);
						}
					}
				} else {
					if (ai.blnRollFinish) {
						for (int i = 0; i < ai.diceValue.length; i++) {
							if(BD.blnCheat) {
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
							}else{
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
							}
						}
					}
				}
			} else if (step == Const.DICE_ROLL_RISE || step == Const.DICE_ROLL_DROP) {
				// The focused cup is drawn centred and shifted by cup_y, using bmpCup[0] when it
				// sits at 0 and bmpCup[1] while raised; the other side's cup and dice stay as
				// before.
				if (focusPlayer == ai) {
					if (ai.cup_y == 0) {
						c.drawBitmap(ai.bmpCup[0], PlayField.centerRect
								.centerX()
								- ai.bmpCup[1].getWidth() / 2, PlayField.centerRect
								.centerY()
								- ai.bmpCup[1].getHeight() / 2 + ai.cup_y, p);
					} else {
						c.drawBitmap(ai.bmpCup[1], PlayField.centerRect
								.centerX()
								- ai.bmpCup[1].getWidth() / 2, PlayField.centerRect
								.centerY()
								- ai.bmpCup[1].getHeight() / 2 + ai.cup_y, p);
					}
					player.drawCup(c, 0);
					if (player.blnRollFinish) {
						for (int i = 0; i < player.diceValue.length; i++) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									playerDiceRect[i], null);
						}
					}
				} else {
					if (player.cup_y == 0) {
						c.drawBitmap(player.bmpCup[0], PlayField.centerRect
								.centerX()
								- player.bmpCup[0].getWidth() / 2, PlayField.centerRect
								.centerY()
								- player.bmpCup[0].getHeight() / 2
								+ player.cup_y, null);
					} else {
						c.drawBitmap(player.bmpCup[1], PlayField.centerRect
								.centerX()
								- player.bmpCup[0].getWidth() / 2, PlayField.centerRect
								.centerY()
								- player.bmpCup[0].getHeight() / 2
								+ player.cup_y, null);
					}
					ai.drawCup(c, 0);
					if (ai.blnRollFinish) {
						for (int i = 0; i < ai.diceValue.length; i++) {
							if(BD.blnCheat) {
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
							}else{
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
							}
						}
					}
					// The shake prompt blinks with stepTimer % 8 < 4, shown for 4 frames and
					// hidden for 4.
					if (step == Const.DICE_ROLL_RISE && stepTimer % 8 < 4) {
						c
								.drawBitmap(
										bmpNotice[0],
										PlayField.centerRect.centerX()
												- bmpNotice[0].getWidth() / 2,
										PlayField.centerRect.bottom
												- bmpNotice[0].getHeight() * 5
												/ 2, null);
					}
				}
			} else if (step == Const.DICE_ROLL_ROLLING) {
				// The shaking cup alternates 10 pixels right on even frames and 10 left on odd
				// frames; at stepTimer 40 the offset is 0 so it lands centred.
				if (focusPlayer == ai) {
					int index = stepTimer % 2;
					int offsetx = 10;
					if (stepTimer == 40) {
						offsetx = 0;
					}
					if (index == 0) {
						c
								.drawBitmap(
										ai.bmpCup[1],
										PlayField.centerRect.centerX()
												- ai.bmpCup[1].getWidth() / 2
												+ offsetx,
										PlayField.centerRect.centerY()
												- ai.bmpCup[1].getHeight() / 2
												+ ai.cup_y, p);
					} else if (index == 1) {
						c
								.drawBitmap(
										ai.bmpCup[1],
										PlayField.centerRect.centerX()
												- ai.bmpCup[1].getWidth() / 2
												- offsetx,
										PlayField.centerRect.centerY()
												- ai.bmpCup[1].getHeight() / 2
												+ ai.cup_y, p);
					}
					player.drawCup(c, 0);
					if (player.blnRollFinish) {
						for (int i = 0; i < player.diceValue.length; i++) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									playerDiceRect[i], null);
						}
					}
				} else {
					ai.drawCup(c, 0);
					if (ai.blnRollFinish) {
						for (int i = 0; i < ai.diceValue.length; i++) {
							if(BD.blnCheat) {
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
							}else{
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
							}
						}
					}
					int index = stepTimer % 2;
					int offsetx = 10;
					if (stepTimer == 40) {
						offsetx = 0;
					}
					if (index == 0) {
						c
								.drawBitmap(
										player.bmpCup[1],
										PlayField.centerRect.centerX()
												- player.bmpCup[1].getWidth()
												/ 2 + offsetx,
										PlayField.centerRect.centerY()
												- player.bmpCup[1].getHeight()
												/ 2 + player.cup_y, null);
					} else if (index == 1) {
						c
								.drawBitmap(
										player.bmpCup[1],
										PlayField.centerRect.centerX()
												- player.bmpCup[1].getWidth()
												/ 2 - offsetx,
										PlayField.centerRect.centerY()
												- player.bmpCup[1].getHeight()
												/ 2 + player.cup_y, null);
					}
				}
			} else if (step == Const.DICE_ROLL_MOVE_OUT) {
				ai.drawCup(c, 0);
				player.drawCup(c, 0);
				if (focusPlayer == ai) {
					// The AI's dice slide along ai.moveRect, showing faces only when BD.blnCheat
					// is set.
					for (int i = 0; i < 5; i++) {
						if(BD.blnCheat) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], ai.moveRect[i],
									null);
						}else{
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], ai.moveRect[i],
									null);
						}
					}
					if (player.blnRollFinish) {
						for (int i = 0; i < player.diceValue.length; i++) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									playerDiceRect[i], null);
						}
					}
				} else {
					for (int i = 0; i < 5; i++) {
						// A player die whose box has reached its final left edge shows its face;
						// the others show a tumbling frame, bmpDice[stepTimer % 4], centred on the
						// moving box.
						if (player.moveRect[i].left == playerDiceRect[i].left)
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									player.moveRect[i], null);
						else {
							c.drawBitmap(bmpDice[stepTimer % 4],
									player.moveRect[i].centerX()
											- bmpDice[stepTimer % 4].getWidth()
											/ 2, player.moveRect[i].centerY()
											- bmpDice[stepTimer % 4]
													.getHeight() / 2, null);
						}
					}
					if (ai.blnRollFinish) {
						for (int i = 0; i < ai.diceValue.length; i++) {
							if(BD.blnCheat) {
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
							}else{
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
							}
						}
					}
				}
			} else if (step == Const.DICE_ROLL_SHOW) {
				ai.drawCup(c, 0);
				player.drawCup(c, 0);
				if (focusPlayer == ai) {
					for (int i = 0; i < ai.diceValue.length; i++) {
						if(BD.blnCheat) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
						}else{
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
						}
					}
					if (player.blnRollFinish) {
						for (int i = 0; i < player.diceValue.length; i++) {
							c.drawBitmap(bmpDice[4],
									bmpDiceRect[player.diceValue[i]],
									playerDiceRect[i], null);
						}
					}
				} else {
					p.setTextAlign(Paint.Align.RIGHT);
					for (int i = 0; i < player.diceValue.length; i++) {
						c.drawBitmap(bmpDice[4],
								bmpDiceRect[player.diceValue[i]],
								playerDiceRect[i], null);
					}
					if (ai.blnRollFinish) {
						for (int i = 0; i < ai.diceValue.length; i++) {
							if(BD.blnCheat) {
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
									null);
							}else{
								c.drawBitmap(bmpDice[4],
									bmpDiceRect[0], aiDiceRect[i],
									null);
							}
						}
					}
				}
			}
			break;
		case Const.DICE_STATE_JUDGE:
			ai.drawCup(c, 0);
			player.drawCup(c, 0);
			// While judging, both rows stay in place with the AI's hidden unless BD.blnCheat is
			// set.
			for (int i = 0; i < ai.diceValue.length; i++) {
				if(BD.blnCheat) {
					c.drawBitmap(bmpDice[4],
						bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
						null);
				}else{
					c.drawBitmap(bmpDice[4],
						bmpDiceRect[0], aiDiceRect[i],
						null);
				}
			}
			for (int i = 0; i < player.diceValue.length; i++) {
				c.drawBitmap(bmpDice[4], bmpDiceRect[player.diceValue[i]],
						playerDiceRect[i], null);
			}
			// The caps are drawn only on the player's turn. The second cap uses bmpJudge[1] when
			// neither side has called yet and bmpJudge[3] otherwise.
			if (focusPlayer != ai) {
				Bitmap bmpCap = bmpJudge[3];
				if (ai.call[0] == 0 && player.call[0] == 0) {
					bmpCap = bmpJudge[1];
				}
				c
						.drawBitmap(
								bmpJudge[2],
								PlayField.centerRect.centerX()
										- bmpJudge[2].getWidth() / 2,
								PlayField.centerRect.centerY()
										- bmpJudge[2].getHeight() / 2, null);
				// While moving in, caps are placed at Cap.cap1x/y and cap2x/y; afterwards they sit
				// on a circle of Cap.radius around the centre at angles in radians.
				if (step == Const.DICE_JUDGE_IN) {
					c.drawBitmap(bmpJudge[0],
							Cap.cap1x - bmpJudge[0].getWidth() / 2, Cap.cap1y
									- bmpJudge[0].getHeight() / 2, null);
					c.drawBitmap(bmpCap, Cap.cap2x - bmpCap.getWidth() / 2,
							Cap.cap2y - bmpCap.getHeight() / 2, null);
				} else {
					c
							.drawBitmap(
									bmpJudge[0],
									PlayField.centerRect.centerX() + Cap.radius
											* (float) Math
													.cos(Cap.cap1angle)
											- bmpJudge[0].getWidth() / 2,
									PlayField.centerRect.centerY()
											+ Cap.radius
											* (float) Math
													.sin(Cap.cap1angle)
											- bmpJudge[0].getHeight() / 2, null);
					c.drawBitmap(bmpCap, PlayField.centerRect.centerX()
							+ Cap.radius
							* (float) Math.cos(Cap.cap2angle)
							- bmpCap.getWidth() / 2, PlayField.centerRect
							.centerY()
							+ Cap.radius
							* (float) Math.sin(Cap.cap2angle)
							- bmpCap.getHeight() / 2, null);
				}
				// A cap keeps its highlight while held and through its countdown.
				if (backHold || backHoldTimer > 0) {
					c
							.drawBitmap(
									bmpJudge[4],
									PlayField.centerRect.centerX() + Cap.radius
											* (float) Math
													.cos(Cap.cap1angle)
											- bmpJudge[4].getWidth() / 2,
									PlayField.centerRect.centerY()
											+ Cap.radius
											* (float) Math
													.sin(Cap.cap1angle)
											- bmpJudge[4].getHeight() / 2, null);
				}
				if (submitHold || submitHoldTimer > 0) {
					c
							.drawBitmap(
									bmpJudge[4],
									PlayField.centerRect.centerX() + Cap.radius
											* (float) Math
													.cos(Cap.cap2angle)
											- bmpJudge[4].getWidth() / 2,
									PlayField.centerRect.centerY()
											+ Cap.radius
											* (float) Math
													.sin(Cap.cap2angle)
											- bmpJudge[4].getHeight() / 2, null);
				}
			}
			break;
		case Const.DICE_STATE_CHALLENGE: {
			// point is the point of the call being challenged, which belongs to the side not in
			// focus.
			int point = 0;
			if (focusPlayer == ai) {
				point = player.call[1];
			} else if (focusPlayer == player) {
				point = ai.call[1];
			}
			ai.drawCup(c, 0);
			player.drawCup(c, 0);
			// All dice are revealed. A die is masked when it differs from point, unless its value
			// is 6 and DiceAI.oneCalled is false, in which case it also stays unmasked.
			for (int i = 0; i < ai.diceValue.length; i++) {
				c.drawBitmap(bmpDice[4], bmpDiceRect[ai.diceValue[i]],
						aiDiceRect[i], null);
				if (ai.diceValue[i] != point
						&& (DiceAI.oneCalled || ai.diceValue[i] != 6)) {
					c.drawBitmap(bmpChallenge[5], aiDiceRect[i].left,
							aiDiceRect[i].top, null);
				}
			}
			for (int i = 0; i < player.diceValue.length; i++) {
				c.drawBitmap(bmpDice[4], bmpDiceRect[player.diceValue[i]],
						playerDiceRect[i], null);
				if (player.diceValue[i] != point
						&& (DiceAI.oneCalled || player.diceValue[i] != 6)) {
					c.drawBitmap(bmpChallenge[5], playerDiceRect[i].left,
							playerDiceRect[i].top, null);
				}
			}
			Bitmap bmpWin = bmpChallenge[1];
			if (!gameWin) {
				bmpWin = bmpChallenge[2];
			}
			// Once the result image has landed, the count and point are shown. resultNum is split
			// into tens and units: 12 draws 1 then 2, while 7 skips the tens slot and draws 7 in
			// the second slot. Cell 10 follows, then the point image at resultPoint - 1.
			if (youwin_y == PlayField.centerRect.centerY()
					+ bmpWin.getHeight() / 2) {
				c.drawBitmap(bmpChallenge[0],
						PlayField.centerRect.centerX()
								- bmpChallenge[0].getWidth(),
						PlayField.centerRect.centerY() + bmpWin.getHeight() / 2,
						null);
				float x = PlayField.centerRect.centerX();
				float y = PlayField.centerRect.centerY()
						+ (bmpChallenge[0].getHeight() + bmpChallenge[1]
								.getHeight()) / 2;
				int w = bmpChallengeNumRect[0].width();
				int h = bmpChallengeNumRect[0].height();
				int a = DiceAI.resultNum / 10;
				int b = DiceAI.resultNum % 10;
				if (a > 0) {
					c.drawBitmap(bmpChallenge[3],
							bmpChallengeNumRect[a], new RectF(x, y - h / 2, w
									+ x, h / 2 + y), null);
				}
				c.drawBitmap(bmpChallenge[3], bmpChallengeNumRect[b],
						new RectF(w + x, y - h / 2, w * 2 + x,
								h / 2 + y), null);
				c.drawBitmap(bmpChallenge[3], bmpChallengeNumRect[10],
						new RectF(w * 2 + x, y - h / 2, w * 3 + x,
								h / 2 + y), null);
				int w2 = bmpChallengePointRect[0].width();
				int h2 = bmpChallengePointRect[0].height();
				c.drawBitmap(bmpHud[DiceAI.resultPoint - 1],
						null, new RectF(w * 3 + x, y - h2 / 2, w * 3 + x + w2,
								h2 / 2 + y), null);
			}
			if (stepTimer > 20) {
				c
						.drawBitmap(
								bmpWin,
								PlayField.centerRect.centerX()
										- bmpWin.getWidth() / 2, youwin_y
										- bmpWin.getHeight(), null);
			
				if (youwin_y == PlayField.centerRect.centerY() + bmpWin.getHeight()
						/ 2) {
					// The skip prompt blinks only while neither the player nor all AIs are drunk.
					if(!Rms.isAllAiDrunk() && !Rms.isPlayerDrunk()){
						if (stepTimer % 8 < 4) {
							c
									.drawBitmap(
											bmpSkip,
											PlayField.centerRect.centerX()
													- bmpSkip.getWidth() / 2,
											PlayField.centerRect.centerY()
													+ bmpWin.getHeight() / 2
													+ bmpChallenge[0].getHeight() * 3
													/ 2, null);
						}
					}
				}
			}
			break;
		}
		case Const.DICE_STATE_BID:
			ai.drawCup(c, 0);
			player.drawCup(c, 0);
			for (int i = 0; i < ai.diceValue.length; i++) {
				if(BD.blnCheat) {
					c.drawBitmap(bmpDice[4],
						bmpDiceRect[ai.diceValue[i]], aiDiceRect[i],
						null);
				}else{
					c.drawBitmap(bmpDice[4],
						bmpDiceRect[0], aiDiceRect[i],
						null);
				}
			}
			for (int i = 0; i < player.diceValue.length; i++) {
				c.drawBitmap(bmpDice[4], bmpDiceRect[player.diceValue[i]],
						playerDiceRect[i], null);
			}
			if (step == Const.DICE_BID_BIDDING) {
				c.drawBitmap(bmpBid[0], PlayField.CX - bmpBid[0].getWidth()
						/ 2, PlayField.CY - bmpBid[0].getHeight() / 2, null);
				// Without an AI call the back button shows its disabled image; with one it shows
				// the pressed image only while held.
				if(ai.call[0]>0){
					if (backHold) {
						c.drawBitmap(bmpBid[2], null, PlayField.backRect, null);
					}
				}else{
					c.drawBitmap(bmpBid[4], null, PlayField.backRect, null);
				}
				if(player.largerThan(ai)){
					if (submitHold) {
						c.drawBitmap(bmpBid[3], null, PlayField.submitRect, null);
					}
				}else{
					c.drawBitmap(bmpBid[5], null, PlayField.submitRect, null);
				}
				// Each wheel is clipped to its window, using the Egypt rectangles for any theme
				// other than 0, and the frame image is then drawn over its centre.
				c.save(Canvas.CLIP_SAVE_FLAG);
				if (Hall.getInstance().currentTheme == 0) {
					c.clipRect(PlayField.numRect);
				} else {
					c.clipRect(PlayField.numRectEgypt);
				}
				numDragList.draw(c);
				c.restore();
				c.save(Canvas.CLIP_SAVE_FLAG);
				if (Hall.getInstance().currentTheme == 0) {
					c.clipRect(PlayField.diceRect);
				} else {
					c.clipRect(PlayField.diceRectEgypt);
				}
				pointDragList.draw(c);
				c.restore();
				c.drawBitmap(bmpBid[1], PlayField.numRect.centerX()
						- bmpBid[1].getWidth() / 2, PlayField.numRect.centerY()
						- bmpBid[1].getHeight() / 2, null);
				c.drawBitmap(bmpBid[1], PlayField.diceRect.centerX()
						- bmpBid[1].getWidth() / 2, PlayField.diceRect.centerY()
						- bmpBid[1].getHeight() / 2, null);
			}
			break;
		case Const.DICE_STATE_DRINK:
			ai.drawCup(c, 0);
			player.drawCup(c, 0);
			// Repeats the challenge reveal until the DRUNK step. youwin_y is pinned to its landed
			// value each frame so the result image stays in place.
			if (step != Const.DICE_DRINK_DRUNK) {
				int point = 0;
				if (focusPlayer == ai) {
					point = player.call[1];
				} else if (focusPlayer == player) {
					point = ai.call[1];
				}
				for (int i = 0; i < ai.diceValue.length; i++) {
					c.drawBitmap(bmpDice[4], bmpDiceRect[ai.diceValue[i]],
							aiDiceRect[i], null);
					if (ai.diceValue[i] != point
							&& (DiceAI.oneCalled || ai.diceValue[i] != 6)) {
						c.drawBitmap(bmpChallenge[5], aiDiceRect[i].left,
								aiDiceRect[i].top, null);
					}
				}
				for (int i = 0; i < player.diceValue.length; i++) {
					c.drawBitmap(bmpDice[4], bmpDiceRect[player.diceValue[i]],
							playerDiceRect[i], null);
					if (player.diceValue[i] != point
							&& (DiceAI.oneCalled || player.diceValue[i] != 6)) {
						c.drawBitmap(bmpChallenge[5], playerDiceRect[i].left,
								playerDiceRect[i].top, null);
					}
				}
				Bitmap bmpWin = bmpChallenge[1];
				if (!gameWin) {
					bmpWin = bmpChallenge[2];
				}
				c.drawBitmap(bmpChallenge[0],
						PlayField.centerRect.centerX()
								- bmpChallenge[0].getWidth(),
						PlayField.centerRect.centerY() + bmpWin.getHeight() / 2,
						null);
				float x = PlayField.centerRect.centerX();
				float y = PlayField.centerRect.centerY()
						+ (bmpChallenge[0].getHeight() + bmpChallenge[1]
								.getHeight()) / 2;
				int w = bmpChallengeNumRect[0].width();
				int h = bmpChallengeNumRect[0].height();
				int a = DiceAI.resultNum / 10;
				int b = DiceAI.resultNum % 10;
				if (a > 0) {
					c.drawBitmap(bmpChallenge[3],
							bmpChallengeNumRect[a], new RectF(x, y - h / 2, w
									+ x, h / 2 + y), null);
				}
				c.drawBitmap(bmpChallenge[3], bmpChallengeNumRect[b],
						new RectF(w + x, y - h / 2, w * 2 + x,
								h / 2 + y), null);
				c.drawBitmap(bmpChallenge[3], bmpChallengeNumRect[10],
						new RectF(w * 2 + x, y - h / 2, w * 3 + x,
								h / 2 + y), null);
				int w2 = bmpChallengePointRect[0].width();
				int h2 = bmpChallengePointRect[0].height();
				c.drawBitmap(bmpHud[DiceAI.resultPoint - 1],
						null, new RectF(w * 3 + x, y - h2 / 2, w * 3 + x + w2,
								h2 / 2 + y), null);
				youwin_y = PlayField.centerRect.centerY()
						+ bmpWin.getHeight() / 2;
				c.drawBitmap(bmpWin,
						PlayField.centerRect.centerX()
								- bmpWin.getWidth() / 2, youwin_y
								- bmpWin.getHeight(), null);
				// Here the skip prompt checks only the current opponent with
				// Rms.isAiDrunk(Rms.curOppo) and the player.
				if (youwin_y == PlayField.centerRect.centerY() + bmpWin.getHeight()
						/ 2 && !Rms.isAiDrunk(Rms.curOppo) && !Rms.isPlayerDrunk()
						&& stepTimer % 8 < 4) {
					c.drawBitmap(bmpSkip,
							PlayField.centerRect.centerX()
									- bmpSkip.getWidth() / 2,
							PlayField.centerRect.centerY()
									+ bmpWin.getHeight() / 2
									+ bmpChallenge[0].getHeight() * 3
									/ 2, null);
				}
			}
			break;
		case Const.DICE_STATE_RESULT:
			ai.drawCup(c, 0);
			player.drawCup(c, 0);
			if((step == Const.DICE_RESULT_WIN_ONE || step == Const.DICE_RESULT_FINISH_A_GAME) && stepTimer % 8 < 4) {
						c
								.drawBitmap(
										bmpSkip,
										PlayField.centerRect.centerX()
												- bmpSkip.getWidth() / 2,
										PlayField.centerRect.bottom - bmpSkip.getHeight() * 5 /2,null);					
			}
			break;
		}
		head.draw(c);
		dialog.update();
		dialog.draw(c);
		if(state == Const.DICE_STATE_RESULT) {
			// For the final screens the view darkens with alpha min(stepTimer / 4, 10) * 17,
			// reaching 170 at frame 40 (stepTimer 20 gives 85). After frame 40 the game-over
			// title, the two drunk images and a blinking play-again prompt appear.
			if (step != Const.DICE_RESULT_WIN_ONE && step != Const.DICE_RESULT_FINISH_A_GAME) {
				int ac = stepTimer / 4;
				if (ac > 10){
					ac = 10;
				}
				c.drawColor(Color.argb(ac * 17, 0, 0, 0));
				if (stepTimer > 40) {
					Graphics.drawBitmap(c, bmpGameover[0],
							PlayField.centerRect.centerX(),
							PlayField.centerRect.centerY()
									- bmpGameover[0].getHeight(), 33);

					c
							.drawBitmap(bmpDrunk[0],
									PlayField.centerRect.centerX()
											- bmpDrunk[0].getWidth() / 2,
									PlayField.centerRect.centerY(), null);
					c.drawBitmap(bmpDrunk[1],
							PlayField.centerRect.centerX()
									- bmpDrunk[1].getWidth() / 2,
							PlayField.centerRect.centerY()
									+ bmpDrunk[0].getHeight(), null);

					if (stepTimer % 8 < 4) {
						Graphics.drawBitmap(c, bmpGameover[1],
								PlayField.centerRect.centerX(),PlayField.downRect.top,17);
					}
				}
			}
		} else if(state == Const.DICE_STATE_DRINK && step == Const.DICE_DRINK_BEER){
			// The loser's beer animation runs with stepTimer, matching the drinker chosen when the
			// step began.
			if(gameWin){
				ai.drawBeer(c,stepTimer);
			}else{
				player.drawBeer(c,stepTimer);
			}
		}
		Book.draw(c);
	}

	/**
	 * Requests a vibration of time milliseconds only when the vibration setting is on; vibrator
	 * must already be set by initGame.
	 */
	public static void vibDiceStop(int time) {
		if (BD.settings[BD.SETTING_VIB]) {
			vibrator.vibrate(time);
		}
	}

	/**
	 * Replaces only the first occurrence of from and returns origin unchanged when it is absent:
	 * ("a drinks b", "a", "4") gives "4 drinks b".
	 */
	public static String ReplaceString(String origin, String from, String to) {
		String str = origin;
		int index = str.indexOf(from);
		if (index == -1) {
			return str;
		} else {
			str = str.substring(0, index) + to
					+ str.substring(index + from.length());
		}
		return str;
	}

	/**
	 * Recycles each bitmap in the array, skipping null slots and ones already recycled; a null
	 * array does nothing. The array keeps its references, so later draws need loadGame to replace
	 * them.
	 */
	public static void recycleBitmap(Bitmap[] bmp) {
		if (bmp != null) {
			for (int i = 0; i < bmp.length; i++) {
				if (bmp[i] != null && !bmp[i].isRecycled()) {
					bmp[i].recycle();
				}
			}
		}
	}

	/**
	 * Single-bitmap form with the same null and already-recycled checks.
	 */
	public static void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {	
			bmp.recycle();
		}
	}

}
