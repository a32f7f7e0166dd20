/*
 * Holds the open project's images as one shared Swing panel: an ordered list of icons, the icon
 * now shown, a history of edited versions per image, display names and a zoom factor. getInstance
 * gives every caller the same object. addImage registers images, and changeImage and getNextImage
 * choose which one is shown. setImage records an edit by swapping a new icon into the current slot
 * and appending it to that image's history, while undo, redo, undoAll and redoAll move the current
 * icon along that list. writeToFile and readFromFile save and restore the whole panel through Java
 * serialization.
 */
package IHM;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WorkingImage extends JPanel implements Serializable {
	
	private ArrayList<ImageIcon> images; 
	private ImageIcon imageIcon;
	/**
	 * Maps an icon to the ordered list of its versions, oldest first; setImage, undo and redo put
	 * the same list object under the key of the icon that becomes current.
	 */
	private HashMap<ImageIcon, ArrayList<ImageIcon>> historic_;
	private HashMap<ImageIcon, String> names;  
	private static WorkingImage instance;
	private double scale;
	/**
	 * Filter pattern for readFromFile: classes directly in package IHM and anything under java,
	 * javax.swing and sun.swing are allowed, and the trailing !* rejects every other class.
	 */
	private static final String PROJECT_CLASS_PATTERN = "IHM.*;java.**;javax.swing.**;sun.swing.**;!*";
	
	public static WorkingImage getInstance(){
		if(instance==null){
			instance = new WorkingImage(null);
		}
		return instance;
	}

	private WorkingImage(final Image img){	
		images = new ArrayList<ImageIcon>();
		historic_ = new HashMap<ImageIcon, ArrayList<ImageIcon>>();
		names = new HashMap<ImageIcon, String>();
		// setImage ignores null, so the usual null argument leaves imageIcon null and only the
		// empty collections set up.
		setImage(img);
		scale = 1.0;
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(imageIcon==null)
			return;
		Graphics2D graphics2D = (Graphics2D) g;
		// Scaling the graphics context before drawing at 0,0 shows the whole image at the zoom
		// factor without making a resized copy.
		graphics2D.scale(scale, scale);
		graphics2D.drawImage(imageIcon.getImage(), 0, 0, null);
	}
	
	public BufferedImage getImage(){
		if(imageIcon==null)
			return null;
		Image image = imageIcon.getImage();
		if(image==null)
			return null;
		// An image that is already a BufferedImage is returned itself, so edits to the result
		// change the shown image; other Image types are copied into a new ARGB buffer.
		if(image instanceof BufferedImage){
			return (BufferedImage) image;
		} else {
			BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics2D = bufferedImage.createGraphics();
			graphics2D.drawImage(image, 0, 0, null);
			graphics2D.dispose();
			return bufferedImage;
		}
	}

	/**
	 * Records an edit: the new image becomes current, takes the old icon's place and name, and is
	 * appended to its history after later versions are dropped. Example: with history [A, B, C]
	 * and B current, setImage(D) keeps [A, B] and gives [A, B, D] with D current.
	 */
	public void setImage(final Image img) {
		if(img==null) return;
		// With no current icon the lookup uses the null key and a fresh list is started; if the
		// current icon is not in its list, indexOf gives -1 and the truncation leaves an empty
		// list.
		ArrayList<ImageIcon> historic = historic_.get(imageIcon);
		if(historic==null)
			historic = new ArrayList<ImageIcon>();
		// drop any redo states after the current image
		historic = new ArrayList<ImageIcon>(historic.subList(0,historic.indexOf(imageIcon)+1));
		
		String name = names.get(imageIcon);
		int pos = images.indexOf(imageIcon);
		images.remove(imageIcon);
		// The old icon's key is dropped so only the new icon reaches this history; the same list
		// is stored again under the new key below.
		historic_.remove(imageIcon);
		
		imageIcon = new ImageIcon(img);
		historic.add(imageIcon);
		historic_.put(imageIcon, historic);
		// pos is the old icon's index, so the new version keeps the same place in the image order.
		images.add(pos, imageIcon);
		names.put(imageIcon, name);
		
		Dimension size = new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight());
		setPreferredSize(size);
		setMaximumSize(size);
		setSize(size);
	}

	/**
	 * Steps back one version: at index 0 or -1 nothing changes; otherwise the previous version
	 * replaces the current icon at the same position in images and the history is stored under its
	 * key so redo finds it. Example: [A, B, C] with C current makes B current.
	 */
	public void undo() {
		ArrayList<ImageIcon> historic = historic_.get(imageIcon);
		if(historic!=null && historic.size()>0){
			int i = historic.indexOf(imageIcon);
			if(i<=0)
				return;
			ImageIcon target = historic.get(i-1);
			historic_.put(target, historic);
			int pos = images.indexOf(imageIcon);
			images.remove(imageIcon);
			imageIcon = target;
			images.add(pos, imageIcon);
			
		}
	}
	
	/**
	 * Mirror of undo one step forward; right after setImage it does nothing, since the new version
	 * is then the last entry.
	 */
	public void redo(){
		ArrayList<ImageIcon> historic = historic_.get(imageIcon);
		if(historic!=null && historic.size()>0){
			int i = historic.indexOf(imageIcon);
			if(i>=historic.size()-1)
				return;
			ImageIcon target = historic.get(i+1);
			historic_.put(target, historic);
			int pos = images.indexOf(imageIcon);
			images.remove(imageIcon);
			imageIcon = target;
			images.add(pos, imageIcon);
			
		}
	}
	
	/**
	 * Jumps to the first version while keeping the list whole, so redo or redoAll can return to
	 * later versions.
	 */
	public void undoAll(){
		ArrayList<ImageIcon> historic = historic_.get(imageIcon);
		if(historic==null)
			return;
		int pos = images.indexOf(imageIcon);
		images.remove(imageIcon);
		imageIcon = historic.get(0);
		images.add(pos, imageIcon);
		historic_.put(imageIcon, historic);
	}
	
	public void redoAll(){
		ArrayList<ImageIcon> historic = historic_.get(imageIcon);
		if(historic==null)
			return;
		int pos = images.indexOf(imageIcon);
		images.remove(imageIcon);
		imageIcon = historic.get(historic.size()-1);
		images.add(pos, imageIcon);
		historic_.put(imageIcon, historic);
	}
	
	/**
	 * Cycles with wrap-around: with 3 images and the current at index 2, (2 + 1) % 3 selects index
	 * 0; a current icon not in the list selects index 0.
	 */
	public void getNextImage(){
		if(images.size()==0)
			return;
		int i = 0;
		if(images.contains(imageIcon))
			i = images.indexOf(imageIcon) + 1;
		changeImage(i % images.size());
	}

	/**
	 * Indexes outside 0 to size-1 are ignored.
	 */
	public void changeImage(int i) {
		if(i<0 || i>=images.size())
			return;
		imageIcon = images.get(i);
		setPreferredSize(new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight()));
	}
	
	/**
	 * Appends without making the image current; its history starts with this icon as the version
	 * undoAll returns to.
	 */
	public void addImage(final ImageIcon img, final String name){
		images.add(img);
		ArrayList<ImageIcon> historic = new ArrayList<ImageIcon>();
		historic.add(img);
		historic_.put(img,historic);
		names.put(img, name);		
	}

	
	public void rmImage(final ImageIcon img){
		images.remove(img);
		historic_.remove(img);
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this panel's image order.
	 */
	public ArrayList<ImageIcon> getImages(){
		return images;
	}

	/**
	 * Objects already holding the old instance keep it; only later getInstance calls see the new
	 * one.
	 */
	public static void reset() {
		instance = new WorkingImage(null);
		
	}

	public String getName(ImageIcon img) {
		return names.get(img);
	}
	
	/**
	 * Writes the static instance, not necessarily this, together with its images, histories, names
	 * and scale.
	 */
	public void writeToFile(File out) throws IOException{
		try (FileOutputStream fileOutput = new FileOutputStream(out);
			ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput)) {
			objectOutput.writeObject(instance);
		}
	}

	public void readFromFile(File in) {
		try (FileInputStream fileInput = new FileInputStream(in);
			ObjectInputStream objectInput = new ObjectInputStream(fileInput)) {
			// The filter is set before readObject; a rejected class raises InvalidClassException,
			// an IOException, which reaches the IOException handler.
			objectInput.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PROJECT_CLASS_PATTERN));
			// Swaps the singleton only on success; on any failure the user is told and the
			// current instance is kept.
			instance=(WorkingImage) objectInput.readObject();
			
		} catch (FileNotFoundException e) {
			
			// Each handler prints the stack trace and shows the same error dialog with this panel
			// as parent.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The project could not be opened: " + e.getMessage(), "Open Project", JOptionPane.ERROR_MESSAGE);
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The project could not be opened: " + e.getMessage(), "Open Project", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The project could not be opened: " + e.getMessage(), "Open Project", JOptionPane.ERROR_MESSAGE);
		} 
		
	}
	
	public void zoomIn(){
		if(imageIcon==null)
			return;
		// Each step doubles the factor; the preferred size is the scaled size plus one, truncated,
		// so a 300-pixel width at scale 2 gives 601.
		scale *= 2;
		int w = (int)(imageIcon.getIconWidth()*scale+1);
		int h = (int)(imageIcon.getIconHeight()*scale+1);
		Dimension size = new Dimension(w, h);
		setPreferredSize(size);
		setMaximumSize(size);
	}
	
	public void zoomOut(){
		if(imageIcon==null)
			return;
		// Halving the factor: the same 300-pixel width at scale 0.5 gives (int)151.0 = 151.
		scale /= 2;
		int w = (int)(imageIcon.getIconWidth()*scale + 1);
		int h = (int)(imageIcon.getIconHeight()*scale + 1);
		Dimension size = new Dimension(w, h);
		setPreferredSize(size);
		setMaximumSize(size);
	}
}
