/*
 * Opens the help and about screens from the main menu, scrolls each box down and back to the top,
 * and leaves each with the right soft key; the about text must hold the version.
 */
package unnamed;

import org.junit.Test;

public class HelpAboutTest {
    private GameDriver game;

    @Test
    public void helpAndAboutScrollAndGoBack() throws Exception {
        game = GameDriver.toMenu();
        game.press(GameDriver.DOWN, () -> game.screenInt("mainMenuCursor") == 1);
        game.press(GameDriver.FIRE, () -> game.screenState() == 1);
        scrollDownAndBack();
        game.press(GameDriver.RIGHT_SOFT, () -> game.screenState() == 0);

        game.press(GameDriver.DOWN, () -> game.screenInt("mainMenuCursor") == 2);
        game.press(GameDriver.DOWN, () -> game.screenInt("mainMenuCursor") == 3);
        game.press(GameDriver.DOWN, () -> game.screenInt("mainMenuCursor") == 4);
        game.press(GameDriver.FIRE, () -> game.screenState() == 4);
        // The version stands between bars, which TextWrapper breaks lines at, so it has a line of
        // its own.
        GameDriver.waitFor("the version", () -> GameDriver.text(game.screen()).contains("|v1.0.0|"));
        scrollDownAndBack();
        game.press(GameDriver.RIGHT_SOFT, () -> game.screenState() == 0);
    }

    /**
     * Holds down until the box has scrolled, then up until it is back at the top. The key is
     * pressed again while waiting, as the menu's last pass may clear the first press.
     */
    private void scrollDownAndBack() throws Exception {
        GameDriver.waitFor("scrolling down", () -> hold(GameDriver.DOWN) && offset() > 0);
        game.canvas.keyReleased(GameDriver.DOWN);
        GameDriver.waitFor("scrolling up", () -> hold(GameDriver.UP) && offset() == 0);
        game.canvas.keyReleased(GameDriver.UP);
    }

    /**
     * Always returns true, so it can lead a waitFor condition and press the key again on every
     * poll before the offset is read.
     */
    private boolean hold(int keyCode) {
        game.canvas.keyPressed(keyCode);
        return true;
    }

    /**
     * Zero means the box is at its top; scrolling down raises it.
     */
    private int offset() throws Exception {
        return (Integer) GameDriver.get(ScrollText.class,
                GameDriver.get(GameScreen.class, game.screen(), "dialog"), "scrollOffset");
    }
}
