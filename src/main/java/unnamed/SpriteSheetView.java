/*
 * Loads six animators, three rows for each of two layouts, and draws and advances only the one
 * that matches the current layout p and slot frameIndex. update must run before draw, tick,
 * resetAnimations or setState, since those use the animators it builds. setState picks the layout,
 * restarts all six animations, chooses the starting sequence through setBaseFrame and draws a
 * random duration. setBaseFrame also stamps startTime, and tick compares the time since then with
 * duration. Positions come from x and y for layout 0 and from xx and yy for layout 1, indexed by
 * frameIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A game state that shows one of nine sprite slots, chosen by frameIndex, in one of two layouts,
 * chosen by p. It animates that slot and calls owner.releaseMouse(this) once a random duration
 * has run out.
 */
public final class SpriteSheetView extends GameState {

	/**
	 * Sequence index passed to Animator.play by setBaseFrame and to each Animator constructor in
	 * update; tick reads it to decide whether timer and counter are cleared.
	 */
	private int baseFrame;
	/**
	 * Layout 0 positions, indexed by frameIndex 0 to 8 and filled by the constructor; each row of
	 * three shares one y, e.g. slots 3 to 5 all use y 151.
	 */
	private int[] x;
	private int[] y;
	/**
	 * Layout 1 positions, indexed the same way as x and y; here the y values differ slightly
	 * inside a row, e.g. 131, 132, 132 for slots 0 to 2.
	 */
	private int[] xx = {103, 143, 183, 86, 136, 186, 59, 127, 200};
	private int[] yy = {131, 132, 132, 143, 144, 144, 162, 162, 161};
	// positions 0-2, 3-5 and 6-8 form three rows, each with its own animator
	private int frameIndex;
	/**
	 * Set only by setBaseFrame, so every setBaseFrame call restarts the countdown that tick
	 * checks.
	 */
	private long startTime;
	private Image img = null;
	private Image img2 = null;
	private Animator backRow;
	private Animator middleRow;
	private Animator frontRow;
	private Animator backRowAlt;
	private Animator middleRowAlt;
	private Animator frontRowAlt;
	/**
	 * Milliseconds since startTime, recomputed on each tick call.
	 */
	private long elapsed;
	/**
	 * Random limit in milliseconds set by setState; until setState runs it stays 0, so a tick at
	 * least 1 ms after startTime already passes it.
	 */
	private int duration;
	private int p;
	/**
	 * 1 for layout 0 and 2 for layout 1 after setState, which derives the start sequence from it
	 * as 2 - state.
	 */
	public int state = 1;

	/**
	 * Only the position arrays are filled here; no images or animators exist until update runs.
	 * The type argument is not read.
	 */
	public SpriteSheetView(GameScene gs, int type) {
		super(gs, 0);
		this.x = new int[]{105, 145, 185, 92, 142, 192, 67, 136, 207};
		this.y = new int[]{134, 134, 134, 151, 151, 151, 170, 170, 170};
	}

