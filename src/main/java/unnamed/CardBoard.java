/*
 * Lays out and paints a card table of piles 0–15: piles 0–3 and 4–7 show their top cards in two
 * image frames on one row at the top, and piles 8–15 are fanned columns below. On each tick update
 * reads the model's phase. Phase 1 moves the cursor sprite and the selection highlight when the
 * model flags them. Phase 2 slides the moving card from its source pile to its target and then
 * notifies the input handler. paint2 uses the same phase to choose what to draw. The layout that
 * layoutSlots computes is shared by drawing, cursor placement and the move animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the card board: two rows of four piles above eight columns,
 * with the cursor, the selection highlight and the card move animation.
 */
public class CardBoard implements CommandHandler, Drawable, EventListener {

    private final GameModel model;
    private final InputHandler input;
    private final GameContext game;
    private final CardDeck assets;
    private final Image cursorImage;
    private final Image borderImage;
    private final Image highlightImage;       // cell highlight
    private final AnimatedSprite cursorSprite; // cursor sprite
    /**
     * Card and screen sizes are read once from the deck, and all layout arithmetic below is based
     * on them.
     */
    private final int cardWidth, cardHeight, boardWidth, boardHeight;

    private int lastState;
    /**
     * leftX and rightX are the left edges of the two top frames; after layoutSlots bottomY always
     * equals topY, so both frames share one row, and rowY is where the eight columns begin.
     */
    private int leftX, rightX;
    private int topY, bottomY, rowY;
    private final int[] columnX = new int[8];  // x per column
    /**
     * Per-column vertical step between fanned cards; it starts at stackGap and clampStack narrows
     * it for columns that would run past the screen bottom.
     */
    private final int[] columnGap = new int[8]; // visible card offset
    /**
     * Default fan step: half a card height, or two thirds of one when thirteen cards fit at that
     * step.
     */
    private int stackGap;

    // drag / move animation
    private Card dragFrom;                     // card being dragged
    private int dragX, dragY;                 // current drag position
    /**
     * Start and end points are in screen coordinates; dragX/dragY is interpolated between them on
     * each phase-2 tick, moveStart is the elapsed time of startMove, and moving records that
     * startMove has already run for this move.
     */
    private int startX, startY;               // move start position
    private int endX, endY;                   // move end position
    private int moveStep;
    private int moveDuration;
    private int moveStart;
    private boolean moving;

    private int highlightX, highlightY;

    /**
     * Registers as a listener so that onCommand receives screen changes; no layout is computed
     * here.
     */
    public CardBoard(GameContext game, GameModel model) {
        this.game = game;
        this.assets = this.game.getDeck();
        this.game.addListener(this);
        this.model = model;
        this.input = this.model.getBoard();
        this.boardWidth = this.assets.getScreenWidth();
        this.boardHeight = this.assets.getScreenHeight();
        this.cursorImage = this.assets.getImage(0x2);
        this.borderImage = this.assets.getImage(0x4);
        this.highlightImage = this.assets.getImage(0x3);
        this.cursorSprite = this.assets.getSprite(1);
        this.cardWidth = this.assets.getCardWidth();
        this.cardHeight = this.assets.getCardHeight();
    }

    // --- Update ---

    public void update(int elapsed) {
        // getPhase() selects the mode: 1 runs cursor and highlight, 2 runs the move animation,
        // anything else does nothing.
        int phase = model.getPhase();
        switch (phase) {
        case 1: {
            boolean acted = false;
            if (model.needsRedraw()) { positionCursor(elapsed); acted = true; }
            cursorSprite.update(elapsed);
            if (model.isSelectionDirty()) { updateCursor(elapsed); acted = true; }
            // The board is told only when the needsRedraw or isSelectionDirty branch actually ran.
            if (acted) input.onMove(elapsed);
            break;
        }
        case 2:
            // The first phase-2 tick records the start and end points; later ticks advance the
            // card toward the end point.
            if (!moving) startMove(elapsed);
            else stepMove(elapsed);
            break;
        case 3:
        default:
            break;
        }
        lastState = phase;
    }

