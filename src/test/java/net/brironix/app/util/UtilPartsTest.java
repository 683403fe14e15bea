/*
 * Robolectric tests cover KeyHandler's per-frame input edges and the bitmap font's line wrapping
 * and paging. Touches and keys are only queued when they arrive and take effect at process, which
 * turns them into pressed and released flags lasting one frame, plus a held state. The font tests
 * load glyph metrics from a raw resource and check each wrapped line against the width helper,
 * which sums the glyph advances the same way.
 */
package net.brironix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import net.brironix.app.BD;
import net.brironix.app.Game;
import net.brironix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The touch and key edges of KeyHandler and the line wrapping of the bitmap font. */
@RunWith(RobolectricTestRunner.class)
public class UtilPartsTest {

	@Test
	public void aTouchIsPressedDraggedAndReleasedForOneFrameEach() {
		KeyHandler.pointInit();
		// The vertical offset is subtracted from touch points, so 25 becomes 20. It is static, so
		// the test sets it back to 0 at the end.
		BD.offsety = 5;
		KeyHandler.setTouchDown(10, 25);
		KeyHandler.process();
		assertTrue(KeyHandler.isPointPressed());
		assertEquals("points are moved up by the letterbox", 20f, KeyHandler.downPoint.y, 0f);
		// A process with no new event clears the pressed edge.
		KeyHandler.process();
		assertFalse(KeyHandler.isPointPressed());
		KeyHandler.setTouchMove(10, 35);
		KeyHandler.process();
		assertTrue(KeyHandler.isPointDraged());
		assertEquals(10f, KeyHandler.movePoint.y - KeyHandler.oldPoint.y, 0f);
		KeyHandler.setTouchUp(10, 35);
		KeyHandler.process();
		assertTrue(KeyHandler.isPointReleased());
		assertFalse(KeyHandler.isPointDraged());
		// A down and an up queued before one process both show in that same frame.
		KeyHandler.setTouchDown(50, 50);
		KeyHandler.setTouchUp(50, 50);
		KeyHandler.process();
		assertTrue(KeyHandler.isPointPressed() && KeyHandler.isPointReleased());
		BD.offsety = 0;
	}

	@Test
	public void aKeyIsPressedOnceHeldAndReleasedAndATapWithinOneFrameIsBoth() {
		Game.start();
		BD.bd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		KeyHandler.process();
		assertTrue(KeyHandler.isKeyPressed(KeyHandler.GK_BACK));
		KeyHandler.process();
		assertFalse(KeyHandler.isKeyPressed(KeyHandler.GK_BACK));
		assertTrue(KeyHandler.isKeyHold(KeyHandler.GK_BACK));
		BD.bd.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		KeyHandler.process();
		assertTrue(KeyHandler.isKeyReleased(KeyHandler.GK_BACK));
		assertFalse(KeyHandler.isKeyHold(KeyHandler.GK_BACK));

		// Start.key injects a menu tap that is pressed and released in one frame. getKey maps
		// volume-up to 0.
		net.brironix.app.Start.key(KeyEvent.KEYCODE_MENU);
		KeyHandler.process();
		assertTrue(KeyHandler.isKeyPressed(KeyHandler.GK_MENU) && KeyHandler.isKeyReleased(KeyHandler.GK_MENU));
		KeyHandler.process();
		assertFalse(KeyHandler.isAnyKeyPressed());
		assertEquals(0, KeyHandler.getKey(KeyEvent.KEYCODE_VOLUME_UP));
	}

	/**
	 * Sums column 2 of each glyph's row, indexed by the character minus 32, plus the spacing
	 * offset. Newlines and trailing spaces are skipped, so a line's closing space doesn't count
	 * against the limit.
	 */
	static int width(ASprite font, char[] line, int offset) {
		int w = 0;
		int end = line.length;
		while (end > 0 && line[end - 1] == ' ') {
			end--;
		}
		for (int i = 0; i < end; i++) {
			if (line[i] != '\n') {
				w += font.m_image[line[i] - 32][2] + offset;
			}
		}
		return w;
	}

	@Test
	public void textWrapsAtSpacesWithinTheWidthAndBreaksAtNewlines() {
		ASprite font = new ASprite();
		font.loadModules(RuntimeEnvironment.getApplication().getResources(), R.raw.font01);
		font.SetLineSpacing(5);
		String text = "Bid on how many dice of one face lie under both cups.";
		font.WrapTextJustified(text, 100, -2);
		assertTrue(font.GetLineNum() > 2);
		StringBuilder joined = new StringBuilder();
		for (ASprite.Line line : font.texts) {
			assertTrue(width(font, line.value, -2) <= 100);
			joined.append(line.value);
		}
		// The lines joined give back the text exactly, so each line keeps its spaces and newline.
		// Each line is placed a line height plus the spacing of 5 below the one above it.
		assertEquals(text, joined.toString());
		ASprite.Line second = font.texts.get(1);
		assertEquals(font.texts.get(0).height + 5, second.offsety, 0f);

		font.WrapTextJustified("Rolling\nshake", 300, -2);
		assertEquals(2, font.GetLineNum());
		assertEquals("Rolling", new String(font.texts.get(0).value));
		// Two rows of the glyph height with one spacing of 5 between them.
		int h = font.m_image[0][3];
		assertEquals(2 * h + 5, font.GetTextHeight(), 0f);

		// Twenty w's overrun 100 but stay whole as one line. The expected word width is the plain
		// widths of a and b, with no offset added.
		font.WrapTextJustified("a b\nwwwwwwwwwwwwwwwwwwww", 100, -2);
		assertEquals("a word too long for its own line stays whole", 2, font.GetLineNum());
		int[][] m = font.m_image;
		assertEquals(m['a' - 32][2] + m['b' - 32][2], font.GetWordWidth("ab cd ", 1));
	}

	@Test
	public void aPageDrawsOnlyItsRows() {
		ASprite font = new ASprite();
		font.loadModules(RuntimeEnvironment.getApplication().getResources(), R.raw.font01);
		font.setTexture(RuntimeEnvironment.getApplication().getResources(), R.drawable.font011);
		font.WrapTextJustified("One\nTwo two\nThree", 300, -2);
		final int[] glyphs = {0};
		// drawBitmap is overridden to count glyph draws instead of painting them.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				glyphs[0]++;
			}
		};
		// With these arguments only the second row is drawn: seven characters of "Two two", the
		// space included, one draw each.
		font.DrawPageJustified(canvas, null, 0, 0, 1, 1, 0, 300, -2);
		assertEquals("Two two", new String(font.texts.get(1).value).trim());
		assertEquals(7, glyphs[0]);
	}
}
