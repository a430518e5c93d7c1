/*
 * Runs a solitaire with four one-card cells (piles 0-3), four foundations (4-7) and eight columns
 * (8-15), dealt from a four-digit key kept in host settings. The host sends onCommand, and mode 4
 * on screen 101 calls reset, which shuffles by key and enters phase 2. The host's onMove calls on
 * moveListener then deal one card per step and later carry out each pending single-card move from
 * sourcePile to targetPile. Actions reach handleAction only in phase 1, and it either queues such
 * a move or opens a menu on screen 109. update starts automatic foundation moves and further steps
 * of multi-card chains, and ends the game once checkStuck reports no move left or all foundations
 * are full.
 */
package unnamed;

public class PuzzleGame implements GameModel, CommandHandler, EventListener {

   private final CardDeck deck;
   private final GameContext host;
   /**
    * 1 waits for input; 2 has a deal step or a move from sourcePile to targetPile pending for
    * onMove; 3 shows the no-move notice. Actions reach handleAction only in phase 1, and in phase
    * 3 only action 8 does anything.
    */
   private int phase;
   /**
    * Piles of the pending move; during the deal targetPile is the column being filled.
    */
   private int sourcePile;
   private int targetPile;
   /**
    * Pile under the cursor, 0-15; handleAction keeps 0-7 and 8-15 as two rows that wrap
    * separately.
    */
   private int cursor;
   /**
    * Set when the cursor moves or a deal or undo begins; onMove in phase 1 clears it together with
    * selectionDirty.
    */
   private boolean redraw;
   /**
    * Pile chosen as a move's source, or -1; handleAction only picks a non-empty cell or column.
    */
   private int selected;
   private boolean selectionDirty;
   /**
    * Deal number 0-9999 built from the NUM1-NUM4 settings and passed to shuffle.
    */
   private int key;
   /**
    * The shuffled 52 cards and how many onMove has dealt so far; the deal ends when stepIndex
    * reaches 52.
    */
   private Card[] dealtCards;
   private int stepIndex;
   private Card[][] piles;
   private int[] pileSizes;
   /**
    * Scratch list of empty cells and columns used while planning a chain.
    */
   private int[] emptySlots;
   /**
    * Planned chain as pairs: entry 2k is the source and 2k+1 the target of move k; hintCount is
    * the number of moves and hintIndex the next one to start.
    */
   private int[] hintMoves;
   private int hintCount;
   private int hintIndex;
   /**
    * Set by checkStuck: true while an empty cell or column exists or some move fits; hasMovesLeft
    * returns its negation.
    */
   private boolean stuck;
   private boolean active;
   /**
    * True after onMove finishes a move; cleared by undo and reset, so only one step can be undone.
    */
   private boolean moveTaken;
   /**
    * Keeps update calling autoMoveToFoundation until a call finds nothing to move.
    */
   private boolean waiting;
   /**
    * While true, update starts the next planned chain move each time phase returns to 1.
    */
   private boolean hintMode;
   private InputHandler moveListener = new InputHandler() {
      private final PuzzleGame game;

      {
         this.game = PuzzleGame.this;
      }

      public void onAction(int action, int time) {
         // Host states 101 and 102 both switch to screen 103, where actions reach the board; the
         // action itself is dropped.
         switch(PuzzleGame.getHost(this.game).getState()) {
         case 101:
         case 102:
            PuzzleGame.getHost(this.game).setScreen((byte)103);
            break;
         case 103:
            // Phase 2 ignores input until onMove finishes the step; in phase 3 action 8 dismisses
            // the no-move notice.
            switch(PuzzleGame.phaseOf(this.game)) {
            case 1:
               PuzzleGame.dispatchAction(this.game, action, time);
               return;
            case 3:
               if (action == 8) {
                  PuzzleGame.setPhase(this.game, 1);
               }

               return;
            default:
               return;
            }
         case 105:
            // Screen 105 follows a finished game, and any action leaves it; an unsolved game
            // offers the retry menu on screen 109.
            if (this.game.isSolved()) {
               PuzzleGame.getHost(this.game).showScreen((byte)2, (byte)2);
            } else {
               PuzzleGame.setActive(this.game, false);
               PuzzleGame.getHost(this.game).setOptions(PuzzleGame.getRetryMenu(this.game));
               PuzzleGame.getHost(this.game).setScreen((byte)109);
            }
         }

      }

      // Completes one step: phase 1 only clears the redraw flags, phase 2 deals a card or moves
      // one card, and phase 3 returns to phase 1. The no-move notice's OK entry also calls it.
      public void onMove(int time) {
         switch(PuzzleGame.phaseOf(this.game)) {
         case 1:
            PuzzleGame.setRedraw(this.game, false);
            PuzzleGame.setSelectionDirty(this.game, false);
            break;
         case 2:
            // dealing: one card per step, 7 cards to the first four tableau piles, 6 to the rest
            if (PuzzleGame.getStepIndex(this.game) < PuzzleGame.getDealtCards(this.game).length) {
               PuzzleGame.getPiles(this.game)[PuzzleGame.getTargetPileOf(this.game)][PuzzleGame.getPileSizes(this.game)[PuzzleGame.getTargetPileOf(this.game)]] = PuzzleGame.getDealtCards(this.game)[PuzzleGame.getStepIndex(this.game)];
               PuzzleGame.getPileSizes(this.game)[PuzzleGame.getTargetPileOf(this.game)]++;
               // Columns 8-11 advance after their seventh card and 12-15 after their sixth: 4*7 +
               // 4*6 = 52, so the last card lands on column 15 as stepIndex reaches 52.
               if (PuzzleGame.getPileSizes(this.game)[PuzzleGame.getTargetPileOf(this.game)] == 7 && PuzzleGame.getTargetPileOf(this.game) < 12) {
                  PuzzleGame.advanceTarget(this.game);
               } else if (PuzzleGame.getPileSizes(this.game)[PuzzleGame.getTargetPileOf(this.game)] == 6 && PuzzleGame.getTargetPileOf(this.game) > 11) {
                  PuzzleGame.advanceTarget(this.game);
               }

               PuzzleGame.advanceStep(this.game);
               // After the 52nd card the cursor returns to column 8, play starts in phase 1 and
               // checkStuck runs on the dealt layout.
               if (PuzzleGame.getStepIndex(this.game) == PuzzleGame.getDealtCards(this.game).length) {
                  PuzzleGame.setCursor(this.game, 8);
                  PuzzleGame.setRedraw(this.game, true);
                  PuzzleGame.setSelected(this.game, -1);
                  PuzzleGame.setSelectionDirty(this.game, true);
                  PuzzleGame.setPhase(this.game, 1);
                  PuzzleGame.refreshStuck(this.game);
               }
            } else {
               // After the deal, phase 2 moves exactly one top card, and multi-card moves are
               // chains of these steps. The vacated slot keeps its old reference, so only the
               // first getPileSize entries of a pile are meaningful.
               Card card = PuzzleGame.getPiles(this.game)[PuzzleGame.getSourcePileOf(this.game)][PuzzleGame.getPileSizes(this.game)[PuzzleGame.getSourcePileOf(this.game)] - 1];
               PuzzleGame.getPileSizes(this.game)[PuzzleGame.getSourcePileOf(this.game)]--;
               PuzzleGame.getPiles(this.game)[PuzzleGame.getTargetPileOf(this.game)][PuzzleGame.getPileSizes(this.game)[PuzzleGame.getTargetPileOf(this.game)]] = card;
               PuzzleGame.getPileSizes(this.game)[PuzzleGame.getTargetPileOf(this.game)]++;
               // moveTaken allows one undo, and stuck is recomputed after every card moved.
               PuzzleGame.setPhase(this.game, 1);
               PuzzleGame.setMoveTaken(this.game, true);
               PuzzleGame.refreshStuck(this.game);
            }
            break;
         case 3:
            PuzzleGame.setPhase(this.game, 1);
         }

      }

      public void onUndo(int time) {
         switch(PuzzleGame.phaseOf(this.game)) {
         case 1:
            // reverses the last move
            if (PuzzleGame.moveTakenOf(this.game)) {
               // Swapping source and target and re-entering phase 2 makes the next onMove carry
               // the same card back. After a chain, only the last card is returned.
               int swap = PuzzleGame.getSourcePileOf(this.game);
               PuzzleGame.setSourcePile(this.game, PuzzleGame.getTargetPileOf(this.game));
               PuzzleGame.setTargetPile(this.game, swap);
               PuzzleGame.setPhase(this.game, 2);
               PuzzleGame.setMoveTaken(this.game, false);
               PuzzleGame.setCursor(this.game, PuzzleGame.getTargetPileOf(this.game));
               PuzzleGame.setRedraw(this.game, true);
               PuzzleGame.setSelected(this.game, -1);
               PuzzleGame.setSelectionDirty(this.game, true);
            }
         default:
         }
      }
   };
   /**
    * Notice opened by showNoMove on screen 109 while phase is 3; its one entry calls onMove, which
    * in phase 3 sets phase 1.
    */
   private Options noMoveItem = new Options() {
      public final String[] labels;
      private final PuzzleGame game;

      public int getCount() {
         return 1;
      }

      public String getTitle() {
         return "NO SUCH MOVE";
      }

      public String[] getLabels() {
         return this.labels;
      }

      public void setEntry(String label, int time) {
         this.game.getBoard().onMove(time);
      }

      public byte getMode() {
         return 4;
      }

      public byte getScreen() {
         return 103;
      }

      {
         this.game = PuzzleGame.this;
         this.labels = new String[]{"OK"};
      }
   };
   /**
    * Opened by buildMoveChain when a run can go to an empty column. MOVE ONE moves only the top
    * card; MOVE SOME starts the chain already loaded into sourcePile, targetPile and hintMoves,
    * with hintIndex at 1.
    */
   private Options moveSomeItem = new Options() {
      public final String[] labels;
      private final PuzzleGame game;

      public int getCount() {
         return 2;
      }

      public String getTitle() {
         return null;
      }

      public String[] getLabels() {
         return this.labels;
      }

      public void setEntry(String label, int time) {
         if (label.equals("MOVE ONE")) {
            PuzzleGame.selectPilesFor(this.game, time, PuzzleGame.getSelectedOf(this.game), PuzzleGame.getCursorOf(this.game));
         } else {
            PuzzleGame.setSelected(this.game, -1);
            PuzzleGame.setSelectionDirty(this.game, true);
            // Phase 2 makes onMove perform the first chain move, and hintMode lets update start
            // the rest one at a time.
            PuzzleGame.setPhase(this.game, 2);
            PuzzleGame.setHintMode(this.game, true);
         }

      }

      public byte getMode() {
         return 4;
      }

      public byte getScreen() {
         return 103;
      }

      {
         this.game = PuzzleGame.this;
         this.labels = new String[]{"MOVE ONE", "MOVE SOME"};
      }
   };
   /**
    * Retry choices after an unsolved game. getMode and getScreen read entry, so setEntry must be
    * called first.
    */
   private Options retryMenu = new Options() {
      public final String[] labels;
      public String entry;
      private final PuzzleGame game;

      public int getCount() {
         return 2;
      }

      public String getTitle() {
         return null;
      }

      public String[] getLabels() {
         return this.labels;
      }

      // TRY NEXT advances the stored key before the next reset; TRY AGAIN leaves it, so reset
      // passes the same key to shuffle.
      public void setEntry(String label, int time) {
         this.entry = label;
         if (this.entry.equals("TRY NEXT")) {
            PuzzleGame.resetGame(this.game);
         }

      }

      // TRY AGAIN and TRY NEXT give mode 4 with screen 101, the pair on which onCommand calls
      // reset; MENU gives mode 2 with screen 2.
      public byte getMode() {
         byte mode = 2;
         if (this.entry.equals("TRY AGAIN")) {
            mode = 4;
         } else if (this.entry.equals("TRY NEXT")) {
            mode = 4;
         }

         return mode;
      }

      public byte getScreen() {
         byte screen = 2;
         if (!this.entry.equals("MENU")) {
            screen = 101;
         }

         return screen;
      }

      {
         this.game = PuzzleGame.this;
         this.labels = new String[]{"TRY AGAIN", "TRY NEXT", "MENU"};
      }
   };

