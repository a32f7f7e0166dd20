/*
 * Drives each job of the editor the way a user would: it builds the menu bar from the Interface
 * singleton and calls the chosen item's action directly. Every test starts from a reset
 * WorkingImage singleton. All tests share the plugin folder, which gets one jar before any test
 * runs. Jobs that show a modal file chooser or message run on their own thread, while the test
 * thread polls the open windows for that dialog and answers it on the event thread. Filter jobs
 * run on the event thread and start a worker thread, which the filter helper joins before flushing
 * the event queue to see the result.
 */
package Action;

import static org.junit.jupiter.api.Assertions.*;

import IHM.WorkingImage;

import Window.Interface;

import entryPoint.Main;

import plugin.bonus.Lines;
import plugin.bonus.Relief;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.management.Attribute;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the image editor, each through the menu items that Interface builds. Surefire
 * runs in target/work, whose plugin/ folder gets a jar of the compiled plugin classes.
 */
class JobsTest {
	/**
	 * Relative to the working directory, so the jar written below lands in the folder Interface
	 * lists plugins from.
	 */
	static final File PLUGINS = new File(Interface.PATH_TO_PLUGIN_FOLDER);
	/**
	 * The colour getRGB reports for a pixel of a fresh TYPE_INT_RGB image, used to spot pixels a
	 * filter's output leaves as a new image holds them.
	 */
	static final int BLANK = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getRGB(0, 0);

	@TempDir
	File dir;

