/*
 * Integer codes for the top-level screen and for the phases of a dice round, grouped by the phase
 * they belong to.
 */
package net.brironix.app;

public class Const {
	
	//system state
	public static final int SYSTEM_STATE_HALL = 1;
	/**
	 * GameLogic switches its update and draw on these two values; any other state makes paint
	 * update and draw neither Hall nor Dicegame.
	 */
	public static final int SYSTEM_STATE_GAME = 3;
	
	
	// roll state
	public static final int DICE_STATE_ROLL = 0;
	/**
	 * Groups reuse the same numbers, e.g. 1 is both DICE_STATE_JUDGE and DICE_ROLL_MOVE_IN, so a
	 * value is only meaningful beside its group.
	 */
	public static final int DICE_STATE_JUDGE = 1;
	public static final int DICE_STATE_CHALLENGE = 2;
	public static final int DICE_STATE_BID = 3;
	public static final int DICE_STATE_DRINK = 4;
	public static final int DICE_STATE_RESULT = 5;

	// roll
	public static final int DICE_ROLL_READY = 0;
	public static final int DICE_ROLL_MOVE_IN = 1;
	public static final int DICE_ROLL_RISE = 2;
	public static final int DICE_ROLL_ROLLING = 3;
	public static final int DICE_ROLL_DROP = 4;
	public static final int DICE_ROLL_MOVE_OUT = 5;
	public static final int DICE_ROLL_SHOW = 6;

	// roll judge
	public static final int DICE_JUDGE_IN = 0;
	public static final int DICE_JUDGE_ROTATE = 1;
	public static final int DICE_JUDGE_STRETCH = 2;
	public static final int DICE_JUDGE_STOP = 3;

	// roll bid
	public static final int DICE_BID_BIDDING = 0;
	public static final int DICE_BID_OK = 1;

	// roll drink
	public static final int DICE_DRINK_BEER = 4;
	public static final int DICE_DRINK_FACETURNRED = 5;
	public static final int DICE_DRINK_GAME_FINISH = 6;
	public static final int DICE_DRINK_DRUNK = 7;

	// roll result
	public static final int DICE_RESULT_FINISH_A_GAME = 0;
	public static final int DICE_RESULT_WIN_ONE = 1;
	public static final int DICE_RESULT_WIN_ALL = 2;
	public static final int DICE_RESULT_LOSE = 3;
	
}
