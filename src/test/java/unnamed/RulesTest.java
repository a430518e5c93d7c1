/*
 * Checks each placement rule by laying a few cards on the cleared piles of a fresh deal and moving
 * them with FIRE on source and target. A refusal shows as the NO SUCH MOVE notice. Piles 0 to 3
 * act as cells, 4 to 7 as foundations and 8 to 15 as columns. Moves of several cards are traced by
 * ticking the loop and noting each source and target pair seen in phase 2, which shows the order
 * in which empty piles hold cards of a run. The last test changes one card or one pile size of the
 * no-move position and checks the deal stays on its play screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The move rules, on positions laid over a fresh deal and played with the keys. Suits 1 and 2
 * are one colour, 3 and 4 the other.
 */
public class RulesTest {

    private Phone p;

    @Before
    public void deal() throws Exception {
        p = Phone.atTitle();
        p.deal();
        p.clearPiles();
    }

    private Card c(int suit, int face) {
        return p.card(suit, face);
    }

    private void lay(int pile, Card card) {
        p.lay(pile, new Card[] { card });
    }

    /**
     * FIRE on the source, FIRE on the target: true when the card went, false after the notice.
     */
    private boolean move(int from, int to) {
        // Taken before the move, so a success can be checked as exactly one more card on the
        // target.
        int size = p.game.getPileSize(to);
        p.fireAt(from);
        p.fireAt(to);
        // The notice means the rule refused; FIRE dismisses it and play returns to 4,103.
        if (p.screen().equals("4,109")) {
            assertEquals("NO SUCH MOVE", p.context.getChoice().getTitle());
            p.press(Canvas.FIRE);
            assertEquals("4,103", p.screen());
            return false;
        }
        assertEquals(size + 1, p.game.getPileSize(to));
        return true;
    }

    /**
     * Runs the loop until the queued moves are done, noting each source>target pair.
     */
    private String moves() {
        String seen = "";
        String last = "";
        // A fixed 1000 ticks; a pair that stays the same over many ticks is noted once, so each
        // step appears once in order.
        for (int i = 0; i < 1000; i++) {
            p.tick();
            String now = p.game.getPhase() == 2
                    ? p.game.getSourcePile() + ">" + p.game.getTargetPile() : "";
            if (!now.equals(last) && now.length() > 0)
                seen += " " + now;
            last = now;
        }
        return seen.trim();
    }

    /**
     * Fills the columns from 10 up so that only the piles the test leaves empty are.
     */
    private void fillColumns() {
        // Piles 10 to 15 get faces 2 to 7 of suit 2, leaving only columns 8 and 9 for the test.
        for (int pile = 10; pile < 16; pile++)
            lay(pile, c(2, pile - 8));
    }

    @Test
    public void freeCellTakesAnyCardOnlyWhenEmpty() {
        lay(8, c(3, 5));
        lay(9, c(1, 7));
        assertEquals(true, move(8, 0));
        // The cell already holds a card, so the seven is refused.
        assertEquals(false, move(9, 0));
        assertEquals(c(3, 5), p.game.getTopCard(0));
    }

    @Test
    public void foundationTakesAnAceThenTheSameSuitOneHigher() {
        // The ace lies above the two of suit 2, so once the ace goes the top card is of the wrong
        // suit for foundation 4.
        p.lay(8, new Card[] { c(2, 2), c(1, 1) });
        lay(9, c(1, 2));
        assertEquals("two on empty", false, move(9, 4));
        assertEquals(true, move(8, 4));
        assertEquals("other suit", false, move(8, 4));
        assertEquals(true, move(9, 4));
    }

    @Test
    public void columnTakesOneLowerInTheOtherColour() {
        lay(8, c(3, 8));
        lay(9, c(1, 7));
        lay(10, c(4, 7));
        lay(11, c(2, 6));
        assertEquals("same colour", false, move(10, 8));
        assertEquals("two lower", false, move(11, 8));
        assertEquals(true, move(9, 8));
    }

