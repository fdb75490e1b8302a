package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

    private static int stateCounter = 0;
    private static int STATE_START = stateCounter++;
    private static int STATE_MENU = stateCounter++;
    private static int STATE_PLAY = stateCounter++;
    private static int STATE_PAUSED = stateCounter++;
    public static final int STATE_OVER = stateCounter++;
    private static int STATE_TRANSITION = stateCounter++;
    private static int STATE_HELP = stateCounter++;
    private static int STATE_LOADING = stateCounter++;

    private long elapsedTime;
    private long stateStartTime;
    private int state;
    private int previousState;

    private SceneList targetPool, ballPool;

    public int comboCount = 0, streak = 0;
    private int lives = 5;
    private int[] levelThresholds = {20, 45, 75, Integer.MAX_VALUE};
    public static int hitCount = 0;
    
    public static int totalScore = 0;
    public int level = 1;

    public  static String scoreText = "0", hitText = "0";
    private String livesText = "5", bannerText = "";

    private ScrollText banner;
    private GameCanvas host;
    private Image background = null, tileImage = null, ballImage = null;
    private int tileHeight, tileWidth;
    private SpriteSheetView ball;
    private Cat cat;

    private Animator ballAnimator, tileAnimator;

    private int pointsPerHit = 100;

    private int progress;
    private long targetStartTime;
    private int[] tileIndexes;
    private long targetElapsed;
    private int progressRemainder;

    private int hitScore = 0, spawnRate = MathUtil.divide(30, 1000);

    private boolean hitPending = false;
    private int[] usedSlots = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int chosenSlot;
    private int attempts;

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

    public final void init() {
        try {
            setState(STATE_START);
            
            SpriteSheetView[] ballPoolArrray = new SpriteSheetView[5];
            for (int i = 0; i < ballPoolArrray.length; i++) {
                ballPoolArrray[i] = new SpriteSheetView(this, (byte)0);
                ballPoolArrray[i].update();
            }
            ballPool = new SceneList(ballPoolArrray);
            cat=new Cat(this,(byte)2);
            cat.update();
            tileIndexes = new int[9];
            background = Resources.getImage(Resources.idLivesHammer, Resources.CATEGORY_GAME);
            tileImage = Resources.getImage(Resources.idCat, Resources.CATEGORY_GAME);
            
            tileWidth = tileImage.getWidth() / 20;
            tileHeight = tileImage.getHeight();
            FrameSet fs = new FrameSet(1);
            fs.addFrame(tileImage,
                        new int[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100},
                        new int[] {tileWidth, tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth},
                        new int[] {tileHeight, tileHeight, tileHeight, tileHeight,tileHeight, tileHeight, tileHeight, tileHeight,tileHeight, tileHeight, tileHeight, tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight},
                        new int[] {0, 1, 2, 3,4, 5, 6,7, 8, 9, 10, 11,12,13,14,15,16,17,18,19}
                        
                        );
            tileAnimator = new Animator(fs, 0, 0);
            tileAnimator.play(0, true);
            tileImage = null;
            ballImage = Resources.getImage(Resources.idButterfly, Resources.CATEGORY_GAME);
            
            tileWidth = ballImage.getWidth() / 24;
            tileHeight = ballImage.getHeight();
            fs = new FrameSet(1);
            fs.addFrame(ballImage,
                         new int[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,100,100,100,100},
                        new int[] {tileWidth, tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth,tileWidth},
                        new int[] {tileHeight, tileHeight, tileHeight, tileHeight,tileHeight, tileHeight, tileHeight, tileHeight,tileHeight, tileHeight, tileHeight, tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight,tileHeight},
                        new int[] {0, 1, 2, 3,4, 5, 6,7, 8, 9, 10, 11,12,13,14,15,16,17,18,19,20,21,22,23,
                                    0, 1, 2, 3,4, 5, 6,7, 8, 9, 10, 11,12,13,14,15,16,17,18,19,20,21,22,23}
                        );
            ballAnimator = new Animator(fs, 0, 0);
            ballAnimator.play(0, true);
            
            Bubble[] targetPoolArrray = new Bubble[50];
            for (int i = 0; i < targetPoolArrray.length; i++) {
                targetPoolArrray[i] = new Bubble(this, (byte)1);
                targetPoolArrray[i].update();
            }
            targetPool = new SceneList(targetPoolArrray);
            banner = new ScrollText(bannerText,(byte)1,0,0,320,240);
            
            fillTileIndexes();
            if (GameCanvas.soundOn && GameCanvas.gameState != GameCanvas.STATE_SCREEN) {
                host.player.load((byte) 2);
                host.player.playLooped((byte) 2, -1);
            }
            System.gc();
            setState(STATE_MENU);
        } catch (Exception e) {
        }
    }

    public final void fillTileIndexes() {
        for (int i = 0; i < 9; i++) {
            tileIndexes[i] = i;
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(Resources.getImage(Resources.idBackground, Resources.CATEGORY_GAME), 0, 0, 0);
        g.drawImage(background, 225, 2, 0);
        
        if(state==STATE_PAUSED||state==STATE_MENU||state==STATE_TRANSITION||state == STATE_HELP){
            return;
        }
        if(state==STATE_PLAY){
            tileAnimator.draw(g, 237, 77);
            ballAnimator.draw(g,progress,60);
            
            ball=(SpriteSheetView)ballPool.getSpare();
            while (ball != null) {
                ball.draw(g);
                ball=(SpriteSheetView)ball.getPrev();
            }
            cat.draw(g);
            for (GameState target = targetPool.getSpare(); target != null; target = target.getPrev()) {
                target.draw(g);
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
        if (state == STATE_OVER) {
            banner.paint(g);
            cat.draw(g);
        }
        
        
        
    }

    public final void update(long delta) {
        if (state == STATE_START) {
            setState(STATE_MENU);
            return;
        }
        if (state == STATE_MENU) {
            setState(STATE_PLAY);
            spawnTarget();
            return;
        }
        if (state == STATE_PLAY) {
            tileAnimator.advance();
            ballAnimator.advance();
            progressRemainder += MathUtil.multiply(spawnRate, MathUtil.toFixed((int)delta));
            int moved = MathUtil.toInt(progressRemainder);
            if (moved > 0) {
                if(progress<320)
                    progress += moved;
                else
                    progress = -160;
                progressRemainder = MathUtil.subtract(progressRemainder, MathUtil.toFixed(moved));
            }
            targetElapsed = System.currentTimeMillis() - targetStartTime - pausedTotal;
            if(targetElapsed > GameConstants.rankLevels[level - 1]){
                spawnTarget();
            }
            
            for (GameState target = targetPool.getSpare(); target != null; target = target.getPrev()) {
                target.tick(delta);
            }
            
            ball=(SpriteSheetView)ballPool.getSpare();
            while (ball != null) {
                ball.tick(delta);
                ball=(SpriteSheetView)ball.getPrev();
            }
            
           
            hitPending = true;
            if((ball=(SpriteSheetView)ballPool.getSpare())==null)
                hitPending = check_collistion(ball);
            while (ball != null) {
                if((hitPending = check_collistion(ball))){
                    break;
                }
                ball=(SpriteSheetView)ball.getPrev();
            }
            // a selection that matched no ball costs a life
            if (!hitPending&&cat.isActive()) {
                hitPending = true;
                cat.setActive(false);
                lives--;
                comboCount=0;
                streak=0;
                GameUtil.vibrate(60);
                livesText="";
                livesText+=lives;
                if(lives==0){
                    setState(STATE_OVER);
                    if(hitCount<=40){
                        bannerText = LocaleStrings.getInstance().getString(55);
                        banner = new ScrollText(bannerText,(byte)1,320) ;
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
            if (elapsedTime >= 3000 ) {
                host.restartGame();
                return;
            }
            
        } else if (state == STATE_TRANSITION) {
            elapsedTime = System.currentTimeMillis() - stateStartTime;
            if (elapsedTime >= 2000) {
                    try {
                        fillTileIndexes();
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
    private void spawnTarget() {
        ball=(SpriteSheetView)ballPool.poll();
        ball.activate();
        ball.resetAnimations();
        if(level==1){
            ball.setState(0);
        } else if(level==2) {
            ball.setState(0);
        } else if(level==3){
            ball.setState(GameUtil.randomRange(0, 1));
        }else if(level==4){
            ball.setState(GameUtil.randomRange(1, 1));
        }
        
        // look for a free slot, giving up after 50 tries
        attempts=0;
        while(attempts<50) {
            chosenSlot = GameUtil.randomRange(tileIndexes[0], tileIndexes[tileIndexes.length-1]);
            if(chosenSlot == usedSlots[chosenSlot]) {
                attempts++;
            }else {
                break;
            }
        }
        usedSlots[chosenSlot] = chosenSlot;
        ball.setFrameIndex(chosenSlot);
        targetStartTime = System.currentTimeMillis();
        pausedTotal = 0;
    }
    
    
    private boolean check_collistion(SpriteSheetView android){
        boolean reflect = false;
        Bubble bubble;
        
        if (cat.isActive()) {
           if(android==null){
            reflect = false;
            }
            
            if (android != null && android.getFrameIndex() == cat.state){
                android.state--;
                reflect = true;
                if(android.state>=0) {
                    android.setBaseFrame(2 - android.state);
                }
                if (android.state == 0) {
                    comboCount++;
                    streak++;
                    hitCount++;
                    hitText = "";
                    hitText += hitCount;
                    hitScore = pointsPerHit * comboCount;
                    totalScore += hitScore;
                    scoreText="";
                    scoreText += totalScore;
                    
                    bubble = obtainTarget();
                    bubble.setPosition(cat.x2, cat.y2);
                    bubble.showText(hitScore, 0, -1);
                    bubble.image = null;
                    
                    image:
                        if (streak == 5) {
                        bubble = obtainTarget();
                        bubble.setPosition(cat.x2, cat.y2-background.getHeight());
                        bubble.showImage(background, 0, -1);
                        lives++;
                        livesText = "";
                        livesText += lives;
                        streak = 0;
                        break image;
                    }
                    
                    if (hitCount > levelThresholds[level - 1]) {
                        level++;
                    }
                        
                    reflect = true;
                } else if(android!=null&&android.state<0){
                    reflect = false;
                }
            }else if(android!=null){
                reflect = false;
            }
            
            
        }
        return reflect;
    }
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

    private void setState(int newState) {
        state = newState;
        stateStartTime = System.currentTimeMillis();
        GameCanvas.clearKeys();
    }

    public final int getState() {
        return state;
    }
    

    public final void pause() {
        previousState = state;
        setState(STATE_PAUSED);
        if (GameCanvas.soundOn && host.player.player != null) {
            host.player.stopPlayback();
        }
        pauseStart = System.currentTimeMillis();
    }

    public final void resume() {
        setState(previousState);
        if (GameCanvas.soundOn) {
            host.player.load((byte) 2);
            host.player.playLooped((byte) 2, -1);
        }      
        lastPauseLength = System.currentTimeMillis() - pauseStart;
        pausedTotal += lastPauseLength;
    }
    
    public final void releaseEffect(GameState effect) {
        usedSlots[((SpriteSheetView)effect).getFrameIndex()] = -1;
        effect.reset();
        ballPool.insert(effect);
    }

    public static void resetAssets() {
        Resources.releaseCategory(Resources.CATEGORY_GAME);
    }

    private Bubble obtainTarget() {
        return (Bubble)targetPool.poll();
    }

    public final void releaseTarget(Bubble target) {
        target.reset();
        targetPool.insert(target);
    }
}
