/*
 * Declares five one-argument accessors returning int, long or char values.
 */
package unnamed;

interface ValueReader {

	int getIntAt(int literal);

	long getLongAt(int literal);

	int getIntFlag(byte literal);

	char getChar(byte literal);

	int getIndex(byte literal);
}
