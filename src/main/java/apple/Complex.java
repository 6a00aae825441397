/*
 * Mutable complex number whose add and multiply overwrite this object's parts and return it, so
 * calls chain and the receiver changes.
 */
package apple;

public class Complex {
	protected double real;
	protected double imaginary;
	
	public Complex(double aReal, double aImaginary) {
		real = aReal;
		imaginary = aImaginary;
	}
	
	public Complex add(Complex aComplex) {
		real += aComplex.real;
		imaginary += aComplex.imaginary;
		return this;
	}

	public double getReal() {
		return real;
	}

	public double getImaginary() {
		return imaginary;
	}
	
	public double getAngle() {
		return Math.atan2(imaginary, real);
	}

	/**
	 * Both new parts go into locals first, because the imaginary formula needs the old real part,
	 * even in z.multiply(z) where the argument is this object. Example: (1+2i)(1+2i) gives -3+4i.
	 */
	public Complex multiply(Complex aComplex) {
		double newReal = real * aComplex.real - imaginary * aComplex.imaginary;
		double newImaginary = imaginary * aComplex.real + real * aComplex.imaginary;
		real = newReal;
		imaginary = newImaginary;
		return this;
	}

	public double abs() {
		return Math.sqrt(real*real + imaginary*imaginary);
	}
	
	public String toString() {
		return real + " + " + imaginary + "i";
	}
}
