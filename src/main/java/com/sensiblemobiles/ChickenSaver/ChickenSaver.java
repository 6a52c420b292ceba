package com.sensiblemobiles.ChickenSaver;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ChickenCanvas;

/**
 * The MIDlet: it starts on the main menu and makes the game canvas the first time Play is chosen.
 */
public final class ChickenSaver extends MIDlet {

    public static ChickenSaver midlet;
    public static boolean isRFWP;
    public int fulladSkipAction;
    private MainMenu mainMenu;
    private ChickenCanvas gameCanvas;

    /**
     * Set on every start; MenuTest waits for this static to be non-null before it drives the
     * MIDlet.
     */
    protected final void startApp() {
        midlet = this;
        // startApp can run again after a pause, so the menu is made only once and keeps its state.
        if (mainMenu == null) {
            mainMenu = new MainMenu(this);
        }
        callMainCanvas();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * The Nokia Asha 501 has a BACK command in place of the on-screen back button.
     */
    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.indexOf("Nokia") >= 0 && platform.indexOf("501") >= 0;
    }

    public final void callMainCanvas() {
        Display.getDisplay(this).setCurrent(mainMenu);
    }

    final void showGameCanvas() {
        // The canvas is made on the first Play only, so a later Play returns to the same game
        // object.
        if (gameCanvas == null) {
            gameCanvas = new ChickenCanvas(this);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
