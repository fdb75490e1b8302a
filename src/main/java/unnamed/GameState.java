/*
 * Base object for scene entries: it holds a position, a layer, timer and counter fields, active
 * and visible flags and prev/next references that callers set to chain instances. update, draw and
 * tick are empty hooks for subclasses to override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameState
{
    /**
     * Each instance gets its own random delay between 50 and 1000 from GameUtil, fixed at
     * construction.
     */
    int delay = GameUtil.randomRange(50, 1000);
	int x, y;
	protected  int layer;
	int timer;
	int counter;
	private boolean active;
    private  boolean visible;
	private  GameState prev;
	private  GameState next;
	GameScene owner;

    public  GameState(GameScene owner, int layer) // owner, from scene
	{
		this.owner = owner;
		this.layer = layer;
	}

	/**
	 * Sets layer to 1 and leaves owner null.
	 */
	public GameState(int activity) {
		layer = 1;
	}

	public  void update() {

	}

	public  void draw(Graphics graphics) {

	}

	public  void tick(long delta) {

	}
	
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

    public final GameState getPrev() {
        return prev;
    }

    public final void setPrev(GameState prev) {
        this.prev = prev;
    }

    public final GameState getNext() {
        return next;
    }

    public final void setNext(GameState next) {
        this.next = next;
    }

    /**
     * reset clears both flags and activate sets both, while setActive and setVisible each change
     * only one.
     */
    public final void reset() {
        active = false;
        visible = false;
    }

    public final void activate() {
        active = true;
        visible = true;
    }
    
    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean _active) {
        active = _active;
    }

    public final boolean isVisible() {
		return visible;
	}

    public final void setVisible(boolean _visible)
    {
        visible = _visible;
    }
}
