/*
 * Item command listener that hands the ad's phone number, prefixed with tel:, to the MIDlet's
 * platform request.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class PhoneDialListener implements ItemCommandListener 
{
	private final AdService owner;

	PhoneDialListener(AdService ad) {
		super();
		owner = ad;
	}

	public final void commandAction(Command cmd, Item item) {
		try {
			AdService.getMidlet(owner).platformRequest(
					"tel:" + AdService.getPhoneNumber(owner));
		} catch (ConnectionNotFoundException ex) {
			// When no handler exists for tel: URLs, the failure is ignored.
			return;
		}
	}
	
}
