/*
 * Produces an embossed grey image. It first writes a grey copy using the integer mean of each
 * pixel's channels. It then applies the same 3x3 kernel as an edge filter: eight times the centre
 * minus its eight neighbours. The response is shifted by 128, inverted and clamped, so flat areas
 * become mid-grey and edges become darker or lighter. Border pixels of the returned image are
 * never written.
 */
package plugin.bonus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import plugin.IPlugin;

public class Relief implements IPlugin{

    @Override
    public BufferedImage perform(BufferedImage img) {
        // The grey pass stores one value in all three channels, so the kernel below reads only
        // red.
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

        // The loop bounds keep each 3x3 window inside the image, and the outermost rows and
        // columns of res2 stay at their initial value.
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

                red/=1;

                // shift around mid-grey before inverting
                red+=128;

                // Adding 128 and subtracting from 255 turns a response r into 127 - r. A flat area
                // gives 127. A centre of 110 among neighbours of 100 gives r = 80, so the output
                // is 47 and dark. A centre of 90 gives r = -80, so the output is 207 and light.
                red = 255-red;

                // Clamping comes after the shift, so only responses above 127 or below -128
                // saturate to black or white.
                if(red<0)
                {
                    red = 0;
                }

                if(red>255)
                {
                    red = 255;
                }

                int green = red;
                int blue = red;

                // The same value goes into every channel, so the output stays grey.
                res2.setRGB(i,j,new Color(red,blue,green).getRGB());
            }
        }

        return res2;
    }

    @Override
    public String getName() {
        return "Relief";
    }
}
