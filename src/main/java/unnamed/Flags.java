/*
 * A stateless range test over scenery type numbers.
 */
package unnamed;

/** Tests on scenery types. */
final class Flags {

	/** True for the wall decoration types 5 to 8, which share the models of type 4. */
	static final boolean isFlagged(int type, int guard) {
		// Both ends are inclusive; types 4 and 9 give false.
		return type >= 5 && type <= 8;
	}
}
