/*
 * Drives a Main the way a user would and checks how pixels map to complex values for zooming and
 * for picking c. Helpers build mouse events and hand them straight to a panel, then render the
 * panel into a 320 by 200 image whose pixels are compared with black, white and hue-0 red. The
 * Mandelbrot view starts at -2..1 across and -1..1 down, and the Julia view at -4..2 across. So
 * pixel x maps to -2 + 3x/320 or -4 + 6x/320, and y to -1 + 2y/200. Most tests paint once before
 * sending events, as the first on-screen draw would.
 */
package apple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * One test a job of the explorer, through Main as main builds it. Events go to the panels as AWT
 * delivers them, and each paint is what the repaint after an event would do on screen.
 */
public class MainTest {
	/**
	 * Colours are compared as 24-bit RGB. The mask drops the alpha byte that HSBtoRGB sets, so RED
	 * is hue 0 at full saturation and brightness, as it reads back from an image.
	 */
	static final int BLACK = 0, WHITE = 0xFFFFFF, RED = Color.HSBtoRGB(0, 1, 1) & 0xFFFFFF;

	/**
	 * JUnit 4 builds a new test object for each test method, so every test starts from a fresh
	 * Main with its initial bounds and c = 0.
	 */
	Main main = new Main();

	/**
	 * Renders the panel synchronously into an off-screen image the size of each panel, so tests
	 * can read pixels without a shown window.
	 */
	static BufferedImage paint(JPanel aPanel) {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		aPanel.paint(image.getGraphics());
		return image;
	}

	/**
	 * Masks off alpha so results compare with the 24-bit constants above.
	 */
	static int rgb(BufferedImage aImage, int aX, int aY) {
		return aImage.getRGB(aX, aY) & 0xFFFFFF;
	}

	/**
	 * Returns all 64000 pixels row by row, with scan width 320, for comparing whole images.
	 */
	static int[] pixels(BufferedImage aImage) {
		return aImage.getRGB(0, 0, 320, 200, null, 0, 320);
	}

	/**
	 * Drags carry clickCount 0; presses, releases and clicks carry 1. dispatchEvent runs the
	 * panel's listeners before returning, so state can be checked right after.
	 */
	static void send(Component aPanel, int aId, int aModifiers, int aX, int aY, int aButton) {
		int clickCount = aId == MouseEvent.MOUSE_DRAGGED ? 0 : 1;
		aPanel.dispatchEvent(new MouseEvent(aPanel, aId, 0, aModifiers, aX, aY, clickCount, false, aButton));
	}

	/**
	 * Only the press carries the button's down mask; release and click carry none, as after a real
	 * button release.
	 */
	static void click(Component aPanel, int aX, int aY, int aButton, int aDownMask) {
		send(aPanel, MouseEvent.MOUSE_PRESSED, aDownMask, aX, aY, aButton);
		send(aPanel, MouseEvent.MOUSE_RELEASED, 0, aX, aY, aButton);
		send(aPanel, MouseEvent.MOUSE_CLICKED, 0, aX, aY, aButton);
	}

	/** Presses, then left-drags from (80,50) to (240,120) without releasing; the first drag starts the selection. */
	static void dragSelection(JPanel aPanel) {
		int mask = InputEvent.BUTTON1_DOWN_MASK;
		// The press lies two pixels off the first drag point. The edges found later at 80 and 50
		// show the selection is anchored at the drag, not the press.
		send(aPanel, MouseEvent.MOUSE_PRESSED, mask, 78, 48, MouseEvent.BUTTON1);
		send(aPanel, MouseEvent.MOUSE_DRAGGED, mask, 80, 50, MouseEvent.NOBUTTON);
		paint(aPanel);
		send(aPanel, MouseEvent.MOUSE_DRAGGED, mask, 240, 120, MouseEvent.NOBUTTON);
	}

	/** A left click whose jitter gives a single drag event before the release. */
	static void jitterClick(JPanel aPanel) {
		int mask = InputEvent.BUTTON1_DOWN_MASK;
		send(aPanel, MouseEvent.MOUSE_PRESSED, mask, 160, 100, MouseEvent.BUTTON1);
		// The single drag moves 5 pixels right; tests use this to check that such a click leaves
		// the bounds as they were.
		send(aPanel, MouseEvent.MOUSE_DRAGGED, mask, 165, 100, MouseEvent.NOBUTTON);
		paint(aPanel);
		release(aPanel, 165, 100);
	}

	static void release(JPanel aPanel, int aX, int aY) {
		send(aPanel, MouseEvent.MOUSE_RELEASED, 0, aX, aY, MouseEvent.BUTTON1);
		paint(aPanel);
	}

