/*
 * Keeps the drinking-game progress as static state: a drink count for each of three opponents, the
 * player's count, whose turn is next and which opponent is current. Capacities are fixed per
 * opponent index. The Cur methods read the slot chosen by curOppo, so curOppo must hold 0, 1 or 2
 * before they run. loadAccount and saveAccount move the progress to and from the "recordstore"
 * preferences. loadSetting and saveSetting keep vibration, music, sound and theme in a separate
 * "setting" file that resetAccount leaves untouched.
 */
package net.brironix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.brironix.app.dice.DiceAI;
import net.brironix.app.hall.Hall;

public class Rms {
    private static final String KEY_AIDRINK1 = "aidrink1";
    private static final String KEY_AIDRINK2 = "aidrink2";
    private static final String KEY_AIDRINK3 = "aidrink3";
    private static final String KEY_CUROPPO = "curoppo";
    private static final String KEY_MUSIC = "music";
    private static final String KEY_NEWGAME = "newgame";
    private static final String KEY_PLAYERDRINK = "playerdrink";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_THEME = "theme";
    private static final String KEY_TURN = "nextturn";
    private static final String KEY_VIB = "vib";
    private static String name = "recordstore";
    private static String setting = "setting";
    /**
     * Indexed by opponent and paired with PLAYER_CAPACITY, so against opponent 1 the AI holds 10
     * drinks while the player holds 5.
     */
    private static final int[] AI_CAPACITY = {5, 10, 15};
    private static final int[] PLAYER_CAPACITY = {3, 5, 7};
    /**
     * Per-opponent drink counts; they stay in memory until saveAccount writes them under
     * KEY_AIDRINK1, KEY_AIDRINK2 and KEY_AIDRINK3.
     */
    private static int[] aiDrink = new int[3];
    /**
     * One counter shared across all opponents; besides playerDrink(), only resetPlayerDrink, init
     * and loadAccount change it.
     */
    private static int playerDrink = 0;
    public static int nextTurn = 0;
    public static int curOppo = 0;
    public static boolean blnNewGame;
    public static final int TURN_AI = 0;
    public static final int TURN_PLAYER = 1;

    public static int getAiCapa(int oppo_index) {
        return AI_CAPACITY[oppo_index];
    }

    public static int getCurAiCapa() {
        return AI_CAPACITY[curOppo];
    }

    public static int getPlayerCapa(int oppo_index) {
        return PLAYER_CAPACITY[oppo_index];
    }

    public static int getCurPlayerCapa() {
        return PLAYER_CAPACITY[curOppo];
    }

    public static int getAiDrink(int oppo_index) {
        return aiDrink[oppo_index];
    }

    public static int getCurAiDrink() {
        return aiDrink[curOppo];
    }

    public static int getPlayerDrink() {
        return playerDrink;
    }

    /**
     * Counts only the current opponent's slot, and nothing here caps it at that opponent's
     * capacity.
     */
    public static void aiDrink() {
        aiDrink[curOppo] = aiDrink[curOppo] + 1;
    }

    public static void playerDrink() {
        playerDrink++;
    }

    public static void resetPlayerDrink() {
        playerDrink = 0;
    }

    /**
     * True only at exact equality, for example opponent 0 with 5 drinks against a capacity of 5.
     */
    public static boolean isAiDrunk(int oppo_index) {
        return aiDrink[oppo_index] == AI_CAPACITY[oppo_index];
    }

