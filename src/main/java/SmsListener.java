/*
 * Item command listener that asks the platform to open a message with the ad's number and body,
 * built as sms:number?body=text.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class SmsListener implements ItemCommandListener
{
    private final AdService owner;

    SmsListener(AdService ad)
    {
        super();
        owner = ad;
    }

    public final void commandAction(Command cmd, Item item)
    {
        try
        {
            // The body is appended as given, so 12345 and HI become sms:12345?body=HI.
            AdService.getMidlet(owner).platformRequest("sms:" + AdService.getSmsNumber(owner) + "?body=" + AdService.getSmsBody(owner));
        }
        catch(ConnectionNotFoundException ex)
        {
            return;
        }
    }

}
