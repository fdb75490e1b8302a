/*
 * Plays whole rounds through the driver to check the high-score table: six hits earn a slot and a
 * name entered letter by letter, stored in the record store; a round with no hits goes to the end
 * screen; a later better round left unnamed replaces that slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoreTest {
    private GameDriver game;

    @Test
    public void aBeatenTableTakesTheNameAndAMissGoesToTheEndScreen() throws Exception {
        game = GameDriver.toMenu();
        // Six hits in a row score 2100, which beats only the last score of a fresh table, so the
        // entry lands in slot 4.
        playRound(6);
        game.press(GameDriver.FIRE, () -> game.screenState() == 12);
        // Letters cycle from the blank: down gives A, up gives Z.
        game.press(GameDriver.DOWN, () -> name().equals("A_____"));
        game.press(GameDriver.RIGHT, () -> game.screenInt("cursorIndex") == 1);
        game.press(GameDriver.UP, () -> name().equals("AZ____"));
        game.press(GameDriver.RIGHT, () -> game.screenInt("cursorIndex") == 2);
        game.press(GameDriver.DOWN, () -> name().equals("AZA___"));
        game.press(GameDriver.FIRE, () -> game.screenState() == 2);
        String[] names = (String[]) GameDriver.get(GameScreen.class, game.screen(), "scoreNames");
        int[] scores = (int[]) GameDriver.get(GameScreen.class, game.screen(), "scoreValues");
        // The blanks left in the six-letter buffer are dropped from the stored name.
        assertEquals("AZA", names[4]);
        assertEquals(2100, scores[4]);
        assertEquals("AZA", storedName(4));

        game.press(GameDriver.FIRE, () -> game.screenState() == 0);
        playRound(0);
        game.press(GameDriver.FIRE, () -> game.screenState() == 13);
        game.press(GameDriver.FIRE, () -> game.screenState() == 0);

        playRound(7);
        game.press(GameDriver.FIRE, () -> game.screenState() == 12);
        game.press(GameDriver.FIRE, () -> game.screenState() == 2);
        // Seven hits outrank the earlier 2100, so the new entry takes slot 4 and, with no letter
        // chosen, is stored as PLAYER.
        assertEquals("PLAYER", storedName(4));
    }

    /** Plays a round of the given hits in a row, then misses until the results show. */
    private void playRound(int hits) throws Exception {
        game.startRound();
        for (int i = 0; i < hits; i++) {
            game.hit();
        }
        while (game.lives() > 0) {
            game.miss();
        }
        GameDriver.waitFor("the results", () -> game.screenState() == 11);
    }

    private String name() throws Exception {
        return GameDriver.get(GameScreen.class, game.screen(), "nameBuffer").toString();
    }

    /**
     * Record 1 holds a name and an int score per slot in table order; the reader skips the pairs
     * before the slot.
     */
    private static String storedName(int slot) throws Exception {
        RecordStore store = RecordStore.openRecordStore("score_rms", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        for (int i = 0; i < slot; i++) {
            in.readUTF();
            in.readInt();
        }
        return in.readUTF();
    }
}
