/*
 * Drives the game's menu, help, score, pause, stats and name-entry screens as a small state
 * machine. setState picks the screen and builds its layout rectangle, ScrollText dialog, heading
 * message and soft-key icons. tick, handleInput and paint then each switch on that same state
 * field. Menus are drawn either as an icon carousel (the selected label with its wrapped
 * neighbours) or as a scrolled list whose visible window moveCursor and computeScroll keep in the
 * menuScroll fields. High scores are five name and score pairs in the record store "score_rms",
 * read in place by loadScores and rewritten whole by saveScores.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/** This class handles screen management.
 */

public final class GameScreen {

  /**
   * Canvas that owns this screen; used to start, resume and unload the game and to reach its sound
   * player.
   */
  private GameCanvas owner;

  /**
   * Six main-menu labels; the index of the selected one picks the action in handleInput's
   * SCREEN_MAIN switch.
   */
  private String[] menuLabels = null;

  /**
   * Options list: sound toggle at 0, music toggle at 1 and the reset-scores entry at 2.
   */
  private String [] optionLabels = null;

  /**
   * Pause list in the order handleInput's SCREEN_PAUSE switch expects: resume, sound, music, quit.
   */
  private String [] pauseLabels = null;

  /**
   * Backdrop drawn first by the list and dialog screens.
   */
  private Image background = null;

  private Image menuBackground = null;

  private Image statsBackground = null;

  /**
   * Markers drawn above and below the selected slot on the name-entry screen; cursorTop's width
   * also sets each slot's width.
   */
  private Image cursorBottom, cursorTop;

  /**
   * Soft-key icons chosen by the buttonLeft and buttonRight codes 0, 1 and 2.
   */
  private Image iconLevel1, iconLevel2, iconLevel3;

  /**
   * Static and copied into both optionLabels and pauseLabels, so a toggle made on one list shows
   * on the other once the label is copied back.
   */
  private static String soundLabel, musicLabel;

  /**
   * Heading text centred near the top of most screens; setState sets it per screen.
   */
  private String message = "";

  /**
   * Left soft-key icon code: -1 hides it, 0, 1 and 2 select iconLevel1, iconLevel2 and iconLevel3.
   * On the scores screen it also enables the confirm keys.
   */
  private int buttonLeft;

  /**
   * Right soft-key icon code, same values as buttonLeft; on the scores screen it enables key
   * 262144.
   */
  private int buttonRight;

  /**
   * Text box for the current screen, replaced by each setState that needs one; tick, handleInput
   * and paint use whichever was built last.
   */
  private ScrollText dialog;

  private LocaleStrings strings;

  /**
   * Current screen id, one of the SCREEN_ constants; -1 only until the constructor calls setState.
   */
  private int state = -1;

  /**
   * Screen ids are plain labels compared in switches, so only their uniqueness matters, not their
   * order.
   */
  private static final int SCREEN_MAIN = 0;

  private static final int SCREEN_HELP = 1;

  private static final int SCREEN_SCORES = 2;

  private static final int SCREEN_ABOUT = 4;

  private static final int SCREEN_KEYS = 5;

  private static final int SCREEN_EXIT = 6;

  private static final int SCREEN_OPTIONS = 3;

  private static final int SCREEN_PAUSE = 7;

  private static final int SCREEN_QUIT = 8;

  private static final int SCREEN_VERSION = 9;

  private static final int SCREEN_GET_READY = 10;

  private static final int SCREEN_STATS = 11;

  private static final int SCREEN_NAME_ENTRY = 12;

  private static final int SCREEN_ENDGAME = 13;

  private static final int SCREEN_CONFIRM = 14;

  /**
   * MENU_LIST draws a scrolled vertical list; MENU_ICON draws the selected item with one wrapped
   * neighbour above and one below.
   */
  private static final int MENU_LIST = 1000;

  private static final int MENU_ICON = 1001;

  /**
   * Extra pixels between list rows, added to font 3's height in both computeScroll and drawList so
   * their row counts agree.
   */
  private int itemSpacing = 8;

  /**
   * Selected row in the options and pause lists; setState resets it to 0 on every change.
   */
  private int menuCursor = 0;

  /**
   * Selected main-menu item; setState does not reset it, so returning to the main menu keeps the
   * last choice.
   */
  private int mainMenuCursor = 0;

  /**
   * Item count of the active list, used for wrap-around in handleInput and in moveCursor.
   */
  private int menuItemCount;

  /**
   * Together with menuScrollEnd and menuScrollOffset this describes the list window: drawList
   * paints rows menuScrollOffset through menuScrollOffset + menuScrollEnd.
   */
  private int menuScrollStart;

  private int menuMode = MENU_ICON;

  /**
   * Running y of the next list row in drawList; starts at layout.y and grows before each row is
   * drawn.
   */
  private int menuY;

  private int menuScrollEnd;

  private int menuScrollOffset = 0;

  /**
   * Rectangle the current list or dialog is laid out in, taken from GameConstants per screen.
   */
  private Rect menuLayout;

  private int scoreY;

  /**
   * Name stored with a new high score; falls back to "PLAYER" when the entry is blank.
   */
  private static String playerName;

  private String scoreText;

  /**
   * Start as the GameConstants arrays, which loadScores and addScore then overwrite in place;
   * resetScores switches both fields to fresh arrays.
   */
  private String[] scoreNames = GameConstants.rankNames;

  private int[] scoreValues = GameConstants.rankScores;

  /**
   * Strip images held only while loadImages builds barA, barB and barC, then set back to null.
   */
  private Image tallyBarA = null;

  private Image tallyBarB = null;

  private Image tallyBarC = null;

  /**
   * Three-frame animations for the stats screen; paint picks one by GameScene.hitCount.
   */
  private Animator barA;

  private Animator barB;

  private Animator barC;

  /**
   * Six characters being edited on the name-entry screen, '_' marking a slot not yet set.
   */
  private StringBuffer nameBuffer;

  /**
   * Slot being edited, kept within 0 to 5.
   */
  private int cursorIndex;

  /**
   * Characters offered per slot; index 0 is '_', so a charIndex of 0 means an empty slot.
   */
  private StringBuffer chars = new StringBuffer("_ABCDEFGHIJKLMNOPQRSTUVWXYZ");

  /**
   * Per-slot position in chars, kept in step with nameBuffer.
   */
  private int[] charIndex = new int[6];

  /**
   * Heading and hint text for the name-entry screen, built by setState(SCREEN_NAME_ENTRY).
   */
  private ScrollText titleDialog, helpDialog;

  /**
   * Left edge of the six-slot row, recomputed on each paint.
   */
  private int cursorX;

  private int cursorY;

  private int menuX = 0;