   /**
    * The key is loaded before the first deal. active stays false, so update does nothing until
    * screen 101 in mode 4 calls reset.
    */
   public PuzzleGame(GameContext host) {
      this.host = host;
      this.deck = this.host.getDeck();
      this.host.addListener(this);
      // When NUM1 is absent, this also writes "0" into all four settings.
      this.loadKey();
      this.initPiles();
      this.phase = 1;
   }

   // piles 0-3 hold one card each, 4-7 are the foundations, 8-15 the tableau
   private void initPiles() {
      this.pileSizes = new int[16];
      this.piles = new Card[16][];
      this.piles[0] = new Card[1];
      this.piles[1] = new Card[1];
      this.piles[2] = new Card[1];
      this.piles[3] = new Card[1];
      this.piles[4] = new Card[52];
      this.piles[5] = new Card[52];
      this.piles[6] = new Card[52];
      this.piles[7] = new Card[52];
      this.piles[8] = new Card[52];
      this.piles[9] = new Card[52];
      this.piles[10] = new Card[52];
      this.piles[11] = new Card[52];
      this.piles[12] = new Card[52];
      this.piles[13] = new Card[52];
      this.piles[14] = new Card[52];
      this.piles[15] = new Card[52];
      // dealtCards holds one deck; emptySlots and hintMoves are scratch space of 52 entries for
      // chain planning.
      this.dealtCards = new Card[52];
      this.emptySlots = new int[52];
      this.hintMoves = new int[52];
   }

