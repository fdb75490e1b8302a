/*
 * Entry point: the constructor publishes this instance and its Display in static fields and builds
 * the GameCanvas, startApp shows that canvas, and exit runs destroyApp before notifying the
 * platform.
 */
package com.ralsano.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet {
    private GameCanvas canvas;
    public static GameMIDlet instance;
    public static Display display;

    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
        canvas = new GameCanvas();
    }

    public void startApp() {
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {

    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
