/*
 * Embosses an image: it converts the image to grey, applies the same 3x3 centre-minus-neighbours
 * kernel, shifts the response by 128 around mid-grey and inverts it. Border pixels are skipped and
 * keep the new image's initial values.
 */
package plugin.bonus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import plugin.IPlugin;

public class Relief implements IPlugin {
    @Override
    public BufferedImage perform(BufferedImage img) {
        BufferedImage res = new BufferedImage(img.getWidth(), img.getHeight(), img.getType());

        for (int i = 0; i < img.getWidth(); i++) {
            for (int j = 0; j < img.getHeight(); j++) {
                Color c = new Color(img.getRGB(i, j));
                // Average of the three channels, truncated by integer division.
                int tmp = (c.getBlue() + c.getRed() + c.getGreen()) / 3;
                c = new Color(tmp, tmp, tmp);
                res.setRGB(i, j, c.getRGB());
            }
        }

        BufferedImage res2 = new BufferedImage(img.getWidth(), img.getHeight(), img.getType());

        // Interior pixels only, so every neighbour read stays inside the image.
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

                int red = 8 * (pix.get(0).getRed());
                for (int tmp = 1; tmp < pix.size(); tmp++) {
                    red -= pix.get(tmp).getRed();
                }
                // The offset and inversion happen before clamping. A flat area gives 0 + 128 =
                // 128, then 127 (mid-grey); a centre of 110 with neighbours of 100 gives 80 + 128
                // = 208, then 47.
                red /= 1; red += 128;
                red = 255 - red;

                // Clamps to 0..255 because Color rejects out-of-range components; strong responses
                // saturate to black or white.
                if (red < 0) red = 0;
                if (red > 255) red = 255;


                int green = red;
                int blue = red;
                res2.setRGB(i, j, new Color(red, blue, green).getRGB());
            }
        }

        return res2;
    }

    @Override
    public String getName() {
        return "Relief";
    }
}