   /**
    * Runs only while active and in phase 1. Auto-moves are handled first, then the hint chain, and
    * the end check comes last. delta is passed on as time, which those methods do not use.
    */
   public void update(int delta) {
      if (this.active) {
         switch(this.phase) {
         case 1:
            if (this.waiting) {
               this.autoMoveToFoundation(delta);
            }

            if (this.hintMode) {
               this.playNextHint(delta);
            }

            // hasMovesLeft is true only when checkStuck last found no empty cell or column and no
            // fitting move, so the game ends then or once all four foundations hold 13 cards.
            if (this.hasMovesLeft() || this.isSolved()) {
               // Clearing active makes the ending run once and stops further updates until the
               // next reset.
               if (this.active) {
                  this.active = false;
                  Selector selector = this.host.getSelector();
                  if (this.isSolved()) {
                     selector.select(Selector.SOLVED);
                     // Only a solved game advances the stored key, so the next deal uses the
                     // following number.
                     this.saveKey();
                  } else {
                     selector.select(Selector.LOST);
                  }

                  this.host.setScreen((byte)105);
               }
            }
         default:
         }
      }

   }

   public InputHandler getBoard() {
      return this.moveListener;
   }

   public int getPhase() {
      return this.phase;
   }

   public int getSourcePile() {
      return this.sourcePile;
   }

