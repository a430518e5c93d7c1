/*
 * Adapts the MIDlet lifecycle to a GameController built with this MIDlet: startApp resumes it,
 * pauseApp pauses it, and destroyApp asks it to exit and then drops the reference.
 */
package com.mimetia.j2me.game.freecell.engine;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameController;

public class JFreecellMidlet extends MIDlet {

    private GameController engine;

    public JFreecellMidlet() throws Exception {
        engine = new GameController(this);
    }

    public void startApp() throws MIDletStateChangeException {
        engine.resume();
    }

    public void pauseApp() {
        engine.pause();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        engine.requestExit();
        engine = null;
    }
}
