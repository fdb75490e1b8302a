/*
 * Word-wraps a string into lines and draws the part that fits inside a clipped box, scrolling
 * vertically. Arrow images appear when more text lies above or below the box. handleKeys sets the
 * scroll direction from held keys, update turns elapsed time into whole pixel steps and clamps the
 * offset to the text height, and paint draws only the lines near the visible window. Lines that
 * start with '~' are drawn in highlightFont.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// --- Scrollable text box with arrow indicators ---

public final class ScrollText {

    // --- constructors ---

    // fixed 320-pixel width
    public ScrollText(String text, byte font, int boxWidth) {
        // boxWidth is not read. Wrapping uses the width less 4 pixels of side padding, and height
        // is set to the full text height, so update keeps the offset at 0 and neither arrow
        // appears.
        loadArrows();
        width = 320;
        this.text = text;
        this.font = font;

        Vector lines = TextWrapper.wrapText(this.text, this.font,
            width - (padding[0] + padding[1]));
        this.lines = new String[lines.size()];
        lines.copyInto(this.lines);
        lineCount = this.lines.length;

        contentHeight = height = this.lines.length
            * (BitmapFont.getFontHeight(this.font) + lineGap);
    }

    // windowed mode
    public ScrollText(String text, byte font, int x, int y, int width, int height) {
        loadArrows();
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;

        Vector lines = TextWrapper.wrapText(this.text, this.font,
            width - (padding[0] + padding[1]));
        this.lines = new String[lines.size()];
        lines.copyInto(this.lines);
        lineCount = this.lines.length;

        contentHeight = this.lines.length * (BitmapFont.getFontHeight(this.font) + lineGap);
        // baseX is the horizontal origin used for line alignment; setPosition keeps it equal to x.
        baseX = this.x;
    }

    // --- rendering ---

    public final void paint(Graphics g) {
        int origClipX = g.getClipX();
        int origClipY = g.getClipY();
        int origClipW = g.getClipWidth();
        int origClipH = g.getClipHeight();

        // The clip keeps partly visible lines inside the box; it is restored before the arrows are
        // drawn, because they sit below the box.
        g.setClip(x, y, width, height);

        // figure out which lines are visible
        firstLine = scrollOffset / (BitmapFont.getFontHeight(font) + lineGap) - 1;
        lastLine = (Math.abs(scrollOffset) + height)
            / (BitmapFont.getFontHeight(font) + lineGap) + 1;
        if (lastLine > lineCount) lastLine = lineCount;
        if (firstLine < 0) firstLine = 0;

        for (int i = firstLine; i < lastLine; i++) {
            int tx;
            switch (alignMode) {
                default:
                case 0:
                    tx = baseX + padding[0];
                    break;
                case 1:
                    // Centering measures '~' lines in the highlight font, because that is the font
                    // they are drawn in.
                    if (lines[i].length() != 0 && lines[i].charAt(0) == '~') {
                        tx = baseX + padding[0]
                            + (width - (padding[0] + padding[1])
                                - BitmapFont.getTextWidth(lines[i], highlightFont)) / 2;
                    } else {
                        tx = baseX + padding[0]
                            + (width - (padding[0] + padding[1])
                                - BitmapFont.getTextWidth(lines[i], font)) / 2;
                    }
                    break;
                case 2:
                    tx = baseX + width - padding[1] - BitmapFont.getTextWidth(lines[i], font);
                    break;
            }

            int ty = y + i * (BitmapFont.getFontHeight(font) + lineGap) - scrollOffset;

            // lines starting with '~' use the highlight font
            if (lines[i].length() != 0 && lines[i].charAt(0) == '~') {
                BitmapFont.drawText(g, lines[i], tx, ty, highlightFont);
            } else {
                BitmapFont.drawText(g, lines[i], tx, ty, font);
            }
        }

        g.setClip(origClipX, origClipY, origClipW, origClipH);

        // arrow indicators
        if (scrollOffset > 0) {
            g.drawImage(upArrow, x + (width - upArrow.getWidth()) / 2,
                y + height + 10, 0);
        }
        // The down arrow shows until the offset reaches contentHeight minus height, and it is
        // placed one arrow height below the up arrow's slot.
        if (scrollOffset < contentHeight - height) {
            g.drawImage(downArrow, x + (width - upArrow.getWidth()) / 2,
                y + height + upArrow.getHeight() + 11, 0);
        }
    }

    // --- update / input ---

    public final void update(long dt) {
        // pauseTicks times dt builds up in tickAccum, and only whole steps are taken out, so the
        // scroll rate depends on this instance's random pauseTicks.
        tickAccum += MathUtil.multiply(pauseTicks, MathUtil.toFixed((int) dt));
        int steps;
        if ((steps = MathUtil.toInt(tickAccum)) > 0
            && height <= contentHeight) {

            tickAccum = MathUtil.subtract(tickAccum, MathUtil.toFixed(steps));
            scrollOffset += steps * scrollSpeed;

            // Reaching either end clamps the offset and zeroes scrollSpeed, so scrolling stops
            // until handleKeys sets a direction again.
            if (scrollOffset <= 0) {
                scrollSpeed = 0;
                scrollOffset = 0;
            }
            if (scrollOffset >= contentHeight - height) {
                scrollSpeed = 0;
                scrollOffset = contentHeight - height;
            }
        }
    }

    /**
     * Key bits 2 or 8192 scroll toward the end and 1 or 128 toward the start; with none held,
     * scrolling stops.
     */
    public final void handleKeys() {
        if (GameCanvas.isKeyHeld(2) || GameCanvas.isKeyHeld(8192)) {
            scrollSpeed = 1;
        } else if (GameCanvas.isKeyHeld(1) || GameCanvas.isKeyHeld(128)) {
            scrollSpeed = -1;
        } else {
            scrollSpeed = 0;
        }
    }

    public final void setPosition(int newX, int newY) {
        x = newX;
        baseX = newX;
        y = newY;
    }

    // --- private ---

    private void loadArrows() {
        // Menu slots 2 and 1 are the down and up arrow images, and paint uses both without a null
        // check.
        downArrow = Resources.getImage(2, Resources.CATEGORY_MENU);
        upArrow = Resources.getImage(1, Resources.CATEGORY_MENU);
    }

    private String[] lines;
    private String text;
    private int x, y;
    int width, height;
    private byte font;
    byte highlightFont;
    private int lineGap = 2;
    private int baseX;
    private int lineCount;

    private int scrollOffset;
    private int contentHeight;
    private int scrollSpeed;
    private int firstLine;
    private int lastLine;
    private int tickAccum;
    private int pauseTicks = GameUtil.randomRange(100, 1000);

    private int[] padding = new int[] {2, 2, 2, 2};
    public int alignMode = 1;

    private Image upArrow;
    private Image downArrow;
}