  /**
   * Font of the row being drawn: 2 for the selected row, 3 otherwise.
   */
  private byte itemFont;

  /**
   * Index of the item drawn above or below the selection in icon mode, wrapped to the other end of
   * the list.
   */
  private int neighborIndex;

  /**
   * Gets the shared string table, builds the label lists and images, then opens on the main menu.
   * initMenus must run before setState because SCREEN_MAIN reads menuLabels.length.
   */
  public GameScreen(GameCanvas owner) {
    this.owner = owner;
    this.strings = LocaleStrings.getInstance();
    // Preset to strings 35 and 36; initMenus then chooses the sound label from GameCanvas.soundOn
    // and replaces the music label.
    soundLabel = strings.getString(35);
    musicLabel = strings.getString(36);
    initMenus();
    setState(SCREEN_MAIN);
  }

  /**
   * Builds the three label arrays and then loads images. An exception is only printed, so arrays
   * not reached yet stay null and drawList then skips them.
   */
  public final void initMenus() {
    try {
      menuLabels = new String[6];
      menuLabels[0] = strings.getString(8);
      menuLabels[1] = strings.getString(9);
      menuLabels[2] = strings.getString(7);
      menuLabels[3] = strings.getString(10);
      menuLabels[4] = strings.getString(12);
      menuLabels[5] = strings.getString(13);

      optionLabels = new String [3];

      // labels for options
      if (GameCanvas.soundOn == true) {
        soundLabel = strings.getString(35);
      } else {
        soundLabel = strings.getString(36);
      }
      // Music is switched on each time the labels are built, so its label is string 37 at this
      // point.
      GameCanvas.musicOn = true;
      musicLabel = strings.getString(37);

      // The arrays hold the label strings, not the static fields, so each toggle must write its
      // array entry again.
      optionLabels[0] = soundLabel;
      optionLabels[1] = musicLabel;
      optionLabels[2] = strings.getString(60);

      pauseLabels = new String[4];
      pauseLabels[0] = strings.getString(16);
      pauseLabels[1] = soundLabel;
      pauseLabels[2] = musicLabel;
      pauseLabels[3] = strings.getString(17);

      loadImages();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Loads menu images by id and builds the three tally-bar animations. Each strip is cut into
   * three equal-width frames, indices 0, 1 and 2, with durations 300, 300 and 1000. Any exception
   * is swallowed, leaving later images null.
   */
  public final void loadImages() {
    try {
      // Result is not kept; paint fetches image 4 again for the main screen.
      Resources.getImage(4, Resources.CATEGORY_MENU);
      background = Resources.getImage(3, Resources.CATEGORY_MENU);
      statsBackground = Resources.getImage(9, Resources.CATEGORY_MENU);
      cursorTop = Resources.getImage(1, Resources.CATEGORY_MENU);
      cursorBottom = Resources.getImage(2, Resources.CATEGORY_MENU);
      iconLevel1 = Resources.getImage(7, Resources.CATEGORY_MENU);
      iconLevel2 = Resources.getImage(8, Resources.CATEGORY_MENU);
      iconLevel3 = Resources.getImage(5, Resources.CATEGORY_MENU);
      FrameSet fs;
      int fw;
      int fh;
      tallyBarA = Resources.getImage(11, Resources.CATEGORY_MENU);
      // For a 90 by 20 strip, fw is 30, so each frame is 30 by 20.
      fw = tallyBarA.getWidth()/3;
      fh = tallyBarA.getHeight();
      fs = new FrameSet(1);
      fs.addFrame(tallyBarA, new int[] {300, 300, 1000}, new int[] {fw, fw, fw},
                    new int[] {fh, fh, fh}, new int[] {0, 1, 2});
      barA = new Animator(fs, 0, 0);
      // Started here so tick only needs to call advance while the stats screen is up.
      barA.play(0, true);
      tallyBarA = null;

      tallyBarB = Resources.getImage(12, Resources.CATEGORY_MENU);
      fw = tallyBarB.getWidth()/3;
      fh = tallyBarB.getHeight();
      fs = new FrameSet(1);
      fs.addFrame(tallyBarB, new int[] {300, 300, 1000}, new int[] {fw, fw, fw},
                    new int[] {fh, fh, fh}, new int[] {0, 1, 2});
      barB = new Animator(fs, 0, 0);
      barB.play(0, true);
      tallyBarB = null;

      tallyBarC = Resources.getImage(13, Resources.CATEGORY_MENU);
      fw = tallyBarC.getWidth()/3;
      fh = tallyBarC.getHeight();
      fs = new FrameSet(1);
      fs.addFrame(tallyBarC, new int[] {300, 300, 1000}, new int[] {fw, fw, fw},
                    new int[] {fh, fh, fh}, new int[] {0, 1, 2});
      barC = new Animator(fs, 0, 0);
      barC.play(0, true);
      tallyBarC = null;

    } catch ( Exception ex) {
    }
  }

  /**
   * Advances the time-based parts of the current screen: dialogs update with elapsedTime, while
   * the stats bars step once per call whatever elapsedTime is.
   */
  public final void tick(long elapsedTime) {
    switch(state) {
      case SCREEN_MAIN:
        break;
      case SCREEN_HELP:
        if (dialog != null) {
          dialog.update(elapsedTime);
        }
        break;
      case SCREEN_SCORES:
        break;
      case SCREEN_OPTIONS:
        break;
      case SCREEN_ABOUT:
        if (dialog != null) {
          dialog.update(elapsedTime);
        }
        break;
      case SCREEN_KEYS:
        if (dialog != null) {
          dialog.update(elapsedTime);
        }
        break;
      case SCREEN_EXIT:
        break;
      case SCREEN_PAUSE:
        break;
      case SCREEN_QUIT:
        break;
      case SCREEN_VERSION:
        // setState(SCREEN_VERSION) builds this dialog through showVersion, so it is set whenever
        // this state is active.
        dialog.update(elapsedTime);
        break;
      case SCREEN_GET_READY:
        if (dialog != null) {
          dialog.update(elapsedTime);
        }
        break;
      case SCREEN_STATS:
        barA.advance();
        barB.advance();
        barC.advance();
        break;
    }
  }

  /**
   * Reads GameCanvas key state for the current screen, moves cursors, toggles settings and changes
   * state. Most screens call clearKeys at the end so one press acts once; the dialog screens that
   * do not clear keys pass them to ScrollText.handleKeys.
   */
  public final void handleInput() {
    switch(this.state) {
      case SCREEN_MAIN:
        if (menuMode == MENU_ICON) {
          // Keys 1 and 128 move up and keys 2 and 8192 move down, both wrapping; from item 0, up
          // goes to item 5 of the six labels.
          if (GameCanvas.isKeyPressed(1) ||
              GameCanvas.isKeyPressed(128)) {
            if (mainMenuCursor > 0) {
              mainMenuCursor --;
              moveCursor(mainMenuCursor);
            } else {
              mainMenuCursor = menuItemCount - 1;
              moveCursor(mainMenuCursor);
            }
          } else if (GameCanvas.isKeyPressed(2) ||
                     GameCanvas.isKeyPressed(8192)) {
            if (mainMenuCursor < (menuItemCount - 1) ) {
              mainMenuCursor ++;
              moveCursor(mainMenuCursor);
            } else {
              mainMenuCursor = 0;
              moveCursor(mainMenuCursor);
            }
          } else if (GameCanvas.isKeyPressed(16) ||
                     GameCanvas.isKeyPressed(131072) ||
                     GameCanvas.isKeyPressed(1024)) {
            // Each case matches a menuLabels index.
            switch (mainMenuCursor) {
              // Zeroes the score counters before the name dialog. The game itself starts only when
              // SCREEN_GET_READY sees a confirm key.
              case 0:
                GameScene.scoreText = "0";
                GameScene.hitText = "0";
                Cat.swingCountText = "0";
                Cat.swingCount = 0;
                GameScene.totalScore = 0;
                GameScene.hitCount = 0;
                setState(SCREEN_GET_READY);
                // Replaces the dialog that setState(SCREEN_GET_READY) just built with one made
                // from the same string and area.
                menuLayout = GameConstants.nameArea;
                dialog = new ScrollText(strings.getString(48),
                                           (byte) 7, menuLayout.x,
                                           menuLayout.y, menuLayout.width, menuLayout.height);
                dialog.alignMode = 0;
                message = strings.getString(49);
                // Clears the same three keys SCREEN_GET_READY treats as confirm, so the press
                // that picked this item does not also start the game.
                GameCanvas.clearKey(131072);
                GameCanvas.clearKey(16);
                GameCanvas.clearKey(1024);
                break;
              case 1:
                setState(SCREEN_HELP);
                break;
              case 2:
                setState(SCREEN_SCORES);
                // Overrides the icons setState(SCREEN_SCORES) chose: only the right icon shows, so
                // on the scores screen only key 262144 returns to the main menu.
                this.buttonLeft = -1;
                this.buttonRight = 2;
                break;
              case 3:
                setState(SCREEN_OPTIONS);
                break;
              case 4:
                setState(SCREEN_ABOUT);
                break;
              case 5:
                setState(SCREEN_EXIT);
                break;
              case 9:
                setState(SCREEN_VERSION);
                break;
            }
          }
        }
        // Clears all keys so the press that moved or chose an item does not act again on the next
        // call.
        GameCanvas.clearKeys();
        GameCanvas.clearKeys();
        break;
      case SCREEN_HELP:
        if (GameCanvas.isKeyPressed(262144)) {
          setState(SCREEN_MAIN);
          GameCanvas.clearKey(262144);
        }
        dialog.handleKeys();
        break;
      case SCREEN_SCORES:
        // Active keys follow the icons shown: a left icon enables the confirm keys and a right
        // icon enables key 262144. From the main menu only 262144 works; after name entry or a
        // reset only the confirm keys do.
        if (buttonLeft != -1) {
          if ((GameCanvas.isKeyPressed(131072)) ||
              (GameCanvas.isKeyPressed(16)) ||
              (GameCanvas.isKeyPressed(1024))) {
            setState(SCREEN_MAIN);
          }
        }
        if (buttonRight != -1) {
          if (GameCanvas.isKeyPressed(262144)) {
            setState(SCREEN_MAIN);
          }
        }
        GameCanvas.clearKeys();
        break;
      case SCREEN_OPTIONS:
        if (GameCanvas.isKeyPressed(262144)) {
          setState(SCREEN_MAIN);
        } else if (menuMode == MENU_LIST) {
          if (GameCanvas.isKeyPressed(1) ||
              GameCanvas.isKeyPressed(128)) {
            if (menuCursor > 0) {
              menuCursor --;
              moveCursor(menuCursor);
            } else {
              menuCursor = menuItemCount - 1;
              moveCursor(menuCursor);
            }
          } else if (GameCanvas.isKeyPressed(2) ||
                     GameCanvas.isKeyPressed(8192)) {
            if (menuCursor < (menuItemCount - 1) ) {
              menuCursor ++;
              moveCursor(menuCursor);
            } else {
              menuCursor = 0;
              moveCursor(menuCursor);
            }
          } else if (GameCanvas.isKeyPressed(16) ||
                     GameCanvas.isKeyPressed(131072) ||
                     GameCanvas.isKeyPressed(1024)) {
            // Cursor 0 toggles sound, 1 toggles music and 2 opens the reset confirmation.
            switch (menuCursor) {
              case 0:
                // Sound On/Off
                if (GameCanvas.soundOn == true) {
                  GameCanvas.soundOn = false;
                  soundLabel = strings.getString(36);
                  optionLabels[0] = soundLabel;
                } else {
                  GameCanvas.soundOn = true;
                  soundLabel = strings.getString(35);
                  optionLabels[0] = soundLabel;
                  // Feedback comes only when turning sound on, after soundOn is already true.
                  owner.player.playLooped((byte) 1, 1);
                }
                break;
              case 1:
                // Music On/Off
                if(GameCanvas.musicOn == true) {
                  GameCanvas.musicOn =  false;
                  musicLabel = strings.getString(38);
                  optionLabels[1] = musicLabel;
                } else{
                  GameCanvas.musicOn =  true;
                  musicLabel = strings.getString(37);
                  optionLabels[1] = musicLabel;
                  GameUtil.vibrate(60);
                }
                break;
              case 2:
                // Reset Score Option
                this.dialog = new ScrollText(strings.getString(61),
                                       (byte) 1, 0, 30, 320, 60);
                this.dialog.setPosition(
                    (320 - dialog.width) / 2,
                    (240 - dialog.height) / 2);
                buttonLeft = 0;
                buttonRight = 1;
                setState(SCREEN_CONFIRM);
                break;
            }
          }
        }
        GameCanvas.clearKeys();
        GameCanvas.clearKeys();
        break;
      case SCREEN_ABOUT:
        dialog.handleKeys();
        if (GameCanvas.isKeyPressed(262144)) {
          setState(SCREEN_MAIN);
        }
        break;
      case SCREEN_KEYS:
        dialog.handleKeys();
        if (GameCanvas.isKeyPressed(262144)) {
          setState(SCREEN_MAIN);
          GameCanvas.clearKey(262144);
        }
        break;
      // Confirm moves to the version screen, which exits the MIDlet on a further confirm; key
      // 262144 goes back to the main menu.
      case SCREEN_EXIT:
        if ((GameCanvas.isKeyPressed(131072)) ||
            (GameCanvas.isKeyPressed(16)) ||
            (GameCanvas.isKeyPressed(1024))) {
          showVersion();
          setState(SCREEN_VERSION);
        }
        if (GameCanvas.isKeyPressed(262144)) {
          setState(SCREEN_MAIN);
        }
        GameCanvas.clearKeys();
        break;
      case SCREEN_PAUSE:
        // A pending key 262144 blocks every pause-menu key on this call; it is then cleared with
        // the rest.
        if (!GameCanvas.isKeyPressed(262144) && menuMode == MENU_LIST) {
          if (GameCanvas.isKeyPressed(1) ||
              GameCanvas.isKeyPressed(128)) {
            if (menuCursor > 0) {
              menuCursor --;
              moveCursor(menuCursor);
            } else {
              menuCursor = menuItemCount - 1;
              moveCursor(menuCursor);
            }
          } else if (GameCanvas.isKeyPressed(2) ||
                     GameCanvas.isKeyPressed(8192)) {
            if (menuCursor < (menuItemCount - 1) ) {
              menuCursor ++;
              moveCursor(menuCursor);
            } else {
              menuCursor = 0;
              moveCursor(menuCursor);
            }
          } else if (GameCanvas.isKeyPressed(16) ||
                     GameCanvas.isKeyPressed(131072) ||
                     GameCanvas.isKeyPressed(1024)) {
            // Each case matches a pauseLabels index.
            switch (menuCursor) {
              case 0:
                // The state stays SCREEN_PAUSE here; only the owner is told to resume.
                owner.resumeGame();
                break;
              case 1:
                // Sound On/Off
                if (GameCanvas.soundOn == true) {
                  GameCanvas.soundOn = false;
                  soundLabel = strings.getString(36);
                  pauseLabels[1] = soundLabel;
                } else {
                  GameCanvas.soundOn = true;
                  soundLabel = strings.getString(35);
                  pauseLabels[1] = soundLabel;
                  owner.player.playLooped((byte) 1, 1);
                }
                break;
              case 2:
                // Music On/Off
                if(GameCanvas.musicOn == true) {
                  GameCanvas.musicOn =  false;
                  musicLabel = strings.getString(38);
                  pauseLabels[2] = musicLabel;
                } else{
                  GameCanvas.musicOn =  true;
                  musicLabel = strings.getString(37);
                  pauseLabels[2] = musicLabel;
                  GameUtil.vibrate(60);
                }
                break;
              case 3:
                // Quit confirmation
                this.dialog = new ScrollText(strings.getString(41),
                                       (byte) 1, 320);
                // Centred from the dialog's own width and height on the 320 by 240 screen.
                this.dialog.setPosition(
                    (320 - dialog.width) / 2,
                    (240 - dialog.height) / 2);
                buttonLeft = 0;
                buttonRight = 1;
                setState(SCREEN_QUIT);
                break;
            }
          }
        }
        GameCanvas.clearKeys();
        break;
      case SCREEN_QUIT:
        if ((GameCanvas.isKeyPressed(131072)) ||
            (GameCanvas.isKeyPressed(16)) ||
            (GameCanvas.isKeyPressed(1024))) {
          // Copies the static labels back into the options list so it matches toggles made while
          // paused, then returns to the main menu before the owner unloads the game.
          optionLabels[0] = soundLabel;
          optionLabels[1] = musicLabel;
          setState(SCREEN_MAIN);
          owner.unloadGame();
        }
        if (GameCanvas.isKeyPressed(262144)) {
          // Cancel goes back to the pause list, which setState refills with the current sound and
          // music labels.
          setState(SCREEN_PAUSE);
        }
        GameCanvas.clearKeys();
        break;
      case SCREEN_VERSION:
        dialog.handleKeys();
        if ((GameCanvas.isKeyPressed(131072)) ||
            (GameCanvas.isKeyPressed(16)) ||
            (GameCanvas.isKeyPressed(1024))) {
          GameMIDlet.instance.exit();
        }
        break;
      case SCREEN_GET_READY:
        // The confirm keys were cleared on entry, so only a new press starts the game.
        dialog.handleKeys();
        if ((GameCanvas.isKeyPressed(131072)) ||
            (GameCanvas.isKeyPressed(16)) ||
            (GameCanvas.isKeyPressed(1024))) {
          owner.startGame();
          GameCanvas.clearKeys();
        }
        break;
      case SCREEN_STATS:
        if ((GameCanvas.isKeyPressed(131072)) ||
            (GameCanvas.isKeyPressed(16)) ||
            (GameCanvas.isKeyPressed(1024))) {
          // Reloads the table, then compares the total with the fifth stored score: a higher total
          // goes to name entry, an equal or lower one to the end screen. With 1500 as fifth, 1600
          // qualifies and 1500 does not.
          loadScores();
          if (scoreValues[4] < GameScene.totalScore) {
            setState(SCREEN_NAME_ENTRY);
          } else {
            setState(SCREEN_ENDGAME);
          }
          optionLabels[0] = soundLabel;
          optionLabels[1] = musicLabel;
        }
        GameCanvas.clearKeys();
        break;
      case SCREEN_NAME_ENTRY:
        // Held keys 129 and 8194 step the slot's letter backward and forward through chars; the
        // cursor moves below use isKeyPressed instead.
        if (GameCanvas.isKeyHeld(129)) {
          // A space slot restarts at the end of chars; otherwise step back, wrapping from '_' at
          // index 0 to 'Z' at index 26.
          if (nameBuffer.charAt(cursorIndex) == ' ') {
            charIndex[cursorIndex] = chars.length() - 1;
            nameBuffer.setCharAt(cursorIndex, chars.charAt(charIndex[cursorIndex]));
          } else {
            charIndex[cursorIndex] --;
            if (charIndex[cursorIndex] < 0) {
              charIndex[cursorIndex] = chars.length() - 1;
            }
            nameBuffer.setCharAt(cursorIndex, chars.charAt(charIndex[cursorIndex]));
          }
        } else if (GameCanvas.isKeyHeld(8194)) {
          // A space slot restarts at '_'; otherwise step forward, wrapping past 'Z' at index 26 to
          // '_' at index 0.
          if (nameBuffer.charAt(cursorIndex) == ' ') {
            charIndex[cursorIndex] = 0;
            nameBuffer.setCharAt(cursorIndex, chars.charAt(charIndex[cursorIndex]));
          } else {
            charIndex[cursorIndex] ++;
            if (charIndex[cursorIndex] >= chars.length()) {
              charIndex[cursorIndex] = 0;
            }
            nameBuffer.setCharAt(cursorIndex, chars.charAt(charIndex[cursorIndex]));
          }
        } else if (GameCanvas.isKeyPressed(520)) {
          // Moving left stops at slot 0.
          cursorIndex --;
          if (cursorIndex < 0) {
            cursorIndex = 0;
          }
        } else if (GameCanvas.isKeyPressed(2052)) {
          if (nameBuffer.charAt(cursorIndex) == ' ') {
            // don't allow cursor to move in front of spaces
          } else {
            // Moving right stops at slot 5, the last of six.
            cursorIndex ++;
            if (cursorIndex >= 6) {
              cursorIndex = 5;
            }
          }
        } else if (GameCanvas.isKeyPressed(32768)) {
            // Works like a backspace: clears the current slot to '_' and steps left, staying at 0
            // on the first slot.
            nameBuffer.setCharAt(cursorIndex, '_');
            charIndex[cursorIndex] = 0;
            cursorIndex --;
            if (cursorIndex < 0) {
              cursorIndex = 0;
            }
        } else if (!GameCanvas.isKeyPressed(262144) &&
            (GameCanvas.isKeyPressed(131072) ||
             GameCanvas.isKeyPressed(16) ||
             GameCanvas.isKeyPressed(1024))) {
          // Each '_' becomes a space, keeping the length at six, then trim drops leading and
          // trailing spaces: "AB__C_" gives "AB  C".
          if (nameBuffer == null || nameBuffer.capacity() <= 0 ) {
            // do nothing
          } else {
            for(int i = 0; i < 6; i++) {
              if (nameBuffer.charAt(i) == '_') {
                nameBuffer.deleteCharAt(i);
                nameBuffer.insert(i, ' ');
              }
            }
            playerName = nameBuffer.toString().trim();
          }
          // An all-blank entry trims to the empty string and is saved as "PLAYER".
          if (playerName == null || playerName.equals("") || playerName.equals(" ")) {
            playerName = "PLAYER";
          }
          // addScore reloads, updates and rewrites the table; the scores screen then shows it with
          // only the confirm keys active.
          addScore(playerName, GameScene.totalScore);
          setState(SCREEN_SCORES);
        }
        GameCanvas.clearKeys();
        GameCanvas.clearKeys();
        break;
      case SCREEN_ENDGAME:
        if (GameCanvas.isKeyPressed(131072) ||
            GameCanvas.isKeyPressed(16) ||
            GameCanvas.isKeyPressed(1024)) {
          setState(SCREEN_MAIN);
        }
        GameCanvas.clearKeys();
        GameCanvas.clearKeys();
        break;
      case SCREEN_CONFIRM:
        if (GameCanvas.isKeyPressed(131072) ||
            GameCanvas.isKeyPressed(16) ||
            GameCanvas.isKeyPressed(1024)) {
          // Writes the default table and shows it on the scores screen.
          resetScores();
          setState(SCREEN_SCORES);
        }
        if (GameCanvas.isKeyPressed(262144)) {
          // Cancel returns to options; the two lines below set the same icons setState just chose.
          setState(SCREEN_OPTIONS);
          buttonLeft = 0;
          buttonRight = 2;
        }
        GameCanvas.clearKeys();
        break;
    }
  }

  /**
   * Clears the 320 by 240 screen to black, then draws the current screen's backdrop, heading, list
   * or dialog and soft-key icons. It changes only drawing scratch fields, never the screen state.
   */
  public final void paint(Graphics g) {
    int i;

    g.setColor(0x000000);
    g.fillRect(0, 0, 320, 240);
    switch(this.state) {
      case SCREEN_MAIN:
        // The main screen draws images 0 and 4 fetched from Resources on each paint instead of the
        // cached background.
        g.drawImage(Resources.getImage(0, Resources.CATEGORY_MENU), 0, 0, 0);
        g.drawImage(Resources.getImage(4, Resources.CATEGORY_MENU), 0, 0, 0);
        drawList(g, menuLabels, menuMode, 2, menuLayout, mainMenuCursor);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_HELP:
        g.drawImage(background, 0, 0, 0);
        dialog.paint(g);
        BitmapFont.drawText(g, message,
                                  (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                                  10, 2);
        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_SCORES:
        g.drawImage(background, 0, 0, 0);

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
            10, 2);

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                            10, 2);

        // blit scores
        scoreY = 60;
        for (i = 0; i < 5; i++) {
          BitmapFont.drawText(g, scoreNames[i], 30, scoreY,
                              7);
          scoreText = "";
          scoreText += scoreValues[i];
          BitmapFont.drawText(g, scoreText, 290 - BitmapFont.getTextWidth(scoreText, (byte) 7), scoreY,
                              7);
          scoreY += BitmapFont.getFontHeight(7) + 10;
        }
        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_OPTIONS:
        g.drawImage(background, 0, 0, 0);

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                            10, 2);

        drawList(g, optionLabels, menuMode, 2, menuLayout, menuCursor);
        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_ABOUT:
        g.drawImage(background, 0, 0, 0);

        try {
          dialog.paint(g);
        } catch(Exception ex) {
          ex.printStackTrace();
        }

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                            10, 2);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_KEYS:
        g.drawImage(background, 0, 0, 0);

        dialog.paint(g);

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                            10, 2);
        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_EXIT:
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.drawImage(background, 0, 0, 0);
        dialog.paint(g);
        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_PAUSE:
        g.drawImage(background, 0, 0, 0);

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                            10, 2);

        drawList(g, pauseLabels, menuMode, 2, menuLayout, menuCursor);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_QUIT:
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.drawImage(background, 0, 0, 0);

        dialog.paint(g);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_STATS:
        g.drawImage(statsBackground, 0, 0, 0);

        BitmapFont.drawText(g, message, (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2,
                            10, 2);
        BitmapFont.drawText(g, strings.getString(62), 15, 70,
                            7);
        BitmapFont.drawText(g, strings.getString(58), 15, 100,
                            7);
        BitmapFont.drawText(g, strings.getString(59), 15, 130,
                            7);

        BitmapFont.drawText(g, Cat.swingCountText, 160, 70,
                            7);
        BitmapFont.drawText(g, GameScene.hitText, 160, 100,
                            7);
        BitmapFont.drawText(g, GameScene.scoreText, 160, 130,
                            7);

        // The bar shown depends on hits: under 40 barC, 40 to 74 barA, 75 and up barB; 50 hits
        // draws barA.
        if (GameScene.hitCount < 40) {
          barC.draw(g, 229, 111);

        } else if (GameScene.hitCount >= 40 && GameScene.hitCount < 75) {
          barA.draw(g, 229, 111);
        } else if (GameScene.hitCount >= 75) {
          barB.draw(g, 229, 111);
        }
        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_VERSION:
        g.drawImage(background, 0, 0, 0);

        dialog.paint(g);

        BitmapFont.drawText(g, message, (320 -
            BitmapFont.getTextWidth(message, (byte) 2)) / 2, 10,
                            2);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_GET_READY:
        g.drawImage(background, 0, 0, 0);

        dialog.paint(g);

        BitmapFont.drawText(g, message,
            (320 - BitmapFont.getTextWidth(message, (byte) 2)) / 2, 10, 2);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_NAME_ENTRY:
        drawNameEntry(g);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_ENDGAME:
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.drawImage(background, 0, 0, 0);

        dialog.paint(g);

        drawLeftIcon(g);
        drawRightIcon(g);
        break;
      case SCREEN_CONFIRM:
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.drawImage(background, 0, 0, 0);

        dialog.paint(g);

        drawLeftIcon(g);
        drawRightIcon(g);

        break;
    }
  }

  /**
   * Builds the version dialog in footerArea from string 42, "|v", the MIDlet-Version property and
   * string 43, then empties the heading and shows only the left icon.
   */
  private void showVersion() {
    menuLayout = GameConstants.footerArea;
    String temp;
    String version = strings.getString(42);
    temp = version + "|v";
    temp += GameMIDlet.instance.getAppProperty("MIDlet-Version");
    temp += strings.getString(43);
    message = "";
    dialog = new ScrollText(temp, (byte) 7, menuLayout.x,
                                    menuLayout.y, menuLayout.width,
                                    menuLayout.height);
    dialog.highlightFont = 0;
    this.buttonLeft = 0;
    this.buttonRight = -1;
  }

  /**
   * Requires titleDialog, helpDialog and nameBuffer, which only setState(SCREEN_NAME_ENTRY)
   * creates. The six slots are cursorTop.getWidth() wide each and centred in the 320-px width.
   * With a 20-px cursor image, cursorX = (320 - 120) / 2 = 100.
   */
  private void drawNameEntry(Graphics g) {
    // draw  basic background
    g.drawImage(background, 0, 0, 0);

    titleDialog.paint(g);
    helpDialog.paint(g);

    this.cursorX = (320 - (cursorTop.getWidth() * 6)) / 2;
    // cursorTop sits just above the text row at y 120 and cursorBottom just below the font-3 row,
    // each 3 px away.
    this.cursorY = 120 - cursorTop.getHeight();
    g.drawImage(cursorTop, cursorX + (cursorIndex * cursorTop.getWidth()),
                cursorY - 3,
                0);
    g.drawImage(cursorBottom, cursorX + (cursorIndex * cursorBottom.getWidth()),
                (120 + BitmapFont.getFontHeight(3)) + 3,
                0);

    // clears character area to white
    g.setColor(0xFFFFFF);
    g.fillRect(cursorX, 120, (cursorTop.getWidth() * 6) + 2,
               BitmapFont.getFontHeight(3));

    // Each character is centred in its slot: a 20-px slot, a 12-px character and slot 2 give x =
    // cursorX + 4 + 40.
    for (int i = 0; i < nameBuffer.length(); i++) {
      BitmapFont.drawCharAt(nameBuffer.charAt(i), (byte) 3,
                            cursorX + (cursorTop.getWidth() -
                              BitmapFont.getCharWidth(nameBuffer.charAt(i),
                                                      (byte) 3)) / 2 +
                              (i * cursorTop.getWidth()),
                            120);
    }
  }

  /**
   * Reloads the stored table, then inserts score before the first lower entry, shifting the
   * entries below it down so the fifth drops off, and saves all five. A score equal to a stored
   * one goes below it; one below all five changes nothing but is still saved. Example: with 10250,
   * 8400, 6550, 3000, 1500, a new 5000 lands at index 3, giving 10250, 8400, 6550, 5000, 3000.
   */
  private void addScore(String name, int score) {
    int i,
        j,
        temp;
    loadScores();

    String stemp;

    for (j = 3; j >= 0; j--) {
      for(i = 0 ; i < j ; i++) {
        if (scoreValues[j] < scoreValues[j +1]) {
          temp  = scoreValues[j];
          scoreValues[j] = scoreValues[j + 1];
          scoreValues[j + 1] = temp;
          stemp  = scoreNames[j];
          scoreNames[j] =  scoreNames[j + 1];
          scoreNames[j + 1] = stemp;
        }
      }
    }
    try {
    for (i = 0; i < 5; i++) {
      if (scoreValues[i] < score) {
        // move high score down
        for (j = 3; j >= i; j--) {
          scoreValues[j + 1] = scoreValues[j];
          scoreNames[j + 1] = scoreNames[j];
        }
        scoreValues[i] = score;
        scoreNames[i] = name;
        break;
      }
    }
      saveScores(scoreNames, scoreValues);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Replaces both arrays with fresh default ones and writes them; after this, loads no longer
   * write into the GameConstants arrays.
   */
  private void resetScores() {
    scoreNames = new String[] {"ACE", "STAR", "HERO", "CHAMP", "ROOKIE"};
    scoreValues = new int[] {10250, 8400, 6550, 3000, 1500};
    try {
      saveScores(scoreNames, scoreValues);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Deletes and recreates "score_rms", serialises the pairs with writeUTF and writeInt into one
   * byte array and stores it as record 1. Returns false on an I/O or record-store error; the store
   * is closed in finally either way.
   */
  private static boolean saveScores(String[] names, int[] scores) {
    RecordStore rs = null;
    try {
      // delete the old RecordStore
      try {
        RecordStore.deleteRecordStore("score_rms");
      } catch (RecordStoreNotFoundException ignore) {}

      rs = RecordStore.openRecordStore("score_rms", true);
      // The record is built in memory first so it can be stored with a single setRecord or
      // addRecord call.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      // Writes one pair per names entry; scores must be at least as long as names.
      for (int i = 0; i < names.length; ++i) {
        dos.writeUTF(names[i]);
        dos.writeInt(scores[i]);
      }

      dos.flush();

      // get the bytes from the ByteArrayOutputStream
      byte[] rec = baos.toByteArray();

      try {
        // On the just-recreated store record 1 does not exist yet, so this throws and addRecord
        // creates it; RMS numbers the first record of a new store 1.
        rs.setRecord(1, rec, 0, rec.length);
      } catch (InvalidRecordIDException e) {
        rs.addRecord(rec, 0, rec.length);
      }

      dos.close();
      baos.close();
    } catch (IOException e) {
      return false;
    } catch (RecordStoreException e) {
      return false;
    } finally {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {
      } catch (RecordStoreException ignore2) {}
    }
    return true;
  }

  /**
   * Opens "score_rms", creating it if absent, and reads record 1 back into scoreNames and
   * scoreValues in place, in the order saveScores wrote them. Returns false on error, such as the
   * missing record of a new store; entries read before a failure stay overwritten and the rest
   * keep their old values.
   */
  private boolean loadScores() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("score_rms", true);

      // get the bytes from the RecordStore
      byte[] rec = rs.getRecord(1);

      ByteArrayInputStream bais = new ByteArrayInputStream(rec);
      DataInputStream dis = new DataInputStream(bais);

      // Reads as many pairs as scoreNames holds; a shorter record ends in an IOException and a
      // false result.
      for (int i = 0; i < scoreNames.length; i++) {
        scoreNames[i] = dis.readUTF();
        scoreValues[i] = dis.readInt();
      }

      dis.close();
      bais.close();
    } catch (IOException e) {
      return false;
    } catch (RecordStoreException e) {
      return false;
    } finally {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {
      } catch (RecordStoreException ignore) {}
    }
    return true;
  }

  /**
   * Keeps the list window in step with the cursor, using the key that is currently pressed. Moving
   * down onto the row just past menuScrollStart slides the window down one row; moving up onto the
   * row just above menuScrollOffset slides it back. Wrapping to the first or last item snaps the
   * window to the top or bottom. In icon mode the same fields change, but drawList ignores them.
   */
  private void moveCursor(int menuCursor) {
    if ((menuScrollStart < menuItemCount - 1) &&
       (GameCanvas.isKeyPressed(2) ||
        GameCanvas.isKeyPressed(8192))) {
      if (menuCursor == menuScrollStart + 1) {
        menuScrollOffset++;
        menuScrollStart++;
      }
    } else if (menuScrollOffset > 0 &&
       (GameCanvas.isKeyPressed(1) ||
        GameCanvas.isKeyPressed(128))) {
      if (menuCursor == menuScrollOffset - 1) {
        menuScrollOffset--;
        menuScrollStart--;
      }
    }
    if (menuCursor == 0 && (GameCanvas.isKeyPressed(2) ||
                            GameCanvas.isKeyPressed(8192))) {
      menuScrollOffset = 0;
      menuScrollStart = menuScrollEnd;
    } else if (menuCursor == menuItemCount - 1 &&
               (GameCanvas.isKeyPressed(1) ||
                GameCanvas.isKeyPressed(128))) {
      // Example: with 4 items and a 3-row window (menuScrollEnd 2), wrapping up to item 3 gives
      // start 3 and offset 1, so rows 1 to 3 are shown.
      menuScrollStart = menuItemCount - 1;
      menuScrollOffset = menuScrollStart - menuScrollEnd;
    }
  }

  /**
   * Draws a label list inside layout in either mode, highlighting selectedItem with font 2 and the
   * others with font 3; exceptions are printed, not thrown.
   */
  private void drawList(Graphics g, String[] list, int opMode, int alignment, Rect layout, int selectedItem) {
    try {
      // A null list, for example after initMenus stopped early, draws nothing.
      if (list == null) {
        return;
      }
      int i;
      menuY = layout.y;

      if (opMode == MENU_LIST) {
        // Each row first adds one font-3 row height plus spacing to menuY, so the first row is
        // drawn one step below layout.y: with y 80, 20-px rows and spacing 8, rows land at 108,
        // 136 and 164.
        for (i = menuScrollOffset; i <= menuScrollOffset + menuScrollEnd; i++) {
          //set width offset
          menuX = 0;
          if (i == selectedItem) {
            itemFont = 2;
          } else {
            itemFont = 3;
          }
          // Centres the label in the layout width: a 100-px label in a 240-px layout gets menuX
          // 70, drawn at layout.x + 70.
          menuX = layout.width - BitmapFont.getTextWidth(list[i], itemFont);
          menuX /= 2;
          menuY += BitmapFont.getFontHeight(3) + itemSpacing;
          BitmapFont.drawText(g, list[i], menuX + layout.x, menuY, itemFont);
        }
      } else if (opMode == MENU_ICON) {
        // list item above selected option
        neighborIndex = (selectedItem - 1);
        // Wraps so the first item shows the last one above it; with six labels and selection 0 the
        // item above is 5.
        if (neighborIndex < 0) {
          neighborIndex = list.length - 1;
        }
        BitmapFont.drawText(g, list[neighborIndex],
                            layout.x + ((layout.width - BitmapFont.getTextWidth(list[neighborIndex], (byte) 3)) / 2),
                            layout.y,
                            3);
         // selected option
        BitmapFont.drawText(g, list[selectedItem],
                            layout.x + ((layout.width - BitmapFont.getTextWidth(list[selectedItem], (byte) 2)) / 2),
                            layout.y + ((layout.height - BitmapFont.getFontHeight(2)) / 2),
                            2);
        // list item below selected option
        neighborIndex = (selectedItem + 1);
        // Below the last item the first one is shown.
        if (neighborIndex > list.length - 1) {
          neighborIndex = 0;
        }
        BitmapFont.drawText(g, list[neighborIndex],
                            layout.x + ((layout.width - BitmapFont.getTextWidth(list[neighborIndex], (byte) 3)) / 2),
                            layout.y + layout.height - BitmapFont.getFontHeight(3),
                            3);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sizes the list window: walking every item, it stores in menuScrollStart and menuScrollEnd the
   * last index whose running height still fits the layout height, and resets the offset to 0. With
   * 28-px rows and a height of 90, rows 0 to 2 fit (84) and row 3 does not (112), so both become
   * 2.
   */
  private void computeScroll (String[] menuItems, Rect menuLayout) {
    int i;
    int menuHeight = 0;
    menuScrollOffset = 0;
    for (i = 0; i < menuItems.length; i++) {
      menuHeight += BitmapFont.getFontHeight(3) + itemSpacing;
      if (menuHeight <= menuLayout.height) {
        menuScrollStart = i;
        menuScrollEnd = i;
      }
    }
  }

  /**
   * Switches to a screen and prepares it: layout, dialog or list window, heading message and
   * soft-key icons. menuCursor is reset to 0 first, so list screens open on their first entry.
   */
  public final void setState(int state) {
    menuCursor = 0;
    this.state = state;
    switch(this.state) {
      case SCREEN_MAIN:
        menuMode = MENU_ICON;
        menuLayout = GameConstants.titleArea;
        // The window is computed even though icon mode draws without it; menuItemCount drives the
        // wrap in handleInput.
        computeScroll(menuLabels, menuLayout);
        menuItemCount = menuLabels.length;

        buttonLeft = 0;
        buttonRight = -1;
        message = "";
        break;
      case SCREEN_HELP:
        menuLayout = GameConstants.smallArea;
        dialog = new ScrollText(strings.getString(28),
                                   (byte) 7, menuLayout.x,
                                   menuLayout.y, menuLayout.width, menuLayout.height);
        dialog.alignMode = 1;
        message = strings.getString(9);
        this.buttonRight = 2;
        this.buttonLeft = -1;
        break;
      case SCREEN_SCORES:
          message = strings.getString(50);
          this.buttonLeft = 0;
          this.buttonRight = -1;
          // Reloads so the screen shows what the record store holds, not only the arrays in
          // memory.
          loadScores();
          break;
      case SCREEN_OPTIONS:
        menuMode = MENU_LIST;
        menuLayout = GameConstants.menuArea;
        computeScroll(optionLabels, menuLayout);
        menuCursor = 0;
        menuItemCount = optionLabels.length;
        this.buttonLeft = 0;
        this.buttonRight = 2;
        message = strings.getString(10);
        break;
      case SCREEN_ABOUT: {
        menuLayout = GameConstants.smallArea;
        String temp = "" + strings.getString(0);
        // Uses the same version format as showVersion, "|v" followed by the MIDlet-Version
        // property.
        temp += " |v" + GameMIDlet.instance.getAppProperty("MIDlet-Version");
        temp += strings.getString(29);
        dialog = new ScrollText(temp,
                                   (byte) 7, menuLayout.x,
                                   menuLayout.y, menuLayout.width, menuLayout.height);
        dialog.highlightFont = 0;

        message = strings.getString(12);
        this.buttonLeft = -1;
        this.buttonRight = 2;
        break;
      }
      case SCREEN_KEYS:
        menuLayout = GameConstants.smallArea;
        dialog = new ScrollText(strings.getString(27),
                                   (byte) 7, menuLayout.x,
                                   menuLayout.y, menuLayout.width, menuLayout.height);
        dialog.alignMode = 1;
        dialog.highlightFont = 0;
        message = strings.getString(11);
        this.buttonLeft = -1;
        this.buttonRight = 2;
        break;
      case SCREEN_EXIT:
        menuLayout = GameConstants.scoreArea;
        dialog = new ScrollText(strings.getString(34),
                                   (byte) 1, menuLayout.x,
                                   menuLayout.y, menuLayout.width, menuLayout.height);
        dialog.highlightFont = 0;
        message = strings.getString(13);
        this.buttonLeft = 0;
        this.buttonRight = 1;
        break;
      case SCREEN_PAUSE:
        menuMode = MENU_LIST;
        menuLayout = GameConstants.helpArea;
        computeScroll(pauseLabels, menuLayout);

        // Copies in the current static labels because sound or music may have been toggled on the
        // options screen since the pause labels were built.
        pauseLabels[1] = soundLabel;
        pauseLabels[2] = musicLabel;
        menuCursor = 0;
        menuItemCount = pauseLabels.length;
        // Reloads image 7 into iconLevel1 each time the pause list opens.
        iconLevel1 = Resources.getImage(7, Resources.CATEGORY_MENU);
        this.buttonLeft = 0;
        this.buttonRight = -1;
        message = "";
        break;
      case SCREEN_VERSION:
        showVersion();
        break;
      case SCREEN_GET_READY:
        menuLayout = GameConstants.nameArea;
        dialog = new ScrollText(strings.getString(48),
                                   (byte) 7, menuLayout.x,
                                   menuLayout.y, menuLayout.width, menuLayout.height);
        dialog.alignMode = 0;
        message = strings.getString(49);
        this.buttonRight = -1;
        this.buttonLeft = 0;
        // Clears the confirm keys so the press that led here cannot start the game at once.
        GameCanvas.clearKey(131072);
        GameCanvas.clearKey(16);
        GameCanvas.clearKey(1024);
        break;
      case SCREEN_STATS:
        message = strings.getString(51);
        this.buttonLeft = 0;
        this.buttonRight = -1;
        break;
      case SCREEN_NAME_ENTRY:
        // Rebuilds chars and zeroes charIndex, so every slot starts at '_' and matches nameBuffer.
        chars = new StringBuffer("_ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        charIndex = new int[6];

        titleDialog = new ScrollText(strings.getString(52),
                                        (byte) 2, 320);
        titleDialog.setPosition(
            160 - titleDialog.width / 2, 10);

        helpDialog = new ScrollText(strings.getString(53),
                                       (byte) 3, 320);
        helpDialog.setPosition(
            160 - helpDialog.width / 2, 160);

        // Six '_' slots; on confirm any that remain turn into spaces.
        nameBuffer = new StringBuffer(6);
        nameBuffer.append("______");
        cursorIndex = 0;
        this.buttonLeft = 0;
        this.buttonRight = -1;
        break;
      case SCREEN_ENDGAME:
        dialog = new ScrollText(strings.getString(54),
                                   (byte) 1, 320);
        dialog.setPosition(
            (320 - dialog.width) / 2,
            (240 - dialog.height) / 2);
        this.buttonLeft = 0;
        this.buttonRight = -1;
        break;
      case SCREEN_CONFIRM:
        dialog = new ScrollText(strings.getString(61),
                                   (byte) 1, 0, 30, 320, 60);
        dialog.setPosition(
            (320 - dialog.width) / 2,
            (240 - dialog.height) / 2);
        this.buttonLeft = 0;
        this.buttonRight = 1;

        break;
    }
  }

  /**
   * Draws the buttonLeft icon at the bottom-left, 2 px from the edge; -1 draws nothing and a null
   * image is skipped.
   */
  private void drawLeftIcon(Graphics g) {
    switch (buttonLeft) {
      case -1:
        return;
      case 0:
        if (iconLevel1 != null) {
          g.drawImage(iconLevel1, 2, 240 - iconLevel1.getHeight(),
                      0);
        }
        break;
      case 1:
        if (iconLevel2 != null) {
          g.drawImage(iconLevel2, 2, 240 - iconLevel2.getHeight(),
                      0);
        }
        break;
      case 2:
        if(iconLevel3 != null) {
          g.drawImage(iconLevel3, 2, 240 - iconLevel3.getHeight(),
                      0);
        }
        break;
    }
  }
  /**
   * Mirrors drawLeftIcon at the bottom-right, placing the icon 2 px from the right edge by its own
   * width.
   */
  private void drawRightIcon(Graphics g) {
    switch (buttonRight) {
      case -1:
        return;
      case 0:
        if(iconLevel3 != null) {
          g.drawImage(iconLevel1, 320 - iconLevel1.getWidth() - 2, 240 -
                      iconLevel1.getHeight(),
                      0);
        }
        break;
      case 1:
        if(iconLevel3 != null) {
          g.drawImage(iconLevel2, 320 - iconLevel2.getWidth() - 2, 240 -
                      iconLevel2.getHeight(),
                      0);
        }
        break;
      case 2:
        if(iconLevel3 != null) {
          g.drawImage(iconLevel3, 320 - iconLevel3.getWidth() - 2, 240 -
                      iconLevel3.getHeight(),
                      0);
        }
        break;
    }
  }
}
