/*
 * Calls the Lines and Relief filters directly through IPlugin.perform on a small dark image with
 * one white pixel, with no window or plugin loading.
 */
package plugin.bonus;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import plugin.IPlugin;

/** The plug-in's own filters, called as the program calls them: through plugin.IPlugin. */
class FiltersTest {
    /**
     * The colour getRGB gives for a pixel never set, so a match marks output left as a fresh image
     * holds it.
     */
    static final int BLANK = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getRGB(0, 0);

    @Test
    void linesAndReliefOnABrightPixelInADarkField() {
        // A new image starts with every pixel zero, so only (2,2) is bright.
        BufferedImage img = new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB);
        img.setRGB(2, 2, 0xFFFFFF);
        IPlugin lines = new Lines();
        IPlugin relief = new Relief();

        BufferedImage l = lines.perform(img);
        assertEquals(255, l.getRGB(4, 4) & 0xFF);
        assertEquals(0, l.getRGB(2, 2) & 0xFF);
        assertEquals(BLANK, l.getRGB(0, 3));

        BufferedImage r = relief.perform(img);
        assertEquals(127, r.getRGB(4, 4) & 0xFF);
        assertEquals(BLANK, r.getRGB(3, 5));
    }
}
