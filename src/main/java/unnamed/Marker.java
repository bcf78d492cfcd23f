/*
 * Declares an empty package-private interface with no members or supertypes.
 */
package unnamed;

interface Marker {}
