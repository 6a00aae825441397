/*
 * Draws the Mandelbrot set into a cached 320 by 200 image, zooms into a dragged rectangle, and
 * passes chosen points to the linked JuliaSet as its constant. Mouse handlers only record
 * positions, flags and a MouseSelection, then repaint. paint calls build, which first forwards the
 * last mouse position to the Julia panel when mouseClicked is set, then, if imageDirty, applies
 * any selection to the bounds and recomputes every pixel. setJuliaSet must run before any right
 * click or Alt drag, because updateJuliaSet calls the field directly.
 */
package apple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;

public class Mandelbrot extends JPanel implements MouseListener, MouseMotionListener {
	int iterations = 500;
	int width = 320;
	int height = 200;
	/**
	 * vertBounds gives the imaginary parts at the top and bottom rows, horBounds the real parts at
	 * the left and right columns.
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
	/**
	 * Set by the JuliaSet constructor; receives each point chosen here.
	 */
	protected JuliaSet juliaSet = null;

	public Mandelbrot() {
		setPreferredSize(new Dimension(width, height));
		reset();
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void setJuliaSet(JuliaSet aJuliaSet) {
		juliaSet = aJuliaSet;
	}
	
	/**
	 * The Julia update comes before the dirty check, so a right click sends its point even when
	 * this image needs no rebuild.
	 */
	protected void build() {
		if (mouseClicked) {
			updateJuliaSet();
		}
		
		if (!imageDirty) {
			return;
		}
		
		WritableRaster raster = image.getRaster();
		double[] black = new double[] {0, 0, 0};
		int[] array = new int[3];
		
		if (mouseSelection != null) {
			// Zoom into the selected rectangle
			int[] selectionBounds = mouseSelection.getBounds();
			
			int
				sxl = selectionBounds[MouseSelection.X_UPPER_LEFT],
				sxr = selectionBounds[MouseSelection.X_LOWER_RIGHT],
				syt = selectionBounds[MouseSelection.Y_UPPER_LEFT],
				syb = selectionBounds[MouseSelection.Y_LOWER_RIGHT];
			
			// Example with the reset bounds: sxl=160 gives nxl=0.5 and xl=-2*0.5+1*0.5=-0.5;
			// syt=50 gives nyt=0.25 and yt=-1*0.75+1*0.25=-0.5.
			double
				nxl = (double) sxl / width,
				nyt = (double) syt / height,
				nxr = (double) sxr / width,
				nyb = (double) syb / height;
			
			// The selection height is its width times 200/320, so both ranges shrink by about the
			// same factor, dx/320, and the window keeps its proportions.
			double
				xl = horBounds[0] * (1 - nxl) + horBounds[1] * nxl,
				xr = horBounds[0] * (1 - nxr) + horBounds[1] * nxr,
				yt = vertBounds[0] * (1 - nyt) + vertBounds[1] * nyt,
				yb = vertBounds[0] * (1 - nyb) + vertBounds[1] * nyb;
			
			horBounds[0] = xl; 
			horBounds[1] = xr;
			vertBounds[0] = yt;
			vertBounds[1] = yb;
		}
				
		for (int sx = 0; sx < width; sx++) {
			for (int sy = 0; sy < height; sy++) {
				double
					nx = (double) sx / width,
					ny = (double) sy / height;
				
				double
					x = horBounds[0] * (1 - nx) + horBounds[1] * nx,
					y = vertBounds[0] * (1 - ny) + vertBounds[1] * ny;
				
				// c is the pixel's point and z starts at 0; the Julia panel swaps these roles.
				Complex c = new Complex(x, y);
				// z -> z^2 + c
				Complex z = new Complex(0, 0);
				int i;
				for (i = 0; i < iterations; i++) {	// Calculations with complex numbers
					z = z.multiply(z).add(c);
					if (z.abs() > 2) {
						break;
					}
				}
				
				// Escaped points get a hue from the fraction of iterations used; points that never
				// escape are black.
				if (i < iterations) {
					int hsb = Color.HSBtoRGB((float) i / iterations, 1, 1);
					array[0] = ((hsb >> 16) & 0xFF);	// Red
					array[1] = ((hsb >> 8) & 0xFF);	// Green
					array[2] = (hsb & 0xFF);			// Blue
					raster.setPixel(sx, sy, array);		
				}
				else {
					raster.setPixel(sx, sy, black);
				}				
			}
		} // for

		imageDirty = false;
		mouseSelection = null;
	}

	/**
	 * mouseClicked is cleared only after build has used it, so each request sends one point.
	 */
	public void paint(Graphics g) {		
		build();
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(image, 0, 0, this);
		if (mouseSelection != null) {
			mouseSelection.paint(g2);
		}
		if (mouseClicked) {
			mouseClicked = false;
		}
	}
	
	/**
	 * Converts the last mouse pixel to a complex point with the interpolation build uses. Example
	 * with the reset bounds: pixel (240, 100) gives nx=0.75 and ny=0.5, so c=0.25+0i.
	 */
	protected void updateJuliaSet() {
		double
			nx = (double) lastMouseX / width,
			ny = (double) lastMouseY / height;
		
		double
			x = horBounds[0] * (1 - nx) + horBounds[1] * nx,
			y = vertBounds[0] * (1 - ny) + vertBounds[1] * ny;
		
		juliaSet.setC(new Complex(x, y));
	}

	/**
	 * Only a right click picks a Julia constant; other clicks just store the position and repaint.
	 */
	public void mouseClicked(MouseEvent event) {
		lastMouseX = event.getX();
		lastMouseY = event.getY();
		
		if (event.getButton() == MouseEvent.BUTTON3) {
			mouseClicked = true;	
		}
				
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
		
		// The zoom is applied by the next build, which reads mouseSelection. A selection with no
		// height, which a zero width gives too, as after a single drag event, is dropped instead.
		if (dragInProgress) {
			int[] selectionBounds = mouseSelection.getBounds();
			// A positive height marks a real rectangle for the next build.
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
	
	public void mouseDragged(MouseEvent event) {
		lastMouseX = event.getX();
		lastMouseY = event.getY();
		
		// Alt takes precedence: each Alt drag event sends the pointer position to the Julia panel
		// instead of selecting.
		if (event.isAltDown()) {
			mouseClicked = true;
		}
		else
			if (((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && ((event.getModifiers() & InputEvent.BUTTON3_MASK) == 0)) {
			// The anchor is the first qualifying drag point, not the press point; later events
			// stretch the selection.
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
		} // if
		
		repaint();
	}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	public void reset() {
		// Bemærk, at real-aksen og imaginær-aksen i fraktalforstand er
		// invertede i forhold til displaykoordinaterne
		vertBounds = new double[] {-1, +1};
		// Default window: real -2 to 1, imaginary -1 to 1, which is 3 by 2 units on a 320 by 200
		// panel.
		horBounds = new double[] {-2, +1};
		imageDirty = true;
	}

}
