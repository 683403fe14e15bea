/*
 * A help book that slides in from the right edge and shows scrollable rule text chosen by game
 * phase, plus a small tab that slides in to offer it. load must run before initBook, because
 * initBook sizes every rectangle from the decoded bitmaps, and setType must run before draw so the
 * wrapped text and its height exist. All state is static and shared: update moves the book through
 * the move-in, show and move-out states, the drag handler scrolls contentY, and draw reads the
 * same positions and offsets.
 */
package net.brironix.app.dice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import net.brironix.app.App;
import net.brironix.app.BD;
import net.brironix.app.GameLogic;
import net.brironix.app.R;
import net.brironix.app.hall.Graphics;
import net.brironix.app.util.ASprite;
import net.brironix.app.util.KeyHandler;

public class Book {
	public static final int BMP_BOOK =0;
	public static final int BMP_OPEN =1;
	public static final int BMP_CLOSE=2;
	public static final int BMP_UP=3;
	public static final int BMP_DOWN=4;
	public static final int BMP_SHADOW=5;
	/**
	 * Selects the row of bookcontent whose text is shown.
	 */
	public static int 	type;								//0-roll 1-cap 2-bid 3-raise
	public static final int TYPE_ROLL=0;
	public static final int TYPE_CAP=1;
	public static final int TYPE_BID=2;
	public static final int TYPE_RAISE=3;
	public static Bitmap[]					bmpBook=new Bitmap[6];
	public static float				openX,openY,openLeftX,openRightX;
	public static float				bookX,bookY,bookLeftX,bookRightX;
	public static RectF 			rectOpen,rectClose,rectBook;
	public static float				closeX,closeY;
	public static boolean 			blnWaitOpen,blnWaitClose,blnShowBook;
	public static int 	state;								//0-move-in 1-show 2-move-out 
	public static final int STATE_BOOK_MOVE_IN=0;
	public static final int STATE_BOOK_SHOW=1;
	public static final int STATE_BOOK_MOVE_OUT=2;
	static ASprite								textSprite=new ASprite();
	static int									_offset;
	static String strContent;
	static int[] size;
	/**
	 * Each row lists string resources that setType joins in order, one row per TYPE_ value.
	 */
	public static int[][] bookcontent={
		//roll
		{R.string.newline,R.string.h_11,R.string.newline2,
		 R.string.h_12,R.string.newline2,R.string.h_13,R.string.newline2 
		},
		//cap
		{R.string.newline,R.string.h_14,R.string.newline2,
			R.string.h_15,R.string.newline2,R.string.h_16,R.string.newline2,
			R.string.h_17,R.string.newline2,R.string.h_18,R.string.newline2,
			R.string.h_21,R.string.newline2 
			},
		//bid
		{R.string.newline,R.string.h_19,R.string.newline2,
			 R.string.h_20,R.string.newline2,
			 R.string.h_22,R.string.newline2,R.string.h_23,R.string.newline2 
			},
		//raise
		{R.string.newline,R.string.h_15,R.string.newline2,R.string.h_20,R.string.newline2,
		 R.string.h_22,R.string.newline2,R.string.h_23,R.string.newline2,R.string.h_21,
		 R.string.newline2
		},
			};
	public static float 			contentY=0,contentH=0;
	public static float				openButtonSpeed=10;
	public static float				openBookSpeed=20;
	/**
	 * Rebuilds the page for phase t: joins the row's strings, wraps them to 220 pixels using the
	 * font's character offset, and stores the wrapped height in contentH for scroll limits.
	 * Scrolling restarts at the top, and blnWaitOpen makes updateInGame slide the tab in.
	 */
	public static void setType(int t){
		type=t;
		blnWaitOpen=true;
		contentY=0;
		contentH=0;
		textSprite.loadModules(App.mContext.getResources(), R.raw.font01);
		textSprite.setTexture(App.mContext.getResources(), R.drawable.font011);
		_offset =textSprite.SetCharacterOffset(-2);
		textSprite.SetLineSpacing(5);
		strContent="";
		for (int i=0;i<bookcontent[type].length;i++){
			strContent=strContent.concat(BD.bd.getResources().getString(bookcontent[type][i]));
		}
		textSprite.WrapTextJustified(strContent, 220, _offset);
		contentH=textSprite.GetTextHeight();
	}
	/**
	 * Lets updateInGame slide the tab back off screen.
	 */
	public static void clearType(){
		blnWaitOpen=false;
	}
	public static void load(){
		bmpBook[BMP_BOOK]=BitmapFactory.decodeResource(App.mResources, R.drawable.book);
        bmpBook[BMP_OPEN]=BitmapFactory.decodeResource(App.mResources, R.drawable.openbook);
        bmpBook[BMP_CLOSE]=BitmapFactory.decodeResource(App.mResources, R.drawable.closebook);
        bmpBook[BMP_UP]=BitmapFactory.decodeResource(App.mResources, R.drawable.but_15);
        bmpBook[BMP_DOWN]=BitmapFactory.decodeResource(App.mResources, R.drawable.but_16);
        bmpBook[BMP_SHADOW]=BitmapFactory.decodeResource(App.mResources,R.drawable.bookshadow);
	}
	/**
	 * Every position starts off screen at App.SW, and the left targets equal screen width minus
	 * bitmap width so the bitmap ends flush with the right edge. rectBook is the book's height
	 * minus 40 at top and bottom and serves as both the scroll viewport and the drag area.
	 */
	public static void initBook(){
		openLeftX=App.SW-bmpBook[BMP_OPEN].getWidth();
		openRightX=App.SW;
		openX=App.SW;
		openY=App.SH/2+10;
		bookLeftX=App.SW-bmpBook[BMP_BOOK].getWidth();
		bookRightX=App.SW;
		bookX=App.SW;
		bookY=App.SH/2-bmpBook[BMP_BOOK].getHeight()/2;
		rectBook=new RectF(0,App.SH/2-bmpBook[BMP_BOOK].getHeight()/2+40,App.SW,App.SH/2+bmpBook[BMP_BOOK].getHeight()/2-40);
		rectOpen=new RectF(App.SW-bmpBook[BMP_OPEN].getWidth(),App.SH/2+10,App.SW,App.SH/2+10+bmpBook[BMP_OPEN].getHeight());
		// Hit area for the close tab, which draw places left of the docked book, overlapping it by
		// 5 pixels.
		rectClose=new RectF(App.SW-bmpBook[BMP_BOOK].getWidth()-bmpBook[BMP_CLOSE].getWidth()+5,App.SH/2-bmpBook[BMP_CLOSE].getHeight()/2,
				App.SW-bmpBook[BMP_BOOK].getWidth()+5,App.SH/2+bmpBook[BMP_CLOSE].getHeight()/2);
		blnShowBook=false;
		blnWaitOpen=false;
		blnWaitClose=false;
	}
	public static void freeBook(){
		Dicegame.recycleBitmap(bmpBook);
	}
	/**
	 * Each frame moves openX 10 pixels toward openLeftX or openRightX and clamps it so it never
	 * overshoots.
	 */
	public static void updateInGame(){
		if (blnWaitOpen){
			if (openX>openLeftX){
				openX-=openButtonSpeed;
				if (openX<openLeftX){
					openX=openLeftX;
				}
			}
		}else{
			if (openX<openRightX){
				openX+=openButtonSpeed;
				if (openX>openRightX){
					openX=openRightX;
				}
			}
		}
	}
	/**
	 * Handles one frame of the book's three-state machine.
	 */
	public static void update(){
		if (state==STATE_BOOK_MOVE_IN){
			if (moveinBook()){
				state=STATE_BOOK_SHOW;
			}
		}
		else if (state==STATE_BOOK_SHOW){
			if (KeyHandler.isPointPressed()){
				if (rectClose.contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)){
					state=STATE_BOOK_MOVE_OUT;
				}
			}
			// A drag scrolls only if it began inside rectBook. The two clamps keep contentY within
			// [viewport height − contentH, 0]: with contentH 500 and a viewport of 300, contentY
			// stays in [-200, 0]. When the text is shorter than the viewport, the second bound
			// would be positive and is reset to 0.
			if (KeyHandler.isPointDraged()){
				if (rectBook.contains(KeyHandler.downPoint.x, KeyHandler.downPoint.y)){
					float dy=KeyHandler.movePoint.y-KeyHandler.oldPoint.y;
					contentY+=dy;
					if (contentY>0){
						contentY=0;
					}
					if (contentY+contentH<rectBook.height()){
						contentY=rectBook.height()-contentH;
						if (contentY>0){
							contentY=0;
						}
					}
				}
			}
		}else if (state==STATE_BOOK_MOVE_OUT){
			if (moveoutBook()){
				blnShowBook=false;
			}
		}
	}
	
	/**
	 * Returns true only on the frame the book reaches bookLeftX, and false if it is already there.
	 */
	public static boolean moveinBook(){
		if (bookX>bookLeftX){
			bookX-=openBookSpeed;
			if (bookX<=bookLeftX){
				bookX=bookLeftX;
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns true only on the frame the book reaches bookRightX, which ends the display.
	 */
	public static boolean moveoutBook(){
		if (bookX<bookRightX){
			bookX+=openBookSpeed;
			if (bookX>=bookRightX){
				bookX=bookRightX;
				return true;
			}
		}
		return false;
	}
	public static void drawInGame(Canvas canvas){
		canvas.drawBitmap(bmpBook[BMP_OPEN], openX, openY, null);
	}
	public static void draw(Canvas canvas){
		if (blnShowBook){
			canvas.drawBitmap(bmpBook[BMP_BOOK], bookX, bookY, null);
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			// The clip hides scrolled text outside the viewport, extended 10 pixels above and 5
			// below to line up with the shadow strips.
			canvas.clipRect(rectBook.left, rectBook.top-10, rectBook.right, rectBook.bottom+5);
			textSprite.DrawPageJustified(canvas, strContent, bookX+20, rectBook.top+contentY, 0, textSprite.GetLineNum(), 0, 220, _offset);
			canvas.restore();
			canvas.drawBitmap(bmpBook[BMP_SHADOW], bookX+4, rectBook.top-bmpBook[BMP_SHADOW].getHeight()/2-10, null);
			canvas.drawBitmap(bmpBook[BMP_SHADOW], bookX+6, rectBook.bottom-bmpBook[BMP_SHADOW].getHeight()/2+5, null);
			// The close tab and scroll arrows appear only when the book is fully docked.
			if (bookX==bookLeftX){
				canvas.drawBitmap(bmpBook[BMP_CLOSE], bookX-bmpBook[BMP_CLOSE].getWidth()+5, App.SH/2-bmpBook[BMP_CLOSE].getHeight()/2, null);
				if (contentY<0){
					// The arrows blink, showing for 4 frames out of every 8; the up arrow appears
					// only when contentY is below 0 (the text has scrolled up), and the down arrow
					// only while text extends past the viewport's bottom.
					if (GameLogic.frameTick%8<4){
						Graphics.drawBitmap(canvas, bmpBook[BMP_UP], rectBook.centerX(), rectBook.top,33);
					}
				}
				if (contentY+contentH>rectBook.height()){
					if (GameLogic.frameTick%8<4){
						Graphics.drawBitmap(canvas, bmpBook[BMP_DOWN], rectBook.centerX(), rectBook.bottom-5,17);
					}
				}
			}
		}
	}
}
