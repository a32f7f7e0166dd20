/*
 * Resets the WorkingImage singleton and gives it two images before each test, then checks that
 * changeImage ignores indexes outside the list.
 */
package IHM;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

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
	void changeImageOutOfRangeChangesNothing() {
		WorkingImage w = WorkingImage.getInstance();
		w.changeImage(1);
		// With two images, 2 is one past the end and -1 lies below the start, so b stays current
		// from index 1.
		w.changeImage(2);
		w.changeImage(-1);
		assertSame(b, w.getImage());
	}
}
