import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Fetches ads from the ad server, keeps them in a record store and shows them one after another.
 * The server's answer is an int count and then, for each ad, written with DataOutputStream: the
 * type (UTF), the text (UTF), the PNG length (int, 0 for none) and bytes, then the link URL, phone
 * number, SMS number, SMS body and website (UTF each). An empty field means no such action.
 */
public final class AdService {

	/** The JAD property with the ad server's base URL, ending where the query begins. */
	private static final String BASE_URL_PROPERTY = "Ad-Server-URL";
	private static final String STORE_NAME = "ads";
	private static final long REFRESH_INTERVAL = 30000;

	private final int partnerId;
	private final int clientId;
	private final MIDlet midlet;
	private final Timer timer = new Timer();
	private boolean network;
	/** Each stored ad: {AdContent, link URL, phone number, SMS number, SMS body, website}. */
	private Vector ads = new Vector();
	private int index = -1;
	private Object[] current;
	private Displayable mainForm;

	public AdService(int partnerId, int clientId, MIDlet midlet) {
		super();
		this.partnerId = partnerId;
		this.clientId = clientId;
		this.midlet = midlet;
	}

	/**
	 * Downloads the ads and shows the first one, starting the refresh chain, all in the calling
	 * thread. Returns the current ad, or null when none could be had.
	 */
	public final AdContent requestAd() {
		new AdRequestTask(this).run();
		new AdRefreshTask(this).run();
		return current == null ? null : (AdContent) current[0];
	}

	public final void shutdown() {
		timer.cancel();
	}

	/** Shows the current ad on a screen of its own, with one item for each action it carries. */
	public final void openAd() {
		Display display = getDisplay(this);
		mainForm = display.getCurrent();
		Object[] ad = current;
		AdContent content = (AdContent) ad[0];

		Item adItem;
		if (content.getType().equals("image")) {
			adItem = new ImageItem(null, (Image) content.getContent(), ImageItem.LAYOUT_CENTER, null);
		} else {
			adItem = new StringItem(null, (String) content.getContent());
		}
		Form form = new Form("Ad");
		form.append(adItem);
		if (((String) ad[1]).length() > 0) {
			// Selecting the ad itself opens the link too
			LinkListener link = new LinkListener(this);
			withCommand(adItem, "Open", link);
			form.append(withCommand(new StringItem("Link", (String) ad[1], Item.HYPERLINK), "Open", link));
		}
		if (((String) ad[2]).length() > 0) {
			form.append(withCommand(new StringItem("Call", (String) ad[2], Item.HYPERLINK), "Call", new PhoneCallListener(this)));
		}
		if (((String) ad[3]).length() > 0) {
			form.append(withCommand(new StringItem("SMS", (String) ad[3], Item.HYPERLINK), "Send SMS", new SmsListener(this)));
		}
		if (((String) ad[5]).length() > 0) {
			form.append(withCommand(new StringItem("Website", (String) ad[5], Item.HYPERLINK), "Visit", new WebListener(this)));
		}
		form.addCommand(new Command("Back", Command.BACK, 1));
		form.setCommandListener(new BackCommandListener(this));
		display.setCurrent(form);
	}

	/** Gives the item a default command, which the phone runs when the user selects the item. */
	private static Item withCommand(Item item, String command, ItemCommandListener listener) {
		item.setDefaultCommand(new Command(command, Command.ITEM, 1));
		item.setItemCommandListener(listener);
		return item;
	}

	static String getBaseUrl(AdService owner) {
		return owner.midlet.getAppProperty(BASE_URL_PROPERTY);
	}

	static int getPartnerId(AdService owner) {
		return owner.partnerId;
	}

	static int getClientId(AdService owner) {
		return owner.clientId;
	}

	static MIDlet getMidlet(AdService owner) {
		return owner.midlet;
	}

	static Display getDisplay(AdService owner) {
		return Display.getDisplay(owner.midlet);
	}

	static Displayable getMainForm(AdService owner) {
		return owner.mainForm;
	}

	static boolean hasNetwork(AdService owner) {
		return owner.network;
	}

	static byte[] fetchAds(AdService owner, String url) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("Ad server answered " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			try {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					answer.write(buffer, 0, count);
				}
				return answer.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.close();
		}
	}

	/** Keeps the server's answer as the only record of the store and notes the server was reached. */
	static void applyAds(AdService owner, byte[] answer) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(answer, 0, answer.length);
			} else {
				store.setRecord(1, answer, 0, answer.length);
			}
		} finally {
			store.closeRecordStore();
		}
		owner.network = true;
	}

	static void loadAds(AdService owner) throws IOException, RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try {
			Vector ads = new Vector();
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int count = in.readInt(); count > 0; count--) {
					String type = in.readUTF();
					String text = in.readUTF();
					byte[] png = new byte[in.readInt()];
					in.readFully(png);
					AdContent content = type.equals("image")
							? new AdContent(type, Image.createImage(png, 0, png.length))
							: new AdContent(type, text);
					ads.addElement(new Object[] { content, in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF() });
				}
			}
			owner.ads = ads;
		} finally {
			store.closeRecordStore();
		}
	}

	/** Makes the next stored ad the current one, wrapping round after the last. */
	static void showAd(AdService owner) {
		if (owner.ads.size() > 0) {
			owner.index = (owner.index + 1) % owner.ads.size();
			owner.current = (Object[]) owner.ads.elementAt(owner.index);
		}
	}

	static void scheduleNext(AdService owner) {
		owner.timer.schedule(new AdRefreshTask(owner), REFRESH_INTERVAL);
	}

	static String getLinkUrl(AdService owner) {
		return (String) owner.current[1];
	}

	static String getPhoneNumber(AdService owner) {
		return (String) owner.current[2];
	}

	static String getSmsNumber(AdService owner) {
		return (String) owner.current[3];
	}

	static String getSmsBody(AdService owner) {
		return (String) owner.current[4];
	}

	static String getWebsite(AdService owner) {
		return (String) owner.current[5];
	}

}
