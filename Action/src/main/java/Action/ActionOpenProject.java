/*
 * Menu action that loads a .myPSD project file into the shared working image and installs that
 * image in a fresh scroll pane as the window's content.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

public class ActionOpenProject extends AbstractAction {
	public ActionOpenProject(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
	}
	
	public void actionPerformed(ActionEvent e) {
		JFileChooser jc = new JFileChooser();
		if(jc.showOpenDialog(Interface.getInstance()) == JFileChooser.APPROVE_OPTION) {
			File file = jc.getSelectedFile();
			// Only paths ending exactly in .myPSD are loaded, because the check is case-sensitive;
			// any other choice returns with nothing changed.
			if(!file.getPath().endsWith(".myPSD")) return;
			Interface.getInstance().remove(WorkingImage.getInstance());
			WorkingImage.getInstance().readFromFile(file);
			// The previous scroll pane is removed and the reloaded image is wrapped in a new one
			// before the menu bar and window are refreshed.
			Interface.getInstance().remove(Interface.getInstance().getScrollPane());
			JScrollPane scrollPane = new JScrollPane(WorkingImage.getInstance());
			Interface.getInstance().setContentPane(scrollPane);
			Interface.getInstance().setMenuBar();
			Interface.getInstance().showWindow();
		}
	}	
}
