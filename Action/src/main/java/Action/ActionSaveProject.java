/*
 * Menu action that saves the working image's project state to a user-chosen .myPSD file through
 * writeToFile, showing an error dialog if that call throws IOException.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ActionSaveProject extends AbstractAction {
	public ActionSaveProject(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		// It returns early when no image is loaded, since the enabled state set in the constructor
		// is not updated later in this class.
		if(WorkingImage.getInstance().getImages().size() == 0) return;
		JFileChooser jc = new JFileChooser();
		if(jc.showSaveDialog(Interface.getInstance()) == JFileChooser.APPROVE_OPTION) {
			File file = jc.getSelectedFile();
			String path = file.getPath();
			
			// The suffix is added unless the path already ends with it exactly, so work becomes
			// work.myPSD.
			if(!path.endsWith(".myPSD")) path+=".myPSD";
			
			file = new File(path);
			
			try {
				WorkingImage.getInstance().writeToFile(file);
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(Interface.getInstance(), "The project could not be saved: " + e1.getMessage(), "Save Project", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
}
