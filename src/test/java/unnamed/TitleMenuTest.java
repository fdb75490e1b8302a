/*
 * Starts with sound off and checks the title stays silent after it has blinked, then opens the
 * menu with a digit key and checks the cursor wraps both ways.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TitleMenuTest {
    @Test
    public void soundOffStaysSilentAndTheMenuCursorWraps() throws Exception {
        GameDriver game = GameDriver.toTitle();
        assertFalse(GameCanvas.soundOn);
        boolean blink = (Boolean) GameDriver.get(GameCanvas.class, game.canvas, "blinkOn");
        // A change of blinkOn shows title frames have run, so the silence is not just an early
        // check.
        GameDriver.waitFor("the title to blink", () -> (Boolean) GameDriver.get(GameCanvas.class,
                game.canvas, "blinkOn") != blink);
        assertFalse(game.canvas.player.isPlaying());

        game.press('7', () -> game.screen() != null);
        GameDriver.waitFor("the main menu", () -> game.screenState() == 0);
        game.press(GameDriver.UP, () -> game.screenInt("mainMenuCursor") == 5);
        game.press(GameDriver.DOWN, () -> game.screenInt("mainMenuCursor") == 0);
        game.press(GameDriver.DOWN, () -> game.screenInt("mainMenuCursor") == 1);
    }
}
