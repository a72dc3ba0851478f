/*
 * Item command listener that asks the ad service's MIDlet to open the ad's link URL through the
 * platform, whatever command fires.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class LinkListener implements ItemCommandListener
{
    private final AdService owner;
	LinkListener(AdService ad)
    {
        super();
        this.owner = ad;
    }
	
	public final void commandAction(Command cmd, Item item)
    {
        try
        {
            AdService.getMidlet(owner).platformRequest(AdService.getLinkUrl(owner));
        }
        catch(ConnectionNotFoundException ex)
        {
            // If the platform cannot handle the URL, the request is dropped and nothing is shown.
            return;
        }
    }
    
}
