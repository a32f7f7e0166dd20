package entryPoint;

import Window.Interface;

import java.io.IOException;

public class Main {


    /**
     *
     * Function that starts the main method and shows the interface
     */
    public static void main(String[] args) throws IOException {
        // Builds the interface through its shared instance and shows it; main only starts the
        // window.
        Interface.getInstance().showWindow();        
    }

}
