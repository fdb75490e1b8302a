/*
 * Checks plain-Java rules without starting the emulator: the pool order of SceneList, array
 * growth, frame timing in Animator, fixed-point math, parsing of string files and the key masks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on that need no emulator. */
public class RulesTest {
    @Test
    public void sceneListPollsInOrderAndReusesWhatIsInserted() {
        GameState[] states = {new GameState(0), new GameState(0), new GameState(0)};
        SceneList list = new SceneList(states);
        assertSame(states[0], list.poll());
        assertSame(states[1], list.poll());
        assertSame(states[2], list.poll());
        // After the polls the spare chain, read through getPrev, runs 0, 1, 2.
        assertSame(states[0], list.getSpare());
        assertSame(states[1], states[0].getPrev());

        // Inserting states[0] takes it off the chain, which then starts at 1 and ends at 2; the
        // next poll hands it back and links it behind 2.
        list.insert(states[0]);
        assertSame(states[1], list.getSpare());
        assertSame(states[2], states[1].getPrev());
        assertNull(states[2].getPrev());
        assertSame(states[0], list.poll());
        assertSame(states[0], states[2].getPrev());

        GameState only = new GameState(0);
        SceneList one = new SceneList(new GameState[] {only});
        assertSame(only, one.poll());
        assertSame(only, one.poll());
    }

    @Test
    public void arraysGrowByTheSlotsAskedFor() {
        // Growth adds the slots asked for: 2 plus 3 gives 5.
        assertEquals(5, GameUtil.growIntArray(new int[] {1, 2}, 3).length);
        assertEquals(4, GameUtil.growImageArray(new Image[2], 2).length);
        int[][] grown = GameUtil.growIntMatrix(new int[][] {{7}}, 2);
        assertEquals(3, grown.length);
        assertEquals(7, grown[0][0]);
    }

    @Test
    public void animatorHoldsEachFrameForItsDurationAndCountsLoops() throws Exception {
        FrameSet frames = new FrameSet(1);
        frames.addFrame(null, new int[] {500, 200}, new int[] {10, 10}, new int[] {10, 10},
                new int[] {0, 1, 0});
        frames.addFrame(null, new int[] {100}, new int[] {10}, new int[] {10}, new int[] {0});
        // The sequence 0, 1, 0 over durations 500 and 200 takes 500 + 200 + 500 = 1200 ms.
        assertEquals(1200, frames.getTotalDuration(0));

        long started = System.currentTimeMillis();
        Animator animator = new Animator(frames, 0, 0);
        animator.advance();
        // Right after creation 500 ms have not yet passed, so the first frame still shows.
        assertEquals(0, GameDriver.get(Animator.class, animator, "frameIndex"));
        while (animator.getLoopCount() == 0) {
            animator.advance();
        }
        // A loop is counted only once the whole 1200 ms have run.
        assertTrue(System.currentTimeMillis() - started >= 1200);

        animator.play(1, true);
        assertEquals(0, animator.getLoopCount());
        animator.reset();
        animator.advance();
        assertEquals(0, GameDriver.get(Animator.class, animator, "frameIndex"));
        assertEquals(0, animator.getLoopCount());
    }

    @Test
    public void mathUtilKeepsSixteenFractionBits() {
        // fractionBits is static and shared, so it is set before the checks.
        MathUtil.init(16);
        assertEquals(3 << 16, MathUtil.toFixed(3));
        // (30 << 16) / 1000 = 1966080 / 1000, cut down to 1966.
        assertEquals(1966, MathUtil.divide(30, 1000));
        // 200 << 16 times 100 << 16 is far past the int range, so multiply needs its long product
        // before the shift back.
        assertEquals(MathUtil.toFixed(20000), MathUtil.multiply(MathUtil.toFixed(200), MathUtil.toFixed(100)));
        // Rounding is downward: -196607 >> 16 is -3, and 196607 >> 16 on the next line is 2.
        assertEquals(-3, MathUtil.toInt(MathUtil.toFixed(-3) + 1));
        assertEquals(2, MathUtil.toInt(MathUtil.toFixed(2) + 65535));
        assertEquals(MathUtil.toFixed(1), MathUtil.subtract(MathUtil.toFixed(3), MathUtil.toFixed(2)));
    }

    @Test
    public void stringsLoadAndAMissingFileGivesNoTable() throws Exception {
        // The comment line and the blank line are skipped, carriage returns are cut, and only the
        // first '=' splits, so id 27 keeps "a=b".
        StringTable table = StringTable.load("en_US",
                new ByteArrayInputStream("# note\r\n1=Hi there\r\n\n27=a=b\n".getBytes("UTF-8")), "T");
        assertEquals("Hi there", table.getString(1));
        assertEquals("a=b", table.getString(27));
        assertNull(table.getString(2));

        LocaleStrings strings = LocaleStrings.getInstance();
        strings.loadResources();
        assertEquals("Play", strings.getString(8));
        Method bundle = LocaleStrings.class.getDeclaredMethod("loadBundle", String.class);
        bundle.setAccessible(true);
        // A bundle with no file gives null rather than a table.
        assertNull(bundle.invoke(strings, "Missing"));
    }

    @Test
    public void keyMasksMapLettersToDigitsAndMarkEveryKey() throws Exception {
        Method mask = GameCanvas.class.getDeclaredMethod("keyCodeToMask", int.class);
        mask.setAccessible(true);
        // Letters map onto digits: 'r' gives the mask of '1' and 'n' that of '9'.
        assertEquals(mask.invoke(null, (int) '1'), mask.invoke(null, (int) 'r'));
        assertEquals(mask.invoke(null, (int) '9'), mask.invoke(null, (int) 'n'));
        assertEquals(64 | 0x80000000, mask.invoke(null, (int) '1'));
        // The top bit marks every key, so even an unmapped 'z' gives a mask other than zero.
        assertEquals(0x80000000, mask.invoke(null, (int) 'z'));
        assertEquals(16 | 0x80000000, mask.invoke(null, -5));
    }
}
