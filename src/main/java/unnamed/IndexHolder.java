/*
 * One static IndexLoader reference, null until assigned.
 */
package unnamed;

/** The index loader read from archive 28. */
final class IndexHolder {

    static IndexLoader indexData;
}
