/*
 * Runs every screen outside the dice game itself: logo, main menu, pause menu, confirmation
 * dialog, opponent choice, settings, help, theme, about and more-games. It works as a state
 * machine on the singleton's state field. setState loads the bitmaps and lays out the touch
 * rectangles for the next screen. update, called once per tick, reads touches and keys from
 * KeyHandler, runs short countdown timers so a pressed image shows for a few ticks before its
 * action fires, and changes state. draw paints whatever state is current. On leaving, most screens
 * hand their bitmaps to Dicegame.recycleBitmap; account and setting data go through Rms, and
 * BD.gv.gameLogic is switched back to the game state.
 */
package net.brironix.app.hall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.ArrayList;

import net.brironix.app.App;
import net.brironix.app.BD;
import net.brironix.app.Const;
import net.brironix.app.GameLogic;
import net.brironix.app.R;
import net.brironix.app.Rms;
import net.brironix.app.dice.DiceAI;
import net.brironix.app.dice.Dicegame;
import net.brironix.app.util.ASprite;
import net.brironix.app.util.KeyHandler;
import net.brironix.app.util.Media;

/**
 * Holds the layout and the per-screen state for all the menu screens in one object, reached
 * through getInstance; fields are shared across states, so a field such as arrow or bmpTitle is
 * reloaded and re-laid-out by setState each time a screen opens.
 */
public class Hall {
	/**
	 * Values for state and for setState's argument; update and draw switch on them, and any value
	 * outside 0..9 leaves both switches doing nothing beyond clearing the canvas.
	 */
	public static final int HALL_LOGO = 0;
	public static final int HALL_MAINMENU = 1;
	public static final int HALL_PAUSEMENU = 2;
	public static final int HALL_ALERTDIALOG = 3;
	public static final int HALL_CHOOSE_LEVEL = 4;
	public static final int HALL_SETTING = 5;
	public static final int HALL_HELP = 6;
	public static final int HALL_THEME = 7;
	public static final int HALL_ABOUT = 8;
	public static final int HALL_MOREGAME = 9;

	/**
	 * Values for dialogMode; they choose the title and content images of the confirmation dialog,
	 * the screen drawn behind it, and what its yes and no buttons do in updateAlertDialog.
	 */
	public static final int MODE_NEWGAME = 0;
	public static final int MODE_QUITGAME = 1;
	public static final int MODE_MAINMENU = 2;
	public static final int MODE_INGAMEQUIT = 3;
	public static final int MODE_PAUSEQUIT = 4;
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static Hall hall = new Hall();

	/**
	 * Assigned at the end of setState, after that state's resources are loaded, so update and draw
	 * only see a state whose bitmaps and rectangles exist.
	 */
	public int state;

	/**
	 * Countdown started at 5 by a pause-menu press; while it is above zero further touches are
	 * ignored, and the chosen action runs on the update call that brings it to 0.
	 */
	public static int pauseTimer;
	/**
	 * Set when settings or theme is opened from the pause menu; their back handling then returns
	 * to the pause menu instead of the main menu, and they skip starting the menu music.
	 */
	public static boolean blnPauseInGame = false;
	private static Vibrator vibrator;
	/**
	 * Pause button 0..3 that is highlighted or chosen; it starts at -1, which matches no button.
	 */
	public static int pauseIndex = -1;

	/**
	 * Slot index recorded by onMainmenuPressed; drawMainmenu shows the pressed image only for this
	 * slot and only while buttonPressedTimer runs.
	 */
	private int buttonPressed;
	/**
	 * Index handed to onMainmenuClick; on a new game it is the slot plus one, because slot 0 then
	 * shows image 1.
	 */
	private int buttonClicked;
	/**
	 * Counts 5 update calls from a valid main-menu click down to 0, when onMainmenuClick fires;
	 * while it is above zero a new release is not handled.
	 */
	private int buttonPressedTimer;

	/**
	 * Step of the main-menu snap animation in pixels per update call, -4 upward or +4 downward.
	 */
	private int moveDy;

	
	/**
	 * Main-menu scroll viewport; menuArea is built from these in setState and is both the clip
	 * rectangle and the region where drags and clicks count.
	 */
	private int menuAreaL;
	private int menuAreaT;
	private RectF menuArea;

	/**
	 * Vertical gap in pixels between main-menu buttons, and the margin used by the scroll limits.
	 */
	private int buttonSpace;

	/**
	 * menuButton1L and menuButton1T place the unscrolled first button; menuButton2L is the left
	 * edge used for the wider pressed images.
	 */
	private int menuButton1L;
	private int menuButton1T;	
	private int menuButton2L;

	/**
	 * Bottom of the main-menu viewport and top of its down arrow.
	 */
	private int arrowButtonDownT;

	/**
	 * Number of main-menu buttons, 7 for a new game and 8 otherwise; it bounds every loop over
	 * menuButton and itemList.
	 */
	private int menuNum;
	/**
	 * Screen rectangles of the main-menu buttons, moved by moveY when the list scrolls; only the
	 * first menuNum entries are set.
	 */
	private RectF[] menuButton = new RectF[8];

	/**
	 * Main-menu images: positions 0..menuNum-1 hold the normal images and menuNum..2*menuNum-1 the
	 * pressed ones. Entries are inserted at those positions on each entry to the main menu and
	 * older ones are not removed, so the current set always sits at the front.
	 */
	private ArrayList<Bitmap> itemList = new ArrayList<Bitmap>();

	/**
	 * True while the main menu snaps a half-hidden button to the viewport edge.
	 */
	private boolean isMoving;

	/**
	 * Scroll offset added to every button's top; it is kept between 0 and a negative limit
	 * computed from menuNum, and the help screen reuses it for its text.
	 */
	private float moveY;

	/**
	 * y is the button edge the snap aims at; dy is how far the snap has moved so far.
	 */
	private float y;
	private float dy;

	
	/**
	 * Tick counter; the test (time & 16) == 0 is true for 16 ticks and false for the next 16,
	 * which makes the arrows blink.
	 */
	private int time = 0;

	/**
	 * Vertical movement of the finger since the previous touch sample, added to moveY while
	 * dragging.
	 */
	private float dragSpeed;

	
	private Bitmap bmpLine;

	/**
	 * Two arrow rectangles reused by several screens: up and down on the main menu, help and
	 * more-games, left and right on the opponent choice; each setState case places them anew.
	 */
	private RectF arrow[] = new RectF[2];

	/**
	 * Visible band for the scrolling help text, used as the clip rectangle and in the scroll
	 * limit.
	 */
	private RectF helpRect;

	/**
	 * Height of the wrapped help or more-games text as reported by the sprite font after wrapping.
	 */
	float help_height;

	String help;

	private Bitmap bmpTitle;

	/**
	 * Character offset returned by the sprite font and passed back into its wrap and draw calls.
	 */
	int _offset;

	private Bitmap bmpOff;
	private Bitmap bmpOn;
	
	/**
	 * Enemy has 7 slots: index 0 is never set, 1..3 all hold the left side box and 4..6 all hold
	 * the right side box, so code can address the side box of any 1-based opponent index directly.
	 */
	private int EnemyNum = 3;	
	private RectF Enemy[] = new RectF[EnemyNum*2+1];
	
	private RectF OkButton;
	
	private ArrayList<Bitmap> sideImages = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> centreImages = new ArrayList<Bitmap>();
	
	/**
	 * Rectangles of the two portraits while the opponent carousel slides; the draw code rebuilds
	 * them each tick from a base box plus these accumulated offsets, and clears the offsets when
	 * the slide ends.
	 */
	private RectF MoveL = new RectF(),MoveR = new RectF();
	float MoveLLeft = 0;
	float MoveRleft = 0;
	float MoveLTop = 0;
	float MoveRTop = 0;
	float MoveLdx = 0;
	float MoveLdy = 0;
	float MoveRdx = 0;
	float MoveRdy = 0;
	
	/**
	 * Band across the portraits in which a horizontal swipe changes the opponent.
	 */
	private RectF touchRect;
	private RectF CurrentEnemy;

	/**
	 * 1-based index of the opponent shown in the centre, kept within 1..sideImages.size() by the
	 * swipe and arrow handlers.
	 */
	private int array_index;

	/**
	 * Opponent index before the last change; while it differs from array_index the carousel slide
	 * runs, and draw sets it back equal to array_index when the slide ends.
	 */
	private int preIndex;

	/**
	 * Countdown of 5 update calls after a yes or no release; the dialog's action runs when it
	 * reaches 0.
	 */
	private int alertDialogTimer;
	private RectF rectDialogYes;
	private RectF rectDialogNo;
	private RectF rectRect;

	/**
	 * Which dialog button was released last; it picks both the action and which button shows its
	 * pressed image.
	 */
	private boolean alertDialogYes;

	/**
	 * Countdown of 20 update calls after OK on the opponent screen; its parity flashes the OK
	 * image and at 0 the game starts.
	 */
	private int shiningTimer;
	
	private Bitmap[] bmpEnemy = new Bitmap[8];
	private Bitmap[] bmpDifficulty = new Bitmap[3];
	Bitmap bmpShadow;
	private Bitmap[] bmpOK = new Bitmap[3];
	private Bitmap[] bmpChooseDirect = new Bitmap[2];
	private Bitmap[] bmpIntro = new Bitmap[4];
	private Bitmap[] bmpStop = new Bitmap[2];
	
	private Bitmap[] bmpButtonItemList = new Bitmap[16];
	private Bitmap[] bmpSetting = new Bitmap[3];
		ASprite as = new ASprite(); 
	private Bitmap bmpAbout;
	private Bitmap[] bmpTheme = new Bitmap[2];
	private Bitmap bmpLogo;
	private Bitmap[] bmpThemeChoose = new Bitmap[2];
	private RectF menuSetting[] = new RectF[3];
	private RectF difficulty[] = new RectF[3];
	private RectF chooseTheme[] = new RectF[2];
	private Bitmap backGround;
	float SecondCapLeft;
	float difficultyTop;
	float FirstCapLeft;
	float ThirdCapLeft;
	float diffTitleLeft,diffTitleTop;
	float arrowLeftL,arrowT;
	float okButtonL,okButtonT;
	float EnemyMargin = 5;
	float IntroBgL,IntroBgT;
	float PreEnemyBoxL,NextEnemyBoxL,CurrentEnemyBoxL;
	float PreEnemyBoxT,NextEnemyBoxT,CurrentEnemyBoxT;
	
	public int currentTheme;
	boolean isYoungDrunk,isGirlDrunk,isOldDrunk;
	
    /**
     * Indexed by the ID_BMP_DLG_* constants; entries are loaded in loadAlertDialog and set to null
     * in freeAlertDialog.
     */
    public Bitmap bmpDialog[] = new Bitmap[7];
	
	/**
	 * Index of the pause background in bmpPause; the ID_BMP_DLG_* values that follow index
	 * bmpDialog instead and share the same numbers.
	 */
	private final static int ID_BMP_BG      = 0;
    private final static int ID_BMP_DLG_RECT    = 0;
    private final static int ID_BMP_DLG_TITLE   = 1;
    private final static int ID_BMP_DLG_CONTENT = 2;
    private final static int ID_BMP_DLG_YES1    = 3;
    private final static int ID_BMP_DLG_YES2    = 4;
    private final static int ID_BMP_DLG_NO1     = 5;
    private final static int ID_BMP_DLG_NO2     = 6;

    /**
     * Indices into bmpPause; each button has a normal image (1) and a pressed image (2).
     */
    private final static int ID_BMP_TITLE   = 1;
    private final static int ID_BMP_RECT1 = 2;
    private final static int ID_BMP_RECT2  = 3;
    private final static int ID_BMP_RESUME1 = 4;
    private final static int ID_BMP_RESUME2 = 5;
    private final static int ID_BMP_SETTING1    = 6;
    private final static int ID_BMP_SETTING2    = 7;
    private final static int ID_BMP_THEME1  = 8;
    private final static int ID_BMP_THEME2  = 9;
    private final static int ID_BMP_MAIN1   = 10;
    private final static int ID_BMP_MAIN2    = 11;

