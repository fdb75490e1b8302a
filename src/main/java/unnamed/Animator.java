/*
 * Plays one sequence of a FrameSet at a time. play and reset rewind to the sequence's first entry,
 * advance steps to the next entry once enough wall-clock time has passed, and draw renders the
 * current frame. frameIndex is the position inside the sequence and frameId is the frame that
 * position maps to, so the two must change together. loopCount rises by one each time the sequence
 * wraps, which lets callers detect a finished pass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// --- Frame-by-frame sprite animation player ---

public final class Animator {

    private FrameSet frames;
    private int sequenceId;
    private int frameId;
    private int frameIndex;
    private long lastTime;       // last frame advance time
    private int loopCount;       // how many times sequence looped

    public Animator(FrameSet fs, int col, int row) {
        frames = fs;
        play(col, true);
        frameIndex = 0;
        frameId = frames.getSequenceFrame(col, frameIndex);
    }

    // play a specific sequence
    public final void play(int sequence, boolean loop) {
        sequenceId = sequence;
        frameIndex = 0;
        frameId = frames.getSequenceFrame(sequenceId, frameIndex);
        loopCount = 0;
        lastTime = System.currentTimeMillis();
    }

    public final void reset() {
        frameIndex = 0;
        frameId = frames.getSequenceFrame(sequenceId, frameIndex);
        loopCount = 0;
        // Zero makes the next advance treat the whole current time as elapsed, so the first call
        // that meets the other checks steps at once.
        lastTime = 0L;
    }

    public final void draw(Graphics g, int x, int y) {
        frames.drawFrame(g, sequenceId, frameId, x, y);
    }

    public final void advance() {
        if (frames.getSequenceLength(sequenceId) > 1
            && (frames.getTotalDuration(sequenceId) > 0)) {
            long elapsed = System.currentTimeMillis() - lastTime;
            if (elapsed > frames.getFrameWidth(sequenceId, frameId)) {
                frameIndex++;
                lastTime = System.currentTimeMillis();
                if (frameIndex >= frames.getSequenceLength(sequenceId)) {
                    frameIndex = 0;
                    loopCount++;
                }
                frameId = frames.getSequenceFrame(sequenceId, frameIndex);
            }
        }
    }

    public final int getLoopCount() {
        return loopCount;
    }
}
