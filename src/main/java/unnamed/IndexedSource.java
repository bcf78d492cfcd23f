/*
 * Looks up an int value and a PriorityLevel entry by index.
 */
package unnamed;

interface IndexedSource {
	int getValue(int index);

	PriorityLevel getEntry(int index);
}
