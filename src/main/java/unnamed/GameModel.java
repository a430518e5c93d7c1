/*
 * Read-only game state for screens: piles and their cards, source and target pile, cursor,
 * selection, redraw and selection flags, and solved and active status.
 */
package unnamed;

public abstract interface GameModel {

	abstract InputHandler getBoard();
	
	abstract int getPhase();
	
	abstract int getSourcePile();
	
	abstract int getTargetPile();
	
	abstract Card getTopCard(int pile);
	
	abstract int getPileSize(int pile);
	
	abstract Card[] getCards(int pile);
	
	abstract int getCursor();
	
	abstract boolean needsRedraw();
	
	abstract int getSelected();
	
	abstract boolean isSelectionDirty();
	
	abstract boolean isSolved();
	
	abstract boolean isActive();
	
}
