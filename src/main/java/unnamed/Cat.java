/*
 * Shows a hammer swing at one of nine spots laid out as three rows of three. update must run
 * before draw, tick or setState: it loads three sprite sheets, builds an Animator for each row and
 * leaves each one playing sequence 1. setState picks the spot and that row's Animator and restarts
 * the swing, tick advances it until one full pass ends and then hides it, and draw renders it
 * while visible. swingCount and swingCountText are static, so every instance shares one tally.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Cat extends GameState {

    public int x2, y2;
    public int state;

    private int currentFrame;
    /**
     * Indexed by state 0 to 8, so state 4 draws at (127, 144); any other value passed to setState
     * throws when these arrays are read.
     */
    private int[] xOffsets = new int[] {95, 135, 175, 77, 127, 177, 57, 127, 197};
    private int[] yOffsets = new int[] {130, 130, 130, 144, 144, 144, 166, 166, 166};

    private FrameSet frameSet;
    private Animator backRowAnim;
    private Animator middleRowAnim;
    private Animator frontRowAnim;
    private Animator currentAnim;
    private Image sheet = null;

    public static int swingCount = 0;
    public static String swingCountText = "0";

    public Cat(GameScene sc, int level) {
        super(sc, 2);
    }

    public final void update() {
        sheet = Resources.getImage(Resources.idHammerOne, Resources.CATEGORY_GAME);
        // Each sheet is one strip of three equal cells, so a 150-pixel-wide sheet gives 50-pixel
        // cells.
        int cellW = sheet.getWidth() / 3;
        int cellH = sheet.getHeight();

        // The first addFrame lists only index 0 and the second lists 0, 1, 2, 0; setFrame(1) plays
        // the second as the swing and setFrame(0) goes back to the first.
        frameSet = new FrameSet(1);
        frameSet.addFrame(sheet,
            new int[] {100, 100, 100},
            new int[] {cellW, cellW, cellW},
            new int[] {cellH, cellH, cellH},
            new int[] {0});
        frameSet.addFrame(sheet,
            new int[] {100, 50, 100},
            new int[] {cellW, cellW, cellW},
            new int[] {cellH, cellH, cellH},
            new int[] {0, 1, 2, 0});

        backRowAnim = new Animator(frameSet, 0, 0);
        currentAnim = backRowAnim;
        setFrame(1);

        sheet = null;
        frameSet = null;

        sheet = Resources.getImage(Resources.idHammerTwo, Resources.CATEGORY_GAME);
        cellW = sheet.getWidth() / 3;
        cellH = sheet.getHeight();

        frameSet = new FrameSet(1);
        frameSet.addFrame(sheet,
            new int[] {100, 100, 100},
            new int[] {cellW, cellW, cellW},
            new int[] {cellH, cellH, cellH},
            new int[] {0});
        frameSet.addFrame(sheet,
            new int[] {100, 50, 100},
            new int[] {cellW, cellW, cellW},
            new int[] {cellH, cellH, cellH},
            new int[] {0, 1, 2, 0});

        middleRowAnim = new Animator(frameSet, 0, 0);
        currentAnim = middleRowAnim;
        setFrame(1);

        sheet = null;
        frameSet = null;

        sheet = Resources.getImage(Resources.idHammer, Resources.CATEGORY_GAME);
        cellW = sheet.getWidth() / 3;
        cellH = sheet.getHeight();

        frameSet = new FrameSet(1);
        frameSet.addFrame(sheet,
            new int[] {100, 100, 100},
            new int[] {cellW, cellW, cellW},
            new int[] {cellH, cellH, cellH},
            new int[] {0});
        frameSet.addFrame(sheet,
            new int[] {100, 50, 100},
            new int[] {cellW, cellW, cellW},
            new int[] {cellH, cellH, cellH},
            new int[] {0, 1, 2, 0});

        frontRowAnim = new Animator(frameSet, 0, 0);
        // When update finishes, currentAnim is the front row, and draw and tick use it until
        // setState picks another.
        currentAnim = frontRowAnim;
        setFrame(1);

        sheet = null;
        frameSet = null;
    }

    public final void draw(Graphics g) {
        if (isVisible())
            currentAnim.draw(g, x2, y2);
    }

    public final void tick(long dt) {
        // All three branches advance the swing and, once the Animator reports a finished pass,
        // hide the cat and switch back to sequence 0. With four entries in sequence 1, this
        // happens on the fourth advance that passes its time check, when the index wraps past 3.
        if (state == 0 || state == 1 || state == 2) {
            // play once, then hide
            currentAnim.advance();
            if (currentAnim.getLoopCount() > 0) {
                setVisible(false);
                // setFrame(0) restarts with loopCount 0, and advance does not step a one-entry
                // sequence, so later ticks leave the count at 0.
                setFrame(0);
            }
        } else if (state == 3 || state == 4 || state == 5) {
            // play once, then hide
            currentAnim.advance();
            if (currentAnim.getLoopCount() > 0) {
                setVisible(false);
                setFrame(0);
                return;
            }
        } else if (state == 6 || state == 7 || state == 8) {
            // play once, then hide
            currentAnim.advance();
            if (currentAnim.getLoopCount() > 0) {
                setVisible(false);
                setFrame(0);
            }
        }
    }

    public final void setState(int st) {
        state = st;
        // Every call counts as a swing. swingCountText keeps a decimal copy of the count.
        swingCount++;
        swingCountText = "" + swingCount;
        setActive(true);
        setVisible(true);
        x2 = xOffsets[st];
        y2 = yOffsets[st];

        // st / 3 picks the animation: 0-2 back row, 3-5 middle row, 6-8 front row. st itself picks
        // the spot.
        if (st == 0 || st == 1 || st == 2)
            currentAnim = backRowAnim;
        else if (st == 3 || st == 4 || st == 5)
            currentAnim = middleRowAnim;
        else if (st == 6 || st == 7 || st == 8)
            currentAnim = frontRowAnim;
        setFrame(1);
    }

    private void setFrame(int sequence) {
        currentFrame = sequence;
        // play resets the frame index, the loop count and the timer, so every setFrame call starts
        // the sequence from its first entry.
        currentAnim.play(currentFrame, true);
    }
}