    // --- Paint ---

    public void paint2(Graphics graphics) {
        // Phase 3 draws the same as phase 1; phase 2 hides the moving card in its source pile and
        // draws it at the drag position instead; any other phase draws nothing.
        switch (model.getPhase()) {
        case 1:
            drawTableau(graphics, false);
            drawStacks(graphics, false);
            drawCursor(graphics);
            cursorSprite.paint(graphics);
            break;
        case 2:
            drawTableau(graphics, true);
            drawStacks(graphics, true);
            drawHeldCard(graphics);
            break;
        case 3:
            drawTableau(graphics, false);
            drawStacks(graphics, false);
            drawCursor(graphics);
            cursorSprite.paint(graphics);
            break;
        }
    }

    // --- Lifecycle ---

    public boolean isReady() {
        // True only while the model is active and the game is in state 103, 106 or 109.
        if (model.isActive()) {
            switch (game.getState()) {
            case 103: case 106: case 109: return true;
            }
        }
        return false;
    }

    // --- Command handler ---

    public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
        // Positions stay zero until screen 101 in mode 4 is shown.
        if (mode == 4) {
            switch (screen) {
            case 101: layoutSlots(); break;
            }
        }
    }

    public void onMessage(String callId, String data, String state) {}

    // --- Private ---

    private void layoutSlots() {
        // The frames get a 1px inset from the screen edges when the width allows, and rightX puts
        // the right frame the same inset from the right edge.
        leftX = boardWidth - 2 * borderImage.getWidth() > 1 ? 1 : 0;
        topY = 1;
        rightX = boardWidth - leftX - borderImage.getWidth();
        bottomY = topY;
        rowY = topY + borderImage.getHeight() + 1;
        // equal gaps between the 8 columns and the screen edges
        int gap = (boardWidth - columnX.length * cardWidth) / (columnX.length + 1);
        for (int i = 0; i < 4; i++)
            columnX[i] = gap + i * (cardWidth + gap);
        for (int i = 7; i >= 4; i--)
            columnX[i] = boardWidth - (8 - i) * (cardWidth + gap);
        // align the top frames with the outer columns
        if (columnX[1] - columnX[0] > cardWidth + 3) {
            leftX = columnX[0] - 1;
            rightX = columnX[7] + cardWidth - borderImage.getWidth();
        }
        stackGap = cardHeight / 2;
        int avail = boardHeight - rowY;
        // The wider two-thirds step is used only if thirteen cards fanned at that step fit below
        // rowY.
        if (13 * cardHeight * 2 / 3 < avail) {
            stackGap = cardHeight * 2 / 3;
            if (13 * stackGap + rowY < boardHeight) {
                // With leftX 1 this leaves rowY and topY unchanged; with leftX 0 it moves the
                // columns down 1px and the frames up to y = 0.
                rowY += Math.abs(leftX - 1);
                topY = leftX;
                bottomY = topY;
            }
        }
        // Every column starts at the default step, and clampStack adjusts single columns after
        // moves.
        for (int i = 0; i < columnGap.length; i++) columnGap[i] = stackGap;
    }

    private void drawTableau(Graphics graphics, boolean hideTop) {
        // Cards sit 1px inside the frame, one slot per cardWidth + 1.
        graphics.drawImage(borderImage, leftX, topY, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(borderImage, rightX, bottomY, Graphics.TOP | Graphics.LEFT);
        // Card offsets are made relative to the inside of the left frame, and each translate is
        // undone before the next one.
        graphics.translate(leftX + 1, topY + 1);
        int dx = cardWidth + 1;
        for (int i = 0; i < 0x4; i++) {
            // While hiding, the source pile's slot in the left frame is left empty.
            if (hideTop && model.getSourcePile() == i) continue;
            Card card = model.getTopCard(i);
            if (card != null) card.draw(graphics, i * dx, 0);
        }
        graphics.translate(-leftX - 1, -topY - 1);
        graphics.translate(rightX + 1, bottomY + 1);
        for (int i = 0x4; i < 0x8; i++) {
            Card card = model.getTopCard(i);
            // While hiding, the right frame shows the card beneath the moving one, or nothing if
            // the pile holds a single card.
            if (hideTop && model.getSourcePile() == i) {
                card = model.getPileSize(i) > 1
                        ? model.getCards(i)[model.getPileSize(i) - 2]
                        : null;
            }
            if (card != null) card.draw(graphics, (i - 0x4) * dx, 0);
        }
        graphics.translate(-rightX - 1, -bottomY - 1);
    }

    private void drawStacks(Graphics graphics, boolean hideLast) {
        int col = 0, count = 0;
        for (int i = 0; i < columnX.length; i++) {
            int colIdx = i + 0x8;
            // Piles 8–15 map to columns 0–7, and each card is drawn columnGap[i] below the one
            // before it, starting at rowY.
            Card stack[] = model.getCards(colIdx);
            col = model.getPileSize(colIdx);
            if (col > 0) {
                count = col;
                // The source column's last card is left out while it is in flight.
                if (hideLast && model.getSourcePile() == i + 0x8) count--;
                graphics.translate(columnX[i], rowY);
                for (int k = 0; k < count; k++)
                    stack[k].draw(graphics, 0, k * columnGap[i]);
                graphics.translate(-columnX[i], -rowY);
            }
        }
    }

    private void drawCursor(Graphics graphics) {
        // No highlight while getSelected() is -1.
        if (model.getSelected() != -1)
            graphics.drawImage(highlightImage, highlightX, highlightY, Graphics.TOP | Graphics.LEFT);
    }

    private void drawHeldCard(Graphics graphics) {
        // A null dragFrom comes from source pile -1; the cursor image is then drawn in place of a
        // card.
        if (dragFrom == null) {
            graphics.drawImage(cursorImage, dragX, dragY, Graphics.TOP | Graphics.LEFT);
        } else {
            dragFrom.draw(graphics, dragX, dragY);
        }
    }

    /**
     * Centres the sprite on the cursor pile, three quarters of the way down the card; for a column
     * it sits over the last card, or over the first slot if the column is empty. Indices outside
     * 0–15 leave the sprite where it was.
     */
    private void positionCursor(int elapsed) {
        int px = -100, py = -100;
        int col = model.getCursor();
        switch (col) {
        case 0: case 1: case 2: case 3:
            px = leftX + 1 + col * (cardWidth + 1) + (cardWidth - cursorSprite.getWidth()) / 2;
            py = topY + 1 + cardHeight * 3 / 4;
            cursorSprite.setPosition(px, py);
            break;
        case 4: case 5: case 6: case 7:
            px = rightX + 1 + (col - 4) * (cardWidth + 1) + (cardWidth - cursorSprite.getWidth()) / 2;
            py = bottomY + 1 + cardHeight * 3 / 4;
            cursorSprite.setPosition(px, py);
            break;
        case 8: case 9: case 10: case 11:
        case 12: case 13: case 14: case 15:
            px = columnX[col - 8] + (cardWidth - cursorSprite.getWidth()) / 2;
            py = rowY + (model.getPileSize(col) == 0
                            ? 0 : (model.getPileSize(col) - 1) * columnGap[col - 8])
                    + cardHeight * 3 / 4;
            cursorSprite.setPosition(px, py);
            break;
        }
    }

    /**
     * The highlight goes on the selected pile's top card; any index outside 0–15 keeps the
     * previous highlight position.
     */
    private void updateCursor(int elapsed) {
        int index = model.getSelected();
        switch (index) {
        case 0: case 1: case 2: case 3:
            highlightX = leftX + 1 + index * (cardWidth + 1);
            highlightY = topY + 1;
            break;
        case 4: case 5: case 6: case 7:
            highlightX = rightX + 1 + (index - 4) * (cardWidth + 1);
            highlightY = bottomY + 1;
            break;
        case 8: case 9: case 10: case 11:
        case 12: case 13: case 14: case 15:
            highlightX = columnX[index - 8];
            highlightY = rowY + (model.getPileSize(index) - 1) * columnGap[index - 8];
            break;
        }
    }

    /**
     * The start point comes from getSourcePile and the end point from getTargetPile.
     */
    private void startMove(int elapsed) {
        moveStart = elapsed;
        int src = model.getSourcePile();
        int dst = model.getTargetPile();
        // A source of -1 means the item enters from just above the screen, centred horizontally.
        if (src == -1) {
            dragFrom = null;
            startX = (boardWidth - cardWidth) / 2;
            startY = -cardHeight;
        } else {
            dragFrom = model.getTopCard(src);
            switch (src) {
            case 0: case 1: case 2: case 3:
                startX = leftX + 1 + src * (cardWidth + 1);
                startY = topY + 1;
                break;
            case 4: case 5: case 6: case 7:
                startX = rightX + 1 + (src - 4) * (cardWidth + 1);
                startY = bottomY + 1;
                break;
            case 8: case 9: case 10: case 11:
            case 12: case 13: case 14: case 15:
                startX = columnX[src - 8];
                // The moving card is still the source column's last card, so it starts where that
                // card is drawn.
                startY = rowY + (model.getPileSize(src) - 1) * columnGap[src - 8];
                break;
            }
        }
        dragX = startX;
        dragY = startY;
        moveStep = 0;
        switch (dst) {
        case 0: case 1: case 2: case 3:
            endX = leftX + 1 + dst * (cardWidth + 1);
            endY = topY + 1;
            break;
        case 4: case 5: case 6: case 7:
            endX = rightX + 1 + (dst - 4) * (cardWidth + 1);
            endY = bottomY + 1;
            break;
        case 8: case 9: case 10: case 11:
        case 12: case 13: case 14: case 15:
            endX = columnX[dst - 8];
            // The end is one step past the target column's current last card, which is where the
            // moved card will land.
            endY = rowY + model.getPileSize(dst) * columnGap[dst - 8];
            break;
        }
        moveDuration = (Math.abs(endX - startX)
                + Math.abs(endY - startY)) * 10 / boardHeight;
        moving = true;
    }

    /**
     * Linear interpolation over a fixed 500 time units from moveStart; at step 250 the card is
     * halfway. Multiplying before dividing keeps the integer precision.
     */
    private void stepMove(int elapsed) {
        int step = elapsed - moveStart;
        int total = 500;
        dragX = startX + (endX - startX) * step / total;
        dragY = startY + (endY - startY) * step / total;
        if (step > total) {
            // Target and source are saved before input.onMove, so the piles clamped below are
            // those of the move just finished. Clearing moving makes the next phase-2 tick start a
            // fresh move.
            int target = model.getTargetPile();
            int source = model.getSourcePile();
            startMove(elapsed);
            input.onMove(elapsed);
            moving = false;
            clampStack(elapsed, target);
            clampStack(elapsed, source);
            positionCursor(elapsed);
        }
    }

    /**
     * Applies only to columns 8–15 that hold cards. Example: height 320, rowY 60, card 40, 20
     * cards and stackGap 26 give 19*26+40 = 534 > 260, so the step becomes (260-40)/19 = 11 and
     * the column fits exactly.
     */
    private void clampStack(int elapsed, int pile) {
        if (pile > 7 && pile < 0x10) {
            int size = model.getPileSize(pile);
            if (size > 0) {
                if ((size - 1) * stackGap + cardHeight > boardHeight - rowY) {
                    columnGap[pile - 0x8] = (boardHeight - rowY - cardHeight) / (size - 1);
                } else {
                    columnGap[pile - 0x8] = stackGap;
                }
            }
        }
    }
}
