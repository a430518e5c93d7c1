/*
 * Keeps the last action from setValue until takeValue reads it, returning it once and then 0;
 * setValues keeps the array reference, and times are ignored.
 */
package unnamed;

public class ValueHolder
		implements CommandHandler {
	
	private GameContext engine;
	private int value;
	private int values[];
	
	public ValueHolder(GameContext e) {
		this.engine = e;
	}

	public void update(int timeDelta) {}

	public void setValue(int key, int timeDelta, long timeStamp) {
		this.value = key;
	}

	public void setValues(int[] keys, int timeDelta, long timeStamp) {
		this.values = keys;
	}

	public int takeValue() {
		int v = this.value;
		this.value = 0;
		return v;
	}

}
