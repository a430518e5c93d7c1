/*
 * Runs the real MIDlet through Phone, with the loop paused and the test as its clock, and checks
 * the menu screens by the (mode, screen) string after each key. Most tests open a screen both from
 * the title menu (2, 2) and from the in-game menu, and check that BACK goes back to whichever one
 * opened it. Other tests cover the help scroll offset, options cycling through KEYS and digits,
 * score counts, key repeat timing, NUM settings kept across runs, and MenuBase selection wrapping.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The in-game menu, scores, options and help, and where each BACK leads.
 */
public class MenusTest {

    /**
     * Same order as GameContext's list, so next() steps the way the options screen does.
     */
    static final String[] KEYS = { "SOFTER", "SOFT", "NORMAL", "HARD", "HARDER" };

    /**
     * Reads the private field "menu" by reflection; in HelpScreen it holds a MenuPanel, which is a
     * TextScroller.
     */
    private static TextScroller panel(Phone p, Class screen) throws Exception {
        return (TextScroller) Phone.field(p.part(screen), "menu");
    }

    /**
     * Cyclic successor: next(KEYS, "HARDER") is index (4 + 1) % 5 = 0, "SOFTER". A value not in
     * the list has index -1 and gives values[0].
     */
    private static String next(String[] values, String value) {
        int i = java.util.Arrays.asList(values).indexOf(value);
        return values[(i + 1) % values.length];
    }

    @Test
    public void softKeyOpensTheGameMenuAndClosesIt() throws Exception {
        Phone p = Phone.atTitle();
        p.deal();
        p.softKey();
        assertEquals("4,106", p.screen());
        p.press(Canvas.LEFT);
        p.softKey();
        assertEquals("4,103", p.screen());
        // The LEFT press went to the menu, so the board cursor did not move.
        assertEquals("the board has no key while the menu is up", 8, p.game.getCursor());
    }

    @Test
    public void scoresCountWinsAndLossesAndBackReturnsWhereItCameFrom() throws Exception {
        Phone p = Phone.atTitle();
        Selector scores = p.context.getSelector();
        // Counts can carry over from earlier starts, because RMS is kept in memory across them, so
        // the test checks increments rather than fixed values.
        int solved = p.count("SOLVED");
        int lost = p.count("LOST");
        scores.select(Selector.SOLVED);
        scores.select(Selector.LOST);
        scores.select(Selector.LOST);
        assertEquals("SOLVED " + (solved + 1), scores.getLabel(Selector.SOLVED));
        assertEquals("LOST " + (lost + 2), scores.getLabel(Selector.LOST));
        // DOWN moves the selection from NEW GAME to SCORES, whose id is screen 3.
        p.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("2,3", p.screen());
        // The expected list keeps the newline at the end of the first line.
        assertEquals("[SOLVED " + (solved + 1) + "\n, LOST " + (lost + 2) + "]",
                panel(p, MenuScreen.class).lines.toString());
        p.press(Canvas.FIRE);
        assertEquals("2,2", p.screen());
        // The title selection is still on SCORES, so UP brings it back to NEW GAME before the
        // deal.
        p.press(Canvas.UP);
        p.deal();
        p.softKey();
        p.press(Canvas.FIRE);
        assertEquals("2,3", p.screen());
        p.press(Canvas.FIRE);
        assertEquals("4,103", p.screen());
    }

    @Test
    public void helpScrollsAndBackReturnsWhereItCameFrom() throws Exception {
        Phone p = Phone.atTitle();
        // previous() wraps from NEW GAME (index 0) to EXIT, then moves up to HELP, id 8.
        p.press(Canvas.UP, Canvas.UP, Canvas.FIRE);
        assertEquals("2,8", p.screen());
        TextScroller help = panel(p, HelpScreen.class);
        // The text needs more lines than the panel shows, so scrolling has room to move.
        assertEquals(true, help.lines.size() > help.visibleLines);
        p.press(Canvas.DOWN, Canvas.DOWN);
        assertEquals(2, help.scrollOffset);
        p.press(Canvas.UP);
        assertEquals(1, help.scrollOffset);
        p.press(Canvas.FIRE);
        assertEquals("2,2", p.screen());
        // The selection is still on HELP: DOWN goes to EXIT, then wraps to NEW GAME, which deal()
        // fires.
        p.press(Canvas.DOWN, Canvas.DOWN);
        p.deal();
        p.softKey();
        p.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("2,8", p.screen());
        // This is the same HelpScreen object; its onCommand reset the text when the screen was
        // entered again.
        assertEquals("opened at the top", 0, help.scrollOffset);
        p.press(Canvas.FIRE);
        assertEquals("4,103", p.screen());
    }

