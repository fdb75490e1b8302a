package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void leftSoftKeyTurnsSoundOnAndTheTitlePlaysMusic() throws Exception {
        GameDriver game = GameDriver.start();
        game.press(GameDriver.LEFT_SOFT, () -> GameCanvas.gameState == GameCanvas.STATE_SPLASH_SCR);
        assertTrue(GameCanvas.soundOn);
        GameDriver.waitFor("the title", () -> GameCanvas.gameState == GameCanvas.STATE_MENU);
        GameDriver.waitFor("menu music", () -> game.canvas.player.isPlaying());
    }
}
