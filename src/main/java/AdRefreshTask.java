import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.rms.RecordStoreException;

final class AdRefreshTask extends TimerTask
{
    private final AdService ads;

    AdRefreshTask(AdService ad)
    {
        super();
        ads = ad;
    }

    public final void run()
    {
        try
        {
            // The next refresh is scheduled even when there is no network. Either caught exception
            // returns before scheduleNext, which ends the refresh chain.
            if(AdService.hasNetwork(ads))
            {
                AdService.loadAds(ads);
                AdService.showAd(ads);
            }
            AdService.scheduleNext(ads);
        }
        catch(IOException ex)
        {
            return;
        }
        catch(RecordStoreException _ex)
        {
            return;
        }
    }

}
