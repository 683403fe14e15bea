/*
 * Holds static touch and key state that is polled once per update. The setTouch methods latch raw
 * events, with BD.offsety subtracted from y. process turns those latches into pressed, released
 * and dragged flags, which last until the next process call, and then runs updateKey. updateKey
 * derives edge-triggered bitmasks from g_nFastCurrentKey, so isKeyPressed and isKeyReleased are
 * true for one update only, while isKeyHold follows the current mask.
 */
package net.brironix.app.util;

import android.graphics.PointF;
import android.util.Log;
import android.view.KeyEvent;

import net.brironix.app.BD;

public final class KeyHandler {

    public static final int GK_MENU = 1;
    public static final int GK_BACK = 2;
    public static final int POINTER_STATE_NONE = 0;
    public static final int POINTER_STATE_RELEASED = 1;
    public static final int POINTER_STATE_PRESSED = 2;
    public static final int POINTER_STATE_DRAG = 3;
    public static PointF downPoint = new PointF();
    public static PointF oldPoint = new PointF();
    public static PointF movePoint = new PointF();
    public static PointF upPoint = new PointF();
    
    private static boolean pressed = false;
    private static boolean released = false;
    private static boolean draged = false;
    
    private static boolean touchDown = false;
    private static boolean touchMove = false;
    private static boolean touchUp = false;

    public static int g_nCurrentKey = 0;
    public static int g_nFastCurrentKey;
    public static int g_nReleasedKey;
    public static int g_nPressedKey;
    public static int g_nLastPressed;
    public static int g_nKeyTick;
    public static int g_nKeyA;
    public static int g_nKeyB;

    /**
     * Clears both the latched events and the per-update flags.
     */
    public static void pointInit() {
        pressed = false;
        released = false;
        draged = false;
        touchDown = false;
        touchMove = false;
        touchUp = false;
    }

    public static boolean isPointPressed() {
        return pressed;
    }

    public static boolean isPointReleased() {
        return released;
    }

    public static boolean isPointDraged() {
        return draged;
    }

    /**
     * 触摸处理，请用此方法设置触摸信息，并使用process函数处理触摸
     * 
     * @param x
     *            要设置的点x（相对于屏幕）
     * @param y
     *            要设置的点y（相对于屏幕）
     */
    public static void setTouchDown(float x, float y) {
        downPoint.set(x, y - BD.offsety);
        movePoint.set(x, y - BD.offsety);
        touchDown = true;
    }

    /**
     * 触摸处理，请用此方法设置触摸信息，并使用process函数处理触摸
     * 
     * @param x
     *            要设置的点x（相对于屏幕）
     * @param y
     *            要设置的点y（相对于屏幕）
     */
    public static void setTouchMove(float x, float y) {
        // Saves the previous move position before movePoint is overwritten.
        oldPoint.set(movePoint);
        movePoint.set(x, y - BD.offsety);
        touchMove = true;
    }

    /**
     * 触摸处理，请用此方法设置触摸信息，并使用process函数处理触摸
     * 
     * @param x
     *            要设置的点x（相对于屏幕）
     * @param y
     *            要设置的点y（相对于屏幕）
     */
    public static void setTouchUp(float x, float y) {
        upPoint.set(x, y - BD.offsety);
        touchUp = true;
    }

    /**
     * 用setTouchDown，setTouchMove，setTouchUp设置好信息后，调用此方法处理触事件
     */
    public static void process() {
        // The flags are cleared first so each event is reported for one process call only; a down
        // and an up latched between two calls are both reported in the same call.
        pressed = false;
        draged = false;
        released = false;
        if (touchDown) {
            Log.d("keyhandler", "press");
            pressed = true;
            touchDown = false;
        }
        if (touchUp) {
            Log.d("keyhandler", "release");
            released = true;
            touchUp = false;
        }
        if (touchMove) {
            Log.d("keyhandler", "drag");
            draged = true;
            touchMove = false;
        }
        updateKey();
    }
    
    public static int DBL_PRESS_INTERVAL = 6;

    public static void updateKey() {
        // Pressed holds the bits set now but not at the last update, and released holds the
        // reverse: a previous mask of 0b01 and a current one of 0b10 give pressed 0b10 and
        // released 0b01. Bits set in both g_nKeyA and g_nKeyB count as pressed and released at
        // once, and both masks are cleared on every update.
        g_nPressedKey = (~g_nCurrentKey & g_nFastCurrentKey) | (g_nKeyA & g_nKeyB);
        g_nReleasedKey = (g_nCurrentKey & ~g_nFastCurrentKey) | (g_nKeyA & g_nKeyB);
        g_nCurrentKey = g_nFastCurrentKey;
        g_nKeyB = 0;
        g_nKeyA = 0;
        g_nKeyTick++;
        // The same mask pressed again fewer than DBL_PRESS_INTERVAL updates after it was recorded
        // clears g_nLastPressed; any other press records the mask and restarts g_nKeyTick at 0.
        if (g_nPressedKey != 0) {
            // if double press - release
            // keep track of last key pressed
            if (g_nLastPressed != 0 && g_nKeyTick < DBL_PRESS_INTERVAL && g_nLastPressed == g_nPressedKey) {
                g_nLastPressed = 0;
            } else {
                g_nKeyTick = 0;
                g_nLastPressed = g_nPressedKey;
            }
        }
    }

    public static boolean isAnyKeyPressed() {
        return g_nPressedKey != 0;
    }

    public static boolean isKeyHold(int keycode) {
        return (g_nCurrentKey & keycode) != 0;
    }

    public static boolean isKeyPressed(int keycode) {
        return (g_nPressedKey & keycode) != 0;
    }

    public static boolean isKeyReleased(int keycode) {
        return (g_nReleasedKey & keycode) != 0;
    }

    private static void keyInit() {
        g_nKeyTick = 0;
        g_nLastPressed = 0;
        g_nReleasedKey = 0;
        g_nPressedKey = 0;
        g_nFastCurrentKey = 0;
        g_nCurrentKey = 0;
    }

    /**
     * 获取按键值
     * 
     * @param keycode
     *            根据不同机型而对应的实体按键值
     * @return GK_MENU，GK_BACK之中的一个，其他按键返回0。
     */
    public static int getKey(final int keycode) {
        int keymap = 0;

        // Negative key codes are treated as their absolute value.
        int _keycode = keycode < 0 ? -keycode : keycode;

        switch (_keycode) {
        case KeyEvent.KEYCODE_MENU:
            keymap = GK_MENU;
            break;
        case KeyEvent.KEYCODE_BACK:
            keymap = GK_BACK;
            break;
        default:
            break;
        }

        return keymap;
    }
}
