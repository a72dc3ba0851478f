import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

/**
 * Game loop on its own thread, with three flies crossing left to right and a swatter. It stops
 * when running is false.
 */
public final class FlyGameCanvas extends GameCanvas implements Runnable {
	boolean running;
	private Random random = new Random();

	private LayerManager layers;
	private ImageSprite swatter;
	private ImageSprite flyOne;
	private ImageSprite flyTwo;
	private ImageSprite flyThree;
	private int flyOneY = 10;
	private int flyTwoY = 120;
	private int flyThreeY = 30;  
	private int flyThreeX = -23;
	private int flyOneX = -23;
	private int flyTwoX = -23;
	private int flyOneSpeed = 1;
	private int flyTwoSpeed = 3;
	private int flyThreeSpeed = 2;
	private int score=0;
	private int randomY1;
	private int randomY2;
	private int randomY3;
	private int flyCount;

	public FlyGameCanvas() throws IOException {
		// Passing true suppresses key events for game keys, so movement relies on polling
		// getKeyStates.
		super(true);
		setFullScreenMode(true);

		//Create Swatter from swatter.png, 32 x 51 pixel frames
		Image swatterImage = Image.createImage("/swatter.png");
		swatter = new ImageSprite(swatterImage,32,51);
		swatter.setPosition(getWidth() / 2, getHeight() - 23);

		//Create Flies, in fly.png files 16 X 16 pixels
		Image flyImage = Image.createImage("/fly.png");
		// Fly 1
		flyOne = new ImageSprite(flyImage,16,16);
		flyOne.setPosition(flyOneX, flyOneY);
		// Fly 2
		flyTwo = new ImageSprite(flyImage,16,16);
		flyTwo.setPosition(flyTwoX, flyTwoY);
		// Fly 3
		flyThree = new ImageSprite(flyImage,16,16);
		flyThree.setPosition(flyThreeX, flyThreeY);

		// Add everything to layers
		layers = new LayerManager();
		layers.append(swatter);
		layers.append(flyOne);
		layers.append(flyTwo);
		layers.append(flyThree);
	}

