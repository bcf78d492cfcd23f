/*
 * One shared AffineMatrix, created once when the class loads.
 */
package unnamed;

/** The matrix the benchmark grid is drawn with. */
final class GridHolder {
	static AffineMatrix gridMatrix = new AffineMatrix();
}
