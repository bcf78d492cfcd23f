/*
 * A BaseData node that carries an int array of the given size, with every entry starting at 0.
 */
package unnamed;

/**
 * Cache node holding the indices of all entries that share one value, as ParameterMap's reverse
 * lookup builds them.
 */
final class IndexBucket extends BaseData {
    int[] indices;

    IndexBucket(int count) {
        this.indices = new int[count];
    }
}
