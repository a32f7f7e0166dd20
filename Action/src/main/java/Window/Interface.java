/*
 * Builds the program's single main window: a frame whose content is a scroll pane around the
 * shared image panel. Its menu bar has fixed File, Project and Edition menus plus a Plugins menu
 * built from jar files found in a folder. Each menu item wraps an action object given a label, a
 * description and a key code, and most also get a one-character accelerator. getInstance creates
 * the frame once, and the constructor builds the menus before the content pane. showWindow must be
 * called afterwards to lay the frame out and display it.
 */
package Window;

import Action.ActionChooseImage;
import Action.ActionCloseProject;
import Action.ActionNextImage;
import Action.ActionOpenImage;
import Action.ActionOpenProject;
import Action.ActionPerformFilter;
import Action.ActionQuit;
import Action.ActionRedo;
import Action.ActionRedoAll;
import Action.ActionReloadPlugin;
import Action.ActionSaveImage;
import Action.ActionSaveProject;
import Action.ActionUndo;
import Action.ActionUndoAll;
import Action.ActionZoom;

import IHM.WorkingImage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class Interface extends JFrame{
  
	private JScrollPane scrollPane;
	/**
	 * Returns the scroll pane set up in the constructor through createWindow.
	 */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	public static final String NAME_PROGRAM="myPhotoshop";
	/**
	 * A relative path, so java.io.File resolves it against the process's working directory.
	 */
	public static final String PATH_TO_PLUGIN_FOLDER = "plugin/";
	private static Interface inter;

	private Interface(final String name){
		super(name);
		createWindow();
	}

	/**
	 * The first call builds the menus and loads the plugin jars as part of construction; later
	 * calls return the same frame.
	 */
	public static Interface getInstance(){
		if(inter==null){
			inter = new Interface(NAME_PROGRAM);
		}
		return inter;
	}
	/**
	 * If plugin loading throws, the exception is printed and setJMenuBar is skipped, so the frame
	 * keeps its previous menu bar, or none on the first build. Calling it again rebuilds every
	 * menu, including Select Image from the current image list.
	 */
	public void setMenuBar(){
		try {
			setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			JMenuBar menuBar = this.createMenuBar();
			JMenu plugins = loadPlugin(PATH_TO_PLUGIN_FOLDER);
			menuBar.add(plugins);
			
			setJMenuBar(menuBar);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	public void createWindow(){
		setMenuBar();
		// The scroll pane holds the panel object returned at this moment; it is not looked up
		// again later.
		scrollPane = new JScrollPane(WorkingImage.getInstance());
		setContentPane(scrollPane);
	}


	public void showWindow(){
		// pack computes sizes from preferred sizes before the frame is maximised and shown.
		pack();
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		setVisible(true);
		repaint();
	}
	/**
	 * Builds a new bar on every call; the Select Image entries reflect the images present at that
	 * moment.
	 */
	public JMenuBar createMenuBar(){
		JMenuBar menuBar = new JMenuBar();

		//FILE
		JMenu menu = new JMenu("File");
		JMenuItem menuItem = new JMenuItem(new ActionOpenProject("Open Project", "Opens a new Project", java.awt.event.KeyEvent.VK_O));
		// getKeyStroke(char) makes key-typed strokes, so case matters: 'O' (with Shift) opens a
		// project while 'o' opens an image, and likewise for the S and U/R pairs.
		menuItem.setAccelerator(KeyStroke.getKeyStroke('O'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionSaveProject("Save Project","Save the Project",java.awt.event.KeyEvent.VK_S));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('S'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionCloseProject("Close Project", "Close the actual Project", java.awt.event.KeyEvent.VK_X));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('x'));
		menu.add(menuItem);
		menu.add(new JPopupMenu.Separator());
		menuItem = new JMenuItem(new ActionOpenImage("Open Image","Opens a new Image",java.awt.event.KeyEvent.VK_O));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionSaveImage("Save Image","Save the actual Image",java.awt.event.KeyEvent.VK_S));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('s'));
		menu.add(menuItem);
		menu.add(new JPopupMenu.Separator());
		menuItem = new JMenuItem(new ActionReloadPlugin("Reload Plugin", "Reload the plugin", java.awt.event.KeyEvent.VK_P));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('p'));
		menu.add(menuItem);
		menu.add(new JPopupMenu.Separator());
		menuItem = new JMenuItem(new ActionQuit("EXIT", "Exit the program", java.awt.event.KeyEvent.VK_ESCAPE));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('\u001b'));
		menu.add(menuItem);
		menuBar.add(menu);

		// PROJECT
		menu = new JMenu("Project");
		menuItem = new JMenuItem(new ActionNextImage("Next Image","Start working on next image",java.awt.event.KeyEvent.VK_N));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('n'));
		menu.add(menuItem);
		JMenu submenu = new JMenu("Select Image");
		ArrayList<ImageIcon> images = WorkingImage.getInstance().getImages();
		for(int i=0; i<images.size(); i++){
			// Each entry's action receives the image's stored name as label and its position i in
			// the list.
			menuItem = new JMenuItem(new ActionChooseImage(WorkingImage.getInstance().getName(images.get(i)),i));
			submenu.add(menuItem);
		}
		// With no images the submenu is shown disabled instead of empty.
		if(WorkingImage.getInstance().getImages().size()==0){
			submenu.setEnabled(false);
		}
		menu.add(submenu);
		menuBar.add(menu);

		// EDITION
		menu = new JMenu("Edition");
		menuItem = new JMenuItem(new ActionUndoAll("Undo All","Undo all modification",java.awt.event.KeyEvent.VK_U));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('U'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionUndo("Undo","Undo the last action performed",java.awt.event.KeyEvent.VK_U));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('u'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionRedo("Redo","Redo the last action undone",java.awt.event.KeyEvent.VK_R));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('r'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionRedoAll("Redo All","Redo all actions undone",java.awt.event.KeyEvent.VK_R));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('R'));
		menu.add(menuItem);
		menu.add(new JPopupMenu.Separator());
		// Both zoom items use the same action class; only the label and key code differ.
		menuItem = new JMenuItem(new ActionZoom("Zoom In","Zoom into the current image",java.awt.event.KeyEvent.VK_ADD));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('+'));
		menu.add(menuItem);
		menuItem = new JMenuItem(new ActionZoom("Zoom Out","Zoom outto the current image",java.awt.event.KeyEvent.VK_MINUS));
		menuItem.setAccelerator(KeyStroke.getKeyStroke('-'));
		menu.add(menuItem);
		menuBar.add(menu);


		return menuBar;
	}

	
	/**
	 * A missing folder or a path that is not a directory makes listFiles return null, giving an
	 * empty Plugins menu.
	 */
	private JMenu loadPlugin(String pathToFolder) throws IOException, ClassNotFoundException {
		File folderPlugin = new File(pathToFolder);
		File[] listFiles = folderPlugin.listFiles();
		
		JMenu menu = new JMenu("Plugins");
		if(listFiles == null) {
			return menu;
		}
		
		// Files not ending in ".jar" are skipped; the submenu label is the file name minus its
		// last four characters, e.g. "blur.jar" gives "blur".
		for(int i=0; i<listFiles.length; i++) {
			File file = listFiles[i]; 
			if(!file.getName().endsWith(".jar")) continue;
			JMenu submenu = new JMenu(file.getName().substring(0, file.getName().length()-".jar".length()));
			// The jar is opened only to list its entries; classes are loaded through a separate
			// URLClassLoader pointed at the same file.
			JarFile jarFile = new JarFile(file.getAbsolutePath());
			System.out.println(file.getCanonicalPath());
			Enumeration<JarEntry> entries = jarFile.entries();
		
			// A jar: URL ending in "!/" addresses the archive root, so the loader finds class
			// files by their path inside the jar.
			URL url = new URL("jar:file:"+file.getAbsolutePath()+"!/"); 
			 
			URL[] urls = {url};
			// One loader per jar; URLClassLoader(URL[]) uses the system class loader as parent, so
			// plugin classes can see the program's own classes.
			ClassLoader child = new URLClassLoader (urls);
			// every class in the jar except the plugin interface becomes a filter entry
			while(entries.hasMoreElements()) {
				JarEntry jarEntry = entries.nextElement();
				// Nested classes, whose entry names contain '$', pass this test too and get their
				// own entry.
				if(!jarEntry.isDirectory() && jarEntry.getName().endsWith(".class") && !jarEntry.getName().contains("IPlugin.class")) {
					// An entry path such as "filters/Blur.class" becomes the binary name
					// "filters.Blur".
					String className = jarEntry.getName().substring(0, jarEntry.getName().length()-".class".length());
					className = className.replace('/', '.');
					// Passing true runs each class's static initializer now, while the menu is
					// built; a ClassNotFoundException ends the whole menu build and is handled in
					// setMenuBar.
					Class pluginClass = Class.forName(className, true, child);
					JMenuItem menuItem = new JMenuItem(new ActionPerformFilter(pluginClass));
					submenu.add(menuItem);
				}
			}
			// Closing the JarFile only ends the listing; the URLClassLoader keeps its own access
			// to the file.
			jarFile.close();
			menu.add(submenu);
		}
		
		return menu;
	}

}
