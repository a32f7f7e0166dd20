/*
 * Menu action that asks the shared working image to undo one step and redisplays the window; it is
 * created disabled while no image is loaded.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionUndo extends AbstractAction {
	
	public ActionUndo(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		WorkingImage.getInstance().undo();
		Interface.getInstance().showWindow();
	}

}
