/*
 * A short-lived popup that shows a number or an image, drifts upward and hands itself back to its
 * owner after about one second. showText or showImage starts it, tick moves it and checks the
 * timeout, and draw renders it while it is visible and above y 180.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// --- Floating score/number popup ---

public final class Bubble extends GameState {

    private int dx, dy;
    private String text;
    Image image;
    private long startTime;

    public Bubble()                        { super(1); }
    public Bubble(GameScene sc, int level)  { super(sc, 1); }

    public final void update() {
        super.update();
        setDelay(50);
    }

    public final void showText(int value, int x, int y) {
        text = "" + value;
        dx = 0;
        dy = -1;
        startTime = System.currentTimeMillis();
        setVisible(true);
        setDelay(50);
    }

    public final void showImage(Image img, int x, int y) {
        text = "";
        image = img;
        dx = 0;
        dy = -1;
        startTime = System.currentTimeMillis();
        setVisible(true);
        setDelay(50);
    }

    public final void tick(long dt) {
        if (System.currentTimeMillis() - startTime > 1000L) {
            owner.releaseBubble(this);
            return;
        }
        // Whole steps are taken out of timer and only the remainder is kept, so a fractional step
        // carries over to the next tick; with dy of -1, each step moves the popup one pixel up.
        timer += MathUtil.multiply(delay, MathUtil.toFixed((int) dt));
        int steps;
        if ((steps = MathUtil.toInt(timer)) > 0) {
            timer = MathUtil.subtract(timer, MathUtil.toFixed(steps));
            y += steps * dy;
            x += steps * dx;
        }
    }

    public final void draw(Graphics g) {
        if (isVisible() && y < 180) {
            BitmapFont.drawText(g, text, x, y, 4);
            if (image != null)
                g.drawImage(image, x, y, 0);
        }
    }

    private void setDelay(int base) {
        delay = GameUtil.randomRange(50, 1000);
    }
}
