/*
 * Plays FlyGameCanvas through the headless phone's display, reading and writing its private fields
 * by reflection with PhoneTest's helpers. One test swats a fly, pushes the fly count past 100 and
 * checks the game-over frame and the reset that follows. The other moves the swatter with a
 * pointer press and then with arrow keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.*;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class FlyGameCanvasTest extends PhoneTest {

	FlyGameCanvas startGame() throws Exception {
		start(IMAGE_AD);
		awaitScreen("VVS Fly");
		command("Start");
		await("the game", () -> display().getCurrent() instanceof FlyGameCanvas);
		return (FlyGameCanvas) display().getCurrent();
	}

	@Test
	public void swattedFliesScoreAndTheGameEndsAfterTheHundredAndFirstFly() throws Exception {
		FlyGameCanvas game = startGame();
		Sprite fly = (Sprite) field(game, "flyOne");
		// The fly moves between polls, so the press is repeated at its current position until a
		// hit raises the score.
		await("a fly to be swatted", () -> {
			display().pointerPressed(fly.getX(), fly.getY());
			return (Integer) field(game, "score") > 0;
		});

		await("the game to end", () -> {
			// Jumps the count to 100 instead of waiting for a hundred flies; the test then waits
			// for the game itself to take it past 100.
			if ((Integer) field(game, "flyCount") < 100) {
				setField(game, "flyCount", 100);
			}
			return (Integer) field(game, "flyCount") > 100;
		});
		// Gives the game loop time to paint the game-over frame into offscreenBuffer before its
		// pixels are read.
		Thread.sleep(100);
		int[] screen = new int[game.getWidth() * game.getHeight()];
		((Image) field(game, "offscreenBuffer")).getRGB(screen, 0, game.getWidth(), 0, 0, game.getWidth(), game.getHeight());
		// Masks off alpha and counts pure black pixels; more than half of the buffer black is
		// taken as the game-over screen.
		assertTrue("Game over screen", Arrays.stream(screen).filter(pixel -> (pixel & 0xFFFFFF) == 0).count() > screen.length / 2);

		await("the reset", () -> (Integer) field(game, "flyCount") < 100);
		assertEquals(0, field(game, "score"));
		Sprite swatter = (Sprite) field(game, "swatter");
		// After the reset the swatter sits horizontally centred and 23 pixels above the bottom
		// edge.
		assertEquals(game.getWidth() / 2, swatter.getX());
		assertEquals(game.getHeight() - 23, swatter.getY());
	}

	@Test
	public void arrowKeysAndAPointerPressMoveTheSwatter() throws Exception {
		FlyGameCanvas game = startGame();
		Sprite swatter = (Sprite) field(game, "swatter");
		display().pointerPressed(40, 50);
		await("the swatter at the pointer", () -> swatter.getX() == 40 && swatter.getY() == 50);

		display().keyPressed(key(Canvas.RIGHT));
		display().keyPressed(key(Canvas.DOWN));
		// Holding RIGHT and DOWN together must move the swatter diagonally away from the pointer
		// position.
		await("the swatter to move right and down", () -> swatter.getX() > 40 && swatter.getY() > 50);
		display().keyReleased(key(Canvas.RIGHT));
		display().keyReleased(key(Canvas.DOWN));
		int x = swatter.getX();
		int y = swatter.getY();
		display().keyPressed(key(Canvas.LEFT));
		display().keyPressed(key(Canvas.UP));
		await("the swatter to move left and up", () -> swatter.getX() < x && swatter.getY() < y);
	}
}
