/*
 * Menu action that quits by sending a WINDOW_CLOSING event to the main window, so the window's own
 * close handling runs as if the user had closed it.
 */
package Action;

import Window.Interface;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

public class ActionQuit extends AbstractAction {
	public ActionQuit(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
	}
	
	public void actionPerformed(ActionEvent e) {
		Interface.getInstance().dispatchEvent(new WindowEvent(Interface.getInstance(), WindowEvent.WINDOW_CLOSING));
	}
}
