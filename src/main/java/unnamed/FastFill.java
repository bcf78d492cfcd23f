/*
 * A single static matrix, created at class load and shared by every user of the field.
 */
package unnamed;

/** The base matrix of the overlay pass. */
final class FastFill {
	static AffineMatrix baseMatrix = new AffineMatrix();
}
