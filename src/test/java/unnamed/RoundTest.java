/*
 * Plays a round by the driver: one hit scores 100, a miss costs one of five lives and no points,
 * and losing every life ends the round and opens the results screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoundTest {
    @Test
    public void hitsScoreMissesCostLivesAndNoLivesEndTheRound() throws Exception {
        GameDriver game = GameDriver.toMenu();
        GameScene scene = game.startRound();
        game.hit();
        assertEquals(100, GameScene.totalScore);
        assertEquals("1", GameScene.hitText);
        game.miss();
        assertEquals(4, game.lives());
        assertEquals(100, GameScene.totalScore);
        while (game.lives() > 0) {
            game.miss();
        }
        GameDriver.waitFor("game over", () -> scene.getState() == GameScene.STATE_OVER);
        GameDriver.waitFor("the results", () -> GameCanvas.gameState == GameCanvas.STATE_SCREEN
                && game.screenState() == 11);
    }
}
