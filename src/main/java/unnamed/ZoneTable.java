/*
 * A single static reference; like every Java object field, it starts null.
 */
package unnamed;

/** Holds a table released with the other statics in TaskNode.clearStatics; only ever set to null, so its type is not known. */
final class ZoneTable {

    static Object table;
}