	@Override
	public final void update() {
	      // Each of the first three sheets is cut into three equal-width frames; integer division
	      // drops any remainder, e.g. a 100-pixel-wide sheet gives 33-pixel frames and one column
	      // is left over.
	      this.img = Resources.getImage(Resources.idMouseFirst, Resources.CATEGORY_GAME);
	      int frameWidth = this.img.getWidth() / 3;
	      int frameHeight = this.img.getHeight();
	      FrameSet fs = new FrameSet(1);
	      // Sequences 0 and 1 both show frames 0 then 2, and sequence 2 holds frame 1 alone, with
	      // a value of 450 given for each frame. Each sheet of this kind gets the same three
	      // sequences.
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{0, 2});
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{0, 2});
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{1});
	      // Each Animator is built with the baseFrame left by the setBaseFrame call before it, so
	      // the order of these calls matters. The three rows built from the idMouse sheets start
	      // with 0. backRowAlt starts with 2 because setBaseFrame(2) set it just before.
	      this.backRow = new Animator(fs, this.baseFrame, 0);
	      this.setBaseFrame(0);
	      // img is reused for the next sheet, so the previous reference is dropped before
	      // reloading.
	      this.img = null;
	      this.img = Resources.getImage(Resources.idMouseSecond, Resources.CATEGORY_GAME);
	      frameWidth = this.img.getWidth() / 3;
	      frameHeight = this.img.getHeight();
	      fs = new FrameSet(1);
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{0, 2});
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{0, 2});
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{1});
	      this.middleRow = new Animator(fs, this.baseFrame, 0);
	      this.setBaseFrame(0);
	      this.img = null;
	      this.img = Resources.getImage(Resources.idMouseThird, Resources.CATEGORY_GAME);
	      frameWidth = this.img.getWidth() / 3;
	      frameHeight = this.img.getHeight();
	      fs = new FrameSet(1);
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{0, 2});
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{0, 2});
	      fs.addFrame(this.img, new int[]{450, 450, 450}, new int[]{frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight}, new int[]{1});
	      this.frontRow = new Animator(fs, this.baseFrame, 0);
	      this.setBaseFrame(2);
	      this.img = null;
	      this.img2 = Resources.getImage(Resources.idHealthyMouseFirst, Resources.CATEGORY_GAME);
	      // The alternate sheets are cut into six frames each, so a 120-pixel-wide sheet gives
	      // 20-pixel frames.
	      frameWidth = this.img2.getWidth() / 6;
	      frameHeight = this.img2.getHeight();
	      fs = new FrameSet(1);
	      // Sequence 0 steps through frames 0, 1, 2, 1, 0 with a value of 250 for each frame;
	      // sequences 1 and 2 hold frames 4 and 5 alone.
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{0, 1, 2, 1, 0});
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{4});
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{5});
	      this.backRowAlt = new Animator(fs, this.baseFrame, 0);
	      this.setBaseFrame(0);
	      this.img2 = null;
	      this.img2 = Resources.getImage(Resources.idHealthyMouseSecond, Resources.CATEGORY_GAME);
	      frameWidth = this.img2.getWidth() / 6;
	      frameHeight = this.img2.getHeight();
	      fs = new FrameSet(1);
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{0, 1, 2, 1, 0});
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{4});
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{5});
	      this.middleRowAlt = new Animator(fs, this.baseFrame, 0);
	      this.setBaseFrame(0);
	      this.img2 = null;
	      this.img2 = Resources.getImage(Resources.idHealthyMouseThird, Resources.CATEGORY_GAME);
	      frameWidth = this.img2.getWidth() / 6;
	      frameHeight = this.img2.getHeight();
	      fs = new FrameSet(1);
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{0, 1, 2, 1, 0});
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{4});
	      fs.addFrame(this.img2, new int[]{250, 250, 250, 250, 250, 250}, new int[]{frameWidth, frameWidth, frameWidth, frameWidth, frameWidth, frameWidth}, new int[]{frameHeight, frameHeight, frameHeight, frameHeight, frameHeight, frameHeight}, new int[]{5});
	      this.frontRowAlt = new Animator(fs, this.baseFrame, 0);
	      this.setBaseFrame(0);
	      this.img = null;
	      // The object becomes visible only once all six animators exist.
	      this.setVisible(true);
	   }

	@Override
	public final void draw(Graphics g) {
		   // Nothing is drawn while inactive, though tick has no such check and may still advance
		   // an animation.
		   if(this.isActive()) {
			   // Only layouts 0 and 1 draw; any other p, or a frameIndex outside 0 to 8, draws
			   // nothing. Slots 0-2 use the back animator, 3-5 the middle one and 6-8 the front
			   // one, e.g. frameIndex 4 with p 0 draws middleRow at (142, 151).
			   switch(this.p) {
			   case 0:
			         if(this.frameIndex == 0 || this.frameIndex == 1 || this.frameIndex == 2) {
			            this.backRow.draw(g, this.x[this.frameIndex], this.y[this.frameIndex]);
			         } else if(this.frameIndex != 3 && this.frameIndex != 4 && this.frameIndex != 5) {
			            if(this.frameIndex == 6 || this.frameIndex == 7 || this.frameIndex == 8) {
			               this.frontRow.draw(g, this.x[this.frameIndex], this.y[this.frameIndex]);
			            }
			         } else {
			            this.middleRow.draw(g, this.x[this.frameIndex], this.y[this.frameIndex]);
			         }
			         break;
			   // Same row split as layout 0, but positions come from xx and yy, e.g. frameIndex 7
			   // draws frontRowAlt at (127, 162).
			   case 1:
			         if(this.frameIndex == 0 || this.frameIndex == 1 || this.frameIndex == 2) {
			            this.backRowAlt.draw(g, this.xx[this.frameIndex], this.yy[this.frameIndex]);
			         } else if(this.frameIndex != 3 && this.frameIndex != 4 && this.frameIndex != 5) {
			            if(this.frameIndex == 6 || this.frameIndex == 7 || this.frameIndex == 8) {
			               this.frontRowAlt.draw(g, this.xx[this.frameIndex], this.yy[this.frameIndex]);
			            }
			         } else {
			            this.middleRowAlt.draw(g, this.xx[this.frameIndex], this.yy[this.frameIndex]);
			         }
			      }
			   }
			}

	/**
	 * Advances one animator at most, the one draw would show for the current p and frameIndex,
	 * then checks the countdown; the other five are not advanced here.
	 */
	public final void tick(long elapsedTime) {
		   switch(this.p) {
		   case 0:
		         if(this.frameIndex != 0 && this.frameIndex != 1 && this.frameIndex != 2) {
		            if(this.frameIndex != 3 && this.frameIndex != 4 && this.frameIndex != 5) {
		               if(this.frameIndex == 6 || this.frameIndex == 7 || this.frameIndex == 8) {
		                  this.frontRow.advance();
		               }
		            } else {
		               this.middleRow.advance();
		            }
		         } else {
		            this.backRow.advance();
		         }
		         break;
		   case 1:
		         if(this.frameIndex != 0 && this.frameIndex != 1 && this.frameIndex != 2) {
		            if(this.frameIndex != 3 && this.frameIndex != 4 && this.frameIndex != 5) {
		               if(this.frameIndex == 6 || this.frameIndex == 7 || this.frameIndex == 8) {
		                  this.frontRowAlt.advance();
		               }
		            } else {
		               this.middleRowAlt.advance();
		            }
		         } else {
		            this.backRowAlt.advance();
		         }
		      }

		      // Wall-clock time is used, not the elapsedTime argument, so the countdown runs from
		      // the last setBaseFrame call however often tick is called.
		      this.elapsed = System.currentTimeMillis() - this.startTime;
		      if(this.elapsed > (long)this.duration) {
		         // timer and counter are cleared only when the current sequence is 0, e.g. after
		         // setState(1), where state 2 gives 2 - 2 = 0.
		         if(this.baseFrame == 0) {
		            timer = 0;
		            counter = 0;
		         }

		         // Called on every tick once elapsed passes duration; nothing here moves
		         // startTime, so later ticks keep calling it until setState or setBaseFrame runs
		         // again.
		         owner.releaseMouse(this);
		      }

		   }

	/**
	 * Restarts all six animators on sequence 0 whatever p is, then setBaseFrame(0) restarts the
	 * current row and stamps startTime.
	 */
	public final void resetAnimations() {
		this.backRow.reset();
		this.backRow.play(0, true);
		this.backRowAlt.reset();
		this.backRowAlt.play(0, true);
		this.middleRow.reset();
		this.middleRow.play(0, true);
		this.middleRowAlt.reset();
		this.middleRowAlt.play(0, true);
		this.frontRow.reset();
		this.frontRow.play(0, true);
		this.frontRowAlt.reset();
		this.frontRowAlt.play(0, true);
		this.setBaseFrame(0);
	}

	/**
	 * Example: setState(1) sets state 2 and ends with setBaseFrame(0); any other p, such as 0,
	 * sets state 1 and ends with setBaseFrame(1). Each call restarts the countdown and draws a new
	 * duration.
	 */
	public final void setState(int p) {
		   this.p = p;
		   if(p == 1) {
		      this.state = 2;
		   } else {
		      this.state = 1;
		   }

		   this.resetAnimations();
		   // Runs after resetAnimations so that the current row ends on sequence 2 - state, not
		   // the 0 set there.
		   this.setBaseFrame(2 - this.state);
		   // The value of owner.level must be at least 1 and no greater than the length of both
		   // GameConstants arrays. Otherwise the lookup throws ArrayIndexOutOfBoundsException.
		   // duration is compared against a currentTimeMillis difference.
		   this.duration = GameUtil.randomRange(GameConstants.bonusPoints[owner.level - 1], GameConstants.bonusTimes[owner.level - 1]);
		}

	public final int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Changing the slot restarts no animation; the new row keeps whatever sequence it last played
	 * until setBaseFrame or setState runs.
	 */
	public final void setFrameIndex(int frame) {
		this.frameIndex = frame;
	}

	/**
	 * Restarts, with looping on, only the animator matching the current p and frameIndex, and
	 * restarts the countdown; when p or frameIndex is out of range only baseFrame and startTime
	 * change. When called from update, the animator this picks must already be built.
	 */
	public final void setBaseFrame(int frame) {
		   this.baseFrame = frame;
		   switch(this.p) {
		   case 0:
		         if(this.frameIndex != 0 && this.frameIndex != 1 && this.frameIndex != 2) {
		            if(this.frameIndex != 3 && this.frameIndex != 4 && this.frameIndex != 5) {
		               if(this.frameIndex == 6 || this.frameIndex == 7 || this.frameIndex == 8) {
		                  this.frontRow.play(this.baseFrame, true);
		               }
		            } else {
		               this.middleRow.play(this.baseFrame, true);
		            }
		         } else {
		            this.backRow.play(this.baseFrame, true);
		         }
		         break;
		   case 1:
		         if(this.frameIndex != 0 && this.frameIndex != 1 && this.frameIndex != 2) {
		            if(this.frameIndex != 3 && this.frameIndex != 4 && this.frameIndex != 5) {
		               if(this.frameIndex == 6 || this.frameIndex == 7 || this.frameIndex == 8) {
		                  this.frontRowAlt.play(this.baseFrame, true);
		               }
		            } else {
		               this.middleRowAlt.play(this.baseFrame, true);
		            }
		         } else {
		            this.backRowAlt.play(this.baseFrame, true);
		         }
		      }

		      this.startTime = System.currentTimeMillis();
		   }
}
