import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. It shows an ad form first, and the game canvas only opens once the user
 * picks Start.
 */
public class VVSFly extends MIDlet implements CommandListener, ItemCommandListener {

	private Command exitCommand = new Command("Exit", Command.EXIT, 2);
	private Command startCommand = new Command("Start", Command.SCREEN, 3);
	/**
	 * In MIDP a lower priority number ranks first, so "Click ad" (0) comes before Exit (2) and
	 * Start (3).
	 */
	private Command clickAdCommand = new Command("Click ad", Command.SCREEN, 0);
    private FlyGameCanvas game;  
    private AdService adService;    
	private AdContent adContent;
	private Image adImage;
	private String adText;
	private Display display;

	public void Banner() {		

		// The ad is requested synchronously here, so startApp blocks until requestAd returns. A
		// null result means no ad content was obtained.
		adService = new AdService(61462, 2, this);
		adContent = adService.requestAd();
		if (adContent != null) {
			if (adContent.getType().equals("image")) {
				adImage = (Image)adContent.getContent();
			} else {
				adText = (String)adContent.getContent();
			}
		}

	}

	public void nointernet() {
		Alert alert = new Alert("Error","No internet connection avilable", null, AlertType.ERROR);
		alert.setTimeout(4000);
		alert.setCommandListener(this);
		display.setCurrent(alert);
	}

	public void startApp() {

		display = Display.getDisplay(this);

		// Resuming after a pause keeps the screen and the ad service of the first start
		if (adService != null) {
			return;
		}

		Banner();

		// Without an ad the app shows the error alert, and ends itself once the alert is dismissed.
		if (adContent == null) {
			nointernet();
			return;
		}

		Form form = new Form("VVS Fly");

		// If the ad contains an image, we'll just use it instead of the text
		ImageItem adImageItem = new ImageItem("", adImage, ImageItem.LAYOUT_DEFAULT,
				adText, ImageItem.BUTTON);

		// Make clicking the ad the item's default command
		adImageItem.setDefaultCommand(clickAdCommand);
		adImageItem.setItemCommandListener(this);

		form.append(adImageItem);

		// Add the command to the menu
		form.addCommand(clickAdCommand);
		form.addCommand(startCommand);
		form.addCommand(exitCommand);
		form.setCommandListener(this);

		display.setCurrent(form);

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {

		if (game != null) {
			game.running = false;
		}

		// Shutdown failures are swallowed so that callers can still reach notifyDestroyed.
		try {
			adService.shutdown();
		} catch (Exception e) {
		}

	}

	public void commandAction(Command c, Displayable s) {

		if (c == clickAdCommand) {
			// User clicked on the ad
			adService.openAd();

		}

		if (c == startCommand) {

			try {

				game = new FlyGameCanvas();
				// This must be set before the thread starts, or run() could see false and exit at
				// once.
				game.running = true;
				Thread t = new Thread(game);
				t.start();
				// Add Exit bar to GameCanvas
				game.addCommand(exitCommand);
				game.setCommandListener(this);
				// Switch to GameCanvas
				Display.getDisplay(this).setCurrent(game);

			} catch (IOException e) {
			}

		}
		if (c == exitCommand || c == Alert.DISMISS_COMMAND) {
			// Clearing the game's running flag here ends its loop before the MIDlet is destroyed.
			destroyApp(false);
			notifyDestroyed();
		}

	}

	public void commandAction(Command c, Item item) {
		// Selecting the ad item does what "Click ad" does in the menu
		adService.openAd();
	}

}
