/*
 * Base class for the phone tests. start writes an ads file, runs stubs/AdServer.java as a separate
 * java process on a free port, waits for its first output line, then boots VVSFly in
 * MicroEmulator's headless mode with a JAD that names that server. The helpers poll for screens,
 * fire commands and item selections, and read or set private fields through reflection. The
 * emulator's messages are collected in the static messages list, and stop ends the MIDlet and the
 * server after each test.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.*;

import org.junit.After;
import org.microemu.*;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** Starts the ad server stand-in and VVSFly on MicroEmulator's headless phone, as the README does. */
public abstract class PhoneTest {
	static final String IMAGE_AD = "image|Swat them|ad.png|http://www.example.com/swat|5550100|5550101|SWAT|www.example.com";
	static final String TEXT_AD = "text|Fly spray||http://www.example.com/spray||||www.example.com/spray";
	/**
	 * Static and synchronized because the listener is registered once for the class and the
	 * emulator adds to the list from its own threads.
	 */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	final List<String> serverOutput = Collections.synchronizedList(new ArrayList<>());
	Process server;

	static {
		Message.addListener((level, title, text, cause) -> messages.add(text));
	}

	/** Serves these lines of an ads file, and starts VVSFly against that server. */
	VVSFly start(String... ads) throws Exception {
		// Each run gets its own directory, because the server looks for image files beside the ads
		// file.
		Path dir = Files.createTempDirectory("vvsfly");
		Files.copy(Paths.get("stubs/ad.png"), dir.resolve("ad.png"));
		Files.write(dir.resolve("ads.txt"), Arrays.asList(ads));
		int port = freePort();
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/AdServer.java", "" + port, dir.resolve("ads.txt").toString()).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = output.readLine();
		// The first line is read before the MIDlet starts, and the server prints it only after
		// server.start(), so it is already listening.
		assertTrue(line, line.startsWith("Ad server stand-in"));
		// Keeps reading the server's merged output on another thread, so its request lines end up
		// in serverOutput for tests to wait on.
		new Thread(() -> output.lines().forEach(serverOutput::add)).start();
		// The URL ends with "?" because AdService's base URL property ends where the query begins.
		return startMidlet("http://localhost:" + port + "/ads?");
	}

	VVSFly startMidlet(String baseUrl) throws Exception {
		Path jad = Files.createTempFile("vvsfly", ".jad");
		Files.write(jad, ("Ad-Server-URL: " + baseUrl + "\n").getBytes());
		// Loads VVSFly with the system class loader, so the casts to VVSFly and the reflective
		// field access work on the same classes the MIDlet uses.
		Headless.main(new String[] { "--appclassloader", "system", "VVSFly", "--propertiesjad", jad.toString() });
		return (VVSFly) MIDletBridge.getCurrentMIDlet();
	}

	static int freePort() throws IOException {
		// Port 0 lets the system pick an unused port; the socket is closed again so the server or
		// a test can use that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@After
	public void stop() throws Exception {
		// Destroys only a VVSFly that is still current, because some tests let the MIDlet end by
		// itself.
		if (MIDletBridge.getCurrentMIDlet() instanceof VVSFly) {
			MIDletBridge.getMIDletAccess().destroyApp(true);
			MIDletBridge.notifyDestroyed();
		}
		if (server != null) {
			server.destroy();
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and fails once 10 seconds pass without the condition holding.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}

	static Displayable awaitScreen(String title) throws InterruptedException {
		await(title, () -> display().getCurrent() != null && title.equals(display().getCurrent().getTitle()));
		return display().getCurrent();
	}

	/** Picks the current screen's command with this label, as its soft key or menu does. */
	static void command(String label) throws Exception {
		Displayable screen = display().getCurrent();
		display().commandAction(command(label, screen), screen);
	}

	static Command command(String label, Displayable screen) throws Exception {
		// The command list is reached through Displayable's declared getCommands method by
		// reflection; the first command with a matching label wins.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object command : (Vector) getCommands.invoke(screen)) {
			if (((Command) command).getLabel().equals(label)) {
				return (Command) command;
			}
		}
		throw new AssertionError("No command " + label + " on " + screen.getTitle());
	}

	/** Runs the item's default command, as the phone does when the user selects the item. */
	static void select(Item item) throws Exception {
		Method select = Item.class.getDeclaredMethod("select");
		select.setAccessible(true);
		// Requires select to return true, with the item's label as the failure message.
		assertTrue(item.getLabel(), (Boolean) select.invoke(item));
	}

	/** The phone's key code for a game action such as Canvas.FIRE. */
	static int key(int gameAction) {
		// A throwaway Canvas is built only to ask the device for its key mapping.
		return new Canvas() {
			protected void paint(Graphics g) {
			}
		}.getKeyCode(gameAction);
	}

	static Field find(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			// Walks up the superclasses until it finds the field. A name that no class declares
			// ends in a NullPointerException once getSuperclass returns null above Object.
			return find(type.getSuperclass(), name);
		}
	}

	static Object field(Object owner, String name) {
		try {
			return find(owner.getClass(), name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object owner, String name, Object value) {
		try {
			find(owner.getClass(), name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
