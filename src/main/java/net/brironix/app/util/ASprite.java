/*
 * Draws text from one texture atlas whose rectangles are loaded by loadModules, with each
 * character c using the rectangle at index c - 32. WrapTextJustified must run first: it splits a
 * string into Line rows in texts, breaking at line feeds or at the last space once the width runs
 * past the limit, and stacks the rows with the line spacing. DrawPageJustified then draws a range
 * of those rows. DrawString paints each character through paintModule, which clips the canvas to
 * one rectangle and draws the whole texture shifted beneath it.
 */
package net.brironix.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ASprite {
	public static final int GRAPHIC_RIGHT = 1;
	public static final int GRAPHIC_BOTTOM = 2;
	public static final int GRAPHIC_HCENTER = 3;
	public static final int GRAPHIC_VCENTER = 4;

	public float _text_width;
	public int lineNum;
	public float _text_height;

	public Bitmap _texture;

	public ArrayList<Line> texts = new ArrayList<Line>();

	public int index1, index2;

	/**
	 * One row per module, holding x, y, width and height inside _texture in that order, as read by
	 * loadModules; text code indexes it by character code minus 32, so row 0 is the space
	 * character.
	 */
	public int[][] m_image;
	/**
	 * Character code 10, the line feed; while wrapping it adds nothing to the row height.
	 */
	public int _token = 10;
	public int _line_spacing;

	public void setTexture(Resources res, int id) {
		_texture = BitmapFactory.decodeResource(res, id);
	}

	/**
	 * Clipping to the module's rectangle at (x, y) and drawing the texture at (x - m_x, y - m_y)
	 * leaves only that rectangle of the atlas visible; save and restore keep the clip from
	 * affecting later drawing.
	 */
	public void paintModule(Canvas canvas, int id, float x, float y, int anchor) {
		int index = 0;
		int m_x = m_image[id][index++];
		int m_y = m_image[id][index++];

		int m_width = m_image[id][index++];
		int m_height = m_image[id][index++];

		int save = canvas.save(Canvas.CLIP_SAVE_FLAG);
		// modules 93 and 94 are drawn 3 pixels higher
		if (id == 93 || id == 94) {
			canvas.clipRect(x, y - 3, x + m_width, y + m_height - 3, Region.Op.INTERSECT);
		} else {
			canvas.clipRect(x, y, x + m_width, y + m_height, Region.Op.INTERSECT);
		}
		if (id == 93 || id == 94) {
			canvas.drawBitmap(_texture, x - m_x, y - m_y - 3, null);
		} else {
			canvas.drawBitmap(_texture, x - m_x, y - m_y, null);
		}
		
		canvas.restore();
	}

	public void paintFModule() {

	}

	public void paintFrame() {

	}

	public void paintAFrame() {

	}

	/**
	 * Reads an int count and then four ints per module, replacing m_image. A missing resource or a
	 * read error is only logged, which leaves m_image unchanged or a new array only partly filled.
	 */
	public void loadModules(Resources res, int id) {
		try {
			InputStream is = res.openRawResource(id);
			DataInputStream dis = new DataInputStream(is);

			int len = dis.readInt();

			m_image = new int[len][4];

			for (int i = 0; i < len; i++) {
				for (int j = 0; j < 4; j++) {
					m_image[i][j] = dis.readInt();
				}
			}
			dis.close();
			is.close();

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int GetLineSpacing() {
		return _line_spacing;
	}

	public int SetCharacterOffset(int offset) {
		return offset;
	}

	/**
	 * Negative values are stored as 0.
	 */
	public void SetLineSpacing(int line_spacing) {
		if (line_spacing < 0)
			_line_spacing = 0;
		else
			_line_spacing = line_spacing;
	}

	public void SetLineSpacingToDefault() {
	}

	public void GetCharSpacing() {

	}

	public void GetFontHeight() {

	}

	public void GetFontWidth() {

	}

	public int GetLineNum() {
		return lineNum;
	}

	/**
	 * The bottom of the last row, which is the height of the whole wrapped block; with no rows,
	 * texts.get(-1) throws.
	 */
	public float GetTextHeight() {
		Line line = texts.get(GetLineNum() - 1);
		return line.offsety + line.height;
	}

	/**
	 * horizontaloffset is the current row's width so far, offsetx is the width of the word after
	 * the last space, index is the first character of the row and last_space_sind is the latest
	 * space. Each finished row gets offsety = previous offsety + previous height + spacing, so
	 * heights of 20 with spacing 4 give offsets 0, 24 and 48.
	 */
	public void WrapTextJustified(String str, int width, int char_offset) {
		texts.clear();
		int i, j, index, nodeID, horizontaloffset, _str_length, lines, num_spaces, line_maxH, module_H, modID;
		
		index = nodeID = horizontaloffset = _str_length = lines = num_spaces = line_maxH = module_H = modID = 0;

		boolean bSpaceFound = false;
		_str_length = str.length();
		char[] charBuff = new char[_str_length];
		char[] _char = str.toCharArray();
		int last_space_sind = 0;
		int offsetx = 0;
		for (i = 0; i < _str_length; i++) {
			if (_char[i] == _token)
				lines++;
		}

		Line newLine;
		for (i = 0; i < _str_length; i++) {
			if (_char[i] == _token)
				module_H = 0;
			else
				module_H = m_image[_char[i] - 32][3];
			if (module_H > line_maxH)
				line_maxH = module_H;
			switch (_char[i]) {
			// Space widths are added without char_offset, and offsetx restarts so that it measures
			// only the next word.
			case ' ':
				num_spaces++;
				horizontaloffset += (m_image[_char[i] - 32][2]&0xff);
				last_space_sind = i;
				offsetx = 0;
				bSpaceFound = true;
				// A space pushed the row past width: trailing spaces come off the width, and
				// last_space_sind moves to the last space of the run, so the whole run ends this
				// row and the next row starts on a non-space.
				if (horizontaloffset > width) {
					bSpaceFound = false;
					int pos = last_space_sind;
					while (pos >= 0 && (_char[pos] & 0xff) == ' ') {
						pos--;
						horizontaloffset -= (m_image[_char[i] - 32][2]&0xff);
						num_spaces--;
					}
					while (last_space_sind < _str_length && (_char[last_space_sind] & 0xff) == ' ') {
						last_space_sind++;
					}
					last_space_sind--;

					newLine = new Line();
					newLine.value = new char[last_space_sind - index + 1];
					System.arraycopy(_char, index, newLine.value, 0, last_space_sind + 1 - index);
					newLine.width = horizontaloffset - offsetx;
					newLine.height = line_maxH;

					newLine.nSpaces = num_spaces;
					newLine.id = nodeID;

					if (nodeID > 0) {
						newLine.offsety = texts.get(nodeID - 1).offsety + texts.get(nodeID - 1).height + GetLineSpacing();
					} else {
						newLine.offsety = 0;
					}
					texts.add(newLine);
					nodeID++;

					// The loop's i++ resumes at the first character after the break.
					i = last_space_sind;

					index = last_space_sind + 1;
					horizontaloffset = num_spaces = line_maxH = 0;
				}
				break;
			// A line feed ends the row just before i. Setting index to i makes the feed character
			// the start of the next row's value, where DrawString skips it. The row's height is
			// module 0's height rather than the tallest glyph.
			case 10:
				newLine = new Line();
				newLine.value = new char[i - index];
				System.arraycopy(_char, index, newLine.value, 0, i - index);
				newLine.width = horizontaloffset;
				newLine.height = m_image[0][3];
				newLine.nSpaces = num_spaces;
				newLine.id = nodeID;
				if (nodeID > 0) {
					newLine.offsety = texts.get(nodeID - 1).offsety + texts.get(nodeID - 1).height + GetLineSpacing();
				} else {
					newLine.offsety = 0;
				}
				texts.add(newLine);
				nodeID++;
				index = i;
				horizontaloffset = num_spaces = line_maxH = offsetx = 0;
				bSpaceFound = false;
				break;
			default:
				modID = _char[i] - 0x20;
				int offset = (m_image[modID][2]&0xff) + char_offset;
				offsetx += offset;
				horizontaloffset += offset;
				// The row breaks only if a space was seen since the last break; a word wider than
				// width with no earlier space keeps extending the row.
				if (horizontaloffset > width && bSpaceFound) {
					bSpaceFound = false;
					int pos = last_space_sind;
					while (pos >= 0 && (_char[pos] & 0xff) == ' ') {
						horizontaloffset -= (m_image[_char[pos] - 32][2]&0xff);
						pos--;
						num_spaces--;
					}
					
					// A ':' or '.' just after the break space is pulled onto this row. For '...'
					// all three dots come along when a space or the end of the string follows;
					// otherwise the single pulled dot is given back.
					if (last_space_sind < _str_length - 1 && ( (_char[last_space_sind + 1]&0xff) == ':' || (_char[last_space_sind + 1]&0xff) == '.')) {
						int len = m_image[_char[last_space_sind + 1] - 32][2]&0xff;
						horizontaloffset += (len + char_offset);
						last_space_sind ++;						
						if ((_char[last_space_sind + 0]&0xff) == '.' && last_space_sind + 2 < _str_length 
								&&  (_char[last_space_sind + 1]&0xff) == '.' &&  (_char[last_space_sind + 2]&0xff) == '.') {
							if (last_space_sind + 3 < _str_length && (_char[last_space_sind + 3]&0xff) != ' ') {
								last_space_sind--;
								horizontaloffset -= (len + char_offset); 
							} else {
								last_space_sind += 2;
								horizontaloffset += (len + char_offset)*2;
							}
						}
					}
					newLine = new Line();				
					newLine.value = new char[last_space_sind + 1 - index];
					System.arraycopy(_char, index, newLine.value, 0, last_space_sind + 1 - index);
					// Subtracting offsetx drops the overflowing word, which moves to the next row.
					newLine.width = horizontaloffset - offsetx;
					newLine.height = line_maxH;
					newLine.nSpaces = num_spaces;
					newLine.id = nodeID;
					
					if (nodeID > 0) {
						newLine.offsety = texts.get(nodeID - 1).offsety + texts.get(nodeID - 1).height + GetLineSpacing();
					} else {
						newLine.offsety = 0;
					}

					i = last_space_sind;
					texts.add(newLine);
					nodeID++;

					index = last_space_sind + 1;
					num_spaces = line_maxH = horizontaloffset = offsetx = 0;
				} 
				break;
			}
		}

		// Whatever follows the last break becomes the final row if it has any width.
		if (horizontaloffset != 0) {
			newLine = new Line();
			newLine.value = new char[_str_length - index];
			System.arraycopy(_char, index, newLine.value, 0, _str_length - index);
			newLine.width = horizontaloffset;
			newLine.height = line_maxH;
			newLine.nSpaces = num_spaces;
			newLine.id = nodeID;
			if (nodeID > 0) {
				newLine.offsety = texts.get(nodeID - 1).offsety + texts.get(nodeID - 1).height + GetLineSpacing();
			} else {
				newLine.offsety = 0;
			}
			texts.add(newLine);
			nodeID++;
		}
		lineNum = texts.size();
	}

	/**
	 * A negative rowcount, or one past the end, draws all rows from rowindex: with 5 rows,
	 * rowindex 3 and rowcount -1, rows 3 and 4 are drawn. Each row goes at y plus its offsety, so
	 * the rows keep their stacked positions.
	 */
	public void DrawPageJustified(Canvas canvas, String str, float x, float y, int rowindex, int rowcount, int align, int width, int char_offset) {
		// rowcount is clamped to the number of lines left, and only those rows are drawn.
		if (rowcount < 0 || rowcount > GetLineNum() - rowindex) {
			rowcount = GetLineNum() - rowindex;
		}

		for (Line key : texts.subList(rowindex, rowindex + rowcount)) {
			DrawString(canvas, key, x, y + key.offsety, align, char_offset);
		}
	}

	/**
	 * Draws the row's modules left to right, advancing x by each module's width plus char_offset.
	 */
	public void DrawString(Canvas canvas, Line str, float x, float y, int align, int char_offset) {
		int i, _str_length, char_size, modID;
		float sx = x;
		float sy = y;
		Paint paint = new Paint();

		_str_length = str.value.length;
		char_size = char_offset;

		int lim = _str_length;

		float x1 = sx;
		float y1 = sy;
		paint.setColor(Color.WHITE);
		for (i = 0; i < lim; i++) {
			modID = (str.value[i] - 0x20);
			// skip line feeds
			if (modID != -22) {
				paintModule(canvas, modID, x1, y1, 0);
				x1 += (m_image[modID][2] + char_size);
			}
		}
	}

	public String GetString(Context context, int r_str_id) {
		String _str = context.getString(r_str_id);
		return _str;
	}

	public int GetStringLength(Context context, int r_str_id) {
		String _str;
		int _str_length;
		_str = GetString(context, r_str_id);
		_str_length = _str.length();
		return _str_length;
	}

	/**
	 * Takes the height of the first row of frameArr and caches it in _text_height.
	 */
	public float GetStringHeight(int[][] frameArr) {
		_text_height = frameArr[0][3];
		return _text_height;
	}

	/**
	 * Words are separated by spaces, and runs of spaces count as a single separator.
	 */
	public int GetWordWidth(String str, int word_index) {
		// Words are numbered from 1. A word is measured when the space after it is reached, and
		// each word_start is set two past the previous word's end: for "ab cd e" with word_index
		// 2, the modules of 'c' and 'd' are summed.
		int i, j, modID, word_start, word_end, word_width, _str_length, cur_index;
		word_start = word_end = word_width = _str_length = 0;
		cur_index = 0;
		GetWordNum(str);
		_str_length = str.length();
		char[] charBuff = new char[_str_length];
		char[] _char = str.toCharArray();
		int pre_start, pre_end;
		for (i = 0; i < _str_length; i++) {
			if (_char[i] == ' ') {
				cur_index++;
				pre_start = word_start;
				pre_end = word_end;
				word_start = cur_index == 1 ? 0 : word_end + 2;
				word_end = i - 1;
				if (_char[i - 1] == ' ') {
					cur_index--;
					word_start = pre_start;
					word_end = pre_end;
				}
				if (i == _str_length - 1) {
					cur_index++;
					word_start = word_end + 2;
					word_end = i;
				}

				if (cur_index == word_index) {
					for (j = word_start; j <= word_end; j++) {
						modID = (_char[j] - 0x20);
						word_width += m_image[modID][2];
					}
				}
			}
		}
		return word_width;
	}

	/**
	 * Counts each space not preceded by a space, plus one when the string ends in a space: "ab cd"
	 * gives 1 and "ab cd " gives 3. A leading space would read _char[-1].
	 */
	public int GetWordNum(String str) {
		int i, word_num, _str_length;
		word_num = _str_length = 0;
		_str_length = str.length();
		char[] charBuff = new char[_str_length];
		char[] _char = str.toCharArray();
		for (i = 0; i < _str_length; i++) {
			if (_char[i] == ' ') {
				word_num++;
				if (_char[i - 1] == ' ') {
					word_num--;
				}
				if (i == _str_length - 1) {
					word_num++;
				}
			}
		}

		return word_num;
	}
	
	/**
	 * One wrapped row: value holds its characters, width and height its pixel size, offsety its
	 * top relative to the block, nSpaces its counted spaces and id its position in texts.
	 */
	class Line {
		float offsety;
		float width;
		float height;
		char[] value;
		int nSpaces;
		int id;
	}
}
