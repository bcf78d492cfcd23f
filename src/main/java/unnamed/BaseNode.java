package unnamed;

/** Lines a label is split into. */
final class BaseNode {

    static String[] lines = new String[100];
}