    /**
     * Indices into rectPause, top to bottom; updatePause and drawPause use the literal numbers
     * 0..3 in the same order.
     */
    private final static int ID_RECT_RESUME  = 0;
    private final static int ID_RECT_SETTING = 1;
    private final static int ID_RECT_THEME   = 2;
    private final static int ID_RECT_MAIN    = 3;
    
    private Bitmap[] bmpPause = new Bitmap[12];
	private RectF[] rectPause = new RectF[4];
	
    /**
     * Must be set before setState(HALL_ALERTDIALOG), because loadAlertDialog reads it to choose
     * the dialog's title and content images.
     */
    public static int dialogMode;
	private Bitmap bmpBackButton[] = new Bitmap[2];
	private RectF backButton;
	/**
	 * Countdown of 3 update calls after the back button is pressed; while it is above zero the
	 * large back image is drawn.
	 */
	private int backButtonTimer;

	boolean isOkButtonClick;

	boolean isOkButtonUseful;


	/**
	 * Private so that the only instance is the one held in hall.
	 */
	private Hall() {
	}

	public static Hall getInstance() {
		return hall;
	}
    
	/**
	 * Loads all twelve pause images and stacks four equal button rectangles, each the size of the
	 * pressed frame, centred horizontally and spanning SH/2-2h to SH/2+2h. With SH 480 and a frame
	 * 60 high the rows are 120-180, 180-240, 240-300 and 300-360.
	 */
	private void loadPauseMenu() {
	        bmpPause[ID_BMP_BG] = BitmapFactory.decodeResource(App.mResources, R.drawable.k_6);
	        bmpPause[ID_BMP_TITLE] =  BitmapFactory.decodeResource(App.mResources, R.drawable.menu);
	        bmpPause[ID_BMP_RECT1] =  BitmapFactory.decodeResource(App.mResources, R.drawable.botton_big1);
	        bmpPause[ID_BMP_RECT2] =  BitmapFactory.decodeResource(App.mResources, R.drawable.botton_big2);
	        bmpPause[ID_BMP_RESUME1] =  BitmapFactory.decodeResource(App.mResources, R.drawable.resume_1);
	        bmpPause[ID_BMP_RESUME2] =  BitmapFactory.decodeResource(App.mResources, R.drawable.resume_2);
	        bmpPause[ID_BMP_SETTING1] =  BitmapFactory.decodeResource(App.mResources, R.drawable.setting_1);
	        bmpPause[ID_BMP_SETTING2] =  BitmapFactory.decodeResource(App.mResources, R.drawable.setting_2);
	        bmpPause[ID_BMP_THEME1] =  BitmapFactory.decodeResource(App.mResources, R.drawable.theme_1);
	        bmpPause[ID_BMP_THEME2] =  BitmapFactory.decodeResource(App.mResources, R.drawable.theme_2);
	        bmpPause[ID_BMP_MAIN1] =  BitmapFactory.decodeResource(App.mResources, R.drawable.mainmenu_1);
	        bmpPause[ID_BMP_MAIN2] =  BitmapFactory.decodeResource(App.mResources, R.drawable.mainmenu_2);
	        
	        int w = bmpPause[ID_BMP_RECT2].getWidth();
	        int h = bmpPause[ID_BMP_RECT2].getHeight();
	        rectPause[0] = new RectF(App.SW/2-w/2,App.SH/2-h*2,App.SW/2+w/2,App.SH/2-h);
	        rectPause[1] = new RectF(App.SW/2-w/2,App.SH/2-h*1,App.SW/2+w/2,App.SH/2);
	        rectPause[2] = new RectF(App.SW/2-w/2,App.SH/2,App.SW/2+w/2,App.SH/2+h);
	        rectPause[3] = new RectF(App.SW/2-w/2,App.SH/2+h,App.SW/2+w/2,App.SH/2+h*2);
	}
	
    /**
     * Passes every pause bitmap to Dicegame.recycleBitmap; entering HALL_PAUSEMENU again calls
     * loadPauseMenu, which decodes them afresh.
     */
    private void freePauseMenu() {
    	Dicegame.recycleBitmap(bmpPause);
    }
    