   public int getTargetPile() {
      return this.targetPile;
   }

   /**
    * Returns null for an empty pile rather than reading index -1.
    */
   public Card getTopCard(int index) {
      Card card = null;
      if (this.pileSizes[index] > 0) {
         card = this.piles[index][this.pileSizes[index] - 1];
      }

      return card;
   }

   public int getPileSize(int index) {
      return this.pileSizes[index];
   }

   /**
    * Returns the backing array, sized 1 for cells and 52 otherwise; entries at or past getPileSize
    * may hold stale cards.
    */
   public Card[] getCards(int index) {
      return this.piles[index];
   }

   public int getCursor() {
      return this.cursor;
   }

   public boolean needsRedraw() {
      return this.redraw;
   }

   public int getSelected() {
      return this.selected;
   }

   public boolean isSelectionDirty() {
      return this.selectionDirty;
   }

   public boolean hasMovesLeft() {
      return !this.stuck;
   }

   /**
    * Each foundation is complete at 13 cards, 52 in all.
    */
   public boolean isSolved() {
      return this.pileSizes[4] == 13 && this.pileSizes[5] == 13 && this.pileSizes[6] == 13 && this.pileSizes[7] == 13;
   }

   public boolean isMoveTaken() {
      return this.moveTaken;
   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * Screen 101 in mode 4 starts a new deal. The showScreen branch also needs the previous screen to
    * be 109 in mode 4.
    */
   public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
      if (mode == 4) {
         switch(screen) {
         case 101:
            this.reset();
         }
      }

      if (mode == 4 && screen == 105) {
         this.finishHint();
      }

      if (previousMode == mode && mode == 4 && previousScreen == 109 && screen == 105) {
         this.host.showScreen((byte)2, (byte)2);
      }

   }

   public void onMessage(String command, String from, String message) {
   }

   /**
    * Starts a deal: phase 2 with targetPile 8 so onMove fills columns from 8, every slot and all
    * chain state cleared, then dealtCards filled from the key.
    */
   private void reset() {
      this.phase = 2;
      this.sourcePile = -1;
      this.targetPile = 8;
      this.cursor = 8;
      this.redraw = true;
      this.selected = -1;
      this.selectionDirty = true;
      this.moveTaken = false;

      int i;
      for(i = 0; i < this.pileSizes.length; ++i) {
         this.pileSizes[i] = 0;
      }

      for(i = 0; i < this.piles.length; ++i) {
         for(int j = 0; j < this.piles[i].length; ++j) {
            this.piles[i][j] = null;
         }
      }

      // Reading the settings again picks up any key saveKey has written.
      this.loadKey();
      this.deck.shuffle(this.key, this.dealtCards);
      this.stepIndex = 0;
      this.active = true;
      this.waiting = false;
      this.hintMode = false;
      this.hintCount = 0;
   }

   // the key is kept as four decimal digits, NUM1 being the lowest
   private void loadKey() {
      // Only NUM1 is tested for null. Example: NUM1 7, NUM2 3, NUM3 0, NUM4 1 give 7 + 30 + 0 +
      // 1000 = 1037. A parse failure goes to showError and leaves key unchanged.
      String a = this.host.getSetting("NUM1");
      String b = this.host.getSetting("NUM2");
      String c = this.host.getSetting("NUM3");
      String d = this.host.getSetting("NUM4");
      if (a == null) {
         a = "0";
         b = "0";
         c = "0";
         d = "0";
         this.host.setSetting("NUM1", a);
         this.host.setSetting("NUM2", b);
         this.host.setSetting("NUM3", c);
         this.host.setSetting("NUM4", d);
      }

      try {
         int h1 = Integer.parseInt(a);
         int h2 = Integer.parseInt(b);
         int h3 = Integer.parseInt(c);
         int h4 = Integer.parseInt(d);
         this.key = h1 * 1 + h2 * 10 + h3 * 100 + h4 * 1000;
      } catch (Exception e) {
         this.host.showError("Cannot read a key", e);
      }

   }

