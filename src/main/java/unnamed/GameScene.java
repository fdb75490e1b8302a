/*
 * Runs the play screen as a small state machine. update() passes from start through menu into
 * play. There, mice come from a pool into nine random slots on a timer. handleInput() turns nine
 * keys into the cat's chosen slot, and checkHit() matches that choice against each mouse to award
 * combo scores, bonus lives and level-ups, or to take a life. paint() draws only what the current
 * state shows. releaseMouse() frees the mouse's slot as it returns it to the pool. pause() and
 * resume() must be called in pairs so paused time is left out of the spawn timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

    /**
     * States take consecutive numbers in declaration order, START 0 through LOADING 7; the counter
     * has to come first because static initialisers run in textual order.
     */
    private static int stateCounter = 0;
    private static int STATE_START = stateCounter++;
    private static int STATE_MENU = stateCounter++;
    private static int STATE_PLAY = stateCounter++;
    private static int STATE_PAUSED = stateCounter++;
    public static final int STATE_OVER = stateCounter++;
    private static int STATE_TRANSITION = stateCounter++;
    private static int STATE_HELP = stateCounter++;
    private static int STATE_LOADING = stateCounter++;

    /**
     * Milliseconds since stateStartTime, recomputed only for the timed OVER (3000 ms) and
     * TRANSITION (2000 ms) states.
     */
    private long elapsedTime;
    private long stateStartTime;
    private int state;
    /**
     * State that resume() goes back to after pause().
     */
    private int previousState;

    private SceneList bubblePool, mousePool;

    /**
     * comboCount multiplies each kill's score, and streak counts kills toward a bonus life at 5;
     * both drop to 0 when a life is lost.
     */
    public int comboCount = 0, streak = 0;
    private int lives = 5;
    /**
     * hitCount must exceed levelThresholds[level - 1] to advance, e.g. 21 kills at level 1 reaches
     * level 2; the MAX_VALUE entry keeps level at most 4.
     */
    private int[] levelThresholds = {20, 45, 75, Integer.MAX_VALUE};
    /**
     * Static, like totalScore, so every GameScene instance shares it; the game-over verdict is
     * chosen from it.
     */
    public static int hitCount = 0;
    
    public static int totalScore = 0;
    public int level = 1;

    /**
     * These strings are rebuilt only when their values change, so paint() does no number
     * conversion each frame.
     */
    public  static String scoreText = "0", hitText = "0";
    private String livesText = "5", bannerText = "";

    private ScrollText banner;
    private GameCanvas host;
    private Image livesImage = null, catImage = null, butterflyImage = null;
    private int cellHeight, cellWidth;
    private SpriteSheetView mouse;
    private Cat cat;

    private Animator butterflyAnimator, catAnimator;

    private int pointsPerHit = 100;

    private int butterflyX;
    private long spawnTime;
    /**
     * Holds 0..8 after fillSlotIndexes(); spawnMouse() uses only the first and last entries as the
     * random range.
     */
    private int[] slotIndexes;
    private long spawnElapsed;
    /**
     * Fixed-point accumulator that carries the butterfly's sub-unit movement from frame to frame.
     */
    private int butterflyRemainder;

    private int hitScore = 0, butterflySpeed = MathUtil.divide(30, 1000);

    private boolean hitPending = false;
    /**
     * Slot occupancy: entry i equals i while slot i is taken and is -1 when free; only indices
     * 0..8 are ever drawn.
     */
    private int[] usedSlots = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int chosenSlot;
    private int attempts;

    /**
     * Paused milliseconds since the last spawn, subtracted from the spawn timer; spawnMouse()
     * resets it to 0.
     */
    private long pausedTotal;
    private long lastPauseLength;
    private long pauseStart;

    public GameScene() {
    }

    public GameScene(GameCanvas host) {
        this.host = host;
        Resources.getImage(Resources.idBackground, Resources.CATEGORY_GAME);
        setState(STATE_START);
    }

    /**
     * Builds everything play needs, then starts looped music and moves to MENU. It creates five
     * mice and the cat, cuts the cat and butterfly frame sets from single-row image strips, and
     * makes fifty bubbles and the banner. Any exception is swallowed, leaving the scene in START
     * with whatever was built by then.
     */
    public final void init() {
        try {
            setState(STATE_START);
            
            SpriteSheetView[] mice = new SpriteSheetView[5];
            for (int i = 0; i < mice.length; i++) {
                mice[i] = new SpriteSheetView(this, 0);
                mice[i].update();
            }
            mousePool = new SceneList(mice);
            cat=new Cat(this, 2);
            cat.update();
            slotIndexes = new int[9];
            livesImage = Resources.getImage(Resources.idLivesHammer, Resources.CATEGORY_GAME);
            catImage = Resources.getImage(Resources.idCat, Resources.CATEGORY_GAME);
            
            // The cat strip holds 20 equal cells side by side, e.g. 800 px wide gives 40 px cells;
            // the last array lists cell indices 0..19.
            cellWidth = catImage.getWidth() / 20;
            cellHeight = catImage.getHeight();
            FrameSet fs = new FrameSet(1);
            fs.addFrame(catImage,
                        new int[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100},
                        new int[] {cellWidth, cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth},
                        new int[] {cellHeight, cellHeight, cellHeight, cellHeight,cellHeight, cellHeight, cellHeight, cellHeight,cellHeight, cellHeight, cellHeight, cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight},
                        new int[] {0, 1, 2, 3,4, 5, 6,7, 8, 9, 10, 11,12,13,14,15,16,17,18,19}
                        
                        );
            catAnimator = new Animator(fs, 0, 0);
            catAnimator.play(0, true);
            // The field is dropped once the image is handed to the frame set; cellWidth and
            // cellHeight are then reused for the butterfly.
            catImage = null;
            butterflyImage = Resources.getImage(Resources.idButterfly, Resources.CATEGORY_GAME);
            
            // The butterfly strip has 24 cells, and its index list runs through them twice.
            cellWidth = butterflyImage.getWidth() / 24;
            cellHeight = butterflyImage.getHeight();
            fs = new FrameSet(1);
            fs.addFrame(butterflyImage,
                         new int[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100,100,100,100},
                        new int[] {cellWidth, cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth,cellWidth},
                        new int[] {cellHeight, cellHeight, cellHeight, cellHeight,cellHeight, cellHeight, cellHeight, cellHeight,cellHeight, cellHeight, cellHeight, cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight,cellHeight},
                        new int[] {0, 1, 2, 3,4, 5, 6,7, 8, 9, 10, 11,12,13,14,15,16,17,18,19,20,21,22,23,
                                    0, 1, 2, 3,4, 5, 6,7, 8, 9, 10, 11,12,13,14,15,16,17,18,19,20,21,22,23}
                        );
            butterflyAnimator = new Animator(fs, 0, 0);
            butterflyAnimator.play(0, true);
            
            Bubble[] bubbles = new Bubble[50];
            for (int i = 0; i < bubbles.length; i++) {
                bubbles[i] = new Bubble(this, 1);
                bubbles[i].update();
            }
            bubblePool = new SceneList(bubbles);
            // Placeholder banner with empty text in a 320x240 box; it is replaced when the game
            // ends.
            banner = new ScrollText(bannerText,(byte)1,0,0,320,240);
            
            fillSlotIndexes();
            // Music starts only with sound on and while the canvas is not in STATE_SCREEN.
            if (GameCanvas.soundOn && GameCanvas.gameState != GameCanvas.STATE_SCREEN) {
                host.player.load((byte) 2);
                host.player.playLooped((byte) 2, -1);
            }
            System.gc();
            setState(STATE_MENU);
        } catch (Exception e) {
        }
    }

    public final void fillSlotIndexes() {
        for (int i = 0; i < 9; i++) {
            slotIndexes[i] = i;
        }
    }

    /**
     * Draws the background and lives icon in every state. PLAY adds the animators, mice, cat,
     * bubbles and counters, and OVER adds the banner and cat.
     */
    public final void paint(Graphics g) {
        g.drawImage(Resources.getImage(Resources.idBackground, Resources.CATEGORY_GAME), 0, 0, 0);
        g.drawImage(livesImage, 225, 2, 0);
        
        if(state==STATE_PAUSED||state==STATE_MENU||state==STATE_TRANSITION||state == STATE_HELP){
            return;
        }
        if(state==STATE_PLAY){
            catAnimator.draw(g, 237, 77);
            butterflyAnimator.draw(g,butterflyX,60);
            
            // Walks every mouse reachable from the pool's getSpare() through getPrev() links; the
            // bubbles below are walked the same way.
            mouse=(SpriteSheetView)mousePool.getSpare();
            while (mouse != null) {
                mouse.draw(g);
                mouse=(SpriteSheetView)mouse.getPrev();
            }
            cat.draw(g);
            for (GameState bubble = bubblePool.getSpare(); bubble != null; bubble = bubble.getPrev()) {
                bubble.draw(g);
            }
            
            g.setColor(0, 200, 0);
           
            BitmapFont.drawText(g, scoreText, 70, 4, 5);
            BitmapFont.drawText(g, hitText, 70,33 , 5);
            BitmapFont.drawText(g, livesText, 255, 4, 5);
            
            return;
        }
        if(state==STATE_LOADING){
            return;
        }
        // Game over shows the centred verdict banner over the cat; START ends with only the
        // background.
        if (state == STATE_OVER) {
            banner.paint(g);
            cat.draw(g);
        }
        
        
        
    }

    /**
     * Advances one frame. START goes to MENU, MENU goes to PLAY and spawns the first mouse, and
     * LOADING goes to TRANSITION. OVER and TRANSITION wait out their timers, while PAUSED and HELP
     * do nothing here.
     */
    public final void update(long delta) {
        if (state == STATE_START) {
            setState(STATE_MENU);
            return;
        }
        if (state == STATE_MENU) {
            setState(STATE_PLAY);
            spawnMouse();
            return;
        }
        if (state == STATE_PLAY) {
            catAnimator.advance();
            butterflyAnimator.advance();
            // Speed times delta builds up in the remainder; only its whole part moves the
            // butterfly, and subtracting that part keeps the fraction for later frames.
            butterflyRemainder += MathUtil.multiply(butterflySpeed, MathUtil.toFixed((int)delta));
            int moved = MathUtil.toInt(butterflyRemainder);
            if (moved > 0) {
                // Once at or past x 320 the butterfly jumps to -160 instead of moving, so it
                // re-enters from the left.
                if(butterflyX<320)
                    butterflyX += moved;
                else
                    butterflyX = -160;
                butterflyRemainder = MathUtil.subtract(butterflyRemainder, MathUtil.toFixed(moved));
            }
            // Wall time since the last spawn minus paused time. Example: spawned at t and paused
            // 2000 ms, this gives 3000 at t+5000, and a mouse spawns once it exceeds the level's
            // rankLevels delay.
            spawnElapsed = System.currentTimeMillis() - spawnTime - pausedTotal;
            if(spawnElapsed > GameConstants.rankLevels[level - 1]){
                spawnMouse();
            }
            
            for (GameState bubble = bubblePool.getSpare(); bubble != null; bubble = bubble.getPrev()) {
                bubble.tick(delta);
            }
            
            mouse=(SpriteSheetView)mousePool.getSpare();
            while (mouse != null) {
                mouse.tick(delta);
                mouse=(SpriteSheetView)mouse.getPrev();
            }
            
           
            // Starting true means the life check below fires only when checkHit() ran and matched
            // nothing. With no mice, checkHit(null) returns false, so an active selection still
            // costs a life; otherwise the first hit ends the search.
            hitPending = true;
            if((mouse=(SpriteSheetView)mousePool.getSpare())==null)
                hitPending = checkHit(mouse);
            while (mouse != null) {
                if((hitPending = checkHit(mouse))){
                    break;
                }
                mouse=(SpriteSheetView)mouse.getPrev();
            }
            // a selection that matched no mouse costs a life
            if (!hitPending&&cat.isActive()) {
                hitPending = true;
                cat.setActive(false);
                // Losing a life also breaks the combo and streak and vibrates for 60 ms.
                lives--;
                comboCount=0;
                streak=0;
                GameUtil.vibrate(60);
                livesText="";
                livesText+=lives;
                // At zero lives the verdict depends on kills: up to 40 uses string 55, 41 to 75
                // uses 56 and above 75 uses 57.
                if(lives==0){
                    setState(STATE_OVER);
                    if(hitCount<=40){
                        bannerText = LocaleStrings.getInstance().getString(55);
                        banner = new ScrollText(bannerText,(byte)1,320) ;
                        // Centres the banner on the 320x240 screen, e.g. a 200 px wide banner sits
                        // at x 60.
                        banner.setPosition(((320-banner.width)/2),(240-banner.height)/2);
                    }
                    else if(hitCount>40&&hitCount<=75){
                        bannerText = LocaleStrings.getInstance().getString(56);
                        banner = new ScrollText(bannerText,(byte)1,320) ;
                        banner.setPosition(((320-banner.width)/2),(240-banner.height)/2);
                    }
                    else if(hitCount>75){
                        bannerText = LocaleStrings.getInstance().getString(57);
                        banner = new ScrollText(bannerText,(byte)1,320) ;
                        banner.setPosition(((320-banner.width)/2),(240-banner.height)/2);
                    }
                }
            }
            // The selection is cleared every frame, so each key press is judged against the mice
            // only once.
            cat.setActive(false);
            cat.tick(delta);
            return;
        }
        if (state == STATE_LOADING) {
            setState(STATE_TRANSITION);
            return;
        }
        
        if (state == STATE_OVER) {
            cat.tick(delta);
            banner.update(delta);
            elapsedTime = System.currentTimeMillis() - stateStartTime;
            // Game over lasts 3000 ms before the host restarts; handleInput() can restart sooner.
            if (elapsedTime >= 3000 ) {
                host.restartGame();
                return;
            }
            
        } else if (state == STATE_TRANSITION) {
            elapsedTime = System.currentTimeMillis() - stateStartTime;
            if (elapsedTime >= 2000) {
                    try {
                        fillSlotIndexes();
                        // Background music is reloaded only if sound is on and nothing is playing.
                        if ((GameCanvas.soundOn) && !host.player.isPlaying()) {    
                            host.player.stopPlayback();
                            host.player.load((byte)2);
                            host.player.playLooped((byte) 2, -1);
                        }
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setState(STATE_MENU);
            }
            return;
        }
        
    }
    /**
     * Takes a pooled mouse and picks its setState value by level: 0 at levels 1 and 2, 0 or 1 at
     * level 3, and 1 at level 4. It then places the mouse in a random slot and restarts the spawn
     * timer.
     */
    private void spawnMouse() {
        mouse=(SpriteSheetView)mousePool.poll();
        mouse.activate();
        mouse.resetAnimations();
        if(level==1){
            mouse.setState(0);
        } else if(level==2) {
            mouse.setState(0);
        } else if(level==3){
            mouse.setState(GameUtil.randomRange(0, 1));
        }else if(level==4){
            mouse.setState(GameUtil.randomRange(1, 1));
        }
        
        // look for a free slot, giving up after 50 tries
        attempts=0;
        // Draws from 0..8 up to 50 times, retrying while the drawn slot is marked taken; after 50
        // taken draws the last draw is used.
        while(attempts<50) {
            chosenSlot = GameUtil.randomRange(slotIndexes[0], slotIndexes[slotIndexes.length-1]);
            if(chosenSlot == usedSlots[chosenSlot]) {
                attempts++;
            }else {
                break;
            }
        }
        // Marks the slot taken; releaseMouse() sets it back to -1.
        usedSlots[chosenSlot] = chosenSlot;
        mouse.setFrameIndex(chosenSlot);
        spawnTime = System.currentTimeMillis();
        pausedTotal = 0;
    }
    
    
    /**
     * Counts only while the cat holds a fresh selection. A mouse whose frame index equals
     * cat.state loses one from its state, and reaching 0 is a kill. It returns false for null, for
     * another slot, and when state falls below 0.
     */
    private boolean checkHit(SpriteSheetView mouse){
        boolean hit = false;
        Bubble bubble;
        
        if (cat.isActive()) {
           if(mouse==null){
            hit = false;
            }
            
            if (mouse != null && mouse.getFrameIndex() == cat.state){
                mouse.state--;
                hit = true;
                // The base frame advances as state falls, e.g. state 1 gives frame 1 and state 0
                // gives frame 2.
                if(mouse.state>=0) {
                    mouse.setBaseFrame(2 - mouse.state);
                }
                if (mouse.state == 0) {
                    comboCount++;
                    streak++;
                    hitCount++;
                    hitText = "";
                    hitText += hitCount;
                    // Kills in an unbroken combo grow in value; the third in a row scores 3 × 100
                    // = 300.
                    hitScore = pointsPerHit * comboCount;
                    totalScore += hitScore;
                    scoreText="";
                    scoreText += totalScore;
                    
                    bubble = obtainBubble();
                    bubble.setPosition(cat.x2, cat.y2);
                    bubble.showText(hitScore, 0, -1);
                    bubble.image = null;
                    
                    // Every fifth kill without a lost life adds a life and shows the lives icon
                    // one icon-height above the score bubble.
                    if (streak == 5) {
                        bubble = obtainBubble();
                        bubble.setPosition(cat.x2, cat.y2-livesImage.getHeight());
                        bubble.showImage(livesImage, 0, -1);
                        lives++;
                        livesText = "";
                        livesText += lives;
                        streak = 0;
                    }
                    
                    if (hitCount > levelThresholds[level - 1]) {
                        level++;
                    }
                        
                    hit = true;
                } else if(mouse!=null&&mouse.state<0){
                    hit = false;
                }
            }else if(mouse!=null){
                hit = false;
            }
            
            
        }
        return hit;
    }
    /**
     * During play, keys 64 through 16384, each twice the last, select slots 0 to 8, and only the
     * first pressed in that order counts. Key 262144 pauses in any state, and at game over key 16
     * or 1024 restarts. All keys are cleared at the end.
     */
    public final void handleInput() {
        
        if (state == STATE_PLAY) {
            if ((GameCanvas.isKeyPressed(64))) {
                cat.setState(0);
            }
            else if ((GameCanvas.isKeyPressed(128))) {
               cat.setState(1);
            }
            else if ((GameCanvas.isKeyPressed(256))) {
               cat.setState(2);
            }
            else if ((GameCanvas.isKeyPressed(512))) {
                cat.setState(3);
            }
            else if ((GameCanvas.isKeyPressed(1024))) {
                cat.setState(4);
            }
            else if ((GameCanvas.isKeyPressed(2048))) {
                cat.setState(5);
            }
            else if ((GameCanvas.isKeyPressed(4096))) {
                cat.setState(6);
            }
            else if ((GameCanvas.isKeyPressed(8192))) {
                cat.setState(7);
            }
            else if ((GameCanvas.isKeyPressed(16384))) {
                cat.setState(8);
            }
        }
        
        if (GameCanvas.isKeyPressed(262144)) {
            host.pauseGame();
            GameCanvas.clearKey(262144);
        } else if(state==STATE_OVER && (GameCanvas.isKeyPressed(16)||GameCanvas.isKeyPressed(1024))) {
            host.restartGame();
        }
        
        
        GameCanvas.clearKeys();
    }

    /**
     * Clearing keys on each change stops a press from the old state acting in the new one;
     * stateStartTime feeds the OVER and TRANSITION timers.
     */
    private void setState(int newState) {
        state = newState;
        stateStartTime = System.currentTimeMillis();
        GameCanvas.clearKeys();
    }

    public final int getState() {
        return state;
    }
    

    /**
     * Stops music and records when the pause began so resume() can add its length to pausedTotal.
     */
    public final void pause() {
        previousState = state;
        setState(STATE_PAUSED);
        if (GameCanvas.soundOn && host.player.player != null) {
            host.player.stopPlayback();
        }
        pauseStart = System.currentTimeMillis();
    }

    /**
     * Restarts background track 2 whatever played before, and adds this pause's length to
     * pausedTotal so the spawn timer skips it.
     */
    public final void resume() {
        setState(previousState);
        if (GameCanvas.soundOn) {
            host.player.load((byte) 2);
            host.player.playLooped((byte) 2, -1);
        }      
        lastPauseLength = System.currentTimeMillis() - pauseStart;
        pausedTotal += lastPauseLength;
    }
    
    /**
     * The argument must be a SpriteSheetView, or the cast throws before the slot is freed.
     */
    public final void releaseMouse(GameState effect) {
        usedSlots[((SpriteSheetView)effect).getFrameIndex()] = -1;
        effect.reset();
        mousePool.insert(effect);
    }

    /**
     * Releases every image loaded under the game category.
     */
    public static void resetAssets() {
        Resources.releaseCategory(Resources.CATEGORY_GAME);
    }

    private Bubble obtainBubble() {
        return (Bubble)bubblePool.poll();
    }

    public final void releaseBubble(Bubble bubble) {
        bubble.reset();
        bubblePool.insert(bubble);
    }
}
