/*
 * Loads a card sheet sized to the screen width and cuts from it the faces, back, icon, frame,
 * buttons, label and two animated sprites. It also hands out shuffled copies of the 52 faces.
 * initialize must run before the getters and shuffle, since every image, sprite and the card array
 * stay null until loadImages fills them. getImage and getSprite return null for unknown type
 * codes.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class CardDeck {

	private int cardWidth;
	private int cardHeight;
	private int selectionX;
	private int selectionY;
	private int scrollOffset;
	private int moveCount;
	private int screenWidth;
	private int screenHeight;
	private final MIDlet midlet;
	private final ScreenView screen;
	private Card[] cards;
    private Image cardSheet;
    private Image cardBack;
    private Image icon;
    private Image frameImage;
    private Image buttonUp;
    private Image buttonDown;
    private Image labelImage;
    private AnimatedSprite cursorSprite;
    private AnimatedSprite dragSprite;
    

	public CardDeck(MIDlet midlet, ScreenView screen) {
		this.midlet = midlet;
		this.screen = screen;
	}

	public void initialize() throws Exception {
		this.loadImages();
	}
	
	public final int getCardHeight() {
		return this.cardHeight;
	}
	
	public final int getCardWidth() {
		return this.cardWidth;
	}
	
  /**
   * Copies the first cards.length faces of the built deck into the caller's array, so that array
   * must hold at most 52. Each slot gets one int from a Random seeded with seed, then an exchange
   * sort orders the keys ascending and moves each card with its key, so the same seed and length
   * always give the same order.
   */
  public void shuffle(int seed, Card[] cards) {
    System.arraycopy(this.cards, 0, cards, 0, cards.length);
    Random rnd = new Random( seed );
    int[] rndIndex = new int[ cards.length ];
    for(int i = 0;i < cards.length ;i++ ) {
    	rndIndex[ i ] = rnd.nextInt();
    }
    for( int i = 0;i < cards.length;i++ ) {
			for (int j = i+1;j < cards.length;j++) {
				if( rndIndex[ i ] > rndIndex[ j ]) {
					int hold = rndIndex[i];
					rndIndex[i] = rndIndex[j];
					rndIndex[j] = hold;
					Card hold2 = cards[i];
					cards[i] = cards[j];
					cards[j] = hold2;
				}
			}
		}
	}
  
  public final int getScreenWidth() {
		return this.screen.getScreenWidth();
	}
  
  public final int getScreenHeight() {
  	return this.screen.getScreenHeight();
	}
  
  public final Image getImage(int type) {
  	Image i = null;
  	switch (type) {
  	case 1:
			i = this.cardSheet;
			break;
				
  	case 2:
			i = this.cardBack;
			break;
			
  	case 3:
			i = this.icon;
			break;
			
  	case 4:
			i = this.frameImage;
			break;
			
  	case 5:
			i = this.buttonUp;
			break;
			
  	case 6:
			i = this.buttonDown;
			break;
	
  	case 7:
  		i = this.labelImage;
  	}
  	
  	return i;
  }
  
  /**
   * Code 2 gives the cursor and code 1 the drag sprite; each call builds a new sprite from the
   * loaded one with row 0 of its sequence, so each caller animates its own copy.
   */
  public final AnimatedSprite getSprite(int type) {
  	AnimatedSprite s = null;
  	switch (type) {
  	case 2:
			s = new AnimatedSprite(this.cursorSprite, 0);
			s.setTransform(Sprite.TRANS_NONE);
			break;
			
  	case 1:
			s = new AnimatedSprite(this.dragSprite, 0);
			s.setTransform(Sprite.TRANS_NONE);
			break;
  	}
  	
  	return s;
  }
  
	private void loadImages() throws Exception {
		this.screenWidth = this.screen.getScreenWidth();
		this.screenHeight = this.screen.getScreenHeight();
		this.cardWidth = 20;
		this.cardHeight = 25;
		String image_path = "/images/main_big.png";
		// The test needs room for two frames side by side, each (cardWidth + 1) * 4 + 2 wide: 172
		// px for 20 px cards, 124 for 14 and 116 for 13. A 128 px wide screen fails the first test
		// and passes the second, so it gets the 14 by 18 sheet.
		if (screenWidth < ((cardWidth + 1) * 4 + 2) * 2) {
			this.cardWidth = 14;
			this.cardHeight = 18;
			image_path = "/images/main.png";
			if (screenWidth < ((cardWidth + 1) * 4 + 2) * 2) {
				this.cardWidth = 13;
				this.cardHeight = 18;
				image_path = "/images/main_small.png";
				if (screenWidth < ((cardWidth + 1) * 4 + 2) * 2) {
					final String s = "Screen width is too narrow( " + screenWidth 
							+ " ). Aborting...";
					System.out.println(s);
					throw new Exception(s);
				}
			}
		}
		this.cardSheet = Image.createImage(image_path);
		// Rows 0 to 3 of the sheet hold the faces; row 4 holds the back, icon, two 10 px buttons
		// and label; row 5 the drag and cursor strips; row 6 the frame.
		this.cardBack = Image.createImage(cardSheet, 0, 4 * cardHeight, cardWidth, cardHeight, 0);
		this.icon = Image.createImage(cardSheet, cardWidth, 4 * cardHeight, cardWidth, cardHeight, 0);
		this.frameImage = Image.createImage(cardSheet, 0, 6 * cardHeight, (cardWidth + 1) * 4 + 2, cardHeight + 2, 0);
		final Image drag_image = Image.createImage(cardSheet, 0, 5 * cardHeight, 64, 14, 0);
		final Image cursor_image = Image.createImage(cardSheet, 64, 5 * cardHeight, 100, 16, 0);    
		this.buttonUp = Image.createImage(cardSheet, 2 * cardWidth, 4 * cardHeight, 10, 10, 0);
		this.buttonDown = Image.createImage(cardSheet, 2 * cardWidth + 10, 4 * cardHeight, 10, 10, 0);
		this.labelImage = Image.createImage(cardSheet, 4 * cardWidth, 4 * cardHeight, 61, 10, 0);	
		final int d = 150;
		// The cursor strip is 100 px wide and cut into 20 by 16 frames, giving the five frames 0
		// to 4 listed here; the drag strip has 64 / 16 = 4 frames, 0 to 3.
		final Sequencer sc = Sequencer.create(
				new int[] { 0, 1, 2, 3, 4 }, 
				new int[][] { new int[] { 0, 0, d, 1, d, 2, d, 3, d, 4, d, 3, d, 2, d, 1, d } },
				0);
    this.cursorSprite = new  AnimatedSprite(cursor_image, 20, 16);
    this.cursorSprite.setSequence(sc);
    this.cursorSprite.defineReferencePixel(10, 8);
    this.cursorSprite.setTransform(Sprite.TRANS_NONE);
    final int d2 = 150;
    final Sequencer sc2 = Sequencer.create(
				new int[] { 0, 1, 2, 3 }, 
				new int[][] { new int[] { 0, 0, d2, 1, d2, 2, d2, 3, d2, 2, d2, 1, d2 } },
				0);
    this.dragSprite = new  AnimatedSprite(drag_image, 16, 14);
    this.dragSprite.setSequence(sc2);
    this.dragSprite.defineReferencePixel(8, 7);
    this.dragSprite.setTransform(Sprite.TRANS_NONE);
		selectionX = 0;
		selectionY = 0;
		scrollOffset = 0;
		moveCount = 0;
    buildCards();
	}
	
	private void buildCards() {
		cards = new Card[52];
    int rank = 13;
    int suit = 4;
    for (int i = 0;i < suit;i++) {
      for (int n = 0;n < rank;n++) {
        // Suit i and rank n go to index i * 13 + n and take the image at column n, row i; suit 2,
        // rank 5 is index 31 at x = 5 * cardWidth.
        cards[i * rank + n] = new Card(i, n, cardSheet, n * cardWidth, i * cardHeight, cardWidth, cardHeight);
      }
    }
	}

}