	/**
	 * Compares both parts within 1e-9 to absorb rounding from the pixel-to-coordinate arithmetic.
	 */
	static void assertC(double aReal, double aImaginary, Complex aC) {
		assertEquals(aReal, aC.getReal(), 1e-9);
		assertEquals(aImaginary, aC.getImaginary(), 1e-9);
	}

	@Test
	public void mainOpensTheFrameWithBothPanelsAndTheirResetButtons() throws Exception {
		// main builds its window itself; the frame is then found by title among all frames, and
		// only a showing one counts.
		Main.main(new String[0]);
		JFrame frame = null;
		for (Frame each : Frame.getFrames()) {
			if (".. :: Fractal explorer :: ..".equals(each.getTitle()) && each.isShowing()) {
				frame = (JFrame) each;
			}
		}
		try {
			// An empty task run with invokeAndWait returns only after the event-dispatch thread
			// has run everything queued before it, so layout is done before sizes are read.
			SwingUtilities.invokeAndWait(() -> {});
			Main shown = (Main) frame.getContentPane().getComponent(0);
			assertEquals(320, shown.mandelbrot.getWidth());
			assertEquals(200, shown.mandelbrot.getHeight());
			assertEquals(320, shown.juliaSet.getWidth());
			assertEquals(200, shown.juliaSet.getHeight());
			// The Julia panel starts right of the Mandelbrot panel's last column, 319, and each
			// Reset button sits below its panel's last row, 199, at the same x.
			assertTrue(shown.juliaSet.getX() > shown.mandelbrot.getX() + 319);
			assertEquals("Reset", shown.resetMandel.getText());
			assertEquals(shown.mandelbrot.getX(), shown.resetMandel.getX());
			assertTrue(shown.resetMandel.getY() > shown.mandelbrot.getY() + 199);
			assertEquals("Reset", shown.resetJulia.getText());
			assertEquals(shown.juliaSet.getX(), shown.resetJulia.getX());
			assertTrue(shown.resetJulia.getY() > shown.juliaSet.getY() + 199);
		}
		finally {
			// Disposing in finally closes the window even when an assertion fails, so it does not
			// outlive the test.
			frame.dispose();
		}
	}

	@Test
	public void mandelbrotIsDrawnOverItsBoundsInHuesAndBlack() {
		BufferedImage image = paint(main.mandelbrot);
		// (0,0) is -2 - i, which escapes at once: hue 0. Pixel 160 is -0.5 and 213 is 0: both in the set.
		assertEquals(RED, rgb(image, 0, 0));
		assertEquals(BLACK, rgb(image, 160, 100));
		assertEquals(BLACK, rgb(image, 213, 100));
		// -0.75 + 0.1i, in the neck, escapes late: another hue.
		assertNotEquals(RED, rgb(image, 133, 110));
		assertNotEquals(BLACK, rgb(image, 133, 110));
	}

	@Test
	public void leftDragOnMandelbrotShowsTheSelectionAndZoomsOnRelease() {
		paint(main.mandelbrot);
		dragSelection(main.mandelbrot);
		BufferedImage image = paint(main.mandelbrot);
		// Width 160 gives height 100: the edges at y 50 and 150, x 80 and 240.
		assertEquals(WHITE, rgb(image, 160, 50));
		assertEquals(WHITE, rgb(image, 160, 150));
		assertEquals(WHITE, rgb(image, 80, 100));
		assertEquals(WHITE, rgb(image, 240, 100));
		// Release zooms to the selection: x 80 and 240 map to -2 + 3·80/320 = -1.25 and -2 +
		// 3·240/320 = 0.25, and y 50 and 150 to -0.5 and 0.5.
		release(main.mandelbrot, 240, 120);
		assertArrayEquals(new double[] {-1.25, 0.25}, main.mandelbrot.horBounds, 1e-9);
		assertArrayEquals(new double[] {-0.5, 0.5}, main.mandelbrot.vertBounds, 1e-9);
	}

