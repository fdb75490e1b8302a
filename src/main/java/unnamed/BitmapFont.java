package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds eight fonts, each a strip image plus a character list and cumulative x offsets. Pen
 * position and target are static and shared by all calls.
 */
public final class BitmapFont {
    private static final Image[] glyphImages = new Image[8];
    private static final short[][] glyphOffsets = new short[8][];
    private static final char[][] glyphChars = new char[8][];
    private static Rect clipState = new Rect(0, 0, 0, 0);
    private static int penX;
    private static int penY;
    private static int pageIndex;
    private static Graphics targetGraphics;

    /**
     * font.bin is read as newline-separated lines in pairs. Even lines list a font's characters
     * and odd lines its comma-separated offsets, so lines 0 and 1 are font 0 and lines 2 and 3 are
     * font 1. A last line without a trailing newline is never stored.
     */
    public static final void loadFonts() {
        int cp;
        ByteArrayOutputStream out = null;
        InputStream in = null;
        try {
            out = new ByteArrayOutputStream();
            for (int count = 0; count < 8; count++) {
                glyphImages[count] = Image.createImage("/font/font_" + count + ".png");
            }
            in = GameMIDlet.instance.getClass()
                    .getResourceAsStream("/font/font.bin");
            int position = 0;
            while ((cp = in.read()) != -1) {
                if (cp == '\n') {
                    // Bytes are turned into a String with the platform default encoding.
                    String line = out.toString();
                    if (position % 2 == 0) {
                        glyphChars[position / 2] = line.toCharArray();
                    } else {
                        glyphOffsets[position / 2] =
                                parseWidths(line, glyphChars[position / 2].length);
                    }
                    position++;
                    out.reset();
                    continue;
                }
                out.write(cp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Offsets are cumulative x positions in the strip, with charCount+1 entries so that character
     * i spans offsets[i] to offsets[i+1]. The last value loses the line's final character, so a
     * line must end with one character after its last number. More than charCount+1 values
     * overflows the array.
     */
    private static short[] parseWidths(String line, int charCount) {
        short[] widths = new short[charCount + 1];
        int start = 0;
        int index = 0;
        while (index < line.length()) {
            int end = line.indexOf(",", start);
            if (end == -1) {
                widths[index] = (short) Integer.parseInt(line.substring(start, (line.length() - 1)));
                break;
            }
            widths[index] = (short) Integer.parseInt(line.substring(start, end));
            start = end + 1;
            index++;
        }
        return widths;
    }

    /**
     * Draws text to the given graphics
     *
     * @param g_      target graphics
     * @param text    text to draw
     * @param left_x  position
     * @param top_y   position
     * @param pallete font number
     */
    public static final void drawText(Graphics g_, String text, int left_x, int top_y, int pallete) {
        // Pen and target are set before the null check, so a null text still moves the pen to
        // (left_x, top_y).
        targetGraphics = g_;
        penX = left_x;
        penY = top_y;
        pageIndex = pallete;
        char c = 0;
        if (text == null)
            return;
        int length = text.length();
        for (int i = 0; length > i; i++) {
            c = text.charAt(i);
            drawGlyph(c, (byte) pallete);
        }
    }

    /**
     * Draws a character at the given x on row 120 using font 3;
     * the pallete and y arguments are not used
     *
     * @param character
     * @param pallete
     * @param x
     * @param y
     * @return always 0
     */
    public static final int drawCharAt(char character, byte pallete, int x, int y) {
        penX = x;
        penY = 120;
        // drawGlyph takes the image from pageIndex and the character table from its argument.
        pageIndex = 3;
        drawGlyph(character, (byte) 3);
        return 0;
    }

    /**
     * Draws one glyph at the pen position and advances the pen
     *
     * @param c      character to draw
     * @param findex font number
     * @return 0 if the glyph was found, 1 otherwise
     */
    private static final int drawGlyph(char c, byte findex) {
        boolean validChar;
        int foundPos = 0, charWidth = 0, old_x;
        int clipx, clipy, clipw, cliph;

        validChar = true;
        // Linear search through the font's characters, so each font needs at least one character.
        while (c != glyphChars[findex][foundPos]) {
            if (++foundPos >= glyphChars[findex].length) {
                validChar = false;
                break;
            }
        }

        if (validChar) {
            // For example, offsets 0, 4, 9 give character 1 a width of 5.
            charWidth = glyphOffsets[findex][foundPos + 1] - glyphOffsets[findex][foundPos];

            clipx = targetGraphics.getClipX();
            clipy = targetGraphics.getClipY();
            clipw = targetGraphics.getClipWidth();
            cliph = targetGraphics.getClipHeight();
            clipState.x = clipx;
            clipState.y = clipy;
            clipState.width = clipw;
            clipState.height = cliph;
            // Only the horizontal clip is narrowed to the glyph; the vertical clip stays the
            // caller's.
            targetGraphics.setClip(penX, clipy, charWidth, cliph);
            // Shifting the strip left by the glyph's offset puts that glyph at penX.
            targetGraphics.drawImage(glyphImages[pageIndex], penX - glyphOffsets[findex][foundPos], penY, 0);
            targetGraphics.setClip(clipx, clipy, clipw, cliph);
        }

        if (!validChar) {
            // Unknown characters draw nothing but still advance 5 pixels.
            penX += 5;
            return 1;
        }

        penX += charWidth;
        return 0;
    }

    /**
     * Get the width of a string
     *
     * @param text
     * @param findex
     * @return width in pixel
     */
    public static final int getTextWidth(String text, byte findex) {
        int width = 0, foundPos = 0;
        char c;
        boolean validChar;

        // go around on null pointer ;o)
        if (text == null)
            return 0;

        int length = text.length();
        for (int index = 0; length > index; index++) {
            validChar = true;
            foundPos = 0;
            c = text.charAt(index);
            while (c != glyphChars[findex][foundPos]) {
                if (++foundPos >= glyphChars[findex].length) {
                    validChar = false;
                    break;
                }
            }

            if (validChar) {
                width += glyphOffsets[findex][foundPos + 1] - glyphOffsets[findex][foundPos];
                continue;
            }

            // Uses the same 5-pixel advance as drawGlyph for unknown characters, so measured and
            // drawn widths agree.
            width += 5;
        }

        return width;
    }

    /**
     * Get the width of a given glyph
     *
     * @param c
     * @param findex
     * @return width in pixels, 0 if not found
     */
    public static final int getCharWidth(char c, byte findex) {
        // Unlike getTextWidth, an unknown character measures 0 here, not 5.
        int width = 0, foundPos = 0;
        boolean validChar = false;

        if (c == glyphChars[findex][0])
            validChar = true;

        while (c != glyphChars[findex][foundPos]) {
            foundPos++;
            validChar = true;
            if (foundPos >= glyphChars[findex].length) {
                validChar = false;
                break;
            }
        }

        if (validChar)
            width = glyphOffsets[findex][foundPos + 1] - glyphOffsets[findex][foundPos];

        return width;
    }

    /**
     * Get the height of a given font
     *
     * @param pallete font number as pallete
     * @return height in pixels
     */
    public static final int getFontHeight(int pallete) {
        // A font's height is the height of its strip image.
        return glyphImages[pallete].getHeight();
    }
}
