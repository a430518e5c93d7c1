package unnamed;

/**
 * Read-only game state. Screens use it for drawing and for solved or finished checks.
 */
public abstract interface GameModel {

	abstract InputHandler getBoard();
	
	abstract int getRowCount();
	
	abstract int getColumnCount();
	
	abstract int getMoveCount();
	
	abstract Card getPile(int pile);
	
	abstract int getPileSize(int pile);
	
	abstract Card[] getPiles(int pile);
	
	abstract int getScore();
	
	abstract boolean canUndo();
	
	abstract int getDifficulty();
	
	abstract boolean canRedo();
	
	abstract boolean isSolved();
	
	abstract boolean isFinished();
	
}
