/*
 * Swing action that makes the stored index pos the current image in the shared working image, then
 * asks the main window to redisplay.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionChooseImage extends AbstractAction {
	private int pos; 
	public ActionChooseImage(String text, int pos) {
		super(text);
		this.pos = pos;
	}
	
	public void actionPerformed(ActionEvent e) {
		WorkingImage.getInstance().changeImage(pos);
		Interface.getInstance().showWindow();
	}
}
