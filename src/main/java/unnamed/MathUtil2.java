/*
 * Both methods pass their arguments to ArrayAllocator.computeCapacity unchanged, so they return
 * the same result for the same arguments.
 */
package unnamed;

/** Hash table capacities (as ArrayAllocator.computeCapacity gives them). */
final class MathUtil2 {

    static final int computeCapacity(int count, int guard) {
        return ArrayAllocator.computeCapacity(count, guard);
    }

    static final int hashCapacity(int count, int guard) {
        return ArrayAllocator.computeCapacity(count, guard);
    }
}
