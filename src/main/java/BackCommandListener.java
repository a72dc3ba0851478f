/*
 * Command listener that switches the display back to the ad service's main form for any command on
 * any screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class BackCommandListener implements CommandListener {
	
	private final AdService owner;

	BackCommandListener(AdService parent) {
		super();
		this.owner = parent;
	}

	public final void commandAction(Command cmd, Displayable d) {
		AdService.getDisplay(this.owner).setCurrent(AdService.getMainForm(this.owner));
	}

}
