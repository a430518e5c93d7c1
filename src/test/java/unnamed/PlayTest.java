/*
 * Plays whole deals through key presses on a Phone harness started at the title menu. It checks
 * the screen codes, pile contents, LOST and SOLVED counts and NUM settings that each ending
 * leaves. Positions are built by clearing the piles of a fresh deal and laying cards directly,
 * then played only through keys and the loop. A helper reads the eight columns, piles 8 to 15, as
 * one flat array so two deals can be compared card for card. Another lays a fixed position in
 * which no move is possible.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A deal played through the keys, and its result.
 */
public class PlayTest {

    /**
     * Walks piles 8 to 15 in order, bottom card first, up to each pile's reported size, so the
     * array has one entry per card in the columns; after a full deal that is 52.
     */
    static Card[] tableau(Phone p) {
        Vector cards = new Vector();
        for (int pile = 8; pile < 16; pile++)
            for (int i = 0; i < p.game.getPileSize(pile); i++)
                cards.addElement(p.game.getCards(pile)[i]);
        // Sized to the vector so copyInto fills every slot and no null trails the cards.
        Card[] all = new Card[cards.size()];
        cards.copyInto(all);
        return all;
    }

    static Vector resultLines(Phone p) throws Exception {
        // Reads the private lines field of the ResultScreen part by reflection, so the test sees
        // the result text without drawing it.
        return (Vector) Phone.field(p.part(ResultScreen.class), "lines");
    }

    /**
     * Every cell and column holds a card and no ace, all of one colour but the last cell's two,
     * which fits only on the three in a cell, that takes no second card: nothing can move.
     */
    static void layNoMoveLeft(Phone p) {
        // Clearing first leaves no card from the deal in any pile the loops below skip, such as
        // the foundations.
        p.clearPiles();
        for (int i = 0; i < 3; i++)
            p.lay(i, new Card[] { p.card(1, 2 + i) });
        p.lay(3, new Card[] { p.card(4, 2) });
        for (int i = 0; i < 8; i++)
            p.lay(8 + i, new Card[] { p.card(i < 2 ? 1 : 2, 6 + i) });
    }

    @Test
    public void newGameShufflesAndDealsSevensThenSixes() throws Exception {
        Phone p = Phone.atTitle();
        p.press(Canvas.FIRE);
        // FIRE on the title shows 4,101 at once; only after the loop has run is the deal complete,
        // on 4,103.
        assertEquals("4,101", p.screen());
        p.run(40000);
        assertEquals("4,103", p.screen());
        int[] sizes = new int[8];
        for (int i = 0; i < 8; i++)
            sizes[i] = p.game.getPileSize(8 + i);
        // 52 cards over eight columns is 4 times 7 plus 4 times 6, so the first four columns take
        // the extra card.
        assertEquals("[7, 7, 7, 7, 6, 6, 6, 6]", Arrays.toString(sizes));
        assertEquals(52, tableau(p).length);
        assertEquals(8, p.game.getCursor());
    }