    /**
     * The MENU key leaves straight for the game. Otherwise a press on a button records pauseIndex
     * and starts a 5-tick countdown, and the action runs when it reaches 0. A drag only moves
     * pauseIndex and starts no countdown, so a drag alone chooses nothing.
     */
    private void updatePause() {
        if (KeyHandler.isKeyPressed(KeyHandler.GK_MENU)) {
        	freePauseMenu();
        	BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
        } else if(pauseTimer > 0) {
        	
        	// While the countdown runs the touch branch below is skipped, so a second press cannot
        	// change the choice.
        	pauseTimer--;
        	
        	if (pauseTimer == 0) {
        		// Resume clears blnPauseInGame, frees the pause bitmaps and hands control back to
        		// the game logic.
        		if (pauseIndex == 0) {
        			blnPauseInGame = false;
        	    	freePauseMenu();
        	    	BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
        		} else if(pauseIndex == 1) {
        			// Settings and theme keep the pause bitmaps; blnPauseInGame was set at press
        			// time, so their back button returns here through setState(HALL_PAUSEMENU).
        			setState(HALL_SETTING);
        		} else if(pauseIndex == 2) {
        			setState(HALL_THEME);
        		} else if(pauseIndex == 3) {

        			// The current dice game is freed before the confirmation opens; the dialog in
        			// MODE_MAINMENU draws the pause menu behind itself.
        			Dicegame.getInstance().freeGame();
        			dialogMode = Hall.MODE_MAINMENU;
        			setState(Hall.HALL_ALERTDIALOG);
        		}
        	}
        	
        } else {
            if (KeyHandler.isPointPressed()) {
            	// Only the first rectangle containing the press point is used; the four rows share
            	// edges only, so a point on a shared edge goes to the upper row.
            	if (rectPause[0].contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)) {
            		pauseIndex = 0;
            		pauseTimer = 5;
            	} else if (rectPause[1].contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)) {
            		blnPauseInGame = true;
            		pauseIndex = 1;
            		pauseTimer = 5;
            	} else if (rectPause[2].contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)) {
            		blnPauseInGame = true;
            		pauseIndex = 2;
            		pauseTimer = 5;
            	} else if (rectPause[3].contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)) {
            		pauseIndex = 3;
            		pauseTimer = 5;
            	}
            } 
            
            if (KeyHandler.isPointDraged()) {
            	if (rectPause[0].contains(KeyHandler.movePoint.x, KeyHandler.movePoint.y)) {
            		if (pauseIndex != 0) {
            			pauseIndex = 0;
            		}
            	} else if (rectPause[1].contains(KeyHandler.movePoint.x, KeyHandler.movePoint.y)) {	
            		if (pauseIndex != 1) {
            			pauseIndex = 1;
            		}
            	} else if (rectPause[2].contains(KeyHandler.movePoint.x, KeyHandler.movePoint.y)) {	
            		if (pauseIndex != 2) {
            			pauseIndex = 2;
            		}
            	} else if (rectPause[3].contains(KeyHandler.movePoint.x, KeyHandler.movePoint.y)) {	
            		if (pauseIndex != 3) {
            			pauseIndex = 3;
            		}
            	}
            }       
        }
    }
    
    /**
     * Draws the background, the title, then each of the four buttons as frame plus label; a button
     * shows its pressed pair only while pauseTimer runs for its own index.
     */
    private void drawPause(Canvas c) {
    	c.drawBitmap(bmpPause[ID_BMP_BG],0,0, null);
    	Graphics.drawBitmap(c,bmpPause[ID_BMP_TITLE], App.SW/2,0,17);
    	
    	if (pauseIndex == 0 && pauseTimer > 0) {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT2], rectPause[0].centerX(),rectPause[0].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RESUME2], rectPause[0].centerX(),rectPause[0].centerY(),3);
    	} else {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT1], rectPause[0].centerX(),rectPause[0].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RESUME1], rectPause[0].centerX(),rectPause[0].centerY(),3);
    	}
    	if (pauseIndex == 1 && pauseTimer > 0) {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT2], rectPause[1].centerX(),rectPause[1].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_SETTING2], rectPause[1].centerX(),rectPause[1].centerY(),3);
    	} else {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT1], rectPause[1].centerX(),rectPause[1].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_SETTING1], rectPause[1].centerX(),rectPause[1].centerY(),3);
    	}
    	if (pauseIndex == 2 && pauseTimer > 0) {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT2], rectPause[2].centerX(),rectPause[2].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_THEME2], rectPause[2].centerX(),rectPause[2].centerY(),3);
    	} else {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT1], rectPause[2].centerX(),rectPause[2].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_THEME1], rectPause[2].centerX(),rectPause[2].centerY(),3);
    	}
    	if (pauseIndex == 3 && pauseTimer > 0) {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT2], rectPause[3].centerX(),rectPause[3].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_MAIN2], rectPause[3].centerX(),rectPause[3].centerY(),3);
    	} else {
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_RECT1], rectPause[3].centerX(),rectPause[3].centerY(),3);
    		Graphics.drawBitmap(c,bmpPause[ID_BMP_MAIN1], rectPause[3].centerX(),rectPause[3].centerY(),3);
    	}
    } 
    
    /**
     * The five button and frame images are shared by all modes; only the title and content depend
     * on dialogMode, and a value outside the five modes leaves those two entries as they were.
     */
    public void loadAlertDialog() {
    	bmpDialog[ID_BMP_DLG_RECT]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_rect);
    	bmpDialog[ID_BMP_DLG_YES1]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_yes1);
    	bmpDialog[ID_BMP_DLG_YES2]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_yes2);
    	bmpDialog[ID_BMP_DLG_NO1]   = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_no1);
    	bmpDialog[ID_BMP_DLG_NO2]   = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_no2);
    	
    	if (dialogMode == MODE_NEWGAME) {
    		bmpDialog[ID_BMP_DLG_TITLE]    = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_newgame);
    		bmpDialog[ID_BMP_DLG_CONTENT]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_reset);
		} else if (dialogMode == MODE_QUITGAME){
			bmpDialog[ID_BMP_DLG_TITLE]    = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_quitgame);
			bmpDialog[ID_BMP_DLG_CONTENT]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_sure);
		} else if (dialogMode == MODE_MAINMENU) {
			bmpDialog[ID_BMP_DLG_TITLE]    = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_mainmenu);
			bmpDialog[ID_BMP_DLG_CONTENT]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_sure);
		} else if (dialogMode == MODE_INGAMEQUIT) {
			bmpDialog[ID_BMP_DLG_TITLE]    = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_quitgame);
			bmpDialog[ID_BMP_DLG_CONTENT]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_sure);
		} else if (dialogMode == MODE_PAUSEQUIT) {
			bmpDialog[ID_BMP_DLG_TITLE]    = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_quitgame);
			bmpDialog[ID_BMP_DLG_CONTENT]  = BitmapFactory.decodeResource(App.mResources, R.drawable.ad_sure);
		}
    	// Cleared so a countdown left from an earlier dialog does not fire an action as soon as
    	// this one opens.
    	alertDialogTimer = 0;
    	// The yes and no centres sit a quarter of the frame width left and right of screen centre
    	// and a third of its height below centre; each rectangle extends half the yes image's size
    	// around its centre. With SW 320, SH 480 and a 240x180 frame, yes is centred at (100, 300)
    	// and no at (220, 300).
    	int rw = bmpDialog[ID_BMP_DLG_RECT].getWidth();
    	int rh = bmpDialog[ID_BMP_DLG_RECT].getHeight();
    	int bw = bmpDialog[ID_BMP_DLG_YES1].getWidth()/2;
    	int bh = bmpDialog[ID_BMP_DLG_YES1].getHeight()/2;
    	
    	int yesx = App.SW/2-rw/4;
    	int yesy = App.SH/2+rh/3;
    	int nox = App.SW/2+rw/4;
    	int noy = App.SH/2+rh/3;
    	
    	rectRect = new RectF(App.SW/2-rw/2,App.SH/2-rh/2,App.SW/2+rw/2,App.SH/2+rh/2);
    	rectDialogYes = new RectF(yesx-bw,yesy-bh,yesx+bw,yesy+bh);
        rectDialogNo = new RectF(nox-bw,noy-bh,nox+bw,noy+bh);
    }
    
    /**
     * Drops the bitmap references and rectangles without recycling; updateAlertDialog and
     * drawAlertDialog use those rectangles, so loadAlertDialog must run before this state is
     * updated again.
     */
    public void freeAlertDialog() {
    	for(int i=0; i<bmpDialog.length; i++){
    		 bmpDialog[i] = null;
    	}      
    	
    	rectRect = null;
    	rectDialogYes = null;
    	rectDialogNo = null;
    }
    
    /**
     * Acts on release, not on press: a release inside yes or no starts a 5-tick countdown and
     * records the choice, and further releases are ignored until it reaches 0. Both tests run, so
     * a point inside both rectangles ends as no.
     */
    private void updateAlertDialog() {
    	if (KeyHandler.isPointReleased()) {
        	if (alertDialogTimer == 0) {
        		if (rectDialogYes.contains(KeyHandler.upPoint.x, KeyHandler.upPoint.y)) {
        			alertDialogTimer = 5;
        			alertDialogYes = true;
        		} 
        		if (rectDialogNo.contains(KeyHandler.upPoint.x, KeyHandler.upPoint.y)) {
        			alertDialogTimer = 5;
        			alertDialogYes = false;
        		}
        	}
        }
        
        if (alertDialogTimer > 0) {
        	alertDialogTimer--;
        	if (alertDialogTimer == 0) {
        		// New game: yes resets the account through Rms and opens the opponent choice,
        		// recycling the main-menu bitmaps drawn behind the dialog; no goes back to the
        		// main menu, whose loader skips decoding because those bitmaps were never
        		// recycled.
        		if (dialogMode == MODE_NEWGAME) {
                	freeAlertDialog();
        			if (alertDialogYes) {
                		Rms.resetAccount();
                		recycleMainMenu();
                		getInstance().setState(HALL_CHOOSE_LEVEL);
                	} else {
                		getInstance().setState(Hall.HALL_MAINMENU);
                	}
        		} else if (dialogMode == MODE_QUITGAME) {	
        			// Quit: yes releases all media and finishes the activity, without freeing the
        			// dialog; no frees it and returns to the main menu.
        			if (alertDialogYes) {
        				BD.media.releaseAll();
        				App.mActivity.finish();	
    				} else {
    					freeAlertDialog();
    					getInstance().setState(Hall.HALL_MAINMENU);
    				} 
        		} else if (dialogMode == MODE_MAINMENU) {
        			// Main menu from pause: yes frees the dialog and the pause bitmaps and opens
        			// the main menu; no recycles the main-menu bitmaps and reopens the pause menu,
        			// whose bitmaps setState decodes again.
        			if (alertDialogYes) {
        				freeAlertDialog();
    					freePauseMenu();
    					getInstance().setState(Hall.HALL_MAINMENU);
        			} else {
        				freeAlertDialog();
                		recycleMainMenu();
                		getInstance().setState(Hall.HALL_PAUSEMENU);
        			}        				
        		} else if (dialogMode == MODE_INGAMEQUIT) {	
        			// Quit requested from inside the game: yes ends the activity; no frees the
        			// dialog and hands control back to the game logic.
        			if (alertDialogYes) {
        				BD.media.releaseAll();
        				App.mActivity.finish();	
    				} else {
    					freeAlertDialog();
    					BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
    				} 
    			} else if (dialogMode == MODE_PAUSEQUIT) {
    				// Quit from the pause menu: yes ends the activity; no returns to the pause
    				// menu through setState, which reloads its bitmaps.
    				if (alertDialogYes) {
        				BD.media.releaseAll();
        				App.mActivity.finish();	
    				} else {
    					freeAlertDialog();
    					setState(Hall.HALL_PAUSEMENU);
    				}
    				
    			}
        	}
        }
    }
    
    /**
     * Paints the screen the dialog was opened from, darkens it with a translucent black fill, then
     * draws the frame, title and content. The title sits 10 pixels below the frame's top and the
     * content a third of the way down.
     */
    private void drawAlertDialog(Canvas c) {
        if (dialogMode == Hall.MODE_MAINMENU) {
        	drawPause(c);
        } else if (dialogMode == Hall.MODE_NEWGAME) {
        	drawMainmenu(c);
        } else if (dialogMode == Hall.MODE_QUITGAME) {
        	drawMainmenu(c);
        } else if (dialogMode == Hall.MODE_INGAMEQUIT) {
        	Dicegame.getInstance().draw(c);
        } else if (dialogMode == Hall.MODE_PAUSEQUIT){
        	drawPause(c);
        }
        
        c.drawColor(0xcc000000);
    	Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_RECT], rectRect.centerX(),rectRect.centerY(),3);
    	Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_TITLE],rectRect.centerX(),rectRect.top+10,17);
    	Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_CONTENT],rectRect.centerX(),rectRect.top+rectRect.height()/3,17);
    	
    	// Only the chosen button shows its pressed image, and only while the countdown runs; the
    	// other button is always drawn normal.
    	if (alertDialogYes) {
    		if (alertDialogTimer > 0) {
    			Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_YES2], rectDialogYes.centerX(),rectDialogYes.centerY(),3);
    		} else {
    			Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_YES1], rectDialogYes.centerX(),rectDialogYes.centerY(),3);
    		}
    		Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_NO1], rectDialogNo.centerX(),rectDialogNo.centerY(),3);
    	} else {
    		if (alertDialogTimer > 0) {
    			Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_NO2], rectDialogNo.centerX(),rectDialogNo.centerY(),3);
    		} else {
    			Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_NO1], rectDialogNo.centerX(),rectDialogNo.centerY(),3);
    		}
    		Graphics.drawBitmap(c,bmpDialog[ID_BMP_DLG_YES1], rectDialogYes.centerX(),rectDialogYes.centerY(),3);
    	}
    }

	/**
	 * Resets the frame tick and the touch state first, so no touch from the previous screen is
	 * seen by the new one, then loads resources and computes layout for next. Most cases depend on
	 * App.SW and App.SH, and some also use the fixed width 320 and height 480.
	 */
	public void setState(int next) {
		GameLogic.frameTick = 0;
		KeyHandler.pointInit();
		switch (next) {
		case HALL_LOGO:
			loadLogo();
			break;
		case HALL_MAINMENU:
			// Before the main menu shows, the account is reset when Rms reports all AIs drunk or
			// the player drunk against the current opponent; if only the current opponent is
			// drunk, curOppo is cleared and saved.
			if (Rms.isAllAiDrunk()) {
				Rms.resetAccount();
			} else if(Rms.curOppo != -1 && Rms.isPlayerDrunk()) {
				Rms.resetAccount();
			} else if(Rms.curOppo != -1 && Rms.isAiDrunk(Rms.curOppo)) {
				Rms.curOppo = -1;
				Rms.saveAccount();
			}
			blnPauseInGame = false;
			loadMainmenu();
			buttonSpace = 5;
			menuAreaL = 0;
			// The viewport starts 35 pixels below screen centre. Its bottom is menuAreaT +
			// 4*buttonSpace + SW - 3 button heights; with SH 480, SW 320, buttonSpace 5 and
			// buttons 60 high, that gives a top of 275 and a bottom of 435.
			menuAreaT = App.SH / 2 + 35;
			menuButton1L = (App.SW - bmpButtonItemList[0].getWidth()) / 2;
			menuButton1T = menuAreaT + buttonSpace;
			menuButton2L = (App.SW - bmpButtonItemList[8].getWidth()) / 2;
			arrowButtonDownT = menuAreaT + buttonSpace * 4 + App.SW
					- bmpButtonItemList[0].getHeight() * 3;
			menuArea = new RectF();
			menuArea.set(menuAreaL, menuAreaT, App.SW,
					arrowButtonDownT);
			moveY = 0;
			arrow[0] = new RectF();
			arrow[1] = new RectF();
			// arrow[0] sits just above the viewport and arrow[1] just below it, both centred
			// horizontally.
			arrow[0].set((App.SW - bmpChooseDirect[0].getWidth()) / 2,
					menuAreaT - bmpChooseDirect[0].getHeight(),
					(App.SW - bmpChooseDirect[0].getWidth()) / 2
							+ bmpChooseDirect[0].getWidth(), menuAreaT);

			arrow[1].set((App.SW - bmpChooseDirect[0].getWidth()) / 2,
					arrowButtonDownT,
					(App.SW - bmpChooseDirect[0].getWidth()) / 2
							+ bmpChooseDirect[0].getWidth(), arrowButtonDownT
							+ bmpChooseDirect[0].getHeight());
			buttonPressedTimer = 0;
			// A new game leaves out bmpButtonItemList[0], so its normal images are 1..7 and its
			// pressed images 9..15; otherwise they are 0..7 and 8..15.
			if (Rms.blnNewGame) {
				menuNum = 7;
			} else {
				menuNum = 8;
			}

			for (int i = 0; i < menuNum; i++) {
				menuButton[i] = new RectF();
				// Button i spans from menuButton1T + i*(height+space) for one button height; with
				// height 60 and space 5, button 2 starts 130 pixels below button 0.
				menuButton[i].set(menuButton1L, menuButton1T
						+ bmpButtonItemList[0].getHeight() * i + buttonSpace
						* i, menuButton1L + bmpButtonItemList[0].getWidth(),
						menuButton1T + (i + 1) * bmpButtonItemList[0].getHeight()
								+ buttonSpace * i);
				if (!Rms.blnNewGame) {

					itemList.add(i, bmpButtonItemList[i]);
				} else {
					itemList.add(i, bmpButtonItemList[i + 1]);
				}
			}
			for (int i = 0; i < menuNum; i++) {
				if (!Rms.blnNewGame) {
					itemList.add(menuNum + i, bmpButtonItemList[menuNum + i]);
				} else {
					itemList
							.add(menuNum + i, bmpButtonItemList[menuNum + i + 2]); 
				}
			}
			 break;
		 case HALL_PAUSEMENU:
			 loadPauseMenu();
	         break;
		 case HALL_ALERTDIALOG:
			 loadAlertDialog();
	         break;
		case HALL_CHOOSE_LEVEL:
			// Loads the portrait and frame images, prepares the rectangles and fills the two image
			// lists, then derives all box positions from the portrait frame, difficulty and arrow
			// sizes. The carousel starts with the first opponent in the centre.
			blnPauseInGame = false;
			shiningTimer = 0;
			loadChooseLevel();
			isYoungDrunk = Rms.isAiDrunk(0);
			isGirlDrunk = Rms.isAiDrunk(1);
			isOldDrunk = Rms.isAiDrunk(2);

			isOkButtonUseful = true;

			backGround = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_6);
			for (int i = 0; i < EnemyNum*2+1; i++) {
				Enemy[i] = new RectF();
			}
			CurrentEnemy = new RectF();
			touchRect = new RectF();
			// Each list holds one image per opponent in order 0..2. array_index is 1-based:
			// opponent array_index - 1 is in the centre, array_index - 2 on the left and
			// array_index on the right.
			if (!sideImages.isEmpty()) {
				sideImages.clear();
			}
			if (!centreImages.isEmpty()) {
				centreImages.clear();
			}
			// Side and centre images of the same opponent are different bitmaps, chosen from
			// bmpEnemy by fixed positions.
			sideImages.add(bmpEnemy[6]);
			sideImages.add(bmpEnemy[2]);
			sideImages.add(bmpEnemy[3]);
			centreImages.add(bmpEnemy[7]);
			centreImages.add(bmpEnemy[4]);
			centreImages.add(bmpEnemy[5]);
			array_index = 1;
			for (int i = 0; i < 3; i++) {
				difficulty[i] = new RectF();
			}
			bmpDifficulty[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_3);
			bmpDifficulty[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_5);
			bmpDifficulty[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.i_12);
			OkButton = new RectF();
			bmpOK[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_17);
			bmpOK[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_18);
			bmpOK[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_19);
			arrow[0] = new RectF();
			arrow[1] = new RectF();
			bmpChooseDirect[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_1);
			bmpChooseDirect[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_1);
			bmpIntro[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_4);
			bmpIntro[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_7);
			bmpIntro[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_8);
			bmpIntro[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_20);
			bmpStop[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.stop_1);
			bmpStop[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.stop_2);
			bmpTitle = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_2);
			// The three difficulty caps are centred at a quarter, a half and three quarters of the
			// screen width; with SW 320 and a cap 40 wide their left edges are 60, 140 and 220.
			SecondCapLeft = (App.SW-bmpDifficulty[1].getWidth())/2;
			difficultyTop = 	App.SH/2;
			FirstCapLeft = App.SW/4-bmpDifficulty[1].getWidth()/2;
			ThirdCapLeft = App.SW/2+App.SW/4-bmpDifficulty[1].getWidth()/2;
			diffTitleLeft = FirstCapLeft;
			diffTitleTop =App.SH/2-bmpDifficulty[0].getHeight();
			arrowLeftL = 5;
			// arrowT sits above the vertically centred caps by the heights of the difficulty title
			// and the arrow; the side portrait boxes are placed above it.
			arrowT = (App.SH-bmpDifficulty[1].getHeight())/2-bmpDifficulty[0].getHeight()-bmpChooseDirect[0].getHeight();
			okButtonL = (App.SW-bmpOK[0].getWidth())/2;
			okButtonT =App.SH/3+App.SH/2;
			IntroBgL = 0;
			IntroBgT = (difficultyTop+bmpDifficulty[1].getHeight());
			// PreEnemyBoxL centres a side frame in the left half of the screen and NextEnemyBoxL
			// places the same offset in the right half; the centre frame is centred on the screen
			// and raised 20 pixels above the side frames.
			PreEnemyBoxL = (App.SW/2-bmpEnemy[1].getWidth())/2;
			NextEnemyBoxL = App.SW/2+PreEnemyBoxL;
			CurrentEnemyBoxL = (App.SW-bmpEnemy[0].getWidth())/2;
			PreEnemyBoxT  = arrowT-bmpEnemy[1].getHeight()+15;
			NextEnemyBoxT = PreEnemyBoxT;
			CurrentEnemyBoxT = PreEnemyBoxT-20;
			preIndex = 1;
			// Every left slot gets the same rectangle and every right slot the same rectangle, so
			// Enemy[preIndex] and Enemy[preIndex+EnemyNum] always resolve to the left and right
			// side box.
			for (int i = 1; i < EnemyNum+1; i++) {
				Enemy[i].set(PreEnemyBoxL, PreEnemyBoxT,PreEnemyBoxL+bmpEnemy[1].getWidth(),PreEnemyBoxT+bmpEnemy[1].getHeight());
				Enemy[EnemyNum+i].set(NextEnemyBoxL, NextEnemyBoxT, NextEnemyBoxL+bmpEnemy[1].getWidth(), NextEnemyBoxT+bmpEnemy[1].getHeight());
			}
			CurrentEnemy.set(CurrentEnemyBoxL, CurrentEnemyBoxT, CurrentEnemyBoxL+bmpEnemy[0].getWidth(), CurrentEnemyBoxT+bmpEnemy[0].getHeight());
			// The swipe band spans the fixed width 320 and runs from the top of the centre frame
			// down through one arrow height below it.
			touchRect.set(0, CurrentEnemyBoxT, 320, CurrentEnemyBoxT+bmpEnemy[0].getHeight()+bmpChooseDirect[0].getHeight());
			difficulty[0].set(FirstCapLeft, difficultyTop, FirstCapLeft + bmpDifficulty[1].getWidth(),difficultyTop + bmpDifficulty[1].getHeight());	
			difficulty[1].set(SecondCapLeft, difficultyTop, SecondCapLeft
					+ bmpDifficulty[1].getWidth(), difficultyTop
					+ bmpDifficulty[1].getHeight());
			difficulty[2].set(ThirdCapLeft, difficultyTop, ThirdCapLeft
					+ bmpDifficulty[1].getWidth(), difficultyTop
					+ bmpDifficulty[1].getHeight());
			OkButton = new RectF();
			OkButton.set(okButtonL, okButtonT+10, okButtonL
					+ bmpOK[0].getWidth(), okButtonT
					+ 10 + bmpOK[0].getHeight());
			// The left and right arrows sit 5 pixels in from the screen edges and 10 pixels below
			// arrowT; the right arrow's bounds match the rotation centre used in draw.
			arrow[0].set(arrowLeftL, arrowT + 10, arrowLeftL
					+ bmpChooseDirect[0].getWidth(), arrowT
					+ bmpChooseDirect[0].getHeight() + 10);
			arrow[1].set(
					App.SW - arrowLeftL
							- bmpChooseDirect[0].getWidth(), arrowT + 10,
					App.SW - arrowLeftL, arrowT
							+ bmpChooseDirect[0].getHeight() + 10);
			initBackButton();
			break;
		case HALL_SETTING:
			// The vibrator service is fetched here, because update uses it when vibration is
			// switched on.
			backGround = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_6);
			bmpTitle = BitmapFactory.decodeResource(App.mResources,
					R.drawable.setting_2);
			bmpLine = BitmapFactory.decodeResource(App.mResources,
					R.drawable.setline);
			bmpSetting[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.vibration);
			bmpSetting[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.music);
			bmpSetting[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.sound);
			bmpOn = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_5);
			bmpOff = BitmapFactory.decodeResource(App.mResources,
					R.drawable.i_12);
			for (int i = 0; i < 3; i++) {
				menuSetting[i] = new RectF();
			}
			vibrator = (Vibrator) App.mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			initBackButton();
			break;
		case HALL_HELP:
			// Loads the sprite font and its texture, builds the help text from string resources
			// joined by line breaks, wraps it to the fixed width 320 and records its height, which
			// bounds the scroll.
			as.loadModules(App.mContext.getResources(), R.raw.font01); 
			as.setTexture(App.mContext.getResources(),
				 R.drawable.font011);
			
		     _offset = as.SetCharacterOffset(-2);
		     as.SetLineSpacing(5);
			moveY = 0;
			help = App.mContext.getString(R.string.h_01);
			help += "\n";
			help += App.mContext.getString(R.string.h_11);
			help += App.mContext.getString(R.string.h_02);
			help += "\n";
			help += App.mContext.getString(R.string.h_14);
			help += "\n";
			help += App.mContext.getString(R.string.h_12);
			help += "\n";
			help += "\n";
			help += App.mContext.getString(R.string.h_22);
			help += "\n";
			help += App.mContext.getString(R.string.h_23);
			help += "\n";
			help += "\n";
			help += App.mContext.getString(R.string.h_19);
			help += "\n";
			help += "\n";
			help += App.mContext.getString(R.string.h_15);
			help += "\n";
			help += "\n";
			help += App.mContext.getString(R.string.h_17);
			help += "\n";
			help += "\n";
			help += App.mContext.getString(R.string.h_21);
			help += "\n";
			help += "\n";
			help += App.mContext.getString(R.string.h_03);
			help += " \n";
			help += " \n";
			as.WrapTextJustified(help, 320, _offset);
			help_height = as.GetTextHeight();
			
			
			backGround = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_6);
			bmpTitle = BitmapFactory.decodeResource(App.mResources,
					R.drawable.title_2);
			bmpLine = BitmapFactory.decodeResource(App.mResources,
					R.drawable.setline);
			bmpShadow = BitmapFactory.decodeResource(App.mResources,
					R.drawable.shadow);
			bmpChooseDirect[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.but_15);
			bmpChooseDirect[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.but_16);
			// The up arrow sits just below the title and separator line; the down arrow touches
			// the bottom of the screen.
			arrow[0] = new RectF((App.SW - bmpChooseDirect[0]
					.getWidth()) / 2, bmpTitle.getHeight()
					+ bmpLine.getHeight(), (App.SW - bmpChooseDirect[0]
					.getWidth()) / 2 + bmpChooseDirect[0].getWidth(),
					bmpTitle.getHeight() + bmpLine.getHeight()
							+ bmpChooseDirect[0].getHeight());
			arrow[1] = new RectF((App.SW - bmpChooseDirect[0]
					.getWidth()) / 2, App.SH
					- bmpChooseDirect[0].getHeight(),
					(App.SW - bmpChooseDirect[0].getWidth()) / 2
							+ bmpChooseDirect[0].getWidth(), App.SH);
			// helpRect is the visible text band between the up and down arrows; its width 320 and
			// bottom 480 are fixed numbers.
			helpRect = new RectF(0, bmpTitle.getHeight() + bmpLine.getHeight()
					+ bmpChooseDirect[0].getHeight(), 320, 480
					- bmpChooseDirect[0].getHeight());
			initBackButton();
			time = 0;
			break;
		case HALL_THEME:
			// The theme choice markers are right-aligned 60 pixels from the edge. Row i starts at
			// titleH + 50 + i*(40 + themeH), lifted by half the height difference so the marker is
			// centred on its label; with titleH 60, themeH 30 and a marker 40 high, row 1's marker
			// starts at 175.
			backGround = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_6);
			bmpTitle = BitmapFactory.decodeResource(App.mResources,
					R.drawable.title_3);
			bmpLine = BitmapFactory.decodeResource(App.mResources,
					R.drawable.setline);
			bmpTheme[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.classic);
			bmpTheme[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.egyptian);
			bmpThemeChoose[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_5);
			bmpThemeChoose[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.i_12);

			for (int i = 0; i < 2; i++) {
				chooseTheme[i] = new RectF(App.SW - 60
						- bmpThemeChoose[0].getWidth(), bmpTitle.getHeight()
						+ 50 + i * 40 + bmpTheme[0].getHeight() * i
						- (bmpThemeChoose[0].getHeight() - bmpTheme[0].getHeight()) / 2,
						App.SW - 60, bmpTitle.getHeight() + 50 + i
								* 40 + bmpTheme[0].getHeight() * i
								+ bmpThemeChoose[0].getHeight()
								- (bmpThemeChoose[0].getHeight() - bmpTheme[0]
										.getHeight()) / 2);
			}
			initBackButton();
			break;
		case HALL_ABOUT:
			// Only the background, title, separator and a single about image are needed; draw
			// centres that image vertically.
			backGround = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_6);
			bmpTitle = BitmapFactory.decodeResource(App.mResources,
					R.drawable.about_2);
			bmpLine = BitmapFactory.decodeResource(App.mResources,
					R.drawable.setline);
			bmpAbout = BitmapFactory.decodeResource(App.mResources,
					R.drawable.about_font);
			initBackButton();
			break;
		case HALL_MOREGAME:
			// Same sprite font setup as help, but with a single string resource and no scroll
			// arrows or scrolling in update.
			as.loadModules(App.mContext.getResources(), R.raw.font01);							
			as.setTexture(App.mContext.getResources(),
				 R.drawable.font011);
		     _offset = as.SetCharacterOffset(-2);
		     as.SetLineSpacing(5);
			
			help = App.mContext.getString(R.string.moregame);
			as.WrapTextJustified(help, 320, _offset);
			help_height = as.GetTextHeight();
			backGround = BitmapFactory.decodeResource(App.mResources,
			R.drawable.k_6);
			bmpTitle = BitmapFactory.decodeResource(App.mResources,
			R.drawable.title_2);
			bmpLine = BitmapFactory.decodeResource(App.mResources,
			R.drawable.setline);
			bmpShadow = BitmapFactory.decodeResource(App.mResources,
			R.drawable.shadow);
			bmpChooseDirect[0] = BitmapFactory.decodeResource(App.mResources,
			R.drawable.but_15);
			bmpChooseDirect[1] = BitmapFactory.decodeResource(App.mResources,
			R.drawable.but_16);
			arrow[0] = new RectF((App.SW - bmpChooseDirect[0]
			.getWidth()) / 2, bmpTitle.getHeight()
			+ bmpLine.getHeight(), (App.SW - bmpChooseDirect[0]
			.getWidth()) / 2 + bmpChooseDirect[0].getWidth(),
			bmpTitle.getHeight() + bmpLine.getHeight()
					+ bmpChooseDirect[0].getHeight());
			arrow[1] = new RectF((App.SW - bmpChooseDirect[0]
			.getWidth()) / 2, App.SH
			- bmpChooseDirect[0].getHeight(),
			(App.SW - bmpChooseDirect[0].getWidth()) / 2
					+ bmpChooseDirect[0].getWidth(), App.SH);
			helpRect = new RectF(0, bmpTitle.getHeight() + bmpLine.getHeight()
			+ bmpChooseDirect[0].getHeight(), 320, 480
			- bmpChooseDirect[0].getHeight());
			initBackButton();
			time = 0;
			break;
		}

		state = next;
	}

	/**
	 * Decodes the logo only when it is missing or was recycled, so repeated entries to the main
	 * menu reuse it.
	 */
	private void loadLogo() {
		if (bmpLogo == null || bmpLogo.isRecycled()) {
			bmpLogo = BitmapFactory.decodeResource(App.mResources,
					R.drawable.logo);
		}
	}

	/**
	 * Element 0 of each array stands for the whole group: if it is present and not recycled, none
	 * of the group is decoded again.
	 */
	private void loadMainmenu() {
		loadLogo();
		if (bmpButtonItemList[0] == null || bmpButtonItemList[0].isRecycled()) {
			bmpButtonItemList[0] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_1);
			bmpButtonItemList[1] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_2);
			bmpButtonItemList[2] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_3);
			bmpButtonItemList[3] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_4);
			bmpButtonItemList[4] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_5);
			bmpButtonItemList[5] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_6);
			bmpButtonItemList[6] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.moregame01);
			bmpButtonItemList[7] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_7);
			bmpButtonItemList[8] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_8);
			bmpButtonItemList[9] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_9);
			bmpButtonItemList[10] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_10);
			bmpButtonItemList[11] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_11);
			bmpButtonItemList[12] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_12);
			bmpButtonItemList[13] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_13);
			bmpButtonItemList[14] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.moregame02);
			bmpButtonItemList[15] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_14);
		}
		if (bmpChooseDirect[0] == null || bmpChooseDirect[0].isRecycled()) {
			bmpChooseDirect[0] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_15);

			bmpChooseDirect[1] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.but_16);
		}
	}

	/**
	 * bmpEnemy[0] stands for all eight portrait and frame images; recycleChooseMenu recycles the
	 * whole array, so the next entry decodes all of them.
	 */
	private void loadChooseLevel() {
		if (bmpEnemy[0] == null || bmpEnemy[0].isRecycled()) {
			bmpEnemy[0] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_9);
			bmpEnemy[1] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_10);
			bmpEnemy[2] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_15);
			bmpEnemy[3] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_16);
			bmpEnemy[4] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_12);
			bmpEnemy[5] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_13);
			bmpEnemy[6] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_14);
			bmpEnemy[7] = BitmapFactory.decodeResource(App.mResources,
					R.drawable.k_11);
		}
	}

	/**
	 * Only drops the logo reference; the next loadLogo decodes it again.
	 */
	public void freeHall() {

		bmpLogo = null;

	}
	
	/**
	 * Called on every update of the menu screens; the isPlaying checks keep it from restarting a
	 * track already playing. It stops the game music and loops the logo track only when music is
	 * enabled, and does nothing while Media.released is set.
	 */
	public void updateMusicLogo() {
		if (!Media.released && BD.media.mp[Media.SOUND_BGM].isPlaying()) {
			BD.media.stop(Media.SOUND_BGM);
		}
		if (BD.settings[BD.SETTING_MUSIC] && !Media.released && !BD.media.mp[Media.SOUND_LOGO].isPlaying()) {
			BD.media.play(Media.SOUND_LOGO, true);
		}
	}
	
	/**
	 * Stops both the game music and the logo track, each only if it is playing and media is not
	 * released.
	 */
	public void updateMusicClose() {
		if (!Media.released && BD.media.mp[Media.SOUND_BGM].isPlaying()) {
			BD.media.stop(Media.SOUND_BGM);
		}
		if (!Media.released && BD.media.mp[Media.SOUND_LOGO].isPlaying()) {
			BD.media.stop(Media.SOUND_LOGO);
		}
	}
	
	/**
	 * Advances the current screen by one tick; each case below either handles input or runs a
	 * countdown, and leaves through setState or the game logic.
	 */
	public void update() {
		switch (state) {
		case HALL_LOGO:
			// The logo state starts the menu music and moves to the main menu on its first update,
			// so the logo is drawn for at most one frame.
			updateMusicLogo();
			setState(HALL_MAINMENU);
			break;
		case HALL_MAINMENU:
			updateMusicLogo();
			if (KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				dialogMode = MODE_QUITGAME;
				Hall.getInstance().setState(Hall.HALL_ALERTDIALOG);
			} else {
				// A drag scrolls the list only when both the start point and the current point are
				// inside the vertical band from the viewport top down to the fixed height 480.
				if (KeyHandler.isPointDraged()
						&& KeyHandler.downPoint.y >= menuArea.top
						&& KeyHandler.movePoint.y >= menuArea.top
						&& KeyHandler.downPoint.y <= 480
						&& KeyHandler.movePoint.y <= 480) {
					dragSpeed = KeyHandler.movePoint.y
							- KeyHandler.oldPoint.y;
					// Dragging down stops once the first button has reached its unscrolled top,
					// and dragging up stops once the last button's bottom is within buttonSpace of
					// the viewport bottom.
					if (menuButton[0].top >= menuButton1T && dragSpeed > 0) {
						dragSpeed = 0;
					} else if (menuButton[menuNum - 1].bottom <= menuArea.bottom
							- buttonSpace && dragSpeed < 0) {
						dragSpeed = 0;
					}
					moveY += dragSpeed;
					if (moveY > 0) {
						moveY = 0;
					}
					// Lowest scroll is -(h*(menuNum-3) + (menuNum-2)*space); with h 60, space 5
					// and 8 buttons that is -330, which leaves the last buttons inside the
					// viewport.
					if (moveY < -(bmpButtonItemList[0].getHeight() * (menuNum - 3) + (menuNum - 2)
							* buttonSpace)) {
						moveY = -(bmpButtonItemList[0].getHeight()
								* (menuNum - 3) + (menuNum - 2) * buttonSpace);
					}
					for (int i = 0; i < menuNum; i++) {
						menuButton[i].set(menuButton1L, menuButton1T
								+ bmpButtonItemList[0].getHeight() * i + buttonSpace
								* i + moveY, menuButton1L
								+ bmpButtonItemList[0].getWidth(), menuButton1T
								+ (i + 1) * bmpButtonItemList[0].getHeight() + buttonSpace
								* i + moveY);
					}
				}
				// On release, any button whose centre lies within half a button height of the
				// viewport top starts a snap: above the edge it moves up by 4 per tick until its
				// bottom reaches the top, below the edge it moves down until its top passes the
				// top plus buttonSpace.
				if (KeyHandler.isPointReleased() && buttonPressedTimer == 0) {
					for (int i = 0; i < menuNum; i++) {
						if (menuButton[i].centerY() < menuArea.top
								&& menuButton[i].centerY() >= menuArea.top
										- itemList.get(0).getHeight() / 2) {
							isMoving = true;
							y = menuButton[i].bottom;
							moveDy = -4;
							dy = 0;
						} else if (menuButton[i].centerY() > menuArea.top
								&& menuButton[i].centerY() <= menuArea.top
										+ itemList.get(0).getHeight() / 2) {
							isMoving = true;
							y = menuButton[i].top;
							moveDy = 4;
							dy = 0;
						}
					}
					// Marks a button as pressed only when the press and the release both fall
					// inside that same button.
					if (menuArea.contains(KeyHandler.downPoint.x,KeyHandler.downPoint.y)) {
						for (int i = 0; i < menuNum; i++) {
							if (menuButton[i].contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)
									&& menuButton[i].contains(KeyHandler.upPoint.x, KeyHandler.upPoint.y)) {
								onMainmenuPressed(i);
							}
						}
					}
					if (menuArea.contains(KeyHandler.upPoint.x,
							KeyHandler.upPoint.y)) {
						// A click also needs press and release within 10 pixels of each other, via
						// isInDistance; it starts the 5-tick countdown before onMainmenuClick
						// runs.
						for (int i = 0; i < menuNum; i++) {
							if (menuButton[i].contains(KeyHandler.upPoint.x,
									KeyHandler.upPoint.y) && isInDistance()) {
								buttonPressedTimer = 5;
								if (!Rms.blnNewGame) {
									buttonClicked = i;
								} else {
									buttonClicked = i + 1;
								}
							}
						}
					}
				}
				// Each snap tick moves moveY by 4 within the same limits as a drag, and stops once
				// dy has covered the distance from the target edge to the viewport top.
				if (isMoving) {
					moveY += moveDy;
					if (moveY > 0) {
						moveY = 0;
					}
					if (moveY < -(bmpButtonItemList[0].getHeight() * (menuNum - 3) + (menuNum - 2)
									* buttonSpace)) {
						moveY = -(bmpButtonItemList[0].getHeight()
								* (menuNum - 3) + (menuNum - 2) * buttonSpace);
					}
					dy += moveDy;
					for (int i = 0; i < menuNum; i++) {
						if (dy < 0 && dy < menuArea.top - y) {
							isMoving = false;
						} else if (dy > 0
								&& dy > menuArea.top - y + buttonSpace) {
							isMoving = false;
						}
						menuButton[i].set(menuButton1L, menuButton1T
								+ bmpButtonItemList[0].getHeight() * i + buttonSpace
								* i + moveY, menuButton1L
								+ bmpButtonItemList[0].getWidth(), menuButton1T
								+ (i + 1) * bmpButtonItemList[0].getHeight() + buttonSpace
								* i + moveY);
					}
				}
				// The action runs on the update where the countdown reaches 0, after the pressed
				// image has been shown for the ticks before it.
				if (buttonPressedTimer > 0) {
					buttonPressedTimer--;
					if (buttonPressedTimer == 0) {
						onMainmenuClick(buttonClicked);
					}
				}
			}
			break;
		case HALL_PAUSEMENU:
			// The pause menu silences all menu music; the back key opens the quit confirmation
			// drawn over the pause menu.
			updateMusicClose();
			if (KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				dialogMode = Hall.MODE_PAUSEQUIT;
        		Hall.getInstance().setState(Hall.HALL_ALERTDIALOG);
			} else {
				updatePause();
			}
			break;
		case HALL_ALERTDIALOG:
			updateMusicClose();
			updateAlertDialog();
			break;
		case HALL_CHOOSE_LEVEL:

			updateMusicLogo();
			time++;
			// While OK flashes, input is ignored; at 0 the opponent screen's bitmaps are recycled,
			// the AI level and Rms.curOppo are set to array_index - 1, the player's drink count is
			// reset and the game starts.
			if (shiningTimer > 0) {

				shiningTimer--;
				if (shiningTimer == 0) {

					recycleChooseMenu();
					if (array_index == 1) {
						
						DiceAI.level = 0; 

						Rms.curOppo = 0;

						Rms.resetPlayerDrink();
	        			BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
					} else if (array_index == 2) {
						DiceAI.level = 1;
						Rms.curOppo = 1;

						Rms.resetPlayerDrink();
						BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
					} else if (array_index == 3) {
						DiceAI.level = 2;
						Rms.curOppo = 2;
						Rms.resetPlayerDrink();
						BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
					}
				}
			} else {
				if (KeyHandler.isPointReleased()) {
					if (touchRect.contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)) {
						// A leftward swipe of at least 25 pixels moves to the next opponent. It is
						// taken only when MoveL is still at 0 or lies outside the span between the
						// left side box and the centre box, and array_index stops at
						// sideImages.size().
						if (KeyHandler.upPoint.x < KeyHandler.downPoint.x && 
								KeyHandler.downPoint.x-KeyHandler.upPoint.x>=25 && 
								(MoveL.left == 0 || MoveL.left <= Enemy[preIndex].left || MoveL.left >= CurrentEnemy.left)) {
							preIndex = array_index;
							if (array_index != sideImages.size()){
								array_index++;
							}
						}
						// A rightward swipe of at least 25 pixels moves to the previous opponent,
						// under the matching test on MoveR, and array_index stops at 1.
						if (KeyHandler.upPoint.x > KeyHandler.downPoint.x
								&& KeyHandler.upPoint.x
										- KeyHandler.downPoint.x >= 25
								&& (MoveR.left == 0 || MoveR.left <= CurrentEnemy.left || MoveR.left >= Enemy[preIndex+EnemyNum].left)) {
							preIndex = array_index;
							if(array_index != 1){
								array_index--;
							}
						}
					}
				} else if (KeyHandler.isPointPressed()) {
					float x = KeyHandler.downPoint.x;
					float y = KeyHandler.downPoint.y;
					// Arrow taps act like swipes but are ignored when the touch also falls in the
					// OK button. array_index stays within 1..sideImages.size().
					if (!OkButton.contains(x, y) && arrow[1].contains(x, y) ) {
						if (MoveL.left == 0 || MoveL.left <= Enemy[preIndex].left || MoveL.left >= CurrentEnemy.left) {
							preIndex = array_index;
							if(array_index != sideImages.size()) {
								array_index++;
							}
						}
					} else if (!OkButton.contains(x, y) && arrow[0].contains(x, y) ) {
						if (MoveR.left == 0 || MoveR.left <= CurrentEnemy.left || MoveR.left >= Enemy[preIndex+EnemyNum].left) {
							preIndex = array_index;
							if(array_index != 1) {
								array_index--;
							}
						}
					}
					// OK is accepted only when Rms.isAiDrunk reports false for the centred
					// opponent; it starts the 20-tick flash that later starts the game.
					if (OkButton.contains(x, y)) {
						if (!Rms.isAiDrunk(array_index - 1)) {
							shiningTimer = 20;
						}
					}
				}
				// Each tick while a slide runs moves every offset by a tenth of the distance
				// between the centre box and the side box. Size steps use integer division: a
				// centre frame 100 wide and a side frame 70 wide change the width by 3 per tick.
				if (preIndex != array_index) {
					if (preIndex < array_index) {
						MoveLdx -= (bmpEnemy[0].getWidth()-bmpEnemy[1].getWidth())/10;
						MoveLdy -= (bmpEnemy[0].getHeight()-bmpEnemy[1].getHeight())/10;
						MoveLLeft -= (CurrentEnemy.left-Enemy[preIndex].left)/10;
						MoveLTop += (Enemy[preIndex].top-CurrentEnemy.top)/10;
						MoveRdx += (bmpEnemy[0].getWidth()-bmpEnemy[1].getWidth())/10;
						MoveRdy += (bmpEnemy[0].getHeight()-bmpEnemy[1].getHeight())/10;
						MoveRleft -= (Enemy[preIndex+EnemyNum].left-CurrentEnemy.left)/10;
						MoveRTop -= (Enemy[preIndex+EnemyNum].top-CurrentEnemy.top)/10;
					}
					else{
						MoveLdx += (bmpEnemy[0].getWidth()-bmpEnemy[1].getWidth())/10;
						MoveLdy += (bmpEnemy[0].getHeight()-bmpEnemy[1].getHeight())/10;
						MoveLLeft += (CurrentEnemy.left-Enemy[preIndex].left)/10;
						MoveLTop -= (Enemy[preIndex].top-CurrentEnemy.top)/10;
						MoveRdx -= (bmpEnemy[0].getWidth()-bmpEnemy[1].getWidth())/10;
						MoveRdy -= (bmpEnemy[0].getHeight()-bmpEnemy[1].getHeight())/10;
						MoveRleft += (Enemy[preIndex+EnemyNum].left-CurrentEnemy.left)/10;
						MoveRTop += (Enemy[preIndex+EnemyNum].top-CurrentEnemy.top)/10;
					}
				}
				// Back, by touch or key, recycles this screen's bitmaps and returns to the main
				// menu.
				if (updateBackButton() || KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
					recycleChooseMenu();
					setState(HALL_MAINMENU);
				}
			}
			break;
		case HALL_SETTING:
			// Each press toggles one setting and saves it through Rms.saveSetting. Turning
			// vibration on vibrates for 500 ms, and toggling music stops both tracks so that
			// updateMusicLogo restarts the logo track only when music is on.
			if (!blnPauseInGame) {
				updateMusicLogo();
			}
			// menuSetting's rectangles are sized in draw, not in setState, so before the first
			// draw of this screen they are empty and no press can hit them.
			if (KeyHandler.isPointPressed()) {
				if (menuSetting[0].contains(KeyHandler.downPoint.x,
						KeyHandler.downPoint.y)) {
					
					BD.settings[BD.SETTING_VIB] = !BD.settings[BD.SETTING_VIB];
					if (BD.settings[BD.SETTING_VIB]) {
						vibrator.vibrate(500L);
					}
					
					Rms.saveSetting();
				} else if (menuSetting[1].contains(KeyHandler.downPoint.x,
						KeyHandler.downPoint.y)) {
					BD.settings[BD.SETTING_MUSIC] = !BD.settings[BD.SETTING_MUSIC];
					
					BD.media.stop(Media.SOUND_BGM);
					BD.media.stop(Media.SOUND_LOGO);
					
					Rms.saveSetting();
				} else if (menuSetting[2].contains(KeyHandler.downPoint.x,
						KeyHandler.downPoint.y)) {
					BD.settings[BD.SETTING_SOUND] = !BD.settings[BD.SETTING_SOUND];
					Rms.saveSetting();
				}
			}
			if (updateBackButton() || KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				recycleSetting();
				// Where back leads depends on blnPauseInGame, set when the screen was opened from
				// the pause menu.
				if (blnPauseInGame) {
					setState(HALL_PAUSEMENU);
				} else {
					setState(HALL_MAINMENU);
				}
			}
			break;
		case HALL_HELP:
			updateMusicLogo();
			// Drags scroll the text; moveY is held between 0 and -(text height - visible band +
			// shadow height), so the last line can rise just clear of the bottom shadow.
			if (KeyHandler.isPointDraged()) {
				dragSpeed = KeyHandler.movePoint.y - KeyHandler.oldPoint.y;
				moveY += dragSpeed;
			}
			if (moveY > 0) {
				moveY = 0;
			}
			if (moveY < -(as.GetTextHeight() - helpRect.height() + bmpShadow
					.getHeight())) {
				moveY = -(as.GetTextHeight() - helpRect.height() + bmpShadow
						.getHeight());
			}
			if (updateBackButton() || KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				recycleHelp();
				setState(HALL_MAINMENU);
			}
			break;
		case HALL_THEME:
			if (!blnPauseInGame) {
				updateMusicLogo();
			}
			// Choosing the other theme releases the game-music player and creates a new one from
			// the raw resource that theme uses, then saves; the break stops the loop at the first
			// marker hit.
			if (KeyHandler.isPointPressed()) {
				for (int i = 0; i < 2; i++) {
					if (chooseTheme[i].contains(KeyHandler.downPoint.x,
							KeyHandler.downPoint.y)) {
						if (currentTheme != i) {
							currentTheme = i;
							if(currentTheme == 1) {
								BD.media.mp[Media.SOUND_BGM].release();
				    			BD.media.mp[Media.SOUND_BGM] = MediaPlayer.create(App.mContext, R.raw.egypt);
							} else {
								BD.media.mp[Media.SOUND_BGM].release();
								BD.media.mp[Media.SOUND_BGM] = MediaPlayer.create(App.mContext, R.raw.bgm);
							}
							Rms.saveSetting();
						}

						break;
					}
				}
			}
			if (updateBackButton() || KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				recycleTheme();
				if (blnPauseInGame) {
					setState(HALL_PAUSEMENU);
				} else {
					setState(HALL_MAINMENU);
				}
			}
			break;
		case HALL_ABOUT:
			updateMusicLogo();
			// About and more-games only wait for back, recycle their own bitmaps and return to the
			// main menu.
			if (updateBackButton() || KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				recycleAbout();
				setState(HALL_MAINMENU);
			}
			break;
		case HALL_MOREGAME:
			updateMusicLogo();
			if (updateBackButton() || KeyHandler.isKeyPressed(KeyHandler.GK_BACK)) {
				recycleMoregame();
				setState(HALL_MAINMENU);
			}
			break;
		}
	}

	public void draw(Canvas c) {
		// Clears to black first, so any area a screen's bitmaps leave uncovered shows black.
		c.drawColor(Color.BLACK);
		switch (state) {
		case HALL_LOGO:
			c.drawBitmap(bmpLogo, 0, 0, null);
			break;
		case HALL_MAINMENU:
			drawMainmenu(c);
			break;
		case HALL_PAUSEMENU:
			drawPause(c);
			break;
		case HALL_ALERTDIALOG:
			drawAlertDialog(c);
			break;
		case HALL_CHOOSE_LEVEL:
			c.drawBitmap(backGround, 0, 0, null);
			c.drawBitmap(bmpIntro[3],IntroBgL,IntroBgT, null);
			c.drawBitmap(bmpTitle, (App.SW-bmpTitle.getWidth())/2, 10, null);			
			// When no slide runs, the layout depends on the position: the first opponent has only
			// a right neighbour, the last only a left one, and the middle has both. Each box draws
			// its frame, the portrait and, for a drunk opponent, the stop overlay, followed by the
			// matching intro panel.
			if (preIndex == array_index) {
				if (array_index == 1) {
					c.drawBitmap(bmpEnemy[1], null, Enemy[array_index+EnemyNum], null);
					c.drawBitmap(sideImages.get(array_index), null,
							Enemy[array_index+EnemyNum], null);
					if (Rms.isAiDrunk(array_index)) {
						c.drawBitmap(bmpStop[1], null,Enemy[array_index+EnemyNum], null);
					}
					c.drawBitmap(bmpEnemy[0], null, CurrentEnemy, null);
					c.drawBitmap(centreImages.get(array_index - 1), null,
							CurrentEnemy, null);
					if (Rms.isAiDrunk(array_index - 1)) {
						c.drawBitmap(bmpStop[1], null,CurrentEnemy, null);
					}
					c.drawBitmap(bmpIntro[0],IntroBgL,IntroBgT, null);
				} else if (array_index > 1 && array_index < sideImages.size()) {
					c.drawBitmap(bmpEnemy[1], null, Enemy[array_index], null);
					c.drawBitmap(sideImages.get(array_index - 2), null, Enemy[array_index], null);
					if (Rms.isAiDrunk(array_index - 2)) {
						c.drawBitmap(bmpStop[1], null,Enemy[array_index], null);
					}
					c.drawBitmap(bmpEnemy[1], null, Enemy[array_index+EnemyNum], null);
					c.drawBitmap(sideImages.get(array_index), null,Enemy[array_index+EnemyNum], null);
					if (Rms.isAiDrunk(array_index)) {
						c.drawBitmap(bmpStop[1], null,Enemy[array_index+EnemyNum], null);
					}
					c.drawBitmap(bmpEnemy[0], null, CurrentEnemy, null);
					c.drawBitmap(centreImages.get(array_index - 1), null,CurrentEnemy, null);
					if (Rms.isAiDrunk(array_index - 1)) {
						c.drawBitmap(bmpStop[1], null,CurrentEnemy, null);
					}
					c.drawBitmap(bmpIntro[1],IntroBgL,IntroBgT, null);
				} else {
					c.drawBitmap(bmpEnemy[1], null, Enemy[array_index], null);
					c.drawBitmap(sideImages.get(array_index - 2), null, Enemy[array_index], null);
					if (Rms.isAiDrunk(array_index - 2)) {
						c.drawBitmap(bmpStop[1], null,Enemy[array_index], null);
					}
					c.drawBitmap(bmpEnemy[0], null, CurrentEnemy, null);
					c.drawBitmap(centreImages.get(array_index - 1), null,
							CurrentEnemy, null);
					if (Rms.isAiDrunk(array_index - 1)) {
						c.drawBitmap(bmpStop[1], null,CurrentEnemy, null);
					}
					c.drawBitmap(bmpIntro[2],IntroBgL,IntroBgT, null);
				}
			} else {
				// Sliding forward, MoveL carries the old centre portrait toward the left box while
				// MoveR carries the right neighbour toward the centre; the new right neighbour, if
				// any, is drawn still in the right box.
				if (preIndex < array_index) {
					MoveL.set(CurrentEnemy.left+MoveLLeft,CurrentEnemy.top+MoveLTop,CurrentEnemy.left+MoveLLeft+bmpEnemy[0].getWidth()+MoveLdx,CurrentEnemy.top+MoveLTop+bmpEnemy[0].getHeight()+MoveLdy);
					MoveR.set(Enemy[preIndex+EnemyNum].left+MoveRleft,Enemy[preIndex+EnemyNum].top+MoveRTop,Enemy[preIndex+EnemyNum].left+MoveRleft+bmpEnemy[1].getWidth()+MoveRdx,Enemy[preIndex+EnemyNum].top+MoveRTop+bmpEnemy[1].getHeight()+MoveRdy);
					if (array_index < EnemyNum) {
						c.drawBitmap(bmpEnemy[0], null, Enemy[array_index+EnemyNum], null);
						c.drawBitmap(centreImages.get(array_index), null,Enemy[array_index+EnemyNum], null);
						if (Rms.isAiDrunk(array_index)) {
							c.drawBitmap(bmpStop[1], null,Enemy[array_index+EnemyNum], null);
						}
					}
					// Of the two moving portraits, the one nearer the top of the screen is drawn
					// last, so it overlaps the other; the backward branch below uses the same
					// rule.
					if (MoveL.top <= MoveR.top) {
						c.drawBitmap(bmpEnemy[1], null, MoveR, null);
						c.drawBitmap(sideImages.get(array_index - 1), null, MoveR, null);
						if (Rms.isAiDrunk(array_index - 1)) {
							c.drawBitmap(bmpStop[1], null, MoveR, null);
						}
						c.drawBitmap(bmpEnemy[0], null, MoveL, null);
						c.drawBitmap(centreImages.get(array_index - 2), null, MoveL, null);
						if (Rms.isAiDrunk(array_index - 2)) {
							c.drawBitmap(bmpStop[1], null, MoveL, null);
						}
					} else {
						c.drawBitmap(bmpEnemy[0], null,MoveL, null);
						c.drawBitmap(centreImages.get(array_index - 2), null, MoveL, null);
						if (Rms.isAiDrunk(array_index - 2)) {
							c.drawBitmap(bmpStop[1], null,MoveL, null);
						}
						c.drawBitmap(bmpEnemy[1], null, MoveR, null);
						c.drawBitmap(sideImages.get(array_index - 1), null,
								MoveR, null);
						if (Rms.isAiDrunk(array_index - 1)) {
							c.drawBitmap(bmpStop[1], null,MoveR, null);
						}
					}
					// The slide ends in draw, once either moving box reaches its target; preIndex
					// is set equal to array_index and all offsets return to 0 for the next slide.
					if(MoveL.left <= Enemy[preIndex].left || MoveR.left <= CurrentEnemy.left) {
						preIndex = array_index;
						MoveLLeft = 0;
						MoveLTop = 0;
						MoveLdx = 0;
						MoveLdy = 0;
						MoveRdx = 0;
						MoveRdy = 0;
						MoveRleft = 0;
						MoveRTop = 0;
					}
				} else {
					// Sliding backward, MoveL starts from the left box and MoveR from the centre
					// box, so their offsets move them the opposite way.
					MoveL.set(Enemy[array_index+1].left+MoveLLeft,Enemy[array_index+1].top+MoveLTop,Enemy[array_index+1].left+MoveLLeft+bmpEnemy[1].getWidth()+MoveLdx,Enemy[array_index+1].top+MoveLTop+bmpEnemy[1].getHeight()+MoveLdy);
					MoveR.set(CurrentEnemy.left+MoveRleft,CurrentEnemy.top+MoveRTop,CurrentEnemy.left+MoveRleft+bmpEnemy[0].getWidth()+MoveRdx,CurrentEnemy.top+MoveRTop+bmpEnemy[0].getHeight()+MoveRdy);
					if (MoveL.top >= MoveR.top) {
						c.drawBitmap(bmpEnemy[1], null, MoveL, null);
						c.drawBitmap(sideImages.get(array_index - 1), null,
								MoveL, null);
						if (Rms.isAiDrunk(array_index - 1)) {
							c.drawBitmap(bmpStop[1], null,MoveL, null);
						}
						c.drawBitmap(bmpEnemy[0], null, MoveR, null);
						c.drawBitmap(centreImages.get(array_index), null,
								MoveR, null);
						if (Rms.isAiDrunk(array_index)) {
							c.drawBitmap(bmpStop[1], null,MoveR, null);
						}
					} else {
						c.drawBitmap(bmpEnemy[0], null, MoveR, null);
						c.drawBitmap(centreImages.get(array_index), null, MoveR, null);
						if (Rms.isAiDrunk(array_index)) {
							c.drawBitmap(bmpStop[1], null,MoveR, null);
						}
						c.drawBitmap(bmpEnemy[1], null, MoveL, null);
						c.drawBitmap(sideImages.get(array_index - 1), null,
								MoveL, null);
						if (Rms.isAiDrunk(array_index - 1)) {
							c.drawBitmap(bmpStop[1], null,MoveL, null);
						}
					}
					if(MoveL.left >= CurrentEnemy.left || MoveR.left >= Enemy[preIndex+EnemyNum].left) {
						preIndex = array_index;
						MoveLLeft = 0;
						MoveLTop = 0;
						MoveLdx = 0;
						MoveLdy = 0;
						MoveRdx = 0;
						MoveRdy = 0;
						MoveRleft = 0;
						MoveRTop = 0;
					}
				}
			}
			
			// Both arrows use the same image; the right one is drawn rotated 180 degrees about its
			// own centre. Only arrows that lead somewhere are drawn, and they blink with time.
			if ((time & 16) == 0) {
				if (array_index == 1) {
					c.save();
					c.rotate(180, App.SW-arrowLeftL-bmpChooseDirect[0].getWidth()/2,arrowT+10+bmpChooseDirect[0].getHeight()/2);
					c.drawBitmap(bmpChooseDirect[0], null, arrow[1], null);
					c.restore();
				} else {
					if (array_index == sideImages.size()) {
						c.drawBitmap(bmpChooseDirect[0], null, arrow[0], null);
					} else {
						c.drawBitmap(bmpChooseDirect[0], null, arrow[0], null);
						c.save();
						c.rotate(180, App.SW-arrowLeftL-bmpChooseDirect[0].getWidth()/2,arrowT+10+bmpChooseDirect[0].getHeight()/2);
						c.drawBitmap(bmpChooseDirect[0], null, arrow[1], null);
						c.restore();
					}
				}
			}
			c.drawBitmap(bmpDifficulty[0], diffTitleLeft, diffTitleTop, null);
			// The number of lit difficulty caps equals array_index: 1, 2 or 3.
			if (array_index == 1) {
				c.drawBitmap(bmpDifficulty[1], null, difficulty[0], null);
				c.drawBitmap(bmpDifficulty[2], null, difficulty[1], null);
				c.drawBitmap(bmpDifficulty[2], null, difficulty[2], null);
			} else if (array_index == 2) {
				c.drawBitmap(bmpDifficulty[1], null, difficulty[0], null);
				c.drawBitmap(bmpDifficulty[1], null, difficulty[1], null);
				c.drawBitmap(bmpDifficulty[2], null, difficulty[2], null);
			} else {
				c.drawBitmap(bmpDifficulty[1], null, difficulty[0], null);
				c.drawBitmap(bmpDifficulty[1], null, difficulty[1], null);
				c.drawBitmap(bmpDifficulty[1], null, difficulty[2], null);
			}
			// A drunk opponent shows the disabled OK image; otherwise the image alternates with
			// shiningTimer's parity, so an idle button always shows bmpOK[0].
			if (Rms.isAiDrunk(array_index - 1)) {
				c.drawBitmap(bmpOK[2], null, OkButton, null);
			} else {
				c.drawBitmap(bmpOK[(shiningTimer % 2)], null, OkButton, null);
			}
			drawBackButton(c);
			break;
		case HALL_SETTING:
			c.drawBitmap(backGround, 0, 0, null);
			drawTitle(c);
			drawLine(c);

			c.drawBitmap(bmpSetting[0], 60, bmpTitle.getHeight() + 50, null);
			c.drawBitmap(bmpSetting[1], 60, bmpTitle.getHeight() + 50
					+ bmpSetting[0].getHeight() + 40, null);
			c.drawBitmap(bmpSetting[2], 60, bmpTitle.getHeight() + 50
					+ bmpSetting[0].getHeight() + bmpSetting[1].getHeight() + 40
					+ 40, null);

			// Marker row i spans 10 pixels above and below its label: from titleH + 50 + i*(labelH
			// + 40) - 10 for a height of labelH + 20. With titleH 60 and labels 40 high, row 1
			// spans 180 to 240.
			for (int i = 0; i < 3; i++) {
				menuSetting[i].set(App.SW - 60 - bmpOn.getWidth(),
						bmpTitle.getHeight() + 50 + bmpSetting[0].getHeight() * i + i
								* 40 - 10, App.SW - 60, bmpTitle
								.getHeight()
								+ 50
								+ (i + 1) * bmpSetting[0].getHeight() + i
								* 40 + 10);
			}

			if (BD.settings[BD.SETTING_VIB]) {
				Graphics.drawBitmap(c, bmpOn, menuSetting[0].centerX(),
						menuSetting[0].centerY(), 3);
			} else {
				Graphics.drawBitmap(c, bmpOff, menuSetting[0].centerX(),
						menuSetting[0].centerY(), 3);
			}

			if (BD.settings[BD.SETTING_MUSIC]) {
				Graphics.drawBitmap(c, bmpOn, menuSetting[1].centerX(),
						menuSetting[1].centerY(), 3);
			} else {
				Graphics.drawBitmap(c, bmpOff, menuSetting[1].centerX(),
						menuSetting[1].centerY(), 3);
			}
			if (BD.settings[BD.SETTING_SOUND]) {
				Graphics.drawBitmap(c, bmpOn, menuSetting[2].centerX(),
						menuSetting[2].centerY(), 3);
			} else {
				Graphics.drawBitmap(c, bmpOff, menuSetting[2].centerX(),
						menuSetting[2].centerY(), 3);
			}
			drawBackButton(c);
			break;
		case HALL_HELP:
			time++;
			c.drawBitmap(backGround, 0, 0, null);
			drawTitle(c);
			drawLine(c);

			// Text is clipped to helpRect, so scrolled lines do not cover the title or the arrows.
			// The shadows are drawn afterwards, the top one flipped 180 degrees.
			c.save(Canvas.CLIP_SAVE_FLAG);
			c.clipRect(helpRect);
			// The text's top starts below the title, separator and shadow, shifted up by the
			// scroll offset moveY.
			as.DrawPageJustified(c, help, 0, moveY + (bmpTitle.getHeight() + bmpLine.getHeight() + bmpShadow.getHeight()), 0, 150, 0, 320, _offset); 
			c.restore();
			drawShadow(c, 180, bmpTitle.getHeight() + bmpLine.getHeight());
			drawShadow(c, 0, App.SH - bmpShadow.getHeight());
			// At the top only the down arrow blinks, at the lowest scroll only the up arrow, and
			// in between both.
			if ((time & 16) == 0) {
				if (moveY == 0) {
					c.drawBitmap(bmpChooseDirect[1], null, arrow[1], null);
				} else if (moveY <= -(as.GetTextHeight() - helpRect.height() + bmpShadow
							.getHeight())) {
					c.drawBitmap(bmpChooseDirect[0], null, arrow[0], null);
				} else {
					c.drawBitmap(bmpChooseDirect[0], null, arrow[0], null);
					c.drawBitmap(bmpChooseDirect[1], null, arrow[1], null);
				}
			}
			drawBackButton(c);
			break;
		case HALL_THEME:
			c.drawBitmap(backGround, 0, 0, null);
			drawTitle(c);
			drawLine(c);

			for (int i = 0; i < 2; i++) {
				c.drawBitmap(bmpTheme[i], 60, bmpTitle.getHeight()
						+ 50 + i * 40 + bmpTheme[0].getHeight() * i, null);
			}
			for (int i = 0; i < 2; i++) {
				if (i == currentTheme) {
					c.drawBitmap(bmpThemeChoose[0], null, chooseTheme[i], null);
				} else {
					c.drawBitmap(bmpThemeChoose[1], null, chooseTheme[i], null);
				}
			}
			drawBackButton(c);
			break;
		case HALL_ABOUT:
			c.drawBitmap(backGround, 0, 0, null);
			drawTitle(c);
			drawLine(c);
			c.drawBitmap(bmpAbout, 0, (App.SH - bmpAbout
					.getHeight()) / 2, null);
			drawBackButton(c);
			break;
		case HALL_MOREGAME:
			c.drawBitmap(backGround, 0, 0, null);
			drawLine(c);
			// The more-games text does not scroll; it is drawn at the fixed height 180 and is not
			// clipped.
			as.DrawPageJustified(c, help, 0, 180, 0, 150, 0, 320, _offset); 
			drawBackButton(c);
			break;
		}
	}

	// squared distance between two points
	private float distance(PointF p1, PointF p2) {
		return (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y);
	}

	/**
	 * The squared distance is compared with 100, so press and release must lie within 10 pixels;
	 * (100, 200) to (103, 204) gives 9 + 16 = 25 and counts as a click.
	 */
	private boolean isInDistance() {
		return distance(KeyHandler.upPoint, KeyHandler.downPoint) <= 100;
	}

	/**
	 * Copies index 0..7 into buttonPressed unchanged; any other value leaves the previous
	 * highlight.
	 */
	private void onMainmenuPressed(int index) {
		switch (index) {
		case 0:
			buttonPressed = 0;
			break;
		case 1:
			buttonPressed = 1;
			break;
		case 2:
			buttonPressed = 2;
			break;
		case 3:
			buttonPressed = 3;
			break;
		case 4:
			buttonPressed = 4;
			break;
		case 5:
			buttonPressed = 5;
			break;
		case 6:
			buttonPressed = 6;
			break;
		case 7:
			buttonPressed = 7;
			break;
		}
	}

	/**
	 * Indices follow the full button list with slot 0 as bmpButtonItemList[0]. Case 0 does nothing
	 * on a new game; otherwise it resumes against Rms.curOppo when one is set and Rms.isAiDrunk
	 * reports false, or opens the opponent choice.
	 */
	private void onMainmenuClick(int i) {
		switch (i) {
		case 0:
			if (!Rms.blnNewGame) {
				if (Rms.curOppo != -1 && !Rms.isAiDrunk(Rms.curOppo)) {
					DiceAI.level = Rms.curOppo;
					BD.gv.gameLogic.setState(Const.SYSTEM_STATE_GAME);
					recycleMainMenu();
				} else {
					getInstance().setState(Hall.HALL_CHOOSE_LEVEL);
					recycleMainMenu();
				}
			}
			break;
		case 1:
			if (!Rms.blnNewGame) {
				// With a saved game, starting a new one first asks for confirmation, which resets
				// the account on yes.
				dialogMode = Hall.MODE_NEWGAME;
        		Hall.getInstance().setState(Hall.HALL_ALERTDIALOG);
			} else {
				getInstance().setState(Hall.HALL_CHOOSE_LEVEL);
				recycleMainMenu();
			}
			break;
		case 2:
			getInstance().setState(Hall.HALL_SETTING);
			recycleMainMenu();
			break;
		case 3:
			getInstance().setState(Hall.HALL_HELP);
			recycleMainMenu();
			break;
		case 4:
			getInstance().setState(Hall.HALL_THEME);
			recycleMainMenu();
			break;
		case 5:
			getInstance().setState(Hall.HALL_ABOUT);
			recycleMainMenu();
			break;
		case 6:
			getInstance().setState(Hall.HALL_MOREGAME);
			recycleMainMenu();
			break;
		case 7:
			dialogMode = Hall.MODE_QUITGAME;
        	Hall.getInstance().setState(Hall.HALL_ALERTDIALOG);
			break;
		}
	}

	/**
	 * Advances time here as well, so the arrows blink whenever the main menu is drawn, including
	 * behind a dialog. Buttons are clipped 4 pixels inside the viewport. A pressed image is drawn
	 * at menuButton2L and raised by half its extra height, so it stays centred on the button.
	 */
	private void drawMainmenu(Canvas c) {
		time++;
		c.drawBitmap(bmpLogo, 0, 0, null);
		c.save(Canvas.CLIP_SAVE_FLAG);
		c.clipRect(menuArea.left, menuArea.top + 4, menuArea.right,
				menuArea.bottom - 4);
		for (int i = 0; i < menuNum; i++) {
			if (i == buttonPressed) {
				if (buttonPressedTimer > 0) {
					// Both special branches are the slot that shows bmpButtonItemList[6] (slot 6
					// with a saved game, slot 5 on a new game); they take the top from menuButton,
					// while the general branch rebuilds the same top from moveY.
					if (i == 6 && !Rms.blnNewGame) {
						c.drawBitmap(itemList.get(menuNum + i), menuButton2L,
								menuButton[i].top
										- (itemList.get(menuNum + i).getHeight() - itemList
												.get(i).getHeight()) / 2, null);
					} else if (i == 5 && Rms.blnNewGame) {
						c.drawBitmap(itemList.get(menuNum + i), menuButton2L,
								menuButton[i].top
										- (itemList.get(menuNum + i).getHeight() - itemList
												.get(i).getHeight()) / 2, null);
					} else {
						c
								.drawBitmap(
										itemList.get(menuNum + i),
										menuButton2L,
										moveY
												+ (itemList.get(i).getHeight() * i
												+ menuButton1T + buttonSpace * i)
												- (itemList.get(menuNum + i)
														.getHeight() - itemList
														.get(i).getHeight()) / 2,
										null);
					}
				} else {
					c.drawBitmap(itemList.get(i), null, menuButton[i], null);
				}
			} else {
				c.drawBitmap(itemList.get(i), null, menuButton[i], null);
			}
		}
		c.restore();
		// At the unscrolled top only the down arrow blinks; once the last button is within two
		// rows of the first button's home position only the up arrow blinks; otherwise both do.
		if ((time & 16) == 0) {
			if (menuButton[0].top >= menuButton1T) {
				c.drawBitmap(bmpChooseDirect[1], null, arrow[1], null);
			} else if (menuButton[menuNum - 1].top <= menuButton1T
					+ (itemList.get(0).getHeight() + buttonSpace) * 2) {
				c.drawBitmap(bmpChooseDirect[0], null, arrow[0], null);
			} else {
				c.drawBitmap(bmpChooseDirect[0], null, arrow[0], null);
				c.drawBitmap(bmpChooseDirect[1], null, arrow[1], null);
			}
		}
	}

	/**
	 * Rotates about the centre of the shadow strip, so 180 flips it in place for the top edge
	 * while 0 draws it unchanged.
	 */
	private void drawShadow(Canvas c, int rotate, int y) {
		c.save();
		c.rotate(rotate, App.SW / 2, y + bmpShadow.getHeight()
				/ 2);
		c.drawBitmap(bmpShadow, 0, y, null);
		c.restore();
	}

	private void drawTitle(Canvas c) {
		c.drawBitmap(bmpTitle, (App.SW - bmpTitle.getWidth()) / 2, 0,
				null);
	}

	private void drawLine(Canvas c) {
		c.drawBitmap(bmpLine, 0, bmpTitle.getHeight(), null);
	}

	/**
	 * Draws the large back image while the countdown runs and the small one otherwise, each
	 * centred in backButton.
	 */
	private void drawBackButton(Canvas c) {
		if (backButtonTimer > 0) {
			c.drawBitmap(bmpBackButton[1], backButton.centerX()
					- bmpBackButton[1].getWidth() / 2, backButton.centerY()
					- bmpBackButton[1].getHeight() / 2, null);
		} else {
			c.drawBitmap(bmpBackButton[0], backButton.centerX()
					- bmpBackButton[0].getWidth() / 2, backButton.centerY()
					- bmpBackButton[0].getHeight() / 2, null);
		}
	}

	/**
	 * The touch rectangle takes the large image's size in the bottom-right corner, so it also
	 * covers the smaller image; the timer is cleared so a pending back from another screen cannot
	 * fire.
	 */
	private void initBackButton() {
		if (bmpBackButton[0] == null || bmpBackButton[0].isRecycled()) {
			bmpBackButton[0] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.icon_back);
			bmpBackButton[1] = BitmapFactory.decodeResource(
					App.mResources, R.drawable.icon_back_big);
		}
		backButton = new RectF(App.SW - bmpBackButton[1].getWidth(),
				App.SH - bmpBackButton[1].getHeight(),
				App.SW, App.SH);
		backButtonTimer = 0;
	}

	/**
	 * A press inside the button starts a 3-tick countdown; the method returns true exactly once,
	 * on the tick it reaches 0, and the caller then recycles its bitmaps and changes state.
	 */
	private boolean updateBackButton() {
		if (KeyHandler.isPointPressed()) {
			if (backButtonTimer == 0) {
				if (backButton.contains(KeyHandler.downPoint.x,
						KeyHandler.downPoint.y)) {
					backButtonTimer = 3;
				}
			}
		}

		if (backButtonTimer > 0) {
			backButtonTimer--;
			if (backButtonTimer == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Recycles the logo and all sixteen button images; loadLogo and loadMainmenu decode them again
	 * on the next entry because they check isRecycled.
	 */
	private void recycleMainMenu() {
		Dicegame.recycleBitmap(bmpLogo);
		Dicegame.recycleBitmap(bmpButtonItemList);
	}

	/**
	 * Also recycles bmpChooseDirect, which the main menu shares; loadMainmenu sees them recycled
	 * and decodes its own arrow images again.
	 */
	private void recycleChooseMenu() {
		Dicegame.recycleBitmap(bmpEnemy);
		Dicegame.recycleBitmap(bmpDifficulty);
		Dicegame.recycleBitmap(bmpIntro);
		Dicegame.recycleBitmap(bmpOK);
		Dicegame.recycleBitmap(bmpChooseDirect);
		Dicegame.recycleBitmap(backGround);
		Dicegame.recycleBitmap(bmpTitle);
		Dicegame.recycleBitmap(bmpStop);
	}

	/**
	 * Only this screen's own images are passed on; the back-button images and the vibrator
	 * reference are kept.
	 */
	private void recycleSetting() {
		Dicegame.recycleBitmap(backGround);
		Dicegame.recycleBitmap(bmpTitle);
		Dicegame.recycleBitmap(bmpLine);
		Dicegame.recycleBitmap(bmpSetting);
		Dicegame.recycleBitmap(bmpOn);
		Dicegame.recycleBitmap(bmpOff);
	}

	/**
	 * bmpChooseDirect is recycled here too, so the main menu decodes its arrows again when it next
	 * opens.
	 */
	private void recycleMoregame() {
		Dicegame.recycleBitmap(backGround);
		Dicegame.recycleBitmap(bmpTitle);
		Dicegame.recycleBitmap(bmpLine);
		Dicegame.recycleBitmap(bmpShadow);
		Dicegame.recycleBitmap(bmpChooseDirect);
	}

	private void recycleHelp() {
		Dicegame.recycleBitmap(backGround);
		Dicegame.recycleBitmap(bmpTitle);
		Dicegame.recycleBitmap(bmpLine);
		Dicegame.recycleBitmap(bmpShadow);
		Dicegame.recycleBitmap(bmpChooseDirect);
	}

	/**
	 * The theme-marker images are the same resources the settings and opponent screens decode, but
	 * each screen decodes its own copies, so recycling these affects only this screen.
	 */
	private void recycleTheme() {
		Dicegame.recycleBitmap(backGround);
		Dicegame.recycleBitmap(bmpTitle);
		Dicegame.recycleBitmap(bmpLine);
		Dicegame.recycleBitmap(bmpTheme);
		Dicegame.recycleBitmap(bmpThemeChoose);
	}

	/**
	 * bmpAbout is recycled together with the shared background, title and line;
	 * setState(HALL_ABOUT) decodes all four again on the next visit.
	 */
	private void recycleAbout() {
		Dicegame.recycleBitmap(backGround);
		Dicegame.recycleBitmap(bmpTitle);
		Dicegame.recycleBitmap(bmpLine);
		Dicegame.recycleBitmap(bmpAbout);
	}
}
