/*
 * Stores animation strips in parallel arrays indexed by slot: each addFrame call appends one image
 * with per-cell durations, widths, heights and a play order. drawFrame clips to one cell and
 * shifts the image so that cell lands at the given x and y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSet {
    private int frameCount;
    private int[][] frameWidths = new int[1][];
    private int[][] cellWidths = new int[1][];
    private int[][] cellHeights = new int[1][];
    private Image[] images;
    private int[][] offsetX = new int[1][];
    private int[][] offsetY = new int[1][];
    private int[][] sequences = new int[1][];
    private int[] totalDurations = new int[1];

    public FrameSet(int initialCapacity) {
        images = new Image[1];
    }

    public final void addFrame(Image image, int[] durations, int[] widths, int[] heights, int[] sequence) {
        int slot = frameCount++;
        // The arrays grow by one entry at a time when full, and all eight must grow together so
        // that every slot index stays valid in each of them.
        if (slot >= images.length) {
            frameWidths = GameUtil.growIntMatrix(frameWidths, 1);
            cellWidths = GameUtil.growIntMatrix(cellWidths, 1);
            cellHeights = GameUtil.growIntMatrix(cellHeights, 1);
            images = GameUtil.growImageArray(images, 1);
            offsetX = GameUtil.growIntMatrix(offsetX, 1);
            offsetY = GameUtil.growIntMatrix(offsetY, 1);
            totalDurations = GameUtil.growIntArray(totalDurations, 1);
            sequences = GameUtil.growIntMatrix(sequences, 1);
        }
        offsetX[slot] = new int[durations.length];
        offsetY[slot] = new int[durations.length];
        int total = 0;

        // Durations are summed in play order, so a cell listed twice counts twice: durations {100,
        // 200} with sequence {0, 1, 1} give 500.
        for (int i = 0; i < sequence.length; ++i) {
            total += durations[sequence[i]];
        }
        int offset = 0;
        // Each cell's x offset is the sum of the widths before it, since the cells lie side by
        // side in the image: widths {10, 12, 8} give offsets {0, 10, 22}.
        for (int i = 0; i < durations.length; ++i) {
            offsetX[slot][i] = offset;
            offset += widths[i];
        }

        totalDurations[slot] = total;
        frameWidths[slot] = durations;
        cellWidths[slot] = widths;
        cellHeights[slot] = heights;
        images[slot] = image;
        sequences[slot] = sequence;
    }

    public final int getSequenceLength(int frame) {
        return sequences[frame].length;
    }

    public final int getTotalDuration(int frame) {
        return totalDurations[frame];
    }

    public final int getSequenceFrame(int frame, int position) {
        return sequences[frame][position];
    }

    public final int getFrameWidth(int frame, int cell) {
        return frameWidths[frame][cell];
    }

    /**
     * The caller's clip is saved and restored afterwards. In between, the clip becomes the cell
     * rectangle at x,y and the image is moved left by the cell's offset, so only that cell shows.
     */
    public final void drawFrame(Graphics graphics, int frame, int cell, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setClip(x, y, cellWidths[frame][cell], cellHeights[frame][cell]);
        if (images[frame] != null) {
            graphics.drawImage(images[frame], x - offsetX[frame][cell], y - offsetY[frame][cell], Graphics.LEFT | Graphics.TOP);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
