package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas and game loop. It is a state machine over the STATE_ values held in the static
 * gameState, with input kept as static bit masks.
 */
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
    private static int keysHeld;
    private static int keysPressed;
    private static int keysReleased;
    private String leftSoftLabel;
    private String rightSoftLabel;
    private LocaleStrings strings;
    private Image splashImage;
    private Image tileImage;
    private Animator menuView;
    private Image leftSoftImage;
    private Image rightSoftImage;
    SoundPlayer player;
    public static boolean soundOn;
    public static boolean musicOn;
    private GameScreen gameplayScreen;
    private GameScene resultScreen;
    private boolean sizeMismatch;
    private static int animationTick;
    private int tileRows;
    private int tileCols;
    private int scrollIndex;
    private int scrollStepX;
    private int scrollRemainder;
    private long timerRemainder;
    private boolean blinkOn;
    private Image overlayImage;

    // FPS
    private int frameCounter;

    private ScrollText titleMenu;

    // Game states
    public static final int STATE_SPLASH = 0;
    public static final int STATE_SPLASH_SCR = 1;
	public static final int STATE_MENU = 2;
	public static final int STATE_GAME = 3;
	public static final int STATE_CREDITS = 4;
	public static final int STATE_SHOWIT = 5;

	private long frameDelta;
    private long now;

    public GameCanvas() {
        // Stays paused until showNotify runs, and the game thread is started there too.
        paused = true;

        lastFpsTime = 0L;
        stateStartTime = 0L;
        statusText = "";

        setFullScreenMode(true);
        MathUtil.init(16);

        hasPointerEvents = hasPointerEvents();

        strings = LocaleStrings.getInstance();
        strings.loadResources();

        doubleBuffered = false;
        if (!doubleBuffered) {
            offscreenImage = Image.createImage(MAIN_WIDTH, SCREEN_HEIGHT);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        BitmapFont.loadFonts();

        player = new SoundPlayer();
		// Strings must already be loaded above, because getString throws if loading failed.
		titleMenu = new ScrollText(strings.getString(33), (byte) 1, MAIN_WIDTH);

        leftSoftLabel = strings.getString(20);
        rightSoftLabel = strings.getString(21);
        titleMenu.setPosition((MAIN_WIDTH - titleMenu.width) / 2,
        		(SCREEN_HEIGHT - titleMenu.height) / 2);

        // Load images for left/right soft key
        leftSoftImage = Resources.getImage(7, Resources.CATEGORY_MENU);
        rightSoftImage = Resources.getImage(8, Resources.CATEGORY_MENU);

        animationTick = 0;
        // When the platform double-buffers, drawGame gets the screen Graphics directly; otherwise
        // it draws into offscreenImage.
        doubleBuffered = isDoubleBuffered();

		statusText = strings.getString(45);
        if (!doubleBuffered) {
            offscreenImage = Image.createImage(MAIN_WIDTH, SCREEN_HEIGHT);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        tileImage = Resources.getImage(10, Resources.CATEGORY_MENU);
        // The tile strip holds 9 cells of equal size side by side, so each cell is one ninth of
        // the image width.
        int temp = tileImage.getWidth() / 9;
        int temp2 = tileImage.getHeight();
        // A single slot with 9 cells of 150 each, played in order 0 to 8, for a total duration of
        // 1350.
        FrameSet temp1;
        (temp1 = new FrameSet(1)).addFrame(tileImage, 
        		new int[] { 150, 150, 150, 150, 150, 150, 150, 150, 150 }, new int[] {
        		temp, temp, temp, temp, temp, temp, temp, temp, temp }, new int[] {
        		temp2, temp2, temp2, temp2, temp2, temp2, temp2, temp2, temp2 }, new int[] {
        		0, 1, 2, 3, 4, 5, 6, 7, 8 });

        menuView = new Animator(temp1, 0, 0);
        menuView.play(0, true);
        // Only this field is cleared; the FrameSet inside menuView still holds the image.
        tileImage = null;
    }

    public final void run() {
        // The loop runs only while this thread is still gameThread. hideNotify sets gameThread to
        // null to end it, and showNotify starts a new thread.
        Thread currentThread = Thread.currentThread();

        while (currentThread == gameThread) {
            try {
                this.now = System.currentTimeMillis();
                // frameDelta is the time since the previous pass ended, including its 10 ms sleep.
                frameDelta = System.currentTimeMillis() - lastFrameTime;

                switch (gameState) {
                    case STATE_SPLASH:
                        // left soft key, fire or 5 turn sound on; right soft key turns it off
                        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
                            // Both choices show the splash screen; only soundOn differs. The masks
                            // match keyCodeToMask's values for -6, -5 and '5' (on) and -7 (off).
                            soundOn = true;
                            splashImage = Resources.getImage(0, Resources.CATEGORY_LOGO);
                            gameState = STATE_SPLASH_SCR;
                            stateStartTime = System.currentTimeMillis();
                            // titleMenu is painted only in STATE_SPLASH, so it can be released
                            // once that state is left.
                            titleMenu = null;
                        } else if (isKeyPressed(262144)) {
                            soundOn = false;
                            splashImage = Resources.getImage(0, Resources.CATEGORY_LOGO);
                            gameState = STATE_SPLASH_SCR;
                            stateStartTime = System.currentTimeMillis();
                            titleMenu = null;
                        }
                        // Pressed keys are cleared every pass, so a press is acted on at most
                        // once.
                        clearKeys();
                        break;

                    case STATE_SPLASH_SCR:
                        clearKeys();
                        break;

                    case STATE_MENU:
                        // Restarts the looping menu music once it has stopped, but not while
                        // paused.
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
							// Integer.MIN_VALUE is the 0x80000000 bit that keyCodeToMask adds to
							// every key. Any key, mapped or not, starts the game unless its mask
							// is one of the excluded ones.
							if (isKeyPressed(Integer.MIN_VALUE)) {
								// The state changes before the menu images are released, so later
								// paints stop taking the menu branch.
								gameState = STATE_GAME;
								gameplayScreen = new GameScreen(this);
								gameplayScreen.initMenus();
								gameplayScreen.setState(0);
								player.stopPlayback();
								Resources.releaseCategory(Resources.CATEGORY_LOGO);
								Resources.releaseImage(0, Resources.CATEGORY_MENU);
							}
						}

                        clearKeys();
                        break;

                    case STATE_GAME:
						gameplayScreen.handleInput();
                        break;

                    case STATE_CREDITS:
                        resultScreen.handleInput();
                        break;

                    case STATE_SHOWIT:
                        clearKeys();
                        break;

                    default:
                        break;
                }

                switch (gameState) {
                    case STATE_SPLASH_SCR:
                        // Leftover milliseconds carry over so the 200 ms steps don't drift. For
                        // example, delta 250 with remainder 0 gives step 1 and remainder 50.
                        scrollStepX = (int) (frameDelta + scrollRemainder) / 200;
                        scrollRemainder = (int) ((frameDelta + scrollRemainder) - (scrollStepX * 200));

                        // Advances at most one cell per pass, however many steps elapsed, and
                        // stops at index 5.
                        if (scrollStepX > 0 && scrollIndex < 5)
                            scrollIndex++;

                        // After 3 seconds the splash image is released and the menu image (0,1) is
                        // requested before switching to STATE_MENU, which paints it.
                        if (System.currentTimeMillis() - stateStartTime > 3000) {
                            splashImage = null;
                            Resources.releaseImage(0, Resources.CATEGORY_LOGO);
                            Resources.getImage(0, Resources.CATEGORY_MENU);

							gameState = STATE_MENU;
                            player.load((byte) 0);
                            player.playLooped((byte) 0, -1);
                        }

                        break;

                    case STATE_MENU:
                        menuView.advance();
                        // Same carry-over scheme with 300 ms steps. For example, remainder 100
                        // plus delta 250 gives one step and remainder 50. blinkOn toggles once on
                        // any pass with at least one step.
                        long mValue = (frameDelta + timerRemainder) / 300L;
                        timerRemainder += frameDelta - (mValue * 300L);

                        if (mValue > 0) {
                            if (blinkOn)
                                blinkOn = false;
                            else
                                blinkOn = true;
                        }

                        break;

                    case STATE_GAME:
                        gameplayScreen.tick(frameDelta);
                        break;

                    case STATE_CREDITS:
                        resultScreen.update(frameDelta);
                        break;

                    default:
                        break;
                }

                repaint();
                // frameCounter counts passes within the current one-second window and restarts at
                // 0 when the window ends.
                if (System.currentTimeMillis() - lastFpsTime > 1000) {
                    lastFpsTime = System.currentTimeMillis();
                    frameCounter = 0;
                } else
                    ++frameCounter;
                // Taken after the pass's work, so the next frameDelta covers the sleep plus the
                // start of the next pass.
                lastFrameTime = System.currentTimeMillis();
                System.currentTimeMillis();

                // The short sleep lets the event and paint threads run between passes.
                Thread.sleep(10L);

            } catch (Exception e) {
                // Exceptions are logged and the loop continues, so a failing pass doesn't stop the
                // thread.
                e.printStackTrace();
            }
        }
    }

    public final void paint(Graphics graphics) {
        // While the width differs from MAIN_WIDTH, only statusText is shown, centred on black.
        if (sizeMismatch) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            BitmapFont.drawText(graphics, statusText,
                    (getWidth() - BitmapFont.getTextWidth(statusText, (byte) 1)) / 2,
                    (getHeight() - BitmapFont.getFontHeight(1)) / 2, 1);
        } else {
            // Exceptions from drawing are swallowed, so a failing paint leaves that frame undrawn.
            try {
                if (doubleBuffered)
                    drawGame(graphics);
                else {
                    drawGame(offscreenGraphics);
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
                titleMenu.paint(graphics);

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
                // The splash image is a grid of 209x94 cells, and the clip shows one cell at
                // (62,73). For example, index 3 with 2 columns shows column 1 of row 1.
                int x = 62;
                int y = 73;
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, MAIN_WIDTH, SCREEN_HEIGHT);
                tileRows = splashImage.getHeight() / 94;
                tileCols = splashImage.getWidth() / 209;
                graphics.setClip(x, y, 209, 94);
                graphics.drawImage(splashImage, (x - (scrollIndex % tileCols) * 209),
                        (y - (scrollIndex / tileCols % tileRows) * 94), 0);
                graphics.setClip(0, 0, MAIN_WIDTH, SCREEN_HEIGHT);
                break;

            case STATE_MENU:
				// Fetched on every paint, and nothing in this state is drawn until it is
				// available.
				overlayImage = Resources.getImage(0, Resources.CATEGORY_MENU);
				if (overlayImage != null) {
					graphics.drawImage(overlayImage, 0, SCREEN_HEIGHT - overlayImage.getHeight(), 0);
					menuView.draw(graphics, 194, 10);
					if (blinkOn)
						BitmapFont.drawText(graphics, strings.getString(1),
								SCREEN_CENTER - (BitmapFont.getTextWidth(strings.getString(1), (byte) 1) / 2), 210, 1);
				}
                break;

            case STATE_GAME:
				gameplayScreen.paint(graphics);
                break;

            case STATE_CREDITS:
                resultScreen.paint(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * STATE_CREDITS is the state in which run and drawGame drive resultScreen.
     */
    public final void startGame() {
        gameState = STATE_CREDITS;
        resultScreen = new GameScene(this);
        resultScreen.init();
    }

    public final void unloadGame() {
        resultScreen = null;
        System.gc();
    }

    /**
     * Pauses the scene and hands control back to gameplayScreen in its state 7.
     */
    public final void pauseGame() {
        if (resultScreen != null) {
            resultScreen.pause();
            GameScene.resetAssets();
        }

        if (gameplayScreen != null) {
            gameplayScreen.setState(7);
            gameState = STATE_GAME;
        }

        System.gc();
    }

    /**
     * Tile indexes are rebuilt before the scene resumes, because pauseGame reset the scene assets.
     */
    public final void resumeGame() {
        if (resultScreen != null) {
            resultScreen.fillTileIndexes();
            resultScreen.resume();
        }

        gameState = STATE_CREDITS;
    }

    /**
     * Music is stopped only when sound is on, and control passes to gameplayScreen in state 11.
     */
    public final void restartGame() {
        clearKeys();
        if (soundOn) {
            player.stopPlayback();
            player.stopQuietly();
        }
        gameplayScreen.setState(11);
        gameState = STATE_GAME;
        GameScene.resetAssets();

    }

    // Game Pause
    protected final void hideNotify() {
        // paused stops run from restarting the menu music until showNotify clears it.
        paused = true;

        // Hiding during the scene pauses it and parks gameplayScreen in state 7 with its images
        // loaded.
        if (gameState == STATE_CREDITS) {
            if (player != null && player.isPlaying())
                player.stopQuietly();

            pauseGame();
            if (gameplayScreen != null) {
                gameplayScreen.loadImages();
                gameplayScreen.setState(7);
            }

            gameState = STATE_GAME;
        }

        if (soundOn && (player != null && player.player != null)) {
            player.stopQuietly();
        }

        // Clearing gameThread ends the run loop. In STATE_MENU the thread keeps running while
        // hidden.
        if (gameState != STATE_MENU)
            gameThread = null;

        Thread.yield();
    }

    protected final void showNotify() {
        Thread.yield();

        // A thread starts only if none is running. lastFrameTime is reset so the first frameDelta
        // doesn't include the time spent hidden.
        if (gameThread == null) {
            gameThread = new Thread(this);
            lastFrameTime = System.currentTimeMillis();
            lastFpsTime = 0L;
            gameThread.start();
        }

        // Keys pressed before or while hidden are discarded.
        clearKeys();
        paused = false;
    }

    /* (non-Javadoc)
    * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
    */
    public final void sizeChanged(int width, int height) {
        // Only the width is checked. Any width other than MAIN_WIDTH shows the status message, and
        // a running scene is paused unless it is over.
        if (width != MAIN_WIDTH) {
            sizeMismatch = true;

            if (resultScreen != null) {
                if (resultScreen.getState() != GameScene.STATE_OVER) {
                    if (gameState == STATE_CREDITS) {
                        pauseGame();
                        return;
                    }
                    return;
                }
            }
        } else
            sizeMismatch = false;
    }

    public static boolean isKeyHeld(int key) {
        return (keysHeld & key) != 0;
    }

    public static boolean isKeyPressed(int key) {
        return (keysPressed & key) != 0;
    }

    /**
     * Clears only the pressed bits; held state is left as it is.
     */
    public static void clearKey(int key) {
        keysPressed &= ~key;
    }

    /**
     * Also clears keysHeld, so keys that are physically still down read as not held.
     */
    public static void clearKeys() {
        keysPressed = 0;
        keysReleased = 0;
        keysHeld = 0;
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -22) // ignore unwanted keys
            return;
        // This replaces keysPressed rather than adding to it, so only the latest key press before
        // the next pass is seen.
        keysPressed = keyCodeToMask(keyCode);
        keysHeld |= keysPressed;
    }

    public final void keyReleased(int keyCode) {
        if (keyCode == -22) // ignore unwanted keys
            return;
        // Likewise, only the most recent release is kept.
        keysReleased = keyCodeToMask(keyCode);
        keysHeld &= ~keysReleased;
    }

    // Maps a key code to its bit; the top bit marks that some key was pressed
    private static int keyCodeToMask(int keyCode) {
        int keyMask = 0;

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

            // Letter keys reuse the digit masks: 'r', 't', 'y' match '1' to '3', 'f', 'g', 'h'
            // match '4' to '6', and 'v', 'b', 'n' match '7' to '9'. 'j' and 'u' have bits of their
            // own.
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

        // The top bit is set even when no case matches, so unmapped keys still read as some key
        // pressed.
        return keyMask | 0x80000000;
    }

	public static final void logError(String msg, Exception ex) {
        if (ex != null)
            ex.printStackTrace();
    }

	private String statusText;
	public static int gameState = 0;
	}