   /**
    * Increments the key, wraps it into 0-9999 and writes the digits back: 1037 becomes 1038,
    * stored as NUM1 8, NUM2 3, NUM3 0, NUM4 1, and 9999 becomes 0. If a setting is missing,
    * parseInt throws and nothing is written.
    */
   private void saveKey() {
      String a = this.host.getSetting("NUM1");
      String b = this.host.getSetting("NUM2");
      String c = this.host.getSetting("NUM3");
      String d = this.host.getSetting("NUM4");

      try {
         int h1 = Integer.parseInt(a);
         int h2 = Integer.parseInt(b);
         int h3 = Integer.parseInt(c);
         int h4 = Integer.parseInt(d);
         this.key = h1 * 1 + h2 * 10 + h3 * 100 + h4 * 1000;
         ++this.key;
         this.key %= 10000;
         h4 = this.key / 1000;
         h3 = (this.key - h4 * 1000) / 100;
         h2 = (this.key - h4 * 1000 - h3 * 100) / 10;
         h1 = this.key - h4 * 1000 - h3 * 100 - h2 * 10;
         this.host.setSetting("NUM1", h1 + "");
         this.host.setSetting("NUM2", h2 + "");
         this.host.setSetting("NUM3", h3 + "");
         this.host.setSetting("NUM4", h4 + "");
      } catch (Exception e) {
         this.host.showError("Cannot read a key", e);
      }

   }

   private void finishHint() {
   }

   /**
    * Starts at most one move per call. Cells 0-3 are checked before columns 8-15, and for each top
    * card the foundations 4-7 in order, taking the first that is empty for an ace or whose top is
    * the same suit one face lower. When nothing fits, waiting is cleared so update stops calling
    * it.
    */
   private void autoMoveToFoundation(int time) {
      boolean moved = false;
      // Outside phase 1 nothing is searched and waiting is cleared.
      if (this.phase == 1) {
         int i;
         cellSearch:
         for(i = 0; i < 4; ++i) {
            if (this.pileSizes[i] > 0) {
               Card card = this.piles[i][this.pileSizes[i] - 1];
               int j = 4;

               while(true) {
                  if (j >= 8) {
                     continue cellSearch;
                  }

                  // An empty foundation takes only an ace (face 1); any other card skips it and
                  // tries the next foundation.
                  if (this.pileSizes[j] == 0 && card.getFace() == 1) {
                     this.phase = 2;
                     this.sourcePile = i;
                     this.targetPile = j;
                     this.selected = -1;
                     this.selectionDirty = true;
                     moved = true;
                     break cellSearch;
                  }

                  if (this.pileSizes[j] > 0) {
                     Card c = this.piles[j][this.pileSizes[j] - 1];
                     if (c.getFace() == card.getFace() - 1 && c.getSuit() == card.getSuit()) {
                        this.phase = 2;
                        this.sourcePile = i;
                        this.targetPile = j;
                        this.selected = -1;
                        this.selectionDirty = true;
                        moved = true;
                        break cellSearch;
                     }
                  }

                  ++j;
               }
            }
         }

         if (!moved) {
            tableauSearch:
            for(i = 8; i < 16; ++i) {
               if (this.pileSizes[i] > 0) {
                  Card card = this.piles[i][this.pileSizes[i] - 1];
                  int j = 4;

                  while(true) {
                     if (j >= 8) {
                        continue tableauSearch;
                     }

                     if (this.pileSizes[j] == 0 && card.getFace() == 1) {
                        this.phase = 2;
                        this.sourcePile = i;
                        this.targetPile = j;
                        this.selected = -1;
                        this.selectionDirty = true;
                        moved = true;
                        break tableauSearch;
                     }

                     if (this.pileSizes[j] > 0) {
                        Card c = this.piles[j][this.pileSizes[j] - 1];
                        if (c.getFace() == card.getFace() - 1 && c.getSuit() == card.getSuit()) {
                           this.phase = 2;
                           this.sourcePile = i;
                           this.targetPile = j;
                           this.selected = -1;
                           this.selectionDirty = true;
                           moved = true;
                           break tableauSearch;
                        }
                     }

                     ++j;
                  }
               }
            }
         }
      }

      if (!moved) {
         this.waiting = false;
      }

   }

   /**
    * Starts move hintIndex of the chain as a phase-2 step; once all hintCount moves have started,
    * hintMode goes false. Example: with hintCount 5 and hintIndex 1, update starts moves 1-4 on
    * its next four phase-1 passes, then clears hintMode on the fifth.
    */
   private void playNextHint(int time) {
      if (this.hintIndex < this.hintCount) {
         this.phase = 2;
         this.sourcePile = this.hintMoves[2 * this.hintIndex];
         this.targetPile = this.hintMoves[2 * this.hintIndex + 1];
         this.selected = -1;
         this.selectionDirty = true;
         this.hintMode = true;
         ++this.hintIndex;
      } else {
         this.hintMode = false;
      }

   }

