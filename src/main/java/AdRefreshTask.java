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
            // The next refresh is scheduled even when there is no network, or when loading fails.
            if(AdService.hasNetwork(ads))
            {
                AdService.loadAds(ads);
                AdService.showAd(ads);
            }
            AdService.scheduleNext(ads);
        }
        catch(IOException ex)
        {
            AdService.scheduleNext(ads);
        }
        catch(RecordStoreException ex)
        {
            AdService.scheduleNext(ads);
        }
    }

}
