package unnamed;

/**
 * Node of the table of filters that the scene reload walks and hands to FilterProcessor.
 */
final class VisibilityFilter extends BaseData {
    int interfaceId;
    int type;

    /** True while the filter is still linked in its table. */
    final boolean isActive(int guard) {
        return this.previous != null;
    }
}