	@BeforeAll
	static void pluginJar() throws Exception {
		PLUGINS.mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(PLUGINS, "bonus.jar")))) {
			// The interface goes in with the two filters, and entry names keep their package
			// folders so each class sits where its binary name points. The bytes come from the
			// compiled classes one folder above the working directory.
			for (String name : new String[] {"plugin/IPlugin.class", "plugin/bonus/Lines.class", "plugin/bonus/Relief.class"}) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(Paths.get("../classes", name)));
			}
		}
	}

	@BeforeEach
	void noImage() {
		// Tests share the singleton, so without this the images and history of an earlier test
		// would stay open.
		WorkingImage.reset();
	}

	/**
	 * Every pixel gets the same colour, and with TYPE_INT_RGB any alpha bits in rgb are dropped.
	 */
	static BufferedImage image(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, rgb);
		return img;
	}

	static void open(BufferedImage img, String name) {
		WorkingImage w = WorkingImage.getInstance();
		w.addImage(new ImageIcon(img), name);
		// The image just added has the last index, so this makes it current.
		w.changeImage(w.getImages().size() - 1);
	}

	static BufferedImage current() {
		return WorkingImage.getInstance().getImage();
	}

	/**
	 * Keeps the blue byte, which on a grey image equals the grey level, e.g. 0x404040 gives 0x40,
	 * that is 64.
	 */
	static int grey(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFF;
	}

	static JMenuItem item(JMenuBar bar, String menu, String text) {
		// Only the direct items of the named menu are searched and the first match wins; a submenu
		// such as Select Image matches too, since JMenu is a JMenuItem.
		for (int m = 0; m < bar.getMenuCount(); m++)
			if (bar.getMenu(m).getText().equals(menu))
				for (Component c : bar.getMenu(m).getMenuComponents())
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
						return (JMenuItem) c;
		// fail throws, ending the test with the menu path in its message; its generic return type
		// lets it stand as the return value.
		return fail(menu + " > " + text);
	}

	/** Builds the menu bar for the images open now, as setMenuBar does, and runs one item. */
	static void run(String menu, String text) {
		// A fresh bar is built on each call so its items reflect the images open now, such as the
		// Select Image entries, but it is never installed in the window. The null event means the
		// actions must not read their ActionEvent.
		item(Interface.getInstance().createMenuBar(), menu, text).getAction().actionPerformed(null);
	}

	/** Waits for a dialog holding a T, as the dialogs of JFileChooser and JOptionPane do. */
	static <T extends Component> T shown(Class<T> type) throws InterruptedException {
		// Polls up to 200 times with 50 ms pauses, about ten seconds, looking only at the first
		// component of each showing dialog's content pane, which is where these dialogs place
		// their chooser or option pane.
		for (int i = 0; i < 200; i++) {
			for (Window win : Window.getWindows())
				if (win.isShowing() && win instanceof JDialog && type.isInstance(((JDialog) win).getContentPane().getComponent(0)))
					return type.cast(((JDialog) win).getContentPane().getComponent(0));
			Thread.sleep(50);
		}
		return fail("no " + type.getSimpleName() + " shown");
	}

	/** Runs an item that shows a file chooser, approves the given file in it, and gives the running item. */
	static Thread choosing(String menu, String text, File file) throws Exception {
		// The item runs on its own thread because a modal dialog blocks its caller until it
		// closes, and the test thread must stay free to find and answer it.
		Thread action = new Thread(() -> run(menu, text));
		action.start();
		JFileChooser chooser = shown(JFileChooser.class);
		// The chooser is touched only on the event thread; approveSelection closes the dialog as
		// its approve button would.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		return action;
	}

	static void choose(String menu, String text, File file) throws Exception {
		// The join is bounded, so a hung job makes later assertions fail instead of hanging the
		// build.
		choosing(menu, text, file).join(10000);
	}

	/** Waits for the message that the running item shows, closes it as its OK button does, and gives its text. */
	static String message(Thread action) throws Exception {
		JOptionPane pane = shown(JOptionPane.class);
		// Setting the value closes the dialog the job opened, which lets the action thread go on.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		action.join(10000);
		return (String) pane.getMessage();
	}

	/** Runs a filter on the event thread, as a click on its Plugins item does, and waits for the thread it starts. */
	static BufferedImage filter(Class<?> filterClass) throws Exception {
		BufferedImage before = current();
		BufferedImage[] whileBusy = new BufferedImage[1];
		SwingUtilities.invokeAndWait(() -> {
			// Threads alive before the action, so the one it starts can be told apart.
			Set<Thread> running = Thread.getAllStackTraces().keySet();
			new ActionPerformFilter(filterClass).actionPerformed(null);
			// A new thread with a default "Thread-" name is taken as the filter's worker and
			// joined for up to ten seconds.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!running.contains(t) && t.getName().startsWith("Thread-"))
					try {
						t.join(10000);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
			// Read inside the same event-thread task, so any update the worker queued with
			// invokeLater cannot have run yet.
			whileBusy[0] = current();
		});
		// The filter thread leaves the components to the event thread, so nothing changed while it was busy.
		assertSame(before, whileBusy[0]);
		// An empty task queued behind the worker's updates: once it returns they have run, and the
		// image must have changed.
		SwingUtilities.invokeAndWait(() -> {});
		assertNotSame(before, current());
		return current();
	}

	/** Whether this process still holds the file open, as /proc/self/fd shows. */
	static boolean held(File file) throws IOException {
		// Linux only: each entry of /proc/self/fd is a link to a file this process has open.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					// toRealPath resolves any links in the temp path so it can equal the
					// descriptor's target.
					if (Files.readSymbolicLink(fd).equals(file.toPath().toRealPath()))
						return true;
				} catch (IOException e) {
					// the descriptor was closed while listing
				}
		}
		return false;
	}

	static List<String> texts(JMenu menu) {
		List<String> texts = new ArrayList<>();
		// Every component is cast to JMenuItem, so the menu must hold no separators; submenus
		// pass, being JMenuItems.
		for (Component c : menu.getMenuComponents())
			texts.add(((JMenuItem) c).getText());
		return texts;
	}

	@Test
	void startShowsMenusWithImageActionsOffAndOneSubmenuPerPluginJar() throws Exception {
		// Another test may have built the window already: rebuild it for no image, as its constructor does.
		Interface.getInstance().createWindow();
		Main.main(new String[0]);
		assertTrue(Interface.getInstance().isShowing());
		JMenuBar bar = Interface.getInstance().getJMenuBar();
		List<String> menus = new ArrayList<>();
		for (int m = 0; m < bar.getMenuCount(); m++)
			menus.add(bar.getMenu(m).getText());
		assertEquals(List.of("File", "Project", "Edition", "Plugins"), menus);
		Set<String> always = Set.of("Open Project", "Open Image", "Reload Plugin", "EXIT");
		// Only the first three menus are checked here, because the Plugins menu holds submenus,
		// which are checked below.
		for (int m = 0; m < 3; m++)
			for (Component c : bar.getMenu(m).getMenuComponents())
				if (c instanceof JMenuItem)
					assertEquals(always.contains(((JMenuItem) c).getText()), c.isEnabled(), ((JMenuItem) c).getText());
		// One submenu per jar, named after the file without .jar.
		assertEquals(List.of("bonus"), texts(bar.getMenu(3)));
		// Within it, one item per filter class, and none for IPlugin.
		assertEquals(List.of("Lines", "Relief"), texts((JMenu) bar.getMenu(3).getItem(0)));
	}

	@Test
	void openImageAddsPngByNameInAnyCaseAndIgnoresOtherExtensions() throws Exception {
		File png = new File(dir, "cat.png");
		ImageIO.write(image(2, 2, 0x336699), "png", png);
		choose("File", "Open Image", png);
		assertEquals(1, WorkingImage.getInstance().getImages().size());
		assertEquals(0x336699, current().getRGB(1, 1) & 0xFFFFFF);
		// At the starting zoom the preferred size is the image's own size.
		assertEquals(new Dimension(2, 2), WorkingImage.getInstance().getPreferredSize());
		// Select Image lists the file name without its extension.
		JMenu select = (JMenu) item(Interface.getInstance().getJMenuBar(), "Project", "Select Image");
		assertEquals(List.of("cat"), texts(select));

		File upper = new File(dir, "CAT.PNG");
		Files.copy(png.toPath(), upper.toPath());
		// The upper-case extension is accepted too, which adds a second image.
		choose("File", "Open Image", upper);
		assertEquals(2, WorkingImage.getInstance().getImages().size());

		// cat.txt has another extension and catjpeg has no dot at all, so neither is added.
		for (String name : new String[] {"cat.txt", "catjpeg"}) {
			File other = new File(dir, name);
			Files.copy(png.toPath(), other.toPath());
			choose("File", "Open Image", other);
			assertEquals(2, WorkingImage.getInstance().getImages().size(), name);
		}
	}

	@Test
	void saveImageWritesPngAndAppendsItsExtension() throws Exception {
		open(image(2, 2, 0x112233), "a");
		// The name has no extension, so .png is added to it.
		choose("File", "Save Image", new File(dir, "out"));
		assertEquals(0x112233, ImageIO.read(new File(dir, "out.png")).getRGB(1, 1) & 0xFFFFFF);
	}

	@Test
	void saveThenOpenProjectBringsBackImagesAndHistory() throws Exception {
		open(image(3, 3, 0x404040), "a");
		// Gives image a a history of two states, the original and the Lines result.
		filter(Lines.class);
		open(image(3, 3, 0x808080), "b");
		choose("File", "Save Project", new File(dir, "work"));
		// The save job must have closed its stream.
		assertFalse(held(new File(dir, "work.myPSD")));

		WorkingImage.reset();
		choose("File", "Open Project", new File(dir, "work.myPSD"));
		WorkingImage w = WorkingImage.getInstance();
		assertEquals(2, w.getImages().size());
		assertEquals("a", w.getName(w.getImages().get(0)));
		assertEquals("b", w.getName(w.getImages().get(1)));
		// After opening, the last image, b, is current.
		assertEquals(0x80, grey(current(), 1, 1));
		w.changeImage(0);
		// Image a comes back in its filtered state and Undo reaches the original, so its history
		// was saved with it.
		assertEquals(255, grey(current(), 1, 1));
		run("Edition", "Undo");
		assertEquals(0x40, grey(current(), 1, 1));

		File other = new File(dir, "work.bin");
		// The same bytes under another extension are ignored, and the reset, empty singleton
		// stays.
		Files.copy(new File(dir, "work.myPSD").toPath(), other.toPath());
		WorkingImage.reset();
		WorkingImage empty = WorkingImage.getInstance();
		choose("File", "Open Project", other);
		assertSame(empty, WorkingImage.getInstance());
		assertTrue(empty.getImages().isEmpty());
	}

	@Test
	void projectThatCannotBeSavedOrOpenedIsToldAndTheOpenProjectKept() throws Exception {
		open(image(1, 1, 0), "a");
		// The folder "missing" does not exist, so writing fails and a message is shown.
		Thread save = choosing("File", "Save Project", new File(dir, "missing/work"));
		assertTrue(message(save).startsWith("The project could not be saved"));

		File file = new File(dir, "foreign.myPSD");
		// javax.management lies outside the classes a project file may hold.
		WorkingImage.getInstance().putClientProperty("extra", new Attribute("extra", 1));
		// Written directly rather than through the Save job, so the file holds the Attribute added
		// above.
		WorkingImage.getInstance().writeToFile(file);
		WorkingImage.reset();
		WorkingImage open = WorkingImage.getInstance();
		// message waits for the error the job shows and closes it; the instance open before must
		// be kept.
		message(choosing("File", "Open Project", file));
		assertSame(open, WorkingImage.getInstance());
	}

	@Test
	void closeProjectLeavesNoImage() {
		open(image(1, 1, 0), "a");
		run("File", "Close Project");
		assertTrue(WorkingImage.getInstance().getImages().isEmpty());
	}

	@Test
	void nextImageWrapsAndSelectImageMakesTheChosenCurrent() {
		BufferedImage a = image(1, 1, 1), b = image(2, 1, 2);
		open(a, "a");
		open(b, "b");
		// From b, the last image, Next Image wraps to index 0.
		run("Project", "Next Image");
		assertSame(a, current());
		// The preferred size follows the current image, here a's 1 by 1.
		assertEquals(new Dimension(1, 1), WorkingImage.getInstance().getPreferredSize());
		JMenu select = (JMenu) item(Interface.getInstance().createMenuBar(), "Project", "Select Image");
		// Entries follow the order the images were added in, so index 1 is b.
		select.getItem(1).getAction().actionPerformed(null);
		assertSame(b, current());
	}

	@Test
	void undoRedoWalkTheHistoryAndANewFilterDropsTheRedoStates() throws Exception {
		BufferedImage a = image(3, 3, 0x404040);
		open(a, "a");
		// The history is now a, lines, relief, with relief current.
		BufferedImage lines = filter(Lines.class);
		BufferedImage relief = filter(Relief.class);
		run("Edition", "Undo");
		assertSame(lines, current());
		run("Edition", "Undo All");
		assertSame(a, current());
		run("Edition", "Redo");
		assertSame(lines, current());
		run("Edition", "Redo All");
		assertSame(relief, current());

		run("Edition", "Undo");
		// A filter after an undo drops relief, so Redo All stops at the new state and Undo goes
		// back to lines.
		BufferedImage again = filter(Lines.class);
		run("Edition", "Redo All");
		assertSame(again, current());
		run("Edition", "Undo");
		assertSame(lines, current());
	}

	@Test
	void zoomInAndOutDoubleAndHalveThePaintedSize() {
		open(image(4, 3, 0x0000FF), "a");
		// The 4-pixel width paints as 4 at the starting zoom; Zoom In doubles it to 8 and Zoom Out
		// halves it back.
		run("Edition", "Zoom In");
		assertEquals(8, paintedWidth());
		run("Edition", "Zoom Out");
		assertEquals(4, paintedWidth());
	}

	static int paintedWidth() {
		// A fresh ARGB canvas is all zero, so pixels along the top row are counted until the first
		// one left unpainted; a painted width of 20 or more would read past the canvas edge.
		BufferedImage canvas = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		WorkingImage.getInstance().paintComponent(canvas.getGraphics());
		int w = 0;
		while (canvas.getRGB(w, 0) != 0)
			w++;
		return w;
	}

	@Test
	void pluginFiltersReplaceTheImageAndUndoBringsItBack() throws Exception {
		// A 6 by 6 black field with one white pixel at (2,2).
		BufferedImage a = image(6, 6, 0);
		a.setRGB(2, 2, 0xFFFFFF);
		open(a, "a");
		BufferedImage lines = filter(Lines.class);
		assertEquals(255, grey(lines, 4, 4));
		assertEquals(0, grey(lines, 2, 2));
		// The checked edge pixels keep the fresh-image colour.
		assertEquals(BLANK, lines.getRGB(0, 3));
		assertEquals(BLANK, lines.getRGB(3, 5));
		run("Edition", "Undo");
		// Undo restores the very same object.
		assertSame(a, current());

		BufferedImage relief = filter(Relief.class);
		// Relief works on the restored original, giving mid grey 127 at (4,4).
		assertEquals(127, grey(relief, 4, 4));
		assertEquals(BLANK, relief.getRGB(5, 3));
		assertEquals(BLANK, relief.getRGB(3, 0));
	}

	@Test
	void reloadPluginListsANewJar() throws Exception {
		// A second jar with the same classes must show as its own submenu.
		File extra = new File(PLUGINS, "extra.jar");
		Files.copy(new File(PLUGINS, "bonus.jar").toPath(), extra.toPath());
		// Files that are not jars, whatever the length of their names, are left out.
		File notes = new File(PLUGINS, "notes.txt"), a = new File(PLUGINS, "a");
		notes.createNewFile();
		a.createNewFile();
		try {
			run("File", "Reload Plugin");
			List<String> jars = texts(Interface.getInstance().getJMenuBar().getMenu(3));
			// The listing order of a folder is not fixed, so the names are sorted before
			// comparing.
			jars.sort(null);
			assertEquals(List.of("bonus", "extra"), jars);
		} finally {
			// Removed so that other tests, such as the start test, still see only bonus.jar.
			extra.delete();
			notes.delete();
			a.delete();
		}
	}

	@Test
	void exitSendsWindowClosingToTheMainWindow() {
		Interface frame = Interface.getInstance();
		// The program exits on closing; the test JVM must not.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		List<WindowEvent> closing = new ArrayList<>();
		WindowAdapter listener = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closing.add(e);
			}
		};
		frame.addWindowListener(listener);
		try {
			run("File", "EXIT");
		} finally {
			frame.removeWindowListener(listener);
		}
		// Exactly one closing event reached the frame.
		assertEquals(1, closing.size());
	}
}
