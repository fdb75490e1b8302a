/*
 * Opens the pause menu from a round with the right soft key, resumes with fire, then pauses again
 * and quits through the confirm screen, which unloads the round.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseMenuResumesOrQuitsTheRound() throws Exception {
        GameDriver game = GameDriver.toMenu();
        GameScene scene = game.startRound();
        game.press(GameDriver.RIGHT_SOFT, () -> GameCanvas.gameState == GameCanvas.STATE_SCREEN
                && game.screenState() == 7);
        // Scene state 3 is the paused round.
        assertEquals(3, scene.getState());
        game.press(GameDriver.FIRE, () -> GameCanvas.gameState == GameCanvas.STATE_ROUND);
        GameDriver.waitFor("play", () -> scene.getState() == 2);

        game.press(GameDriver.RIGHT_SOFT, () -> GameCanvas.gameState == GameCanvas.STATE_SCREEN);
        // Up wraps the cursor to the last entry, index 3.
        game.press(GameDriver.UP, () -> game.screenInt("menuCursor") == 3);
        game.press(GameDriver.FIRE, () -> game.screenState() == 8);
        game.press(GameDriver.FIRE, () -> game.screenState() == 0);
        GameDriver.waitFor("the round unloaded", () -> game.scene() == null);
    }
}
