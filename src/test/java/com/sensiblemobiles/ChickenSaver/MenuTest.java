package com.sensiblemobiles.ChickenSaver;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ChickenCanvas;

public class MenuTest {

    public static Image screen;

    @Before
    public void start() throws InterruptedException {
        launch();
    }

    /** Starts a fresh MIDlet headless, as the phone does, and waits for its main menu. */
    public static void launch() throws InterruptedException {
        // Kept so the loop waits for this launch's menu, not the previous test's.
        MainMenu old = MainMenu.instance;
        // Record stores live in memory rather than in files.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", ChickenSaver.class.getName()});
        while (MainMenu.instance == old || ChickenSaver.midlet == null) {
            Thread.sleep(20);
        }
        // state is static and would otherwise carry over from an earlier test in the same JVM.
        ChickenCanvas.state = 0;
        // The tests paint into this 176x220 image, and their touch coordinates assume that size.
        screen = Image.createImage(176, 220);
    }

    /** Runs the action on the phone's event thread, between its paints, waits for it and fails if it threw. */
    public static void onEventThread(final Runnable action) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] thrown = new RuntimeException[1];
        // A throw on the event thread would not fail the test, so it is caught and checked on the
        // test thread.
        Display.getDisplay(ChickenSaver.midlet).callSerially(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                thrown[0] = e;
            } finally {
                done.countDown();
            }
        });
        // A stuck event thread fails the test after 10 seconds instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(thrown[0]);
    }

    /** Chooses Play with the touch screen and returns the game canvas. */
    public static ChickenCanvas play() throws InterruptedException {
        MainMenu menu = MainMenu.instance;
        // Play spans from h/2 - itemHeight to h/2, so y h/2 - 5 hits it. 88 is the middle of 176.
        onEventThread(() -> menu.pointerPressed(88, menu.getHeight() / 2 - 5));
        return ChickenCanvas.instance;
    }

    /** The screen shown once the events already queued have run. */
    public static Displayable current() throws InterruptedException {
        // An empty action as a barrier: once it runs, the events queued before it have run too.
        onEventThread(() -> { });
        return Display.getDisplay(ChickenSaver.midlet).getCurrent();
    }

    @Test
    public void startShowsTheMainMenu() throws InterruptedException {
        assertSame(MainMenu.instance, current());
    }

    /** Counts the white pixels of the screen image in a rectangle. */
    public static int whitePixels(int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, x, y, width, height);
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is ignored; only the colour counts.
            if ((pixels[i] & 0xFFFFFF) == 0xFFFFFF) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void playShowsTheGameCanvasOnItsTitle() throws InterruptedException {
        ChickenCanvas canvas = play();
        assertSame(canvas, current());
        assertEquals(0, ChickenCanvas.state);
    }

    @Test
    public void exitClosesTheMidlet() throws InterruptedException {
        ChickenSaver midlet = ChickenSaver.midlet;
        onEventThread(() -> {
            // Down to Exit, then fire.
            MainMenu.instance.keyPressed(-2);
            MainMenu.instance.keyPressed(-5);
        });
        assertEquals(1, midlet.fulladSkipAction);
        // Waits up to 5 seconds, 100 times 50 ms, for the emulator to drop the MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
