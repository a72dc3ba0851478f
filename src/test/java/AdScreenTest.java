/*
 * Checks the "Ad" form that AdService.openAd builds: each test serves one ad, picks "Click ad" on
 * the main form, then checks the form's items and what selecting them requests.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;

public class AdScreenTest extends PhoneTest {

	Form clickAd(String ad) throws Exception {
		start(ad);
		awaitScreen("VVS Fly");
		command("Click ad");
		return (Form) awaitScreen("Ad");
	}

	@Test
	public void eachActionRequestsItsUrlAndBackReturnsToTheForm() throws Exception {
		Form screen = clickAd(IMAGE_AD);
		// IMAGE_AD fills every action field, so the form holds the picture followed by Link, Call,
		// SMS and Website.
		assertEquals(5, screen.size());
		assertEquals(120, ((ImageItem) screen.get(0)).getImage().getWidth());
		// The picture and the Link item share one listener, so the first two selections request
		// the same link URL.
		String[] urls = { "http://www.example.com/swat", "http://www.example.com/swat", "tel:5550100",
				"sms:5550101?body=SWAT", "http://www.example.com" };
		for (int i = 0; i < urls.length; i++) {
			messages.clear();
			select(screen.get(i));
			String request = "MIDlet requests that the device handle the following URL: " + urls[i];
			await(urls[i], () -> messages.contains(request));
		}
		command("Back");
		awaitScreen("VVS Fly");
	}

	@Test
	public void anAdWithoutPhoneOrSmsOffersNeither() throws Exception {
		Form screen = clickAd(TEXT_AD);
		assertEquals("Fly spray", ((StringItem) screen.get(0)).getText());
		// TEXT_AD leaves the phone and SMS number fields empty, so only Link and Website follow
		// the text.
		assertEquals(3, screen.size());
		assertEquals("Link", screen.get(1).getLabel());
		assertEquals("Website", screen.get(2).getLabel());
	}
}
