/*
 * Runs the game scene. start builds a fresh model and the panels and registers them for drawing
 * and updating, and tick drives them on every frame. Each tick measures time from start and
 * forwards the view's pending action to the board's input handler unless the game is in state 106,
 * 107 or 109. It then updates every actor in insertion order, model first, and asks the view to
 * redraw. Painting draws the background group (board, hints) before the foreground group (menus
 * and overlays), so overlays cover the board.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Game scene: builds its panels, passes screen input to the board,
 * and updates and paints the panels.
 */
public class GameView implements Animation {

    /**
     * Actors are updated in insertion order on every tick, with the model first.
     */
    private final Vector      actors;      // update order
    private final DrawableGroup background;
    private final DrawableGroup foreground;
    private final GameContext game;
    private final ScreenView  view;
    private GameModel model;
    private InputHandler actionHandler;
    /**
     * Base for elapsed times; start sets it again, so elapsed restarts at zero for each new scene.
     */
    private long startTime;

    public GameView(GameContext game, ScreenView view) {
        this.game = game;
        this.view = view;
        actors = new Vector(10);
        background = new DrawableGroup();
        foreground = new DrawableGroup();
        startTime = System.currentTimeMillis();
    }

    // --- Animation lifecycle ---

    public boolean isFinished() { return actors.size() > 0; }

    public void start() {
        startTime = System.currentTimeMillis();
        initScene();
    }

    public void reset() {
        for (int i = 0; i < actors.size(); i++) {
            // Listeners are removed so the dropped panels stop receiving screen changes.
            if (actors.elementAt(i) instanceof EventListener) {
                game.removeListener((EventListener) actors.elementAt(i));
            }
        }
        background.clear();
        foreground.clear();
        actors.removeAllElements();
    }

    public void paint2(Graphics graphics) {
        background.paint(graphics, 0, 0);
        foreground.paint(graphics, 0, 0);
    }

    public boolean isReady() { return true; }

    public void tick(long now) {
        // The int cast means elapsed wraps after about 24.8 days of milliseconds.
        int elapsed = (int)(now - startTime);

        // In states 106, 107 and 109 the board gets no input, but the actors below still
        // update.
        switch (game.getState()) {
        case 106:
        case 107:
        case 109:
            break;
        default:
            dispatchAction(view.pollAction(elapsed), elapsed);
            onTick(view.pollPointer(elapsed), elapsed, now);
            break;
        }
        // The count is read once, so actors added during this loop are first updated on the next
        // tick.
        int count = actors.size();
        for (int i = 0; i < count; i++) {
            ((CommandHandler) actors.elementAt(i)).update(elapsed);
        }
        view.redraw();
    }

    // --- Internal ---

    private void initScene() {
        // Clearing first means a repeated start replaces the scene rather than adding a second set
        // of panels.
        background.clear();
        foreground.clear();
        actors.removeAllElements();
        // Every panel receives the same GameContext and model, and they share state through those
        // two objects.
        model = new PuzzleGame(game);
        actionHandler = model.getBoard();

        OptionsScreen optScreen = new OptionsScreen(game, model);
        HintPanel hintPanel = new HintPanel(game, model);
        CardBoard cardBoard = new CardBoard(game, model);
        ResultScreen resultScreen = new ResultScreen(game, model);
        ShufflePanel shufflePanel = new ShufflePanel(game, model);
        MainMenu mainMenu = new MainMenu(game, model);

        background.add(cardBoard);
        background.add(hintPanel);
        foreground.add(optScreen);
        foreground.add(mainMenu);
        foreground.add(resultScreen);
        foreground.add(shufflePanel);

        actors.addElement(model);
        actors.addElement(cardBoard);
        actors.addElement(hintPanel);
        actors.addElement(resultScreen);
        actors.addElement(shufflePanel);
        actors.addElement(mainMenu);
        actors.addElement(optScreen);
    }

    /**
     * Actions 1, 2, 5, 6, 8, 9 and 10 go to the board; -1 is handled below and every other code is
     * ignored.
     */
    private void dispatchAction(int action, int elapsed) {
        switch (action) {
        // MainMenu acts only in state 106, so -1 in state 103 hands input to it.
        case -1:
            if (game.getState() == 103) game.setScreen((byte) 106);
            break;
        case 1:
        case 2:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
            actionHandler.onAction(action, elapsed);
            break;
        }
    }

    private void onTick(int[] frameData, int elapsed, long now) {}
}
