/*
 * Stand-in for the smapps ad SDK, which no registry serves. It shows no ads and uses no network:
 * the banners take no height, and a full-screen ad is over as soon as it is asked for.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdsManager {

    public static int fullAdResult;
    private static AdsManager instance;

    public static AdsManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
            AdListener listener, boolean rfwp) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public final int getTopAdHeight() {
        return 0;
    }

    public final int getBottomAdHeight() {
        return 0;
    }

    public final void paintBanners(Graphics g, int x, int y) {
    }

    public final void setFullAdMode(boolean on) {
    }

    /**
     * Returns true while a full-screen ad still shows. There is none, so the caller goes on at once.
     */
    public final boolean paintFullAd(Graphics g) {
        return false;
    }

    public final void selectBanner(boolean top, boolean bottom) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }
}
