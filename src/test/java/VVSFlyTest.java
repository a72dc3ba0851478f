/*
 * Runs VVSFly end to end on the headless phone against the local ad server. It covers the start
 * form with its ad and commands, the alert when no server answers, the ad rotation inside
 * AdService, pause and resume, and exit. Several tests read or swap private fields to watch the ad
 * timer and the game state.
 */
import static org.junit.Assert.*;

import java.util.*;
import java.util.List;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class VVSFlyTest extends PhoneTest {

	@Test
	public void startShowsTheServedAdWithItsCommands() throws Exception {
		start(IMAGE_AD, TEXT_AD);
		Form form = (Form) awaitScreen("VVS Fly");
		assertEquals(120, ((ImageItem) form.get(0)).getImage().getWidth());
		// The server prints each request's query, so this line pins the ids and fixed parameters
		// AdService sends.
		await("the ad request", () -> serverOutput.contains("Ad request: partnerid=61462&clientid=2&v=2&mads=1"));
		for (String label : new String[] { "Click ad", "Start", "Exit" }) {
			command(label, form);
		}
		select(form.get(0));
		awaitScreen("Ad");
	}

	@Test
	public void aTextAdShowsItsText() throws Exception {
		start(TEXT_AD, IMAGE_AD);
		ImageItem ad = (ImageItem) ((Form) awaitScreen("VVS Fly")).get(0);
		assertNull(ad.getImage());
		// A text ad still appears as an ImageItem without an image, and its text is the alt text.
		assertEquals("Fly spray", ad.getAltText());
	}

	@Test
	public void withoutTheAdServerTheAlertIsShownUntilItsTimeoutEndsTheMidlet() throws Exception {
		// Nothing listens on a port freePort just freed, so the ad request fails.
		startMidlet("http://localhost:" + freePort() + "/ads?");
		Alert alert = (Alert) awaitScreen("Error");
		long shown = System.currentTimeMillis();
		assertEquals("No internet connection avilable", alert.getString());
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof VVSFly);
		await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof VVSFly));
		// The alert must stay up for more than 3 seconds before the MIDlet ends.
		assertTrue(System.currentTimeMillis() - shown > 3000);
	}

	@Test
	public void refreshShowsTheNextStoredAdAndSchedulesAnother() throws Exception {
		AdService ads = (AdService) field(start(IMAGE_AD, TEXT_AD), "adService");
		((Timer) field(ads, "timer")).cancel();
		List<TimerTask> scheduled = new ArrayList<>();
		setField(ads, "timer", new Timer() {
			public void schedule(TimerTask task, long delay) {
				scheduled.add(task);
			}
		});
		new AdRefreshTask(ads).run();
		// start already showed IMAGE_AD at index 0, so with two ads the index goes 0 to 1
		// (TEXT_AD) and then wraps back to 0.
		assertEquals("http://www.example.com/spray", AdService.getLinkUrl(ads));
		new AdRefreshTask(ads).run();
		assertEquals("http://www.example.com/swat", AdService.getLinkUrl(ads));
		// Each refresh schedules one follow-up task.
		assertEquals(2, scheduled.size());
		assertTrue(scheduled.get(1) instanceof AdRefreshTask);
	}

	@Test
	public void resumingAfterAPauseKeepsTheGameAndItsAdService() throws Exception {
		VVSFly midlet = start(IMAGE_AD);
		awaitScreen("VVS Fly");
		Object ads = field(midlet, "adService");
		command("Start");
		await("the game", () -> display().getCurrent() instanceof FlyGameCanvas);
		Displayable game = display().getCurrent();
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		// The same canvas and the same AdService must be in place after resuming, not new ones.
		assertSame(game, display().getCurrent());
		assertSame(ads, field(midlet, "adService"));
	}

	@Test
	public void exitStopsTheGameLoopAndTheAdTimer() throws Exception {
		VVSFly midlet = start(IMAGE_AD);
		awaitScreen("VVS Fly");
		command("Start");
		await("the game", () -> display().getCurrent() instanceof FlyGameCanvas);
		FlyGameCanvas game = (FlyGameCanvas) display().getCurrent();
		command("Exit");
		await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof VVSFly));
		// Reads flyOneX after a short pause and again 100 ms later; an unchanged value shows that
		// the game loop has stopped.
		Thread.sleep(50);
		Object flyX = field(game, "flyOneX");
		Thread.sleep(100);
		assertEquals(flyX, field(game, "flyOneX"));
		try {
			((Timer) field(field(midlet, "adService"), "timer")).schedule(new AdRefreshTask(null), 1);
			fail("The ad timer still runs");
		} catch (IllegalStateException expected) {
		}
	}
}
