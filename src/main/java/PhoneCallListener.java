/*
 * Item command listener that asks the ad service's MIDlet to call the ad's phone number, given as
 * a tel: URL built from it.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class PhoneCallListener implements ItemCommandListener
{
    private final AdService owner;

    PhoneCallListener(AdService ad)
    {
        super();
        owner = ad;
    }

    public final void commandAction(Command cmd, Item item)
    {
        try
        {
            AdService.getMidlet(owner).platformRequest("tel:" + AdService.getPhoneNumber(owner));
        }
        catch(ConnectionNotFoundException ex)
        {
            // A platform that cannot place the call gives no feedback; the command simply returns.
            return;
        }
    }

}
