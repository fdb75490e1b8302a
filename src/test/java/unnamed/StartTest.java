/*
 * Answers the sound question with the left soft key, checks the title plays music, then paints
 * once with double buffering turned off and checks the screen gets exactly the offscreen frame.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void leftSoftKeyTurnsSoundOnAndTheTitlePlaysMusic() throws Exception {
        GameDriver game = GameDriver.start();
        game.press(GameDriver.LEFT_SOFT, () -> GameCanvas.gameState == GameCanvas.STATE_SPLASH_SCR);
        assertTrue(GameCanvas.soundOn);
        GameDriver.waitFor("the title", () -> GameCanvas.gameState == GameCanvas.STATE_TITLE);
        GameDriver.waitFor("menu music", () -> game.canvas.player.isPlaying());

        // A device that doesn't double-buffer is shown the frame drawn offscreen.
        Image screen = Image.createImage(320, 240);
        Field buffered = GameCanvas.class.getDeclaredField("doubleBuffered");
        buffered.setAccessible(true);
        // The flag is flipped and restored within the one event-thread task, so no painting by the
        // game runs while it is off.
        GameDriver.onEventThread(() -> {
            buffered.set(game.canvas, false);
            game.canvas.paint(screen.getGraphics());
            buffered.set(game.canvas, true);
            return null;
        });
        Image frame = (Image) GameDriver.get(GameCanvas.class, game.canvas, "offscreenImage");
        assertArrayEquals(GameDriver.pixels(frame), GameDriver.pixels(screen));
    }
}
