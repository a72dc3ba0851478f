/*
 * Timer task that builds an ad request URL from the owning service's settings, downloads the ads
 * and applies them to that service.
 */
import java.util.TimerTask;

final class AdRequestTask extends TimerTask {
	private final AdService owner;

	AdRequestTask(AdService ads) {
		super();
		owner = ads;
	}

	public final void run() {
		try {
			
			// The parameters are appended straight after the base URL, so the base URL must
			// already end ready for a query string.
			StringBuffer adUrl = new StringBuffer().append(AdService.getBaseUrl(owner));
			adUrl.append("partnerid=").append(AdService.getPartnerId(owner));
			adUrl.append("&clientid=").append(AdService.getClientId(owner));
			adUrl.append("&v=").append("2");
			
			adUrl.append("&mads=1");

			// Download ads and apply them
			AdService.applyAds(owner, AdService.fetchAds(owner, adUrl.toString()));

		} catch (Exception ex) {
			return;
		}
	}
}
