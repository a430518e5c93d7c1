package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts the real MIDlet in MicroEmulator without a window, as its Headless does,
 * with RMS in memory kept across starts. Most tests then pause the game loop and become its
 * clock: tick() does what the loop does in its running state, on a clock the test moves.
 */
public class Phone {

    static final String MIDLET = "com.mimetia.j2me.game.freecell.engine.JFreecellMidlet";
    static final int SOFT_KEY = -6;

    private static Common emulator;
    private static Phone last;

    final MIDlet midlet;
    final GameController controller;
    final GameContext context;
    final MainCanvas canvas;
    final GameView board;
    final PlayScene menus;
    PuzzleGame game;
    long now;

    private Phone(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        controller = (GameController) field(midlet, "engine");
        context = (GameContext) field(controller, "engine");
        canvas = (MainCanvas) field(controller, "canvas");
        board = (GameView) field(controller, "gameLayer");
        menus = (PlayScene) field(controller, "menuLayer");
    }

    /**
     * A new run of the MIDlet; the last one's loop is stopped first. Returns once loading is done.
     */
    static Phone start() throws Exception {
        if (emulator == null) {
            emulator = new Common(new Context());
            List params = new ArrayList();
            params.add("--rms");
            params.add("memory");
            params.add("--appclassloader");
            params.add("system");
            params.add(MIDLET);
            emulator.initParams(params, new DeviceEntry("Default device", null,
                    DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        if (last != null)
            last.pause();
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        emulator.initMIDlet(true);
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m == before || !m.getClass().getName().equals(MIDLET))
            throw new IllegalStateException("the MIDlet did not start");
        last = new Phone(m);
        last.awaitLoopState(1);
        last.game = (PuzzleGame) field(last.board, "model");
        return last;
    }

    /**
     * Started, past the splash (a key skips it), with the loop stopped.
     */
    static Phone atTitle() throws Exception {
        Phone p = start();
        p.canvas.keyPressed(p.canvas.getKeyCode(Canvas.FIRE));
        p.canvas.keyReleased(p.canvas.getKeyCode(Canvas.FIRE));
        p.awaitScreen("2,2");
        p.pause();
        return p;
    }

    /**
     * Ends the loop's thread; a stopped loop is left as it is.
     * The controller is then put back in its running state, so that it paints, with the test as
     * its clock.
     */
    void pause() throws Exception {
        if (field(controller, "thread") != null)
            controller.pause();
        awaitStopped();
        Field state = GameController.class.getDeclaredField("state");
        state.setAccessible(true);
        state.setInt(controller, 1);
        // A second on, so that the canvas's key delay has passed since the loop last read a key.
        now = System.currentTimeMillis() + 1000;
    }

    /**
     * After EXIT: the loop runs again to carry the exit out, and ends.
     */
    void exit() throws Exception {
        controller.resume();
        awaitLoopState(3);
    }

    /**
     * One pass of the loop's running state, 20 ms after the last.
     */
    void tick() {
        now += 20;
        if (context.getMode() == 2)
            menus.tick(now);
        else if (context.getMode() == 4)
            board.tick(now);
    }

    void run(int ms) {
        for (int t = 0; t < ms; t += 20)
            tick();
    }

    /**
     * Taps, each pressed and released before the loop reads it, then read.
     */
    void press(int... gameActions) {
        for (int i = 0; i < gameActions.length; i++)
            pressCode(canvas.getKeyCode(gameActions[i]));
    }

    void softKey() {
        pressCode(SOFT_KEY);
    }

    void pressCode(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        run(200);
    }

    /**
     * Both values of (mode, screen).
     */
    String screen() {
        return context.getMode() + "," + context.getState();
    }

    /**
     * Starts a deal from the title menu and runs it to the end of dealing.
     */
    void deal() {
        press(Canvas.FIRE);
        run(40000);
    }

    /**
     * The deck's card of that suit (1-4) and face (1-13).
     */
    Card card(int suit, int face) {
        Card[] all = new Card[52];
        context.getDeck().shuffle(0, all);
        for (int i = 0; i < all.length; i++)
            if (all[i].getSuit() == suit && all[i].getFace() == face)
                return all[i];
        throw new IllegalArgumentException(suit + "/" + face);
    }

    /**
     * Empties every pile, for a position laid by lay().
     */
    void clearPiles() {
        for (int i = 0; i < 16; i++)
            PuzzleGame.getPileSizes(game)[i] = 0;
    }

    void lay(int pile, Card[] cards) {
        for (int i = 0; i < cards.length; i++)
            game.getCards(pile)[i] = cards[i];
        PuzzleGame.getPileSizes(game)[pile] = cards.length;
        PuzzleGame.refreshStuck(game);
    }

    /**
     * Puts the cursor on the pile, then presses FIRE there and lets any move run.
     */
    void fireAt(int pile) {
        PuzzleGame.setCursor(game, pile);
        press(Canvas.FIRE);
        run(3000);
    }

    /**
     * The screen of that class among those the two layers tick.
     */
    Object part(Class type) throws Exception {
        java.util.Vector all = new java.util.Vector((java.util.Vector) field(board, "actors"));
        all.addAll((java.util.Vector) field(menus, "children"));
        for (int i = 0; i < all.size(); i++)
            if (type.isInstance(all.elementAt(i)))
                return all.elementAt(i);
        throw new IllegalArgumentException(type.getName());
    }

    int count(String key) {
        String n = context.getSetting(key);
        return n == null ? 0 : Integer.parseInt(n);
    }

    int loopState() throws Exception {
        return ((Integer) field(controller, "state")).intValue();
    }

    /**
     * Waits, ten seconds at most, for the loop to reach that state (1 running, 3 exited).
     */
    void awaitLoopState(int state) throws Exception {
        for (int i = 0; i < 500 && loopState() != state; i++)
            Thread.sleep(20);
        if (loopState() != state)
            throw new AssertionError("loop state " + loopState() + " at " + screen());
    }

    void awaitStopped() throws Exception {
        for (int i = 0; i < 500 && field(controller, "thread") != null; i++)
            Thread.sleep(20);
        if (field(controller, "thread") != null)
            throw new AssertionError("the loop still runs at " + screen());
    }

    void awaitScreen(String screen) throws Exception {
        for (int i = 0; i < 500 && !screen().equals(screen); i++)
            Thread.sleep(20);
        if (!screen().equals(screen))
            throw new AssertionError("at " + screen() + ", not " + screen);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Display display(Phone p) {
        return Display.getDisplay(p.midlet);
    }

    /**
     * What Headless gives the emulator: no window, J2SE fonts and images.
     */
    private static class Context implements EmulatorContext {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return displayComponent;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            return false;
        }
    }
}
