/*
 * Draws a Julia set for a constant c into a cached 320 by 200 image, and zooms into a rectangle
 * dragged with the mouse. The Mandelbrot panel supplies c through setC; the constructor registers
 * this panel with it first. Mouse handlers record a MouseSelection, set imageDirty and repaint.
 * paint calls build, which narrows the complex-plane bounds to the selection, recolors every
 * pixel, and then clears both the flag and the selection. reset restores the default bounds.
 */
package apple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;

public class JuliaSet extends JPanel implements MouseListener, MouseMotionListener {
	int iterations = 500;
	int width = 320;
	int height = 200;
	/**
	 * The complex window shown: vertBounds holds the imaginary parts at the top and bottom rows,
	 * horBounds the real parts at the left and right columns.
	 */
	double vertBounds[];
	double horBounds[];
	
	BufferedImage image = null;
	
	boolean
		dragInProgress = false,
		mousePressed = false,
		mouseClicked = false;
	int
		lastMouseX = width/2, lastMouseY = height/2,
		dragStartX = -1, dragStartY = -1;
	boolean imageDirty = true;

	protected MouseSelection mouseSelection = null;
	protected Complex c = null;

	public JuliaSet(Mandelbrot aMandelbrot) {
		setPreferredSize(new Dimension(width, height));
		reset();
		aMandelbrot.setJuliaSet(this);
		setC(new Complex(0, 0));
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	/**
	 * Marks the image stale so the next paint recomputes it with the new constant.
	 */
	public void setC(Complex aC) {
		c = aC;
		imageDirty = true;
		repaint();
	}

	/**
	 * The early return lets repaints during a drag reuse the cached image and only outline the
	 * rectangle.
	 */
	protected void build() {
		if (!imageDirty) {
			return;
		}
		
		WritableRaster raster = image.getRaster();
		double[] black = new double[] {0, 0, 0};
		int[] array = new int[3];
		
		if (mouseSelection != null) {
			int[] selectionBounds = mouseSelection.getBounds();
			
			int x1 = selectionBounds[MouseSelection.X_UPPER_LEFT];
			int x2 = selectionBounds[MouseSelection.X_LOWER_RIGHT];
			int y1 = selectionBounds[MouseSelection.Y_UPPER_LEFT];
			int y2 = selectionBounds[MouseSelection.Y_LOWER_RIGHT];
			
			// Pixel corners become fractions of the panel size, then interpolations between the
			// current bounds. Example with the reset bounds: x1=80 gives 0.25, so the new left
			// edge is -4*0.75+2*0.25=-2.5.
			double
				ax1 = (double) x1 / width,
				ay1 = (double) y1 / height,
				ax2 = (double) x2 / width,
				ay2 = (double) y2 / height;
			
			double
				x1_ = horBounds[0] * (1 - ax1) + horBounds[1] * ax1,
				x2_ = horBounds[0] * (1 - ax2) + horBounds[1] * ax2,
				y1_ = vertBounds[0] * (1 - ay1) + vertBounds[1] * ay1,
				y2_ = vertBounds[0] * (1 - ay2) + vertBounds[1] * ay2;
			
			horBounds[0] = x1_; 
			horBounds[1] = x2_;
			vertBounds[0] = y1_;
			vertBounds[1] = y2_;
		}
				
		// ax and ay stay below 1 (at most 319/320), so the right and bottom bounds themselves are
		// never sampled.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				double
					ax = (double) x / width,
					ay = (double) y / height;
				
				double
					x_ = horBounds[0] * (1 - ax) + horBounds[1] * ax,
					y_ = vertBounds[0] * (1 - ay) + vertBounds[1] * ay;
				
				// z -> z^2 + c
				Complex z = new Complex(x_, y_);
				// The pixel's point is the starting z and c stays fixed. i lives outside the loop
				// so the step count survives the break.
				int i;
				for (i = 0; i < iterations; i++) {	// Calculations with complex numbers
					z = z.multiply(z).add(c);
					if (z.abs() > 2) {
						break;
					}
				}
				
				// An escaped point gets a saturated hue from i/iterations, so i=50 gives hue 0.1;
				// a point still within radius 2 after 500 steps is black.
				if (i < iterations) {
					int hsb = Color.HSBtoRGB((float) i / iterations, 1, 1);
					array[0] = ((hsb >> 16) & 0xFF);	// Red
					array[1] = ((hsb >> 8) & 0xFF);	// Green
					array[2] = (hsb & 0xFF);			// Blue
					raster.setPixel(x, y, array);		
				}
				else {
					raster.setPixel(x, y, black);
				}				
			}
		} // for

		// Dropping the selection here applies a zoom once and stops it being outlined.
		imageDirty = false;
		mouseSelection = null;
	}

	public void paint(Graphics g) {		
		if (mouseClicked) {
			mouseClicked = false;
		}
					
		build();
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(image, 0, 0, this);
		if (mouseSelection != null) {
			mouseSelection.paint(g2);
		}
	}
	
	public void mouseClicked(MouseEvent event) {
		lastMouseX = event.getX();
		lastMouseY = event.getY();
		mouseClicked = true;
		repaint();
	}
	
	public void mousePressed(MouseEvent event) {
		lastMouseX = event.getX();
		lastMouseY = event.getY();
		mousePressed = true;
	}
	
	public void mouseReleased(MouseEvent event) {
		if (mousePressed) {
			mousePressed = false;
		}
		
		// A press and release without a drag leaves the view unchanged, and so does a selection
		// with no height, which a zero width gives too, as after a single drag event.
		if (dragInProgress) {
			int[] selectionBounds = mouseSelection.getBounds();
			// A positive height marks a real rectangle, which the next build applies as a zoom.
			if (selectionBounds[MouseSelection.Y_LOWER_RIGHT] > selectionBounds[MouseSelection.Y_UPPER_LEFT]) {
				imageDirty = true;
			}
			else {
				mouseSelection = null;
			}
			dragInProgress = false;
		}
		
		repaint();
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * The first drag event anchors the selection at that point with ratio 200/320=0.625; later
	 * events stretch it. No button check is made here, so any button drags.
	 */
	public void mouseDragged(MouseEvent event) {
		lastMouseX = event.getX();
		lastMouseY = event.getY();

		if (!dragInProgress) {
			dragStartX = lastMouseX;
			dragStartY = lastMouseY;
			double aspect = (double) height / width;
			mouseSelection = new MouseSelection(dragStartX, dragStartY, aspect);
			dragInProgress = true;
		}
		else {
			mouseSelection.update(lastMouseX, lastMouseY);
		}
		
		repaint();
	}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	/**
	 * Only the state changes here; the caller repaints to rebuild.
	 */
	public void reset() {
		vertBounds = new double[] {-2, +2};
		horBounds = new double[] {-4, +2};
		imageDirty = true;
	}

}