    /**
     * Any opponent still below its capacity makes this false; all three at or above capacity make
     * it true.
     */
    public static boolean isAllAiDrunk() {
        for (int i = 0; i < 3; i++) {
            if (aiDrink[i] < AI_CAPACITY[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The player's limit depends on the current opponent, so with curOppo 2 the player lasts 7
     * drinks.
     */
    public static boolean isPlayerDrunk() {
        Log.d("", new StringBuilder().append(curOppo).toString());
        return playerDrink == PLAYER_CAPACITY[curOppo];
    }

    /**
     * When a key is missing, the value falls back to a fresh game: zero drinks, TURN_AI, curOppo
     * -1 and blnNewGame true.
     */
    public static void loadAccount() {
        SharedPreferences recordStore = App.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        aiDrink[0] = recordStore.getInt(KEY_AIDRINK1, 0);
        aiDrink[1] = recordStore.getInt(KEY_AIDRINK2, 0);
        aiDrink[2] = recordStore.getInt(KEY_AIDRINK3, 0);
        playerDrink = recordStore.getInt(KEY_PLAYERDRINK, 0);
        nextTurn = recordStore.getInt(KEY_TURN, TURN_AI);
        curOppo = recordStore.getInt(KEY_CUROPPO, -1);
        blnNewGame = recordStore.getBoolean(KEY_NEWGAME, true);
        Log.d("loadAccount", "aiDrink[0] = " + aiDrink[0]);
        Log.d("loadAccount", "aiDrink[1] = " + aiDrink[1]);
        Log.d("loadAccount", "aiDrink[2] = " + aiDrink[2]);
        Log.d("loadAccount", "playerDrink = " + playerDrink);
        Log.d("loadAccount", "nextTurn = " + nextTurn);
        Log.d("loadAccount", "curOppo = " + curOppo);
        Log.d("loadAccount", "blnNewGame = " + blnNewGame);
    }

    public static void saveAccount() {
        SharedPreferences recordStore = App.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = recordStore.edit();
        editor.putInt(KEY_AIDRINK1, aiDrink[0]);
        editor.putInt(KEY_AIDRINK2, aiDrink[1]);
        editor.putInt(KEY_AIDRINK3, aiDrink[2]);
        editor.putInt(KEY_PLAYERDRINK, playerDrink);
        editor.putInt(KEY_TURN, nextTurn);
        editor.putInt(KEY_CUROPPO, curOppo);
        editor.putBoolean(KEY_NEWGAME, blnNewGame);
        Log.d("saveAccount", "aiDrink[0] = " + aiDrink[0]);
        Log.d("saveAccount", "aiDrink[1] = " + aiDrink[1]);
        Log.d("saveAccount", "aiDrink[2] = " + aiDrink[2]);
        Log.d("saveAccount", "playerDrink = " + playerDrink);
        Log.d("saveAccount", "nextTurn = " + nextTurn);
        Log.d("saveAccount", "curOppo = " + curOppo);
        Log.d("saveAccount", "blnNewGame = " + blnNewGame);
        // commit writes to storage before returning, so the values are stored once saveAccount
        // ends.
        editor.commit();
    }

    /**
     * Clears memory first and then saves, so the stored copy matches the fresh values.
     */
    public static void resetAccount() {
        init();
        saveAccount();
    }

    public static void init() {
        for (int i = 0; i < aiDrink.length; i++) {
            aiDrink[i] = 0;
        }
        playerDrink = 0;
        // Unlike the TURN_AI default in loadAccount, a reset draws the starting turn from
        // DiceAI.MyGetRand.
        nextTurn = DiceAI.MyGetRand(0, 2);
        curOppo = -1;
        blnNewGame = true;
    }

    /**
     * When nothing has been saved, each flag defaults to on and the theme defaults to 0. The
     * values go straight into BD.settings and the Hall instance's currentTheme.
     */
    public static void loadSetting() {
        SharedPreferences recordStore = App.mContext.getSharedPreferences(setting, Context.MODE_PRIVATE);
        BD.settings[BD.SETTING_VIB] = recordStore.getBoolean(KEY_VIB, true);
        BD.settings[BD.SETTING_MUSIC] = recordStore.getBoolean(KEY_MUSIC, true);
        BD.settings[BD.SETTING_SOUND] = recordStore.getBoolean(KEY_SOUND, true);
        Hall.getInstance().currentTheme = recordStore.getInt(KEY_THEME, 0);
    }

    public static void saveSetting() {
        SharedPreferences recordStore = App.mContext.getSharedPreferences(setting, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = recordStore.edit();
        editor.putBoolean(KEY_VIB, BD.settings[BD.SETTING_VIB]);
        editor.putBoolean(KEY_MUSIC, BD.settings[BD.SETTING_MUSIC]);
        editor.putBoolean(KEY_SOUND, BD.settings[BD.SETTING_SOUND]);
        editor.putInt(KEY_THEME, Hall.getInstance().currentTheme);
        editor.commit();
    }
}
