import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class WebListener implements ItemCommandListener
{
    private final AdService owner;

    WebListener(AdService ad)
    {
        super();
        owner = ad;
    }

    public final void commandAction(Command cmd, Item item)
    {
        try
        {
            AdService.getMidlet(owner).platformRequest("http://" + AdService.getWebsite(owner));
        }
        catch(ConnectionNotFoundException ex)
        {
            return;
        }
    }

}
