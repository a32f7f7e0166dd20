/*
 * Menu action that asks the shared working image to redo all steps and redisplays the window; it
 * is created disabled while no image is loaded.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionRedoAll extends AbstractAction {
	public ActionRedoAll(String name, String desc, Integer mnemonic) {
		super(name);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		WorkingImage.getInstance().redoAll();
		Interface.getInstance().showWindow();
	}
}
