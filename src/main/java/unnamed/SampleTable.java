/*
 * Holds one shared int array reference, null until assigned.
 */
package unnamed;

/** Length of each loaded sound sample. */
final class SampleTable {
	static int[] lengths;
}
