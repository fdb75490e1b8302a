/*
 * Breaks a string into lines for a bitmap font. It estimates how many characters fit from the
 * width of 'a', scans forward for the last space within the width, and forces a break at '|'. With
 * no break point it searches backward, then cuts hard. Tabs and carriage returns become spaces in
 * the working copy.
 */
package unnamed;

import java.util.Vector;

public final class TextWrapper {
    private static char defaultChar = 'a';

    /**
     * Returns the first bar found from from, within count characters and the array end, or -1.
     */
    private static int indexOfBar(char[] chars, char bar, int from, int count) {
        for(int i = from; i < chars.length && i < from + count; ++i) {
            if(chars[i] == bar) {
                return i;
            }
        }
        return -1;
    }

    public static Vector wrapText(String source, byte fontType, int width) {
        String whitespace = "\t\r";
        Vector vector = new Vector();
        char[] chars = source.toCharArray();
        int avgChar = BitmapFont.getCharWidth(defaultChar, fontType);
        // Characters per line from the sample width, at least 1; e.g. width 320 with an 8 px 'a'
        // gives 40.
        int maxChars = Math.max(1, width / avgChar);
        int lineStart = 0;
        int length;
        // The first scan starts maxChars in, capped at the last character; later scans restart at
        // lineStart. An empty source gives length 0 and pos 0, so the result is empty.
        for(int pos = Math.max(Math.min((length = chars.length) - 1, lineStart + maxChars), 0); pos < length; pos = lineStart) {
            if(pos > length) {
                pos = length;
            }

            int breakAt = -1;
            String line = "";
            int end = pos;

            int scan;
            for(scan = pos; scan < length; ++scan) {
                // Stops once the estimated width from lineStart reaches the limit, unless the
                // whole array measures narrower than the width.
                if(!((scan - lineStart) * avgChar < width || BitmapFont.getTextWidth(new String(chars), fontType) < width)) {
                    break;
                }

                char ch = chars[scan];
                if(whitespace.indexOf(ch) > -1) {
                    chars[scan] = ' ';
                    ch = ' ';
                }

                // A space updates the break candidate; a bar ends the line at once.
                if(ch == ' ' || ch == '|') {
                    breakAt = scan;
                    if(ch == '|') {
                        break;
                    }
                }

                ++end;
            }

            if(scan == length || chars[scan] == ' ' || chars[scan] == '|') {
                breakAt = scan;
            }

            if(breakAt != -1) {
                int bar;
                // An earlier bar in the line overrides the chosen break, so forced breaks are
                // never passed over.
                if((bar = indexOfBar(chars, '|', lineStart, breakAt - lineStart)) > -1 && bar < breakAt) {
                    breakAt = bar;
                }

                line = new String(chars, lineStart, breakAt - lineStart);
                // Starting the next line after breakAt drops the break character.
                lineStart = breakAt + 1;
            } else {
                for(int back = pos; breakAt == -1 && back >= lineStart; --back) {
                    char ch = chars[back];
                    if(ch == ' ' || ch == '|' || ch == '\t') {
                        breakAt = back;
                        int bar;
                        if((bar = indexOfBar(chars, '|', lineStart, back - lineStart)) > -1 && bar < breakAt) {
                            breakAt = bar;
                        }

                        line = new String(chars, lineStart, breakAt - lineStart);
                        lineStart = breakAt + 1;
                    }
                }

                // With no break character the line is cut at the scan stop, at least one
                // character; e.g. "abcdefgh" with 5 chars per line gives "abcde" then "fgh".
                if(breakAt == -1) {
                    int cut;
                    if((cut = end) <= 0) {
                        cut = 1;
                    }
                    line = new String(chars, lineStart, cut - lineStart);
                    lineStart = cut;
                }
            }

            vector.addElement(line);
        }

        return vector;
    }
}
