/*
 * Holds the shared line buffer for split labels and a helper that unlinks any BaseData node from
 * its list.
 */
package unnamed;

/**
 * Lines a label is split into. The size 100 is not in the code (the unread String[100] fields
 * ResourceLoader.names and ShadowRenderer.names may be this buffer).
 */
final class BaseNode {

    static String[] lines = new String[100];

    /** Takes the node out of the list that holds it. */
    static final void removeNode(BaseData node, byte guard) {
        node.unlink(false);
    }
}
