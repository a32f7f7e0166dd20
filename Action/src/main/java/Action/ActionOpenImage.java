/*
 * Menu action that lets the user pick an image file, adds it to the shared working image under a
 * name taken from its path, makes it current, and then refreshes the menu bar and window.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

public class ActionOpenImage extends AbstractAction {
	public ActionOpenImage(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
	}
	
	public void actionPerformed(ActionEvent e) {
		JFileChooser jc = new JFileChooser();
		if(jc.showOpenDialog(Interface.getInstance()) == JFileChooser.APPROVE_OPTION) {
			File file = jc.getSelectedFile();
			String path = file.getPath();
			
			// Only these extensions are accepted, in any case; anything else returns silently.
			String lower = path.toLowerCase(Locale.ROOT);
			if(!lower.endsWith(".png") &&
				!lower.endsWith(".jpg") &&
				!lower.endsWith(".gif") &&
				!lower.endsWith(".bmp") &&
				!lower.endsWith(".jpeg")) return;

			// The working image component is taken out of the window only when an image is already
			// shown, before the new one is added.
			if(WorkingImage.getInstance().getImage() != null) Interface.getInstance().remove(WorkingImage.getInstance());				

			// Name example: C:\pics\cat.png has no slash, loses .png to give C:\pics\cat, then
			// keeps what follows the last backslash, giving cat.
			String name = path;
			if(name.contains("/")) name = name.substring(name.lastIndexOf('/')+1, name.length());
			if(name.contains(".")) name = name.substring(0, name.lastIndexOf("."));
			if(name.contains("\\")) name = name.substring(name.lastIndexOf('\\')+1, name.length());			
			
			ImageIcon imageIcon = new ImageIcon(path);
			WorkingImage.getInstance().addImage(imageIcon, name);
			// The new icon's position in the image list is looked up and passed to changeImage so
			// that it becomes the current image.
			WorkingImage.getInstance().changeImage(WorkingImage.getInstance().getImages().indexOf(imageIcon));
			Interface.getInstance().setMenuBar();
			Interface.getInstance().showWindow();
		}
	}
	
}
