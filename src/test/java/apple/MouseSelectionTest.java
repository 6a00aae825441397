/*
 * Checks that a selection started at (100,100) ignores points up or left of its start and sets its
 * height from its width: 160 × 0.625 = 100.
 */
package apple;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MouseSelectionTest {
	@Test
	public void growsOnlyRightAndDownWithHeightFollowingWidth() {
		MouseSelection selection = new MouseSelection(100, 100, 0.625);
		selection.update(50, 50);
		assertArrayEquals(new int[] {100, 100, 100, 100}, selection.getBounds());
		selection.update(260, 300);
		assertArrayEquals(new int[] {100, 100, 260, 200}, selection.getBounds());
	}
}
