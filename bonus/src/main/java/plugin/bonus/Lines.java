/*
 * Turns an image into a dark-on-white edge drawing. It first writes a grey copy, taking the
 * integer mean of red, green and blue for each pixel. It then runs a 3x3 kernel over every
 * interior pixel: eight times the centre minus its eight neighbours. The result is clamped and
 * inverted. Only interior pixels of the returned image are written.
 */
package plugin.bonus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import plugin.IPlugin;

public class Lines implements IPlugin{

    @Override
    public BufferedImage perform(BufferedImage img) {
        // The first pass fills res with grey values, so the kernel below only needs to read the
        // red channel.
        BufferedImage res = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
        for(int i = 0;i<img.getWidth();i++)
        {
            for(int j = 0;j<img.getHeight();j++)
            {
                Color c = new Color(img.getRGB(i,j));
                int tmp = (c.getBlue() + c.getRed() + c.getGreen()) / 3;
                c = new Color(tmp,tmp,tmp);

                res.setRGB(i,j,c.getRGB());
            }
        }

        BufferedImage res2 = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());

        // Indices start at 1 and stop one short of each edge so every 3x3 neighbourhood stays
        // inside the image, which leaves the outer border of res2 unset.
        for(int i = 1;i<img.getWidth()-1;i++)
        {
            for(int j = 1;j< img.getHeight()-1;j++)
            {

                ArrayList<Color> pix = new ArrayList<Color>();

                pix.add(new Color(res.getRGB(i,j)));
                pix.add(new Color(res.getRGB(i-1,j-1)));
                pix.add(new Color(res.getRGB(i,j-1)));
                pix.add(new Color(res.getRGB(i+1,j-1)));
                pix.add(new Color(res.getRGB(i-1,j  )));
                pix.add(new Color(res.getRGB(i+1,j)));
                pix.add(new Color(res.getRGB(i-1,j+1)));
                pix.add(new Color(res.getRGB(i,j+1)));
                pix.add(new Color(res.getRGB(i+1,j+1)));

                // 3x3 edge kernel: 8 * center minus the eight neighbours
                int red = 8*pix.get(0).getRed();

                for(int tmp = 1;tmp< pix.size(); tmp++)
                    red -= pix.get(tmp).getRed();

                // Clamping then inverting sends flat regions to white. A uniform value v gives
                // 8v-8v=0, so the output is 255. A centre of 200 among neighbours of 100 gives
                // 800, which clamps to 255 and inverts to 0, so it shows as black.
                if(red<0)red = 0;
                if(red>255)red = 255;

                red = 255 - red;

                int green = red;
                int blue = red;

                res2.setRGB(i,j,new Color(red,blue,green).getRGB());
            }
        }

        return res2;
    }

    @Override
    public String getName() {
        return "Lines";
    }
}
