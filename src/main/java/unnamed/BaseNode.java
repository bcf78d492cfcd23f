package unnamed;

/** Lines a label is split into. */
final class BaseNode {

    static String[] lines = new String[100];

    /** Takes the node out of the list that holds it. */
    static final void removeNode(BaseData node, byte guard) {
        node.unlink(false);
    }
}
