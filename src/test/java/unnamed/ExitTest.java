/*
 * Walks the exit path from the main menu: the question screen is opened and cancelled with the
 * right soft key, opened again and confirmed, and the goodbye screen, whose text carries the
 * version, ends the MIDlet on a last fire.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.ralsano.midlet.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theExitQuestionLeadsToGoodbyeAndTheEnd() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.press(GameDriver.UP, () -> game.screenState() == 0
                && game.screenInt("mainMenuCursor") == 5);
        game.press(GameDriver.FIRE, () -> game.screenState() == 6);
        game.press(GameDriver.RIGHT_SOFT, () -> game.screenState() == 0);
        game.press(GameDriver.FIRE, () -> game.screenState() == 6);
        game.press(GameDriver.FIRE, () -> game.screenState() == 9);
        assertTrue(GameDriver.text(game.screen()).contains("|v1.0.0"));
        GameMIDlet midlet = GameMIDlet.instance;
        game.press(GameDriver.FIRE, () -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
