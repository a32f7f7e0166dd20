/*
 * Menu action that rebuilds the menu bar through the main window and shows the window again,
 * leaving the working image untouched.
 */
package Action;

import Window.Interface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionReloadPlugin extends AbstractAction {
	public ActionReloadPlugin(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
	}
	
	public void actionPerformed(ActionEvent e) {
		Interface.getInstance().setMenuBar();
		Interface.getInstance().showWindow();
	}
}
