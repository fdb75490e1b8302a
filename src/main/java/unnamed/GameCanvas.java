/*
 * Runs the whole game on one canvas. A thread started in showNotify loops in run: each pass reads
 * key bits for the current gameState, advances that state by the elapsed time and repaints. paint
 * draws the same state either straight to the screen or through an offscreen image. Key events are
 * folded into static bit masks by keyCodeToMask. The states run from the splash question and
 * splash animation through the title to the menu screen and the round, and startGame, pauseGame,
 * resumeGame and restartGame switch between screen and scene. Hiding the canvas stops the loop
 * except on the title.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements GameConstants, Runnable {
    private boolean paused;
    private long lastFpsTime;
    private long lastFrameTime;
    private long stateStartTime;
    private Thread gameThread;
    private boolean doubleBuffered;
    public static boolean hasPointerEvents;
    private Graphics offscreenGraphics;
    private Image offscreenImage;
    /**
     * keysHeld collects the bits of keys that are down, keysPressed holds only the latest press
     * and keysReleased only the latest release; all three are static and shared through the static
     * helpers.
     */
    private static int keysHeld;
    private static int keysPressed;
    private static int keysReleased;
    private String leftSoftLabel;
    private String rightSoftLabel;
    private LocaleStrings strings;
    private Image splashImage;
    private Image eyesImage;
    private Animator eyesAnimation;
    private Image leftSoftImage;
    private Image rightSoftImage;
    SoundPlayer player;
    public static boolean soundOn;
    public static boolean musicOn;
    private GameScreen screen;
    private GameScene scene;
    private boolean sizeMismatch;
    private static int animationTick;
    /**
     * splashRows and splashCols are recomputed from the splash image on each paint; splashFrame is
     * the cell shown, and splashRemainder carries leftover milliseconds toward the next 200 ms
     * step.
     */
    private int splashRows;
    private int splashCols;
    private int splashFrame;
    private int splashSteps;
    private int splashRemainder;
    /**
     * blinkRemainder carries milliseconds toward the next 300 ms toggle of blinkOn, which shows or
     * hides the title prompt.
     */
    private long blinkRemainder;
    private boolean blinkOn;
    private Image titleImage;

    // FPS
    private int frameCounter;

    /**
     * Centered prompt painted in STATE_SPLASH, laid out in font 1 across MAIN_WIDTH at
     * construction.
     */
    private ScrollText soundQuestion;

    // Game states
    public static final int STATE_SPLASH = 0;
    /**
     * run and drawGame both switch on the static gameState with these values; any other value does
     * nothing in either.
     */
    public static final int STATE_SPLASH_SCR = 1;
	public static final int STATE_TITLE = 2;
	public static final int STATE_SCREEN = 3;
	public static final int STATE_ROUND = 4;
	public static final int STATE_SHOWIT = 5;

	/**
	 * frameDelta is the time in milliseconds since the end of the previous loop pass, so it
	 * includes the 10 ms sleep; now is stamped at the start of each pass.
	 */
	private long frameDelta;
    private long now;

    /**
     * Strings, fonts and images are loaded before any of them is used, and the offscreen buffer
     * exists before the first paint. The loop thread is not started here but in showNotify, and
     * paused stays true until then.
     */
    public GameCanvas() {
        paused = true;

        lastFpsTime = 0L;
        stateStartTime = 0L;
        statusText = "";

        setFullScreenMode(true);
        MathUtil.init(16);

        hasPointerEvents = hasPointerEvents();

        strings = LocaleStrings.getInstance();
        strings.loadResources();

        // doubleBuffered is forced false so that a buffer always exists at this point; the
        // platform's answer is read further down.
        doubleBuffered = false;
        if (!doubleBuffered) {
            offscreenImage = Image.createImage(MAIN_WIDTH, SCREEN_HEIGHT);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        BitmapFont.loadFonts();

        player = new SoundPlayer();
		soundQuestion = new ScrollText(strings.getString(33), (byte) 1, MAIN_WIDTH);

        leftSoftLabel = strings.getString(20);
        rightSoftLabel = strings.getString(21);
        // Centering example: a 200-pixel-wide question gets x = (320 - 200) / 2 = 60, and y
        // centers it in the 240-pixel height the same way.
        soundQuestion.setPosition((MAIN_WIDTH - soundQuestion.width) / 2,
        		(SCREEN_HEIGHT - soundQuestion.height) / 2);

        // Load images for left/right soft key
        leftSoftImage = Resources.getImage(7, Resources.CATEGORY_MENU);
        rightSoftImage = Resources.getImage(8, Resources.CATEGORY_MENU);

        animationTick = 0;
        // From here on doubleBuffered follows the platform; when it is false, paint renders into
        // offscreenImage and copies that image to the screen.
        doubleBuffered = isDoubleBuffered();

		statusText = strings.getString(45);
        if (!doubleBuffered) {
            offscreenImage = Image.createImage(MAIN_WIDTH, SCREEN_HEIGHT);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        eyesImage = Resources.getImage(10, Resources.CATEGORY_MENU);
        // The eyes strip holds 9 cells of equal size side by side, so each cell is one ninth of
        // the image width.
        int cellWidth = eyesImage.getWidth() / 9;
        int cellHeight = eyesImage.getHeight();
        FrameSet frames = new FrameSet(1);
        // Nine cells of 150 ms each, played in order 0 to 8, give the eyes a total duration of
        // 1350 ms.
        frames.addFrame(eyesImage,
        		new int[] { 150, 150, 150, 150, 150, 150, 150, 150, 150 },
        		new int[] { cellWidth, cellWidth, cellWidth, cellWidth, cellWidth, cellWidth,
        		cellWidth, cellWidth, cellWidth },
        		new int[] { cellHeight, cellHeight, cellHeight, cellHeight, cellHeight, cellHeight,
        		cellHeight, cellHeight, cellHeight },
        		new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 });

        eyesAnimation = new Animator(frames, 0, 0);
        eyesAnimation.play(0, true);
        // Only this field is cleared; the FrameSet inside eyesAnimation still holds the image.
        eyesImage = null;
    }

    /**
     * Each pass reads input for the current state, advances that state, repaints and sleeps 10 ms.
     * The loop ends once gameThread no longer refers to this thread, which hideNotify causes by
     * setting it to null. An exception in one pass is printed and the next pass goes on.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();

        while (currentThread == gameThread) {
            try {
                this.now = System.currentTimeMillis();
                // lastFrameTime comes from the end of the previous pass; showNotify resets it when
                // it starts a thread, so time spent hidden is not counted.
                frameDelta = System.currentTimeMillis() - lastFrameTime;

                switch (gameState) {
                    // Per keyCodeToMask, bits 131072, 16 and 1024 come from key codes -6, -5 and
                    // '5' or 'g', and 262144 comes from -7.
                    case STATE_SPLASH:
                        // left soft key, fire or 5 turn sound on; right soft key turns it off
                        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
                            soundOn = true;
                            // Both branches load the logo image and stamp stateStartTime, which
                            // the second switch uses for the 3-second splash timeout.
                            splashImage = Resources.getImage(0, Resources.CATEGORY_LOGO);
                            gameState = STATE_SPLASH_SCR;
                            stateStartTime = System.currentTimeMillis();
                            // soundQuestion is painted only in STATE_SPLASH, so it can be released
                            // once that state is left.
                            soundQuestion = null;
                        } else if (isKeyPressed(262144)) {
                            soundOn = false;
                            splashImage = Resources.getImage(0, Resources.CATEGORY_LOGO);
                            gameState = STATE_SPLASH_SCR;
                            stateStartTime = System.currentTimeMillis();
                            soundQuestion = null;
                        }
                        // Keys are cleared on every pass, so a press is seen for at most one pass
                        // in this state.
                        clearKeys();
                        break;

                    case STATE_SPLASH_SCR:
                        clearKeys();
                        break;

                    case STATE_TITLE:
                        // Music restarts only when sound is on, nothing is playing and the canvas
                        // is not paused. This also brings it back after hideNotify stopped it,
                        // because the loop keeps running on the title.
                        if (soundOn) {
                            if (!player.isPlaying()) {
                                if (!paused) {
                                    player.stopPlayback();
                                    player.load((byte) 0);
                                    player.playLooped((byte) 0, -1);
                                }
                            }
                        }

                        // any key except the excluded ones starts the game
						if (isKeyPressed(Integer.MIN_VALUE) && !isKeyPressed(2097152) && !isKeyPressed(4194304)
								&& !isKeyPressed(8388608) && !isKeyPressed(16777216) && !isKeyPressed(524288)) {
							// keyCodeToMask sets the top bit for every key, so any press passes
							// the first test. The excluded bits belong to codes -36, -37, -44, -43
							// and -22. Example: pressing '5' gives 1024 plus the top bit and
							// starts the game.
							if (isKeyPressed(Integer.MIN_VALUE)) {
								gameState = STATE_SCREEN;
								// The screen is built only when the title is left, and from then
								// on handleInput and tick drive it. The logo category and menu
								// image 0 are released because no later state in this class draws
								// them.
								screen = new GameScreen(this);
								screen.initMenus();
								screen.setState(0);
								player.stopPlayback();
								Resources.releaseCategory(Resources.CATEGORY_LOGO);
								Resources.releaseImage(0, Resources.CATEGORY_MENU);
							}
						}

                        clearKeys();
                        break;

                    case STATE_SCREEN:
						// In these two states input is left to screen and scene, and this class
						// does not clear keys for them.
						screen.handleInput();
                        break;

                    case STATE_ROUND:
                        scene.handleInput();
                        break;

                    case STATE_SHOWIT:
                        clearKeys();
                        break;

                    default:
                        break;
                }

                // Time-based updates run after input for whatever state is now current, so a state
                // change made above takes effect in the same pass.
                switch (gameState) {
                    case STATE_SPLASH_SCR:
                        // Leftover time carries into the next pass: frameDelta 150 and remainder
                        // 120 give 270 / 200 = 1 step and remainder 70. splashFrame advances at
                        // most one cell per pass however many steps elapsed, and it stops at 5.
                        splashSteps = (int) (frameDelta + splashRemainder) / 200;
                        splashRemainder = (int) ((frameDelta + splashRemainder) - (splashSteps * 200));

                        if (splashSteps > 0 && splashFrame < 5)
                            splashFrame++;

                        // After 3 seconds the splash image is released and the menu image (0,1) is
                        // requested before switching to STATE_TITLE, which paints it.
                        if (System.currentTimeMillis() - stateStartTime > 3000) {
                            splashImage = null;
                            Resources.releaseImage(0, Resources.CATEGORY_LOGO);
                            Resources.getImage(0, Resources.CATEGORY_MENU);

							gameState = STATE_TITLE;
                            player.load((byte) 0);
                            player.playLooped((byte) 0, -1);
                        }

                        break;

                    case STATE_TITLE:
                        eyesAnimation.advance();
                        // The same carry scheme with 300 ms steps: remainder 100 plus delta 250 is
                        // 350, which is one step, and blinkRemainder becomes 100 + 250 - 300 = 50.
                        // Any number of steps toggles blinkOn only once.
                        long blinkSteps = (frameDelta + blinkRemainder) / 300L;
                        blinkRemainder += frameDelta - (blinkSteps * 300L);

                        if (blinkSteps > 0) {
                            if (blinkOn)
                                blinkOn = false;
                            else
                                blinkOn = true;
                        }

                        break;

                    case STATE_SCREEN:
                        screen.tick(frameDelta);
                        break;

                    case STATE_ROUND:
                        scene.update(frameDelta);
                        break;

                    default:
                        break;
                }

                repaint();
                // frameCounter counts passes and restarts once more than a second has passed since
                // lastFpsTime; showNotify sets lastFpsTime to 0, so the first pass restarts it.
                if (System.currentTimeMillis() - lastFpsTime > 1000) {
                    lastFpsTime = System.currentTimeMillis();
                    frameCounter = 0;
                } else
                    ++frameCounter;
                lastFrameTime = System.currentTimeMillis();

                // lastFrameTime is taken before the sleep, so the next frameDelta includes the
                // sleep.
                Thread.sleep(10L);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When sizeChanged has seen a width other than MAIN_WIDTH, only statusText is drawn, centered
     * in font 1 on black, and the game is not painted. Exceptions from drawing are discarded, so
     * one failed frame does not stop later paints.
     */
    public final void paint(Graphics graphics) {
        if (sizeMismatch) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            BitmapFont.drawText(graphics, statusText,
                    (getWidth() - BitmapFont.getTextWidth(statusText, (byte) 1)) / 2,
                    (getHeight() - BitmapFont.getFontHeight(1)) / 2, 1);
        } else {
            try {
                if (doubleBuffered)
                    drawGame(graphics);
                else {
                    drawGame(offscreenGraphics);
                    // The buffer is MAIN_WIDTH by SCREEN_HEIGHT and is copied with its top-left
                    // corner at the origin.
                    graphics.drawImage(offscreenImage, 0, 0, 0);
                }
            } catch (Exception exception) {
            }
        }
    }

    private void drawGame(Graphics graphics) {
        switch (gameState) {
            case STATE_SPLASH:
                graphics.setColor(0);
                graphics.fillRect(0, 0, MAIN_WIDTH, SCREEN_HEIGHT);
                soundQuestion.paint(graphics);

                // Each soft key falls back to its text label in font 4 when its image is null.
                // Both sit 2 pixels in from the bottom corners, and the right one is placed using
                // its own width.
                if (leftSoftImage == null)
                    BitmapFont.drawText(graphics, leftSoftLabel, 2, SCREEN_HEIGHT - BitmapFont.getFontHeight(4), 4);
                else
                    graphics.drawImage(leftSoftImage, 2, SCREEN_HEIGHT - leftSoftImage.getHeight(), 0);

                if (rightSoftImage == null) {
                    BitmapFont.drawText(graphics, rightSoftLabel,
                            MAIN_WIDTH - BitmapFont.getTextWidth(rightSoftLabel, (byte) 4) - 2,
                            SCREEN_HEIGHT - BitmapFont.getFontHeight(4), 4);

                } else {
                    graphics.drawImage(rightSoftImage, MAIN_WIDTH - rightSoftImage.getWidth() - 2,
                            SCREEN_HEIGHT - rightSoftImage.getHeight(), 0);
                }
                break;

            case STATE_SPLASH_SCR:
                int x = 62;
                int y = 73;
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, MAIN_WIDTH, SCREEN_HEIGHT);
                // The splash image is a grid of 209x94 cells. The clip shows one cell at (62, 73),
                // and the image is shifted by the cell's column and row. Example: a 418x282 image
                // has 2 columns and 3 rows, so splashFrame 3 is column 1, row 1, and the image is
                // drawn at (62 - 209, 73 - 94).
                splashRows = splashImage.getHeight() / 94;
                splashCols = splashImage.getWidth() / 209;
                graphics.setClip(x, y, 209, 94);
                graphics.drawImage(splashImage, (x - (splashFrame % splashCols) * 209),
                        (y - (splashFrame / splashCols % splashRows) * 94), 0);
                // The clip is set to the full game area rather than restored to its earlier value.
                graphics.setClip(0, 0, MAIN_WIDTH, SCREEN_HEIGHT);
                break;

            case STATE_TITLE:
				// The title image is fetched on every paint, and nothing, the eyes included, is
				// drawn until it is non-null. It is aligned to the bottom edge, and the prompt is
				// drawn centered on SCREEN_CENTER at y 210 only while blinkOn is set.
				titleImage = Resources.getImage(0, Resources.CATEGORY_MENU);
				if (titleImage != null) {
					graphics.drawImage(titleImage, 0, SCREEN_HEIGHT - titleImage.getHeight(), 0);
					eyesAnimation.draw(graphics, 194, 10);
					if (blinkOn)
						BitmapFont.drawText(graphics, strings.getString(1),
								SCREEN_CENTER - (BitmapFont.getTextWidth(strings.getString(1), (byte) 1) / 2), 210, 1);
				}
                break;

            case STATE_SCREEN:
				screen.paint(graphics);
                break;

            case STATE_ROUND:
                scene.paint(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * STATE_ROUND is the state in which run and drawGame drive scene.
     */
    public final void startGame() {
        // Each call builds a new GameScene and drops any earlier one.
        gameState = STATE_ROUND;
        scene = new GameScene(this);
        scene.init();
    }

    /**
     * gameState is left unchanged, so the caller must move to another state before the loop
     * reaches STATE_ROUND again, where it calls the scene.
     */
    public final void unloadGame() {
        scene = null;
        System.gc();
    }

    /**
     * Pauses the scene and hands control back to screen in its state 7.
     */
    public final void pauseGame() {
        // The scene step and the screen step are independent: with no screen, the scene is still
        // paused but gameState stays as it was.
        if (scene != null) {
            scene.pause();
            GameScene.resetAssets();
        }

        if (screen != null) {
            screen.setState(7);
            gameState = STATE_SCREEN;
        }

        System.gc();
    }

    /**
     * Slot indexes are rebuilt before the scene resumes, because pauseGame reset the scene assets.
     */
    public final void resumeGame() {
        if (scene != null) {
            scene.fillSlotIndexes();
            scene.resume();
        }

        gameState = STATE_ROUND;
    }

    /**
     * Music is stopped only when sound is on, and control passes to screen in state 11.
     */
    public final void restartGame() {
        // Keys are cleared first so the press that triggered the restart is not read again on the
        // next pass.
        clearKeys();
        if (soundOn) {
            player.stopPlayback();
            player.stopQuietly();
        }
        // Unlike pauseGame, this does not check screen for null, so a screen must already exist.
        screen.setState(11);
        gameState = STATE_SCREEN;
        GameScene.resetAssets();

    }

    // Game Pause
    protected final void hideNotify() {
        // paused blocks the title-music restart in run until showNotify clears it.
        paused = true;

        // Hiding during the scene pauses it and parks screen in state 7 with its images
        // loaded.
        if (gameState == STATE_ROUND) {
            if (player != null && player.isPlaying())
                player.stopQuietly();

            // pauseGame already moves to state 7 and STATE_SCREEN when a screen exists; the
            // screen's images are loaded and state 7 is set again after that.
            pauseGame();
            if (screen != null) {
                screen.loadImages();
                screen.setState(7);
            }

            gameState = STATE_SCREEN;
        }

        // With sound on, playback is stopped in every state whenever a player object exists.
        if (soundOn && (player != null && player.player != null)) {
            player.stopQuietly();
        }

        // Clearing gameThread ends the run loop. In STATE_TITLE the thread keeps running while
        // hidden.
        if (gameState != STATE_TITLE)
            gameThread = null;

        // Yielding gives the loop thread a chance to run up to its check of gameThread.
        Thread.yield();
    }

    /**
     * A new thread starts only when none is recorded, so on the title, where hideNotify keeps the
     * thread, the old loop simply continues. Stale key bits from before hiding are dropped.
     */
    protected final void showNotify() {
        Thread.yield();

        if (gameThread == null) {
            gameThread = new Thread(this);
            lastFrameTime = System.currentTimeMillis();
            lastFpsTime = 0L;
            gameThread.start();
        }

        clearKeys();
        paused = false;
    }

    /* (non-Javadoc)
    * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
    */
    public final void sizeChanged(int width, int height) {
        // Only the width is compared with MAIN_WIDTH (320), so a change in height alone never sets
        // sizeMismatch. A round that is running and not over is paused, and both inner paths
        // return with sizeMismatch already set.
        if (width != MAIN_WIDTH) {
            sizeMismatch = true;

            if (scene != null) {
                if (scene.getState() != GameScene.STATE_OVER) {
                    if (gameState == STATE_ROUND) {
                        pauseGame();
                        return;
                    }
                    return;
                }
            }
        } else
            sizeMismatch = false;
    }

    /**
     * These helpers test or clear bits, so pass masks as produced by keyCodeToMask; ORing several
     * bits tests for any of them.
     */
    public static boolean isKeyHeld(int key) {
        return (keysHeld & key) != 0;
    }

    public static boolean isKeyPressed(int key) {
        return (keysPressed & key) != 0;
    }

    /**
     * Clears only pressed bits and leaves held and released bits as they are.
     */
    public static void clearKey(int key) {
        keysPressed &= ~key;
    }

    public static void clearKeys() {
        keysPressed = 0;
        keysReleased = 0;
        keysHeld = 0;
    }

    /**
     * keysPressed is replaced rather than ORed, so only the latest press is visible until it is
     * cleared, while keysHeld accumulates. Code -22 is dropped before mapping.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -22) // ignore unwanted keys
            return;
        keysPressed = keyCodeToMask(keyCode);
        keysHeld |= keysPressed;
    }

    /**
     * The key's bits are removed from keysHeld and recorded in keysReleased.
     */
    public final void keyReleased(int keyCode) {
        if (keyCode == -22) // ignore unwanted keys
            return;
        keysReleased = keyCodeToMask(keyCode);
        keysHeld &= ~keysReleased;
    }

    // Maps a key code to its bit; the top bit marks that some key was pressed
    private static int keyCodeToMask(int keyCode) {
        int keyMask = 0;

        // Letters share the digits' bits: 'r', 't', 'y' match '1', '2', '3', 'f', 'g', 'h' match
        // '4', '5', '6', and 'v', 'b', 'n' match '7', '8', '9'; 'u' and 'j' have bits of their
        // own. An unknown code such as 'x' yields only 0x80000000.
        switch (keyCode) {
            case -44:
                keyMask = 8388608;
                break;
            case -43:
                keyMask = 16777216;
                break;
            case -37:
                keyMask = 4194304;
                break;
            case -36:
                keyMask = 2097152;
                break;
            case -22:
                keyMask = 524288;
                break;
            case -11:
                keyMask = 1048576;
                break;
            case -7:
                keyMask = 262144;
                break;
            case -6:
                keyMask = 131072;
                break;

            case -5:
                keyMask = 16;
                break;
            case -4:
                keyMask = 4;
                break;
            case -3:
                keyMask = 8;
                break;
            case -2:
                keyMask = 2;
                break;
            case -1:
                keyMask = 1;
                break;

            case (int) '0':
                keyMask = 32;
                break;
            case (int) '1':
                keyMask = 64;
                break;
            case (int) '2':
                keyMask = 128;
                break;
            case (int) '3':
                keyMask = 256;
                break;
            case (int) '4':
                keyMask = 512;
                break;
            case (int) '5':
                keyMask = 1024;
                break;
            case (int) '6':
                keyMask = 2048;
                break;
            case (int) '7':
                keyMask = 4096;
                break;
            case (int) '8':
                keyMask = 8192;
                break;
            case (int) '9':
                keyMask = 16384;
                break;

            case (int) 'b':
                keyMask = 8192;
                break;
            case (int) 'f':
                keyMask = 512;
                break;
            case (int) 'g':
                keyMask = 1024;
                break;
            case (int) 'h':
                keyMask = 2048;
                break;
            case (int) 'j':
                keyMask = 65536;
                break;
            case (int) 'n':
                keyMask = 16384;
                break;
            case (int) 'r':
                keyMask = 64;
                break;
            case (int) 't':
                keyMask = 128;
                break;
            case (int) 'u':
                keyMask = 32768;
                break;
            case (int) 'v':
                keyMask = 4096;
                break;
            case (int) 'y':
                keyMask = 256;
                break;
            default:
                break;
        } // switch

        // ORing in the top bit makes every key, mapped or not, pass
        // isKeyPressed(Integer.MIN_VALUE).
        return keyMask | 0x80000000;
    }

	/**
	 * Only ex's stack trace is printed, and only when ex is non-null.
	 */
	public static final void logError(String msg, Exception ex) {
        if (ex != null)
            ex.printStackTrace();
    }

	/**
	 * Text that paint shows while sizeMismatch is set; the constructor loads it from string 45.
	 */
	private String statusText;
	/**
	 * Static and public, so every instance shares one current state and other classes can set it;
	 * it starts at STATE_SPLASH.
	 */
	public static int gameState = 0;
	}
