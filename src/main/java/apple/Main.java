/*
 * Builds the explorer window: a Mandelbrot panel and a Julia panel side by side, each with a Reset
 * button below it, inside an applet that main also shows in a frame. The Julia panel is
 * constructed with the Mandelbrot panel, which links them so that clicks on the Mandelbrot set the
 * Julia constant.
 */
package apple;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class Main extends JApplet {
	Mandelbrot mandelbrot;
	JuliaSet juliaSet;
	JButton
		resetMandel,
		resetJulia;
	
	public Main() {
		JPanel panel = new JPanel();
		
		mandelbrot = new Mandelbrot();
		juliaSet = new JuliaSet(mandelbrot);
		resetMandel = new JButton("Reset");
		// reset only restores the bounds and marks the image stale, so the listener must repaint
		// for the view to change.
		ActionListener resetMandelListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				mandelbrot.reset();
				mandelbrot.repaint();
			}
		};
		resetMandel.addActionListener(resetMandelListener);
		resetJulia = new JButton("Reset");
		ActionListener resetJuliaListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				juliaSet.reset();
				juliaSet.repaint();
			}
		};
		resetJulia.addActionListener(resetJuliaListener);
				
		// Constraints
		SpringLayout layout = new SpringLayout();
		panel.setLayout(layout);
		panel.add(mandelbrot);
		panel.add(juliaSet);
		panel.add(resetMandel);
		panel.add(resetJulia);
		
		// Both panels sit 5 pixels below the top, the Mandelbrot at the left edge and the Julia
		// panel 5 pixels right of it; each button hangs 5 pixels under its own panel.
		layout.putConstraint(SpringLayout.NORTH, mandelbrot, 5, SpringLayout.NORTH, panel);
		layout.putConstraint(SpringLayout.NORTH, juliaSet, 5, SpringLayout.NORTH, panel);
		layout.putConstraint(SpringLayout.WEST, mandelbrot, 5, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.WEST, juliaSet, 5, SpringLayout.EAST, mandelbrot);
		layout.putConstraint(SpringLayout.NORTH, resetMandel, 5, SpringLayout.SOUTH, mandelbrot);
		layout.putConstraint(SpringLayout.WEST, resetMandel, 5, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.NORTH, resetJulia, 5, SpringLayout.SOUTH, juliaSet);
		layout.putConstraint(SpringLayout.WEST, resetJulia, 0, SpringLayout.WEST, juliaSet);
		
		// Tying the panel's east and south edges to its children gives it a preferred size for
		// pack. The south edge follows only the Mandelbrot button, which matches the other one
		// because both panels are 200 pixels high.
		layout.putConstraint(SpringLayout.EAST, panel, 5, SpringLayout.EAST, juliaSet);
		layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH, resetMandel);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);		
	}

	/**
	 * Runs the applet class as a desktop program; the constructor builds all components, and
	 * closing the window ends the process.
	 */
	public static void main(String[] args) {
        final JFrame frame = new JFrame(".. :: Fractal explorer :: ..");
        frame.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		System.exit(0);
        	}
        });

        Main main = new Main();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(main, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }
}