	public final void run() {
		Graphics graphics = getGraphics();

		while (running) {

			// Every fly that leaves the screen or gets swatted adds to flyCount, so the game
			// ends on the 101st fly. The message shows hits against that total.
			if (flyCount > 100) {

				int w = this.getWidth();
				int h = this.getHeight();
				
				Graphics dc = getGraphics();
				
				dc.setColor(0);
				dc.fillRect(0,0,w,h);
				dc.setColor(0xFFFFFF);
				dc.drawString("Game Over", w/2, h/2, Graphics.TOP | Graphics.HCENTER);
				dc.drawString("SCORE: "+this.score+" of MAX ("+this.flyCount+")", w/2, h/2 + 20, Graphics.TOP | Graphics.HCENTER);
								
				layers.paint(dc , 0 , 0);				
				flushGraphics();
				this.repaint();
				try {
					// The game-over screen stays for 5 seconds, and then every field is reset.
					// These reset values differ from the field initialisers.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}				

				this.flyOneY = 10;
				this.flyTwoY = 120;
				this.flyOneX = -16;
				this.flyTwoX = -16;
				this.flyOneSpeed = 2;
				this.flyTwoSpeed = 1;
				this.flyThreeSpeed = 2;
				this.score = 0;
				this.flyThreeY = 30;  
				this.flyThreeX = -23;
				this.flyCount = 0;

				swatter.setPosition(this.getWidth() / 2, this.getHeight() - 23);
				flyOne.setPosition(this.flyOneX, this.flyOneY);
				flyTwo.setPosition(this.flyTwoX, this.flyTwoY);
				flyThree.setPosition(this.flyThreeX, this.flyThreeY);
				
			}

			// Move flies in X axel with random speed
			flyOneX+= flyOneSpeed;
			flyTwoX+= flyTwoSpeed;
			flyThreeX+= flyThreeSpeed;

			// generate random flying path from left to right		
			randomY1 = Math.abs(random.nextInt()) % getHeight();	
			randomY2 = Math.abs(random.nextInt()) % getHeight();
			randomY3 = Math.abs(random.nextInt()) % getHeight();

			// fly 1, 2 ,3 y axes path
			if (randomY1 > flyOneY) {
				flyOneY++;
			} else {
				flyOneY--;
			}
			if (randomY2 > flyTwoY) {
				flyTwoY++;
			} else {
				flyTwoY--;
			}                
			if (randomY3 > flyThreeY) {
				flyThreeY++;
			} else {
				flyThreeY--;
			}

			//Set Position of the flies

			flyOne.setPosition(flyOneX, flyOneY);
			flyTwo.setPosition(flyTwoX, flyTwoY);
			flyThree.setPosition(flyThreeX, flyThreeY);

			//  if fly one out range, 
			//reset fly on left, with different location and speed
			if (flyOneX > getWidth()) {
				// abs % 8 + 2 gives speeds of 2 to 9 pixels per frame.
				flyOneSpeed = Math.abs(random.nextInt()) % 8 + 2;
				flyOneY = Math.abs(random.nextInt()) % getHeight();
				flyOneX = -16;
				flyCount++;
			}

			//  if fly three out range, 
			//reset fly on left, with different location and speed
			if (flyThreeX > getWidth()) {
				flyThreeSpeed = Math.abs(random.nextInt()) % 8 + 2;
				flyThreeY = Math.abs(random.nextInt()) % getHeight();
				flyThreeX = -16;
				flyCount++;
			}

			//  if fly two out range, 
			//reset fly on left, with different location and speed
			if (flyTwoX > getWidth()) {
				flyTwoSpeed = Math.abs(random.nextInt()) % 8 + 2;
				flyTwoY = Math.abs(random.nextInt()) % getHeight();
				flyTwoX = -16;
				flyCount++;
			}


			// if fly one touch the swatter, fly will disapear from left 
			// with different location and speed
			if(swatter.collidesWith(flyOne, true)) {
				flyOneSpeed = Math.abs(random.nextInt()) % 8 + 2;
				flyOneY = Math.abs(random.nextInt()) % this.getHeight();
				flyOneX = -16;
				score++;
				flyCount++;
			}

			// if fly two touch the swatter, fly will disapear from left 
			// with different location and speed
			if(swatter.collidesWith(flyTwo, true)) {
				flyTwoSpeed = Math.abs(random.nextInt()) % 8 + 2;
				flyTwoY = Math.abs(random.nextInt()) % this.getHeight();
				flyTwoX = -16;
				score++;
				flyCount++;
			}

			// if fly three touch the swatter, fly will disapear from left 
			// with different location and speed
			if(swatter.collidesWith(flyThree, true)) {
				flyThreeSpeed = Math.abs(random.nextInt()) % 8 + 2;
				flyThreeY = Math.abs(random.nextInt()) % this.getHeight();
				flyThreeX = -16;
				score++;
				flyCount++;
			}

			// Move swatter with the direction keys
			final int keystates = this.getKeyStates();
			// Each held direction moves the swatter 1 pixel per frame, and diagonals combine.
			if ((keystates & GameCanvas.LEFT_PRESSED) != 0) {
				swatter.move(-1, 0);
			}
			if ((keystates & GameCanvas.RIGHT_PRESSED) != 0) {
				swatter.move(1, 0);
			}
			if ((keystates & GameCanvas.UP_PRESSED) != 0) {
				swatter.move(0, -1);
			}
			if ((keystates & GameCanvas.DOWN_PRESSED) != 0) {
				swatter.move(0, 1);
			}

			// set background color and repaint images
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			layers.paint(graphics, 0, 0);

			flushGraphics();
			// make thread sleep, so CPU can run properly
			try {
				// A 10 ms pause per frame caps the loop at roughly 100 frames per second.
				Thread.sleep(10);               
			} catch (InterruptedException ex) {
			}
		}
	}

	protected final void pointerPressed(int x, int y) {		
		// This places the swatter's top-left corner, not its centre, at the touch point.
		swatter.setPosition(x,y); 
	}

}
