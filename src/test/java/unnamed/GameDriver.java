package unnamed;

import static org.junit.Assert.fail;

import com.ralsano.midlet.GameMIDlet;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, in this JVM, and presses keys on its
 * canvas. Each test class gets a JVM of its own, so each starts the game once.
 */
final class GameDriver {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            FIRE = -5;

    final GameCanvas canvas;

    private GameDriver(GameCanvas canvas) {
        this.canvas = canvas;
    }

    static GameDriver start() throws Exception {
        Thread emulator = new Thread(() -> org.microemu.app.Headless.main(new String[] {
                "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "320", "240",
                "com.ralsano.midlet.GameMIDlet", "--propertiesjad", "game.jad"}));
        emulator.setDaemon(true);
        emulator.start();
        waitFor("the game canvas", () -> GameMIDlet.display != null
                && GameMIDlet.display.getCurrent() instanceof GameCanvas);
        return new GameDriver((GameCanvas) GameMIDlet.display.getCurrent());
    }

    /** Starts the game with sound off and waits for the title screen. */
    static GameDriver toTitle() throws Exception {
        GameDriver game = start();
        game.press(RIGHT_SOFT, () -> GameCanvas.gameState == GameCanvas.STATE_SPLASH_SCR);
        waitFor("the title", () -> GameCanvas.gameState == GameCanvas.STATE_TITLE);
        return game;
    }

    /** Starts the game and opens the main menu. */
    static GameDriver toMenu() throws Exception {
        GameDriver game = toTitle();
        game.press(FIRE, () -> game.screen() != null);
        return game;
    }

    /**
     * Presses a key until the game loop shows its effect. The loop acts on a key in the pass that
     * sees it; when a whole pass after the press ends without the effect, the press fell between
     * the loop's key check and its clearing of the keys, and it is pressed again.
     */
    void press(int keyCode, Callable<Boolean> effect) throws Exception {
        for (int attempt = 0; attempt < 5 && !effect.call(); attempt++) {
            canvas.keyPressed(keyCode);
            long[] pass = {(Long) get(GameCanvas.class, canvas, "lastFrameTime"), 0};
            waitFor("key " + keyCode, () -> {
                long now = (Long) get(GameCanvas.class, canvas, "lastFrameTime");
                if (now != pass[0]) {
                    pass[0] = now;
                    pass[1]++;
                }
                return effect.call() || pass[1] >= 2;
            });
            canvas.keyReleased(keyCode);
        }
        if (!effect.call()) {
            fail("no effect of key " + keyCode);
        }
    }

    /** From the main menu on Play: the text before the round, then fire starts it. */
    GameScene startRound() throws Exception {
        press(FIRE, () -> screenState() == 10);
        press(FIRE, () -> GameCanvas.gameState == GameCanvas.STATE_ROUND);
        waitFor("play", () -> scene() != null && scene().getState() == 2);
        return scene();
    }

    int lives() throws Exception {
        return (Integer) get(GameScene.class, scene(), "lives");
    }

    /** Waits for a mouse that stays up a while yet, and swings at its hole. */
    void hit() throws Exception {
        int hits = GameScene.hitCount, score = GameScene.totalScore;
        SpriteSheetView[] mouse = new SpriteSheetView[1];
        waitFor("a mouse", () -> (mouse[0] = mouse(1000)) != null);
        press('1' + mouse[0].getFrameIndex(), () -> GameScene.hitCount == hits + 1
                && GameScene.totalScore != score
                && GameScene.scoreText.equals("" + GameScene.totalScore));
    }

    /** Swings at a hole where no mouse is. */
    void miss() throws Exception {
        int lives = lives();
        int[] hole = new int[1];
        waitFor("a free hole", () -> (hole[0] = freeHole()) >= 0);
        press('1' + hole[0], () -> lives() == lives - 1);
    }

    /**
     * An active mouse not yet hit with more than the given milliseconds left, or null. A spawn
     * sets the hole last and then spawnTime, so a mouse still being spawned is passed over.
     */
    private SpriteSheetView mouse(long margin) throws Exception {
        SceneList pool = (SceneList) get(GameScene.class, scene(), "mousePool");
        long spawned = (Long) get(GameScene.class, scene(), "spawnTime");
        for (GameState s = pool.getSpare(); s != null; s = s.getPrev()) {
            SpriteSheetView view = (SpriteSheetView) s;
            long start = (Long) get(SpriteSheetView.class, view, "startTime");
            long left = (Integer) get(SpriteSheetView.class, view, "duration")
                    - (System.currentTimeMillis() - start);
            if (view.isActive() && view.state > 0 && left > margin && spawned >= start) {
                return view;
            }
        }
        return null;
    }

    /** A hole with no mouse, or -1 while a mouse is spawned or shown hit. */
    private int freeHole() throws Exception {
        boolean[] taken = new boolean[9];
        SceneList pool = (SceneList) get(GameScene.class, scene(), "mousePool");
        long spawned = (Long) get(GameScene.class, scene(), "spawnTime");
        for (GameState s = pool.getSpare(); s != null; s = s.getPrev()) {
            if (s.isActive()) {
                if ((Long) get(SpriteSheetView.class, s, "startTime") > spawned) {
                    return -1;
                }
                taken[((SpriteSheetView) s).getFrameIndex()] = true;
            }
        }
        for (int hole = 0; hole < 9; hole++) {
            if (!taken[hole]) {
                return hole;
            }
        }
        return -1;
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    GameScreen screen() throws Exception {
        return (GameScreen) get(GameCanvas.class, canvas, "screen");
    }

    int screenState() throws Exception {
        return screenInt("state");
    }

    /** An int field of the menus, such as a cursor. */
    int screenInt(String name) throws Exception {
        return (Integer) get(GameScreen.class, screen(), name);
    }

    GameScene scene() throws Exception {
        return (GameScene) get(GameCanvas.class, canvas, "scene");
    }

    /** The text of the screen's current scroll box. */
    static String text(GameScreen screen) throws Exception {
        return (String) get(ScrollText.class, get(GameScreen.class, screen, "dialog"), "text");
    }

    /** Draws in the emulator's event thread, where the game paints, so the two share no pen. */
    static void onEventThread(Callable<?> drawing) throws Exception {
        FutureTask<?> task = new FutureTask<>(drawing);
        GameMIDlet.display.callSerially(task);
        task.get(30, TimeUnit.SECONDS);
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