   /**
    * Judges moving the selected pile's top card to the cursor pile, and expects a non-empty
    * selected pile. An empty cell takes any card, an empty column goes to buildMoveChain, and an
    * empty foundation takes only an ace. An occupied cell takes none, a foundation needs the same
    * suit one face higher, and a column needs one face lower and the other colour. Failing that, a
    * source of several cards tries searchHintChain; otherwise the notice shows.
    */
   private void tryMove(int time) {
      if (this.pileSizes[this.cursor] == 0) {
         if (this.cursor < 4) {
            this.selectPiles(time, this.selected, this.cursor);
         } else if (this.cursor > 7) {
            this.buildMoveChain(time);
         } else {
            Card source = this.piles[this.selected][this.pileSizes[this.selected] - 1];
            if (source.getFace() == 1) {
               this.selectPiles(time, this.selected, this.cursor);
            } else {
               this.showNoMove(time);
            }
         }
      } else if (this.cursor < 4) {
         this.showNoMove(time);
      } else if (this.cursor < 8) {
         Card source = this.piles[this.selected][this.pileSizes[this.selected] - 1];
         Card targetFoundation = this.piles[this.cursor][this.pileSizes[this.cursor] - 1];
         if (source.getFace() == targetFoundation.getFace() + 1 && source.getSuit() == targetFoundation.getSuit()) {
            this.selectPiles(time, this.selected, this.cursor);
         } else {
            this.showNoMove(time);
         }
      } else {
         Card source = this.piles[this.selected][this.pileSizes[this.selected] - 1];
         Card targetTop = this.piles[this.cursor][this.pileSizes[this.cursor] - 1];
         if (source.getFace() == targetTop.getFace() - 1 && source.getColor() != targetTop.getColor()) {
            this.selectPiles(time, this.selected, this.cursor);
         } else if (this.pileSizes[this.selected] == 1 || !this.searchHintChain(time)) {
            this.showNoMove(time);
         }
      }

   }

   // looks for a run under the selected top card that fits the target, moved through the empty piles
   private boolean searchHintChain(int time) {
      // Works like buildMoveChain, but the cursor column is occupied and the search stops at the
      // first card in the run that fits its top.
      boolean found = false;
      Card targetTop = this.piles[this.cursor][this.pileSizes[this.cursor] - 1];
      int emptyCount = 0;

      // Empty cells are listed before empty columns, so parked cards fill cells first.
      int e;
      for(e = 0; e < 4; ++e) {
         if (this.pileSizes[e] == 0) {
            this.emptySlots[emptyCount++] = e;
         }
      }

      for(e = 8; e < 16; ++e) {
         if (this.pileSizes[e] == 0) {
            this.emptySlots[emptyCount++] = e;
         }
      }

      // Move e parks one card in empty slot e; only the first depth of these are used.
      for(e = 0; e < emptyCount; ++e) {
         this.hintMoves[2 * e] = this.selected;
         this.hintMoves[2 * e + 1] = this.emptySlots[e];
      }

      Card card1 = this.piles[this.selected][this.pileSizes[this.selected] - 1];

      int depth;
      // depth counts cards above the candidate. It may not exceed emptyCount, since each parked
      // card needs its own empty pile, and each step down must continue the run with one face
      // higher and the other colour.
      for(depth = 1; depth < this.pileSizes[this.selected] && depth <= emptyCount; ++depth) {
         Card card2 = this.piles[this.selected][this.pileSizes[this.selected] - 1 - depth];
         if (card1.getFace() != card2.getFace() - 1 || card1.getColor() == card2.getColor()) {
            break;
         }

         if (card2.getFace() == targetTop.getFace() - 1 && card2.getColor() != targetTop.getColor()) {
            found = true;
            break;
         }

         card1 = card2;
      }

      // For depth d, moves 0 to d-1 park the cards above, move d carries the fitting card to the
      // cursor, and the parked cards then return in reverse. Example with d 2 and empty piles A
      // and B: source to A, source to B, source to cursor, B to cursor, A to cursor, so hintCount
      // is 2*2 + 1 = 5.
      if (found) {
         this.hintMoves[2 * depth] = this.selected;
         this.hintMoves[2 * depth + 1] = this.cursor;

         for(e = 0; e < depth; ++e) {
            // hintMoves[2*depth - 2*e - 1] is the target of parking move depth-1-e, read backwards
            // so the last parked card returns first.
            this.hintMoves[2 * depth + 2 + 2 * e] = this.hintMoves[2 * depth - 2 * e - 1];
            this.hintMoves[2 * depth + 2 + 2 * e + 1] = this.cursor;
         }

         this.hintCount = 2 * depth + 1;
         this.hintIndex = 0;
         // The first move starts at once with hintIndex 1; update plays the rest while hintMode
         // holds.
         this.phase = 2;
         this.sourcePile = this.hintMoves[2 * this.hintIndex];
         this.targetPile = this.hintMoves[2 * this.hintIndex + 1];
         ++this.hintIndex;
         this.selected = -1;
         this.selectionDirty = true;
         this.hintMode = true;
      }

      return found;
   }

