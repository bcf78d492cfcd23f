/*
 * Keeps a static counter and an OR helper that combines two boolean values.
 */
package unnamed;

final class BoolUtil {

	static int sharedCounter = 0;

	static boolean orBoolean(boolean a, boolean b) {
		return a | b;
	}
}
