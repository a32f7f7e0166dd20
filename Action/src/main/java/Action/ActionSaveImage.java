/*
 * Menu action that writes the current working image to a user-chosen file as PNG, reporting any
 * failure both on the error stream and in a dialog.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ActionSaveImage extends AbstractAction {
	public ActionSaveImage(String text, String desc, Integer mnemonic) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		// The image count is checked again when the action runs, because the enabled state was set
		// only when the action was built.
		if(WorkingImage.getInstance().getImages().size() == 0) return;
		JFileChooser jc = new JFileChooser();
		if(jc.showSaveDialog(Interface.getInstance()) == JFileChooser.APPROVE_OPTION) {
			File file = jc.getSelectedFile();
			String path = file.getPath();
			
			BufferedImage bufferedImage = WorkingImage.getInstance().getImage();
			
			// The suffix check is case-sensitive, so photo becomes photo.png but photo.PNG becomes
			// photo.PNG.png.
			if(!path.endsWith(".png")) path+=".png";
			
			// A new File is built because the chosen one may lack the added suffix.
			file = new File(path);
			
			try {
				// A false return means no writer took the image; it fails like a write error.
				if(!ImageIO.write(bufferedImage, "png", file)) throw new IOException("no PNG writer for this image");
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(Interface.getInstance(), "The image could not be saved: " + e1.getMessage(), "Save Image", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
}
