/*
 * Menu action that discards the current project by resetting the shared working image state,
 * rebuilding the main window and then showing it.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionCloseProject extends AbstractAction {
	public ActionCloseProject(String name, String desc, Integer mnemonic) {
		super(name);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		// The action starts disabled when no image is loaded, and this class never rechecks that
		// state after construction.
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		WorkingImage.reset();
		Interface.getInstance().createWindow();
		Interface.getInstance().showWindow();
	}
}
