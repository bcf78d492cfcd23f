/*
 * Plain holder of two ints that the constructor sets, with no check on either value.
 */
package unnamed;

/**
 * A login request type: the id sent as its first byte and the size of what follows (-1 and -2
 * for a size byte or short).
 */
final class TypeCode {
    int id;
    int size;

    TypeCode(int id, int size) {
        this.id = id;
        this.size = size;
    }
}
