/*
 * Checks that multiplying a complex number by itself in place squares it: (1 + 2i)² = -3 + 4i.
 */
package apple;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexTest {
	@Test
	public void multiplyByItselfSquares() {
		Complex z = new Complex(1, 2);
		z.multiply(z);
		assertEquals(-3, z.getReal(), 0);
		assertEquals(4, z.getImaginary(), 0);
	}
}