    @Test
    public void runMovesThroughEmptyPilesInOrder() {
        // Cells 0 and 1 and columns 10 to 15 are full, leaving cells 2 and 3 as the only empty
        // piles; the eight, seven and six on pile 8 form the run.
        fillColumns();
        lay(0, c(4, 13));
        lay(1, c(4, 12));
        p.lay(8, new Card[] { c(2, 13), c(3, 8), c(1, 7), c(4, 6) });
        lay(9, c(1, 9));
        p.fireAt(8);
        PuzzleGame.setCursor(p.game, 9);
        p.press(Canvas.FIRE);
        // Two empty cells carry a run of three: six to 2, seven to 3, eight to 9, then seven and
        // six follow from 3 and 2.
        assertEquals("8>2 8>3 8>9 3>9 2>9", moves());
        assertEquals(4, p.game.getPileSize(9));
        assertEquals(c(4, 6), p.game.getTopCard(9));
        assertEquals(0, p.game.getPileSize(2) + p.game.getPileSize(3));

        // Cell 2 is now taken, leaving only cell 3 empty, too few to bring three cards onto the
        // jack in pile 15.
        p.lay(8, new Card[] { c(3, 10), c(2, 9), c(3, 8) });
        lay(2, c(4, 11));
        lay(15, c(2, 11));
        assertEquals("one empty pile for a run of three", false, move(8, 15));
    }

    @Test
    public void moveOneOrMoveSomeOntoAnEmptyColumn() {
        // Column 9 is the only empty column and cell 3 the only empty cell, so moving the run onto
        // 9 offers a choice.
        fillColumns();
        lay(0, c(4, 13));
        lay(1, c(4, 12));
        lay(2, c(4, 11));
        p.lay(8, new Card[] { c(3, 8), c(1, 7) });
        p.fireAt(8);
        p.fireAt(9);
        assertEquals("4,109", p.screen());
        assertEquals("[MOVE ONE, MOVE SOME]", Arrays.asList(p.context.getChoice().getLabels()).toString());
        // FIRE on the first label, MOVE ONE, sends only the seven.
        p.press(Canvas.FIRE);
        p.run(3000);
        assertEquals(1, p.game.getPileSize(9));
        assertEquals(c(1, 7), p.game.getTopCard(9));

        p.clearPiles();
        p.lay(8, new Card[] { c(3, 8), c(1, 7) });
        fillColumns();
        lay(0, c(4, 13));
        lay(1, c(4, 12));
        lay(2, c(4, 11));
        p.fireAt(8);
        p.fireAt(9);
        p.press(Canvas.DOWN, Canvas.FIRE);
        // MOVE SOME with one free cell: seven to cell 3, eight to column 9, seven back on top.
        assertEquals("8>3 8>9 3>9", moves());
        assertEquals(2, p.game.getPileSize(9));
        assertEquals(0, p.game.getPileSize(8));
    }

    @Test
    public void undoPutsTheLastMovedCardBack() {
        lay(8, c(3, 8));
        lay(9, c(1, 7));
        // GAME_A before any move leaves the piles as laid.
        p.press(Canvas.GAME_A);
        assertEquals("nothing to undo", 1, p.game.getPileSize(9));
        move(9, 8);
        p.press(Canvas.GAME_A);
        p.run(3000);
        assertEquals(1, p.game.getPileSize(8));
        assertEquals(c(1, 7), p.game.getTopCard(9));
    }

    @Test
    public void autoMoveSendsEveryCardThatFitsCellsFirst() {
        lay(0, c(1, 2));
        p.lay(8, new Card[] { c(1, 3), c(1, 1) });
        lay(9, c(2, 1));
        lay(10, c(3, 5));
        p.press(Canvas.GAME_B);
        // The ace of suit 1 opens foundation 4, the two from cell 0 follows, then the three from
        // pile 8, then the ace of suit 2 takes foundation 5; the five of suit 3 fits nowhere and
        // stays.
        assertEquals("8>4 0>4 8>4 9>5", moves());
        assertEquals(1, p.game.getPileSize(10));
    }

    @Test
    public void dealGoesOnWhileAPileIsEmptyOrACardCanMove() {
        PlayTest.layNoMoveLeft(p);
        // The five of suit 4 in cell 3 fits the six of suit 1 on column 8.
        p.game.getCards(3)[0] = c(4, 5);
        PuzzleGame.refreshStuck(p.game);
        p.run(100);
        assertEquals("onto a column", "4,103", p.screen());
        PlayTest.layNoMoveLeft(p);
        // An ace on column 15 can go to a foundation.
        p.game.getCards(15)[0] = c(3, 1);
        PuzzleGame.refreshStuck(p.game);
        p.run(100);
        assertEquals("to a foundation", "4,103", p.screen());
        PlayTest.layNoMoveLeft(p);
        // Sets only the size, so cell 2 counts as empty while its card stays in the array.
        PuzzleGame.getPileSizes(p.game)[2] = 0;
        PuzzleGame.refreshStuck(p.game);
        p.run(100);
        assertEquals("an empty cell", "4,103", p.screen());
    }
}
