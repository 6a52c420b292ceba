/*
 * Full-screen menu canvas that also loads the shared background, scaled to the screen and drawn by
 * LevelSelection too. Keys and touch pick an item. Play hands control to the MIDlet's game canvas,
 * while Exit switches painting to the full-screen ad and closes the MIDlet through
 * handleNextAction once the ad is done. Every key and touch is also passed to the ad manager
 * before a repaint.
 */
package com.sensiblemobiles.ChickenSaver;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdsManager;
import unnamed.CommonUtil;

/**
 * The main menu: Play and Exit, chosen with up, down and fire or by touch.
 */
public final class MainMenu extends Canvas implements AdListener {

    /**
     * Set by the constructor, so it points to the most recently built menu.
     */
    public static MainMenu instance;
    public static Image background;
    public static boolean touchControls;

    private String[] items = {"Play", "Exit"};
    private ChickenSaver midlet;
    private AdsManager softKeys;
    private int selected;
    private boolean exiting;
    private int canvasWidth, canvasHeight;
    private int itemTop, itemHeight;

    public MainMenu(ChickenSaver midlet) {
        setFullScreenMode(true);
        instance = this;
        this.midlet = midlet;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        touchControls = hasPointerEvents();
        softKeys = AdsManager.getInstance(midlet, canvasWidth, canvasHeight, this, this, ChickenSaver.isRFWP);
        itemHeight = Font.getDefaultFont().getHeight() * 2;
        // The two items sit one item-height above the centre and at the centre, each slot two font
        // lines tall.
        itemTop = canvasHeight / 2 - itemHeight;
        try {
            background = CommonUtil.resizeImage(Image.createImage("/res/menu/menubg.png"), canvasWidth, canvasHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void paint(Graphics graphics) {
        // Exit goes through the full-screen ad, as the game's pause state does.
        if (exiting) {
            softKeys.setFullAdMode(true);
            // Until paintFullAd returns false each paint shows only the ad; then the MIDlet exits.
            if (!softKeys.paintFullAd(graphics)) {
                handleNextAction(AdsManager.fullAdResult);
            }
            return;
        }
        graphics.drawImage(background, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        softKeys.setFullAdMode(false);
        softKeys.paintBanners(graphics, 0, 0);
        for (int i = 0; i < items.length; i++) {
            graphics.setColor(i == selected ? 0xF6FF00 : 0xFFFFFF);
            graphics.drawString(items[i], canvasWidth / 2, itemTop + i * itemHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == -1 && selected > 0) {
            selected--;
        } else if (keyCode == -2 && selected < items.length - 1) {
            selected++;
        } else if (keyCode == -5) {
            choose(selected);
        }
        softKeys.keyPressed(keyCode);
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        // Only the two item slots react; for example, y one pixel above the centre falls in slot
        // 0, Play.
        if (y >= itemTop && y < itemTop + items.length * itemHeight) {
            choose((y - itemTop) / itemHeight);
        }
        softKeys.pointerPressed(x, y);
        repaint();
    }

    private void choose(int item) {
        selected = item;
        if (item == 0) {
            midlet.showGameCanvas();
        } else {
            // Exit is not immediate: it sets the flag read by paint, and the repaint after this
            // call starts the ad.
            midlet.fulladSkipAction = 1;
            exiting = true;
        }
    }

    /**
     * Called when the full-screen ad shown on Exit is done: the MIDlet closes.
     */
    public final void handleNextAction(int nextAction) {
        midlet.exit();
    }
}
