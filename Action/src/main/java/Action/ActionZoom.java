/*
 * Menu action whose label decides whether the shared working image zooms in or out, followed by a
 * window redisplay.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionZoom extends AbstractAction {
	public ActionZoom(String name, String desc, Integer mnemonic) {
		super(name);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		// The label is compared by reference with the literals Zoom In and Zoom Out, and a label
		// that matches neither only redisplays the window.
		if(getValue(NAME) == "Zoom In") WorkingImage.getInstance().zoomIn();
		else if(getValue(NAME) == "Zoom Out") WorkingImage.getInstance().zoomOut();
		Interface.getInstance().showWindow();
	}
}
