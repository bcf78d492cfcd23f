/*
 * Holds a name and a zero-filled int array of count entries.
 */
package unnamed;

/**
 * The keys of the entries that carry one name, kept in a table under the name's hash.
 */
final class NameIndex extends BaseData {
    String name;
    int[] indices;

    NameIndex(String name, int count) {
        this.name = name;
        this.indices = new int[count];
    }
}