    @Test
    public void optionsStepAndWrapAndBackReturnsWhereItCameFrom() throws Exception {
        Phone p = Phone.atTitle();
        String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        // Two DOWNs go from NEW GAME to OPTIONS, id 7.
        p.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("2,7", p.screen());
        String keys = p.context.getSetting("KEYS");
        p.press(Canvas.FIRE);
        assertEquals(next(KEYS, keys), p.context.getSetting("KEYS"));
        // With five values, four more presses after the first bring KEYS back to where it started.
        for (int i = 1; i < KEYS.length; i++)
            p.press(Canvas.FIRE);
        assertEquals("wrapped", keys, p.context.getSetting("KEYS"));
        p.press(Canvas.DOWN, Canvas.DOWN);
        String num2 = p.context.getSetting("NUM2");
        p.press(Canvas.FIRE);
        assertEquals(next(digits, num2), p.context.getSetting("NUM2"));
        p.press(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.FIRE);
        assertEquals("2,2", p.screen());
        // The title selection is on OPTIONS (index 2), so two UPs reach NEW GAME.
        p.press(Canvas.UP, Canvas.UP);
        p.deal();
        p.softKey();
        p.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("2,7", p.screen());
        p.press(Canvas.FIRE);
        assertEquals("BACK stays selected", "4,103", p.screen());
    }

    @Test
    public void storedValueThatIsNoLongerAChoiceGivesWayToTheDefault() throws Exception {
        Phone p = Phone.atTitle();
        // "FAST" is not in KEYS, so setSetting stores it without changing the key delay.
        p.context.setSetting("KEYS", "FAST");
        p.context.setSetting("NUM3", "4");
        p.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("SOFTER", p.context.getSetting("KEYS"));
        assertEquals("4", p.context.getSetting("NUM3"));
    }

    @Test
    public void eachKeysValueSetsTheKeyRepeatDelay() throws Exception {
        Phone p = Phone.atTitle();
        int[] delays = { 190, 160, 130, 100, 70 };
        for (int i = 0; i < KEYS.length; i++) {
            p.context.setSetting("KEYS", KEYS[i]);
            p.canvas.keyPressed(p.canvas.getKeyCode(Canvas.DOWN));
            int first = 0;
            // Starts far past any time the loop has read, so the first poll is not held back by an
            // earlier key.
            int ts = 100000000;
            // Finds the first tick that yields an action, then runs on to the next one, so ts -
            // first is one repeat interval.
            for (; first == 0 || p.canvas.pollAction(ts) == 0; ts++)
                if (first == 0 && p.canvas.pollAction(ts) != 0)
                    first = ts;
            // Released so that the next value starts from a fresh press.
            p.canvas.keyReleased(p.canvas.getKeyCode(Canvas.DOWN));
            assertEquals(KEYS[i], delays[i], ts - first);
        }
    }

    @Test
    public void chosenDealIsKeptAcrossRuns() throws Exception {
        Phone p = Phone.atTitle();
        p.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN);
        for (int i = 0; i < 4; i++) {
            p.press(Canvas.FIRE, Canvas.DOWN);
        }
        String[] num = new String[5];
        for (int i = 1; i <= 4; i++)
            num[i] = p.context.getSetting("NUM" + i);
        // After the loop the selection is past NUM4. FIRE returns to the title with OPTIONS
        // selected, and two DOWNs reach EXIT.
        p.press(Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("2,9", p.screen());
        p.exit();

        p = Phone.atTitle();
        int key = 0;
        for (int i = 4; i >= 1; i--) {
            assertEquals(num[i], p.context.getSetting("NUM" + i));
            // Builds the key with NUM4 as its highest digit: NUM4 1, NUM3 2, NUM2 3 and NUM1 4
            // give 1234.
            key = key * 10 + Integer.parseInt(num[i]);
        }
        p.deal();
        Card[] expected = new Card[52];
        // Shuffling the deck with that key gives the order the new deal must show.
        p.context.getDeck().shuffle(key, expected);
        assertArrayEquals(expected, PlayTest.tableau(p));
    }

    @Test
    public void menuSelectionWrapsAndNamesTheSelectedItem() throws Exception {
        Phone p = Phone.start();
        MenuBase menu = new MenuBase(0, 0, 100, 100, 5, 5, true, 0xFFFFFF, true, 0, 0x0400FF,
                p.context.getFont(2));
        assertNull(menu.getSelectedItem());
        menu.addItem(7, 1, "A");
        menu.addItem(8, 2, "B");
        menu.addItem(9, 3, "C");
        menu.select(8);
        assertEquals(8, menu.getSelectedItem().index);
        // Starting from B at index 1, the second next() wraps to index 0, which is A, id 7.
        menu.next();
        menu.next();
        assertEquals(7, menu.getSelectedItem().index);
        // previous() from index 0 wraps to the last item, C.
        menu.previous();
        assertEquals(9, menu.getSelectedItem().index);
        assertEquals("B", ((MenuItem) menu.items.elementAt(1)).label);
        // removeItems also resets the selection to -1, so getSelectedItem returns null.
        menu.removeItems();
        assertNull(menu.getSelectedItem());
    }
}
