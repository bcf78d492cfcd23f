/*
 * A simple text and id pair; the constructor stores both as given, and the two statics are shared
 * by all instances.
 */
package unnamed;

/**
 * A piece of text with an id. The statics hold the end of the current fade and the primary hash
 * lookup.
 */
final class TextNode {
    String text;
    int id;
    static int endTime;
    static HashLookup primaryLookup;

    TextNode(String text, int id) {
        this.text = text;
        this.id = id;
    }
}
