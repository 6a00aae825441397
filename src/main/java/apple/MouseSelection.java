/*
 * Holds a zoom rectangle in pixel coordinates that grows from a fixed upper-left anchor while
 * keeping a given height-to-width ratio, and outlines it in white. The panels create it on the
 * first drag event, call update on each later one, and read getBounds on release and when
 * building.
 */
package apple;

import java.awt.Color;
import java.awt.Graphics2D;

public class MouseSelection {
	public static final int
		X_UPPER_LEFT = 0,
		Y_UPPER_LEFT = 1,
		X_LOWER_RIGHT = 2,
		Y_LOWER_RIGHT = 3;
	int[] bounds = new int[4];	// 0=Øverste venstre x
								// 1=Øverste venstre y
								// 2=Nederste højre x
								// 3=Nederste højre y
	double aspect = 0; // height / width
	
	public MouseSelection(int startX, int startY, double aAspect) {
		bounds[X_UPPER_LEFT] = startX;
		bounds[Y_UPPER_LEFT] = startY;
		bounds[X_LOWER_RIGHT] = startX;
		bounds[Y_LOWER_RIGHT] = startY;
		aspect = aAspect;
	}
	
	/**
	 * A point left of the anchor leaves the right edge where it was. The bottom is then taken from
	 * the width alone. Example: anchor (10,20), aspect 0.625, endX 90 gives dx 80 and bottom 70.
	 */
	public void update(int endX, int endY) {
		if (endX >= bounds[X_UPPER_LEFT]) {
			bounds[X_LOWER_RIGHT] = endX;
		}
		if (endY >= bounds[Y_UPPER_LEFT]) {
			bounds[Y_LOWER_RIGHT] = endY;
		}
		int dx = bounds[X_LOWER_RIGHT] - bounds[X_UPPER_LEFT];
		// Height follows the width to keep the aspect ratio
		bounds[Y_LOWER_RIGHT] = (int) (bounds[Y_UPPER_LEFT] + dx * aspect);
	}
	
	public void paint(Graphics2D g) {
		int x1 = bounds[X_UPPER_LEFT];
		int y1 = bounds[Y_UPPER_LEFT];
		int x2 = bounds[X_LOWER_RIGHT];
		int y2 = bounds[Y_LOWER_RIGHT];
		g.setColor(Color.WHITE);
		g.drawLine(x1, y1, x2, y1);
		g.drawLine(x2, y1, x2, y2);
		g.drawLine(x2, y2, x1, y2);
		g.drawLine(x1, y2, x1, y1);		
	}
	
	/**
	 * Returns the live array, so callers see later updates.
	 */
	public int[] getBounds() {
		return bounds;
	}
}
