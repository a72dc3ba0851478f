import java.util.Vector;

import javax.microedition.lcdui.*;

import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.*;

/**
 * MicroEmulator's default device (--device RecordingDevice), noting each screen that the MIDlet
 * hands to Display.setCurrent, which the emulator queues as a show event.
 */
public class RecordingDevice extends J2SEDevice implements UIFactory {
	static final Vector<Displayable> setCurrent = new Vector<>();

	public UIFactory getUIFactory() {
		return this;
	}

	public EventDispatcher createEventDispatcher(Display display) {
		EventDispatcher dispatcher = new EventDispatcher() {
			public void put(Event event) {
				if (event instanceof ShowNotifyEvent) {
					setCurrent.add((Displayable) PhoneTest.field(PhoneTest.field(event, "runnable"), "val$nextDisplayable"));
				}
				super.put(event);
			}
		};
		Thread thread = new Thread(dispatcher, EventDispatcher.EVENT_DISPATCHER_NAME);
		thread.setDaemon(true);
		thread.start();
		return dispatcher;
	}

	public AlertUI createAlertUI(Alert alert) {
		return super.getUIFactory().createAlertUI(alert);
	}

	public CanvasUI createCanvasUI(Canvas canvas) {
		return super.getUIFactory().createCanvasUI(canvas);
	}

	public CommandUI createCommandUI(Command command) {
		return super.getUIFactory().createCommandUI(command);
	}

	public FormUI createFormUI(Form form) {
		return super.getUIFactory().createFormUI(form);
	}

	public ListUI createListUI(List list) {
		return super.getUIFactory().createListUI(list);
	}

	public TextBoxUI createTextBoxUI(TextBox textBox) {
		return super.getUIFactory().createTextBoxUI(textBox);
	}
}
