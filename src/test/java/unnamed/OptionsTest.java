/*
 * Opens the options menu and checks that each toggle flips both its label and its flag, that the
 * reset question cancelled with the right soft key writes nothing, and that, confirmed, it shows
 * the default table and stores it as one record.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void togglesChangeTheirLabelsAndResetAsksFirst() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.press(GameDriver.UP, () -> game.screenInt("mainMenuCursor") == 5);
        game.press(GameDriver.UP, () -> game.screenInt("mainMenuCursor") == 4);
        game.press(GameDriver.UP, () -> game.screenInt("mainMenuCursor") == 3);
        game.press(GameDriver.FIRE, () -> game.screenState() == 3);
        // Sound starts off here, as toMenu answers the sound question with the right soft key, so
        // the first fire turns it on.
        game.press(GameDriver.FIRE, () -> labels(game)[0].equals("Sound: On"));
        assertTrue(GameCanvas.soundOn);
        game.press(GameDriver.FIRE, () -> labels(game)[0].equals("Sound: Off"));
        assertFalse(GameCanvas.soundOn);
        game.press(GameDriver.DOWN, () -> game.screenInt("menuCursor") == 1);
        // The vibration entry drives the musicOn flag, which starts on.
        game.press(GameDriver.FIRE, () -> labels(game)[1].equals("Vibration: Off"));
        assertFalse(GameCanvas.musicOn);
        game.press(GameDriver.FIRE, () -> labels(game)[1].equals("Vibration: On"));
        assertTrue(GameCanvas.musicOn);

        game.press(GameDriver.DOWN, () -> game.screenInt("menuCursor") == 2);
        game.press(GameDriver.FIRE, () -> game.screenState() == 14);
        game.press(GameDriver.RIGHT_SOFT, () -> game.screenState() == 3);
        // Opened with create set, so the count can be read even if nothing has made the store yet.
        RecordStore store = RecordStore.openRecordStore("score_rms", true);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();

        // Coming back from the question puts the cursor on the first entry again.
        game.press(GameDriver.DOWN, () -> game.screenInt("menuCursor") == 1);
        game.press(GameDriver.DOWN, () -> game.screenInt("menuCursor") == 2);
        game.press(GameDriver.FIRE, () -> game.screenState() == 14);
        game.press(GameDriver.FIRE, () -> game.screenState() == 2);
        assertArrayEquals(new String[] {"ACE", "STAR", "HERO", "CHAMP", "ROOKIE"},
                (String[]) GameDriver.get(GameScreen.class, game.screen(), "scoreNames"));
        store = RecordStore.openRecordStore("score_rms", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    private static String[] labels(GameDriver game) throws Exception {
        return (String[]) GameDriver.get(GameScreen.class, game.screen(), "optionLabels");
    }
}
