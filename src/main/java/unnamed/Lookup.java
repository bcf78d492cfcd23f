/*
 * Resolves an integer index to an OpcodeTable through its one method.
 */
package unnamed;

interface Lookup {

	OpcodeTable lookup(int index);

}
