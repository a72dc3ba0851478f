import java.util.Vector;

import javax.microedition.lcdui.*;

import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.ui.J2SEAlertUI;
import org.microemu.device.ui.*;

/** MicroEmulator's default device (--device RecordingDevice), noting each alert that it shows. */
public class RecordingDevice extends J2SEDevice implements UIFactory {
	static final Vector<Alert> shownAlerts = new Vector<>();

	public UIFactory getUIFactory() {
		return this;
	}

	public AlertUI createAlertUI(Alert alert) {
		return new J2SEAlertUI(alert) {
			public void showNotify() {
				shownAlerts.add(alert);
				super.showNotify();
			}
		};
	}

	public EventDispatcher createEventDispatcher(Display display) {
		return super.getUIFactory().createEventDispatcher(display);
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
