/*
 * Produces a line drawing of an image: it converts the image to grey, then applies a 3x3
 * centre-minus-neighbours edge kernel and inverts the result, so edges come out dark on white. The
 * one-pixel border is never written, so it keeps the new image's initial pixel values.
 */
package plugin.bonus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import plugin.IPlugin;

public class Lines implements IPlugin {
    @Override
    public BufferedImage perform(BufferedImage img) {
        BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), img.getType());

        for (int i = 0; i < img.getWidth(); i++) {
            for (int j = 0; j < img.getHeight(); j++) {
                Color c = new Color(img.getRGB(i, j));
                // Grey level is the plain average of the three channels, truncated by integer
                // division.
                int tmp = (c.getBlue() + c.getRed() + c.getGreen()) / 3;
                c = new Color(tmp, tmp, tmp);
                res.setRGB(i, j, c.getRGB());
            }
        }

        BufferedImage res2 = new BufferedImage(img.getWidth(), img.getHeight(), img.getType());

        // Starts at 1 and stops one short of each edge so all eight neighbours exist.
        for (int i = 1; i < img.getWidth() - 1; i++) {
            for (int j = 1; j < img.getHeight() - 1; j++) {
                ArrayList<Color> pix = new ArrayList<>();
                pix.add(new Color(res.getRGB(i, j)));
                pix.add(new Color(res.getRGB(i - 1, j - 1)));
                pix.add(new Color(res.getRGB(i, j - 1)));
                pix.add(new Color(res.getRGB(i + 1, j - 1)));
                pix.add(new Color(res.getRGB(i - 1, j)));
                pix.add(new Color(res.getRGB(i + 1, j)));
                pix.add(new Color(res.getRGB(i - 1, j + 1)));
                pix.add(new Color(res.getRGB(i, j + 1)));
                pix.add(new Color(res.getRGB(i + 1, j + 1)));

                // Eight times the centre minus its eight neighbours: zero on flat areas, large
                // where the centre differs.
                int red = 8 * (pix.get(0).getRed());
                for (int tmp = 1; tmp < pix.size(); tmp++) {
                    red -= pix.get(tmp).getRed();
                }

                // Clamped before building a Color, which rejects components outside 0..255.
                if (red < 0) red = 0;
                if (red > 255) red = 255;

                // Inversion comes after the clamp: a flat area's 0 becomes 255 (white), while a
                // centre of 200 with neighbours of 100 gives 800, clamped to 255, then 0 (black).
                red = 255 - red;

                int green = red;
                int blue = red;
                res2.setRGB(i, j, new Color(red, blue, green).getRGB());
            }
        }

        return res2;
    }

    @Override
    public String getName() {
        return "Lines";
    }
}
