/*
 * Checks that hiding the canvas mid-round, or a size change to portrait, leaves the round paused
 * under the pause menu, and that fire resumes play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
    @Test
    public void hidingOrAWrongWidthParksTheRoundInThePauseMenu() throws Exception {
        GameDriver game = GameDriver.toMenu();
        GameScene scene = game.startRound();
        game.canvas.hideNotify();
        assertEquals(GameCanvas.STATE_SCREEN, GameCanvas.gameState);
        assertEquals(7, game.screenState());
        assertEquals(3, scene.getState());
        // Showing the canvas again keeps the pause menu; a miss that costs a life proves play
        // resumed.
        game.canvas.showNotify();
        game.press(GameDriver.FIRE, () -> scene.getState() == 2);
        int lives = game.lives();
        game.miss();
        assertEquals(lives - 1, game.lives());

        // Width 240 against the 320 the emulator was started with.
        game.canvas.sizeChanged(240, 320);
        assertTrue((Boolean) GameDriver.get(GameCanvas.class, game.canvas, "sizeMismatch"));
        assertEquals(7, game.screenState());
        assertEquals(3, scene.getState());
    }
}