   /**
    * Plans moving a run onto the empty cursor column, leaving that column out of the parking
    * piles. The loop stops at a break in the run, once depth exceeds emptyCount, or at the pile's
    * size. The decrement leaves the number of cards that can be parked above the deepest movable
    * card.
    */
   private void buildMoveChain(int time) {
      int emptyCount = 0;

      int e;
      for(e = 0; e < 4; ++e) {
         if (this.pileSizes[e] == 0) {
            this.emptySlots[emptyCount++] = e;
         }
      }

      for(e = 8; e < 16; ++e) {
         if (this.pileSizes[e] == 0 && e != this.cursor) {
            this.emptySlots[emptyCount++] = e;
         }
      }

      for(e = 0; e < emptyCount; ++e) {
         this.hintMoves[2 * e] = this.selected;
         this.hintMoves[2 * e + 1] = this.emptySlots[e];
      }

      Card card1 = this.piles[this.selected][this.pileSizes[this.selected] - 1];

      int depth;
      for(depth = 1; depth < this.pileSizes[this.selected] && depth <= emptyCount; ++depth) {
         Card card2 = this.piles[this.selected][this.pileSizes[this.selected] - 1 - depth];
         if (card1.getFace() != card2.getFace() - 1 || card1.getColor() == card2.getColor()) {
            break;
         }

         card1 = card2;
      }

      // Example: a run of three with two other empty piles ends the loop at depth 3 (3 > 2), so
      // depth becomes 2 and the whole run moves in 2*2 + 1 = 5 steps. With no run or no empty
      // pile, depth ends at 0 and a single move is made.
      --depth;
      this.hintMoves[2 * depth] = this.selected;
      this.hintMoves[2 * depth + 1] = this.cursor;

      for(e = 0; e < depth; ++e) {
         this.hintMoves[2 * depth + 2 + 2 * e] = this.hintMoves[2 * depth - 2 * e - 1];
         this.hintMoves[2 * depth + 2 + 2 * e + 1] = this.cursor;
      }

      this.hintCount = 2 * depth + 1;
      // The chain is staged without entering phase 2; moveSomeItem on screen 109 lets the player
      // choose between it and a one-card move.
      if (depth > 0) {
         this.hintIndex = 0;
         this.sourcePile = this.hintMoves[2 * this.hintIndex];
         this.targetPile = this.hintMoves[2 * this.hintIndex + 1];
         ++this.hintIndex;
         this.host.setOptions(this.moveSomeItem);
         this.host.setScreen((byte)109);
      } else {
         this.selectPiles(time, this.selected, this.cursor);
      }

   }

   /**
    * Phase 3 blocks play until the notice is dismissed, and the selection is dropped.
    */
   private void showNoMove(int time) {
      this.phase = 3;
      this.host.setOptions(this.noMoveItem);
      this.host.setScreen((byte)109);
      this.selected = -1;
      this.selectionDirty = true;
   }

   /**
    * Queues a single-card move for onMove and drops the selection.
    */
   private void selectPiles(int time, int source, int target) {
      this.phase = 2;
      this.sourcePile = source;
      this.targetPile = target;
      this.selected = -1;
      this.selectionDirty = true;
   }

   // sets stuck when some pile is empty or any move is still possible
   private void checkStuck() {
      this.stuck = this.pileSizes[0] == 0 || this.pileSizes[1] == 0 || this.pileSizes[2] == 0 || this.pileSizes[3] == 0 || this.pileSizes[8] == 0 || this.pileSizes[9] == 0 || this.pileSizes[10] == 0 || this.pileSizes[11] == 0 || this.pileSizes[12] == 0 || this.pileSizes[13] == 0 || this.pileSizes[14] == 0 || this.pileSizes[15] == 0;
      // The loops below run only when every cell and column holds a card, so reading pileSizes[j]
      // - 1 never touches an empty pile.
      if (!this.stuck) {
         foundationSearch:
         for(int i = 4; i < 8; ++i) {
            // An empty foundation is null here and matches any ace.
            Card foundation = null;
            if (this.pileSizes[i] > 0) {
               foundation = this.piles[i][this.pileSizes[i] - 1];
            }

            for(int j = 0; j < 16; ++j) {
               Card card;
               switch(j) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 8:
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
               case 15:
                  card = this.piles[j][this.pileSizes[j] - 1];
                  if (foundation == null && card.getFace() == 1 || foundation != null && card.getFace() == foundation.getFace() + 1 && card.getSuit() == foundation.getSuit()) {
                     this.stuck = true;
                     break foundationSearch;
                  }
               }
            }
         }
      }

