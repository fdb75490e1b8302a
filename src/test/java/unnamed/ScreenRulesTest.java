/*
 * Checks screen rules that need the emulator running: text wrapping against real font widths,
 * drawing of a scroll box and of single letters compared pixel by pixel with plain text, and
 * loading, ranking and saving of the score table.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that need the emulator: fonts for wrapping, the record store for the table. */
public class ScreenRulesTest {
    private static GameDriver game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameDriver.toMenu();
    }

    @Test
    public void wrappingBreaksAtBarsAndSpacesAndCutsLongWords() {
        // A bar breaks the line even where the whole text would fit.
        assertEquals(lines("ab", "cd"), TextWrapper.wrapText("ab|cd", (byte) 1, 316));
        assertEquals(lines("aaa bbb", "ccc"), TextWrapper.wrapText("aaa bbb ccc", (byte) 1, 56));
        // A word wider than the line is cut, here after eight letters.
        assertEquals(lines("aaaaaaaa", "aaaa"), TextWrapper.wrapText("aaaaaaaaaaaa", (byte) 1, 56));
    }

    @Test
    public void boxTextStartsInsideTheBoxAndNameLettersUseTheirOwnFont() throws Exception {
        ScrollText box = new ScrollText("AB", (byte) 3, 50, 10, 100, 40);
        // With alignMode 0 the box's text must match plain text drawn 2 pixels right of the box's
        // x, at its y.
        box.alignMode = 0;
        Image[] images = new Image[6];
        for (int i = 0; i < images.length; i++) {
            images[i] = Image.createImage(200, 140);
        }
        GameDriver.onEventThread(() -> {
            BitmapFont.drawText(images[0].getGraphics(), "AB", 52, 10, 3);
            box.paint(images[1].getGraphics());
            // Moved, the box must draw at the new spot with the same 2-pixel inset.
            box.setPosition(80, 10);
            BitmapFont.drawText(images[2].getGraphics(), "AB", 82, 10, 3);
            box.paint(images[3].getGraphics());
            BitmapFont.drawText(images[4].getGraphics(), "A", 30, 120, 3);
            BitmapFont.drawText(images[5].getGraphics(), "", 0, 0, 0);
            // drawCharAt takes no Graphics, yet images[5], touched before only by the empty
            // drawText, must end up matching 'A' drawn by drawText at (30, 120).
            BitmapFont.drawCharAt('A', (byte) 3, 30, 0);
            return null;
        });
        // Each even image holds the expected drawing and the next one the drawing under test.
        for (int i = 0; i < images.length; i += 2) {
            assertArrayEquals(GameDriver.pixels(images[i]), GameDriver.pixels(images[i + 1]));
        }
    }

    @Test
    public void theTableKeepsItsOrderAndSurvivesTheStore() throws Exception {
        GameScreen screen = game.screen();
        Method load = GameScreen.class.getDeclaredMethod("loadScores");
        Method add = GameScreen.class.getDeclaredMethod("addScore", String.class, int.class);
        Method save = GameScreen.class.getDeclaredMethod("saveScores", String[].class, int[].class);
        load.setAccessible(true);
        add.setAccessible(true);
        save.setAccessible(true);

        // The store holds no table yet, so loading reports false and fills the defaults.
        assertFalse((Boolean) load.invoke(screen));
        assertArrayEquals(new int[] {10250, 8400, 6550, 3000, 1500}, scores(screen));

        // 7000 goes in at index 2 and 1500 drops off the end.
        add.invoke(screen, "NEW", 7000);
        assertArrayEquals(new int[] {10250, 8400, 7000, 6550, 3000}, scores(screen));
        assertEquals("NEW", names(screen)[2]);
        // A tie with 3000 ranks below the entry already there, so it falls off and HUGO keeps slot
        // 4.
        add.invoke(screen, "TIE", 3000);
        assertArrayEquals(new int[] {10250, 8400, 7000, 6550, 3000}, scores(screen));
        assertEquals("HUGO", names(screen)[4]);

        String[] names = {"E", "D", "C", "B", "A"};
        // saveScores is static, hence the null target; a reload must return exactly what was
        // saved.
        assertTrue((Boolean) save.invoke(null, names, new int[] {5, 4, 3, 2, 1}));
        assertTrue((Boolean) load.invoke(screen));
        assertArrayEquals(names, names(screen));
        assertArrayEquals(new int[] {5, 4, 3, 2, 1}, scores(screen));
    }

    /**
     * wrapText gives a Vector, so the expected lines are built as one for equals.
     */
    private static Vector<String> lines(String... lines) {
        Vector<String> vector = new Vector<>();
        for (String line : lines) {
            vector.addElement(line);
        }
        return vector;
    }

    private static int[] scores(GameScreen screen) throws Exception {
        return (int[]) GameDriver.get(GameScreen.class, screen, "scoreValues");
    }

    private static String[] names(GameScreen screen) throws Exception {
        return (String[]) GameDriver.get(GameScreen.class, screen, "scoreNames");
    }
}
