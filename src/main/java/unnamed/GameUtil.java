/*
 * Static helpers: bounded random integers, longer copies of arrays, and a vibration call that runs
 * only when music is on and prints any exception.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtil {
    private static final Random random = new Random();

    /**
     * Returns min to max inclusive; e.g. (0, 8) takes the absolute random value modulo 9 and adds
     * 0.
     */
    public static final int randomRange(int min, int max) {
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * The copy keeps the original values first, and the extra slots start at 0; the image version
     * leaves them null.
     */
    public static final int[] growIntArray(int[] array, int extra) {
        int[] grown = new int[array.length + extra];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }

    public static final Image[] growImageArray(Image[] images, int extra) {
        Image[] grown = new Image[images.length + extra];
        System.arraycopy(images, 0, grown, 0, images.length);
        return grown;
    }

    /**
     * Copies row references only, so the added rows are null.
     */
    public static final int[][] growIntMatrix(int[][] matrix, int extra) {
        int[][] grown = new int[matrix.length + extra][];
        System.arraycopy(matrix, 0, grown, 0, matrix.length);
        return grown;
    }

    public static void vibrate(int duration) {
        try {
            if(GameCanvas.musicOn) {
                GameMIDlet.display.vibrate(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
