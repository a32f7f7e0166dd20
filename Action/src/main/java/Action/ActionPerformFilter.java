/*
 * Action that runs a filter class, found by reflection, on the current working image in a
 * background thread and hands the result back to the Swing event thread.
 */
package Action;

import IHM.WorkingImage;

import Window.Interface;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ActionPerformFilter extends AbstractAction {
	Class filterClass;
	
	public ActionPerformFilter(Class filterClass) {
		// The label is the last segment of the canonical name, so a class named filters.Blur gives
		// Blur.
		super(filterClass.getCanonicalName().substring(filterClass.getCanonicalName().lastIndexOf('.')+1,filterClass.getCanonicalName().length()));
		this.filterClass = filterClass;
		if(WorkingImage.getInstance().getImages().size() == 0) setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// The click returns at once, so this showWindow call runs before the filtered image has
		// been set.
		Thread thread = new Thread(new ThreadFilter());
		thread.start();
		Interface.getInstance().showWindow();
	}

	private class ThreadFilter implements Runnable {
		public void run() {
			// Swing components are changed on the event thread only; the filter itself runs here.
			SwingUtilities.invokeLater(() -> Interface.getInstance().remove(WorkingImage.getInstance()));
			try {
				// The filter class must declare perform(BufferedImage) itself and have a
				// no-argument constructor, and a new instance is created on each run.
				Method method = filterClass.getDeclaredMethod("perform", BufferedImage.class);
				Object filterInstance = filterClass.newInstance();
				BufferedImage filtered = (BufferedImage)method.invoke(filterInstance, WorkingImage.getInstance().getImage());
				
				SwingUtilities.invokeLater(() -> {
					WorkingImage.getInstance().setImage(filtered);

					Interface.getInstance().showWindow();
				});
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				ex.printStackTrace();
			} catch (NoSuchMethodException ex) {
				ex.printStackTrace();
			} catch (InstantiationException ex) {
				ex.printStackTrace();
			}
		}
	}
}