	@Test
	public void rightClickOnMandelbrotSetsJuliaCAndRedrawsIt() {
		paint(main.mandelbrot);
		// 1.1 escapes for c = 0, but not for c = -0.5.
		assertNotEquals(BLACK, rgb(paint(main.juliaSet), 272, 100));
		// The right button at (160,100) maps to -0.5 + 0i. Pixel 272 of the Julia view is compared
		// before and after to show it redraws with the new c.
		click(main.mandelbrot, 160, 100, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		paint(main.mandelbrot);
		assertC(-0.5, 0, main.juliaSet.c);
		assertEquals(BLACK, rgb(paint(main.juliaSet), 272, 100));
	}

	@Test
	public void leftClickOnMandelbrotNeitherPicksCNorZooms() {
		paint(main.mandelbrot);
		// A full left click with no drag changes neither c nor the bounds.
		click(main.mandelbrot, 160, 100, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
		paint(main.mandelbrot);
		assertC(0, 0, main.juliaSet.c);
		assertArrayEquals(new double[] {-2, 1}, main.mandelbrot.horBounds, 0);
		assertArrayEquals(new double[] {-1, 1}, main.mandelbrot.vertBounds, 0);
		// A click with one drag event also leaves the view unzoomed.
		jitterClick(main.mandelbrot);
		assertArrayEquals(new double[] {-2, 1}, main.mandelbrot.horBounds, 0);
		assertArrayEquals(new double[] {-1, 1}, main.mandelbrot.vertBounds, 0);
	}

	@Test
	public void altDragOnMandelbrotMovesCWithoutZooming() {
		// With Alt held, each drag sets c from the pointer and release does not zoom.
		int mask = InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
		paint(main.mandelbrot);
		send(main.mandelbrot, MouseEvent.MOUSE_PRESSED, mask, 160, 100, MouseEvent.BUTTON1);
		// The first drag, at the press point, already sets c to -0.5 + 0i.
		send(main.mandelbrot, MouseEvent.MOUSE_DRAGGED, mask, 160, 100, MouseEvent.NOBUTTON);
		paint(main.mandelbrot);
		assertC(-0.5, 0, main.juliaSet.c);
		// Dragging to (80,50) moves c to -2 + 3·80/320 = -1.25 and -1 + 2·50/200 = -0.5 imaginary.
		send(main.mandelbrot, MouseEvent.MOUSE_DRAGGED, mask, 80, 50, MouseEvent.NOBUTTON);
		paint(main.mandelbrot);
		assertC(-1.25, -0.5, main.juliaSet.c);
		release(main.mandelbrot, 80, 50);
		assertArrayEquals(new double[] {-2, 1}, main.mandelbrot.horBounds, 0);
		assertArrayEquals(new double[] {-1, 1}, main.mandelbrot.vertBounds, 0);
	}

	@Test
	public void juliaSetOfCIsDrawnOverItsBounds() {
		BufferedImage image = paint(main.juliaSet);
		// With c = 0 the set is the unit disk: pixel 213 is about 0, 261 about 0.89, 272 is 1.1.
		assertEquals(BLACK, rgb(image, 213, 100));
		assertEquals(BLACK, rgb(image, 261, 100));
		assertNotEquals(BLACK, rgb(image, 272, 100));
		assertEquals(RED, rgb(image, 0, 0));
	}

	@Test
	public void dragOnJuliaSetZoomsOnRelease() {
		paint(main.juliaSet);
		// The one-drag click shows the Julia view ignores a jitter just as the Mandelbrot view
		// does.
		jitterClick(main.juliaSet);
		assertArrayEquals(new double[] {-4, 2}, main.juliaSet.horBounds, 0);
		dragSelection(main.juliaSet);
		// Across -4..2, x 80 maps to -4 + 6·80/320 = -2.5 and x 240 to -4 + 6·240/320 = 0.5.
		release(main.juliaSet, 240, 120);
		assertArrayEquals(new double[] {-2.5, 0.5}, main.juliaSet.horBounds, 1e-9);
		assertArrayEquals(new double[] {-1, 1}, main.juliaSet.vertBounds, 1e-9);
	}

	@Test
	public void resetButtonsRestoreBothViewsAndKeepC() {
		// c is set before the snapshots, so the images after reset are those for c = -0.5; reset
		// restores the bounds and keeps c.
		click(main.mandelbrot, 160, 100, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		int[] mandelbrot = pixels(paint(main.mandelbrot));
		int[] julia = pixels(paint(main.juliaSet));
		dragSelection(main.mandelbrot);
		release(main.mandelbrot, 240, 120);
		dragSelection(main.juliaSet);
		release(main.juliaSet, 240, 120);
		// doClick runs the buttons' action listeners on this thread, so both views are reset
		// before they are painted again.
		main.resetMandel.doClick();
		main.resetJulia.doClick();
		assertArrayEquals(mandelbrot, pixels(paint(main.mandelbrot)));
		assertArrayEquals(julia, pixels(paint(main.juliaSet)));
		assertArrayEquals(new double[] {-2, 1}, main.mandelbrot.horBounds, 0);
		assertArrayEquals(new double[] {-4, 2}, main.juliaSet.horBounds, 0);
		assertC(-0.5, 0, main.juliaSet.c);
	}
}