    @Test
    public void cursorWrapsAlongTwoRows() throws Exception {
        Phone p = Phone.atTitle();
        p.deal();
        int[] keys = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.UP, Canvas.LEFT, Canvas.RIGHT,
                Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN };
        // LEFT from 8 wraps to 15 and RIGHT back to 8; UP goes to 0 and stays there; LEFT from 0
        // wraps to 7 and RIGHT returns to 0, then 1; DOWN from 1 reaches 9 and stays there.
        int[] cursor = { 15, 8, 0, 0, 7, 0, 1, 9, 9 };
        for (int i = 0; i < keys.length; i++) {
            p.press(keys[i]);
            assertEquals("key " + i, cursor[i], p.game.getCursor());
        }
    }

    @Test
    public void fireSelectsThenMovesOrShowsNoSuchMove() throws Exception {
        Phone p = Phone.atTitle();
        p.deal();
        p.clearPiles();
        p.lay(8, new Card[] { p.card(1, 9) });
        p.lay(9, new Card[] { p.card(3, 10) });
        p.lay(10, new Card[] { p.card(2, 10) });
        p.fireAt(8);
        assertEquals(8, p.game.getSelected());
        // A second FIRE on the selected pile drops the selection, reported as -1.
        p.fireAt(8);
        assertEquals(-1, p.game.getSelected());
        p.fireAt(8);
        // The nine of suit 1 onto the ten of suit 2 is the same colour, so the move is refused
        // with a notice and the selection is cleared.
        p.fireAt(10);
        assertEquals("4,109", p.screen());
        assertEquals("NO SUCH MOVE", p.context.getChoice().getTitle());
        assertEquals(-1, p.game.getSelected());
        p.press(Canvas.FIRE);
        assertEquals("4,103", p.screen());
        // The ten of suit 3 is the other colour and one higher, so the nine goes and pile 9 grows
        // to two.
        p.fireAt(8);
        p.fireAt(9);
        assertEquals(0, p.game.getPileSize(8));
        assertEquals(2, p.game.getPileSize(9));
        assertEquals(p.card(1, 9), p.game.getTopCard(9));
    }

    @Test
    public void finishCountsALossAndTryAgainDealsTheSameCards() throws Exception {
        Phone p = Phone.atTitle();
        p.deal();
        Card[] first = tableau(p);
        int lost = p.count("LOST");
        p.softKey();
        // Ends the deal by hand, which the harness counts as a loss.
        p.press(Canvas.UP, Canvas.FIRE);
        assertEquals("4,105", p.screen());
        assertEquals("[GAME OVER]", resultLines(p).toString());
        assertEquals(lost + 1, p.count("LOST"));
        p.press(Canvas.FIRE);
        assertEquals("4,109", p.screen());
        assertEquals("[TRY AGAIN, TRY NEXT, MENU]", Arrays.asList(p.context.getChoice().getLabels()).toString());
        // TRY AGAIN is the first label, so FIRE redeals, and the columns match the first deal card
        // for card.
        p.press(Canvas.FIRE);
        assertEquals("4,101", p.screen());
        p.run(40000);
        assertArrayEquals(first, tableau(p));
    }

    @Test
    public void noMoveLeftEndsTheDealThenTryNextOrMenu() throws Exception {
        Phone p = Phone.atTitle();
        // NUM1 and NUM2 start at 4 and 2; TRY NEXT below raises only NUM1, to 5.
        p.context.setSetting("NUM1", "4");
        p.context.setSetting("NUM2", "2");
        p.deal();
        int lost = p.count("LOST");
        layNoMoveLeft(p);
        p.run(100);
        assertEquals("4,105", p.screen());
        assertEquals("[GAME OVER]", resultLines(p).toString());
        assertEquals(lost + 1, p.count("LOST"));
        p.press(Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
        assertEquals("4,101", p.screen());
        assertEquals("5", p.context.getSetting("NUM1"));
        assertEquals("2", p.context.getSetting("NUM2"));
        p.run(40000);
        Card[] next = new Card[52];
        // Shuffling the deck with 25 must give the same order as the columns read bottom first.
        p.context.getDeck().shuffle(25, next);
        assertArrayEquals(next, tableau(p));
        layNoMoveLeft(p);
        p.run(100);
        // UP from the first label wraps to the last, MENU, which returns to the title without
        // changing NUM1.
        p.press(Canvas.FIRE, Canvas.UP, Canvas.FIRE);
        assertEquals("2,2", p.screen());
        assertEquals("5", p.context.getSetting("NUM1"));
    }

    @Test
    public void solvedDealAdvancesTheNumberAndGoesToTheTitle() throws Exception {
        Phone p = Phone.atTitle();
        // All four set to 9, so advancing the number after the win leaves each at 0.
        for (int i = 1; i <= 4; i++)
            p.context.setSetting("NUM" + i, "9");
        p.deal();
        int solved = p.count("SOLVED");
        p.clearPiles();
        for (int suit = 1; suit <= 4; suit++) {
            // lay(3 + suit) fills foundations 4 to 7 with ace to king of suits 1 to 3 and ace to
            // queen of suit 4, so the king of suit 4 from pile 8 onto pile 7 is the last card.
            Card[] run = new Card[suit == 4 ? 12 : 13];
            for (int face = 1; face <= run.length; face++)
                run[face - 1] = p.card(suit, face);
            p.lay(3 + suit, run);
        }
        p.lay(8, new Card[] { p.card(4, 13) });
        p.fireAt(8);
        p.fireAt(7);
        p.run(100);
        assertEquals("4,105", p.screen());
        assertEquals("[SOLVED!, CONGRATULATIONS!]", resultLines(p).toString());
        assertEquals(solved + 1, p.count("SOLVED"));
        for (int i = 1; i <= 4; i++)
            assertEquals("NUM" + i, "0", p.context.getSetting("NUM" + i));
        p.press(Canvas.FIRE);
        assertEquals("2,2", p.screen());
    }
}
