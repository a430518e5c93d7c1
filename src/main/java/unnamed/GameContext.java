package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * Shared state of one run: the deck, the view, the fonts, the settings and the current (mode,
 * screen). Mode 2 is the menu layer, mode 4 the game layer; showScreen tells every listener of
 * each change.
 */
public class GameContext {

	private static final String STORE = "settings";
	/** KEYS values, softest first, and their key repeat delays in ms: the softest repeats slowest. */
	private static final String[] KEYS = { "SOFTER", "SOFT", "NORMAL", "HARD", "HARDER" };
	private static final int[] KEY_DELAYS = { 190, 160, 130, 100, 70 };

	private final CardDeck deck;
	private final ScreenView view;
	private final Vector listeners;
	private final Hashtable settings;
	private final TextMeasure[] fonts;
	private byte mode;
	private byte screen;
	private Options choice;
	private Selector selector;
	private Worker scene;

	public GameContext(CardDeck deck, ScreenView view, byte mode, byte screen) {
		this.deck = deck;
		this.view = view;
		this.mode = mode;
		this.screen = screen;
		this.listeners = new Vector();
		this.settings = new Hashtable();
		// Fonts 1, 2 and 5 are ready at once: LOADING... is drawn before prepare() runs.
		this.fonts = new TextMeasure[6];
		this.fonts[1] = new TextMeasure(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
		this.fonts[2] = new TextMeasure(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
		this.fonts[5] = new TextMeasure(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFCC00);
	}

	public CardDeck getDeck() {
		return this.deck;
	}

	public ScreenView getView() {
		return this.view;
	}

	public TextMeasure getFont(int id) {
		return this.fonts[id];
	}

	public byte getMode() {
		return this.mode;
	}

	/**
	 * The screen within the current mode.
	 */
	public byte getState() {
		return this.screen;
	}

	/**
	 * Both values are set before any listener runs, so a listener may switch again from inside
	 * onCommand. Each listener gets (mode, screen, previous mode, previous screen).
	 */
	public void showScreen(byte mode, byte screen) {
		final byte prevMode = this.mode;
		final byte prevScreen = this.screen;
		this.mode = mode;
		this.screen = screen;
		for (int i = 0; i < this.listeners.size(); i++)
			((EventListener) this.listeners.elementAt(i)).onCommand(mode, screen, prevMode, prevScreen);
	}

	public void setScreen(byte screen) {
		this.showScreen(this.mode, screen);
	}

	public void addListener(EventListener l) {
		this.listeners.addElement(l);
	}

	public void removeListener(EventListener l) {
		this.listeners.removeElement(l);
	}

	/**
	 * The choice the dialog at screen 109 shows next.
	 */
	public void setOptions(Options o) {
		this.choice = o;
	}

	public Options getChoice() {
		return this.choice;
	}

	public void setSelector(Selector s) {
		this.selector = s;
	}

	public Selector getSelector() {
		return this.selector;
	}

	public void setScene(Worker w) {
		this.scene = w;
	}

	public String getSetting(String key) {
		return (String) this.settings.get(key);
	}

	/**
	 * Kept in memory until save(). KEYS also sets the view's key repeat delay.
	 */
	public void setSetting(String key, String value) {
		this.settings.put(key, value);
		if (key.equals("KEYS"))
			for (int i = 0; i < KEYS.length; i++)
				if (KEYS[i].equals(value))
					this.view.setKeyDelay(KEY_DELAYS[i]);
	}

	/**
	 * Reads the settings stored by save(): one record of key and value pairs.
	 */
	public void prepare() throws Exception {
		final RecordStore rs = RecordStore.openRecordStore(STORE, true);
		try {
			if (rs.getNumRecords() > 0) {
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int n = in.readInt(); n > 0; n--)
					this.setSetting(in.readUTF(), in.readUTF());
			}
		} finally {
			rs.closeRecordStore();
		}
	}

	public void save() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(this.settings.size());
		for (Enumeration e = this.settings.keys(); e.hasMoreElements();) {
			final String key = (String) e.nextElement();
			out.writeUTF(key);
			out.writeUTF(this.getSetting(key));
		}
		final byte[] data = bytes.toByteArray();
		final RecordStore rs = RecordStore.openRecordStore(STORE, true);
		try {
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
		} finally {
			rs.closeRecordStore();
		}
	}

	public void showError(String message, Throwable e) {
		e.printStackTrace();
		final Alert alert = new Alert("ERROR", message + " " + e, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		this.view.attach(alert);
	}
}