      // Then check whether any top card fits on a column's top card that is one face higher and a
      // different color. A cell takes no second card. A card compared with itself never matches.
      if (!this.stuck) {
         for(int i = 0; i < 16; ++i) {
            Card source;
            switch(i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
               source = this.piles[i][this.pileSizes[i] - 1];

               for(int j = 0; j < 16; ++j) {
                  Card card;
                  switch(j) {
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                     card = this.piles[j][this.pileSizes[j] - 1];
                     if (card.getFace() == source.getFace() + 1 && card.getColor() != source.getColor()) {
                        this.stuck = true;
                        return;
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Handles one action in phase 1. Actions 1 and 6 move between indices 8-15 and 0-7 by
    * subtracting or adding 8. Action 2 decreases the index, with 0 wrapping to 7 and 8 to 15.
    * Action 5 increases it, with 7 wrapping to 0 and 15 to 8.
    */
   private void handleAction(int action, int time) {
      switch(action) {
      case 1:
         if (this.cursor >= 8) {
            this.cursor -= 8;
            this.redraw = true;
         }
         break;
      case 2:
         switch(this.cursor) {
         case 0:
            this.cursor = 7;
            break;
         case 8:
            this.cursor = 15;
            break;
         default:
            --this.cursor;
         }

         this.redraw = true;
         break;
      case 5:
         switch(this.cursor) {
         case 7:
            this.cursor = 0;
            break;
         case 15:
            this.cursor = 8;
            break;
         default:
            ++this.cursor;
         }

         this.redraw = true;
         break;
      case 6:
         if (this.cursor < 8) {
            this.cursor += 8;
            this.redraw = true;
         }
         break;
      case 8:
         // Picks a non-empty cell or column when nothing is selected, since foundations can't be a
         // source. Pressing on the selected pile unpicks it; otherwise the move to the cursor is
         // tried. With nothing selected and the cursor on an empty pile or a foundation, nothing
         // happens.
         if (this.selected == -1 && this.pileSizes[this.cursor] > 0 && (this.cursor < 4 || this.cursor > 7)) {
            this.selected = this.cursor;
            this.selectionDirty = true;
         } else if (this.selected == this.cursor) {
            this.selected = -1;
            this.selectionDirty = true;
         } else if (this.selected != -1) {
            this.tryMove(time);
         }
         break;
      case 9:
         if (this.isMoveTaken()) {
            this.moveListener.onUndo(time);
         }
         break;
      case 10:
         // This call queues the first automatic foundation move, and waiting makes update queue
         // one more each time the board is back in phase 1.
         this.waiting = true;
         this.autoMoveToFoundation(time);
      }

   }

   /**
    * moveListener and the menus reach private state through these static accessors; each setter
    * returns the value it stored.
    */
   public static GameContext getHost(PuzzleGame game) {
      return game.host;
   }

   public static boolean setMoveTaken(PuzzleGame game, boolean value) {
      return game.moveTaken = value;
   }

   public static boolean setActive(PuzzleGame game, boolean value) {
      return game.active = value;
   }

   public static Options getRetryMenu(PuzzleGame game) {
      return game.retryMenu;
   }

   public static int phaseOf(PuzzleGame game) {
      return game.phase;
   }

   public static void dispatchAction(PuzzleGame game, int action, int time) {
      game.handleAction(action, time);
   }

   public static int setPhase(PuzzleGame game, int value) {
      return game.phase = value;
   }

   public static int getStepIndex(PuzzleGame game) {
      return game.stepIndex;
   }

   public static Card[] getDealtCards(PuzzleGame game) {
      return game.dealtCards;
   }

   public static Card[][] getPiles(PuzzleGame game) {
      return game.piles;
   }

   public static int getTargetPileOf(PuzzleGame game) {
      return game.targetPile;
   }

   public static int[] getPileSizes(PuzzleGame game) {
      return game.pileSizes;
   }

   /**
    * Post-increment: returns the old target, which callers ignore.
    */
   public static int advanceTarget(PuzzleGame game) {
      return game.targetPile++;
   }

   public static int advanceStep(PuzzleGame game) {
      return game.stepIndex++;
   }

   public static int setCursor(PuzzleGame game, int value) {
      return game.cursor = value;
   }

   public static boolean setRedraw(PuzzleGame game, boolean value) {
      return game.redraw = value;
   }

   public static int setSelected(PuzzleGame game, int value) {
      return game.selected = value;
   }

   public static boolean setSelectionDirty(PuzzleGame game, boolean value) {
      return game.selectionDirty = value;
   }

   public static void refreshStuck(PuzzleGame game) {
      game.checkStuck();
   }

   public static int getSourcePileOf(PuzzleGame game) {
      return game.sourcePile;
   }

   public static int setSourcePile(PuzzleGame game, int value) {
      return game.sourcePile = value;
   }

   public static int setTargetPile(PuzzleGame game, int value) {
      return game.targetPile = value;
   }

   public static int getSelectedOf(PuzzleGame game) {
      return game.selected;
   }

   public static int getCursorOf(PuzzleGame game) {
      return game.cursor;
   }

   public static void selectPilesFor(PuzzleGame game, int time, int source, int target) {
      game.selectPiles(time, source, target);
   }

   public static boolean setHintMode(PuzzleGame game, boolean value) {
      return game.hintMode = value;
   }

   /**
    * Only advances the stored key through saveKey; the piles are rebuilt when reset runs.
    */
   public static void resetGame(PuzzleGame game) {
      game.saveKey();
   }

   public static boolean moveTakenOf(PuzzleGame game) {
      return game.moveTaken;
   }
}
