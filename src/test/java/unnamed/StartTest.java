/*
 * Drives the midlet from start through the splash, the title menu, exit, and the pause and resume
 * paths, reading the screen code after each step. Some checks depend on real time, so the splash
 * and the loop thread are observed with sleeps and waits rather than ticks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Start, the title menu, exit, pause and resume.
 */
public class StartTest {

    @Test
    public void splashGoesToTheTitleMenuAfterItsTime() throws Exception {
        Phone p = Phone.start();
        // Half a second in, the splash 2,1 still shows; awaitScreen then waits for the title 2,2.
        Thread.sleep(500);
        assertEquals("2,1", p.screen());
        p.awaitScreen("2,2");
    }

    @Test
    public void aKeyLeavesTheSplashAtOnce() throws Exception {
        Phone p = Phone.start();
        // The splash is still up after pause, so the title follows from the RIGHT key itself.
        p.pause();
        assertEquals("2,1", p.screen());
        p.press(Canvas.RIGHT);
        assertEquals("2,2", p.screen());
    }

    @Test
    public void titleMenuOpensEachScreenAndWraps() throws Exception {
        Phone p = Phone.atTitle();
        // UP wraps to the last item and DOWN comes back, so the second DOWN reaches scores; back
        // at the title the cursor stays put, so each further DOWN opens the next screen, and two
        // DOWNs from help wrap to the new game.
        p.press(Canvas.UP, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("scores", "2,3", p.screen());
        p.press(Canvas.FIRE);
        assertEquals("2,2", p.screen());
        p.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("options", "2,7", p.screen());
        p.press(Canvas.UP, Canvas.FIRE);
        assertEquals("2,2", p.screen());
        p.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("help", "2,8", p.screen());
        p.press(Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("new game", "4,101", p.screen());
    }

    @Test
    public void exitStoresTheSettingsAndEndsTheMidlet() throws Exception {
        Phone p = Phone.atTitle();
        p.context.setSetting("NUM2", "7");
        p.press(Canvas.UP, Canvas.FIRE);
        assertEquals("2,9", p.screen());
        p.exit();
        // Once ended, the midlet is no longer the bridge's current one.
        assertFalse(MIDletBridge.getCurrentMIDlet() == p.midlet);
        // A new context on the same deck and canvas lacks NUM2 until prepare loads what exit
        // stored.
        GameContext next = new GameContext(p.context.getDeck(), p.canvas, (byte) 2, (byte) 1);
        assertNull(next.getSetting("NUM2"));
        next.prepare();
        assertEquals("7", next.getSetting("NUM2"));
    }

    @Test
    public void hidingPausesTheLoopAndShowingResumesWhereItWas() throws Exception {
        Phone p = Phone.atTitle();
        p.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        // Gives the controller a thread for the pause paths below to stop.
        p.controller.resume();
        assertNotNull(Phone.field(p.controller, "thread"));
        p.midlet.getClass().getMethod("pauseApp").invoke(p.midlet);
        p.awaitStopped();
        p.midlet.getClass().getMethod("startApp").invoke(p.midlet);
        Thread.sleep(100);
        assertTrue(((Thread) Phone.field(p.controller, "thread")).isAlive());
        // Loop state 1 with the options screen still showing means play resumed where it was.
        assertEquals(1, p.loopState());
        assertEquals("2,7", p.screen());
        // Hiding and showing the canvas must stop and restart the thread the same way as pauseApp
        // and startApp.
        p.canvas.hideNotify();
        p.awaitStopped();
        p.canvas.showNotify();
        Thread.sleep(100);
        assertTrue(((Thread) Phone.field(p.controller, "thread")).isAlive());
        assertEquals("2,7", p.screen());
    }
}
