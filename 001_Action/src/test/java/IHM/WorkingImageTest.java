package IHM;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.management.Attribute;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the project and image jobs rest on. */
class WorkingImageTest {
	BufferedImage a = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

	@BeforeEach
	void twoImages() {
		WorkingImage.reset();
		WorkingImage.getInstance().addImage(new ImageIcon(a), "a");
		WorkingImage.getInstance().addImage(new ImageIcon(b), "b");
	}

	@Test
	void projectHoldingAClassOutsideTheFilterIsRefusedAndTheOpenProjectKept(@TempDir File dir) throws Exception {
		File file = new File(dir, "foreign.myPSD");
		// javax.management lies outside the classes a project file may hold.
		WorkingImage.getInstance().putClientProperty("extra", new Attribute("extra", 1));
		WorkingImage.getInstance().writeToFile(file);

		WorkingImage.reset();
		WorkingImage open = WorkingImage.getInstance();
		open.readFromFile(file);
		assertSame(open, WorkingImage.getInstance());
	}

	@Test
	void changeImageOutOfRangeChangesNothing() {
		WorkingImage w = WorkingImage.getInstance();
		w.changeImage(1);
		w.changeImage(2);
		w.changeImage(-1);
		assertSame(b, w.getImage());
	}
}
