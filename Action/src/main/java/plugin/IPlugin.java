/*
 * Image filter contract: returns a transformed image and a display name.
 */
package plugin;

import java.awt.image.BufferedImage;

public interface IPlugin {
    BufferedImage perform(BufferedImage img);

    String getName();
}
