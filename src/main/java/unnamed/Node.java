package unnamed;

/**
 * A table node that a periodic pass keeps only while something marks it dirty in between; the
 * pass disposes the component numbered sortKey of an unmarked node.
 */
final class Node extends BaseData {
    boolean dirty;
    int sortKey;
}
