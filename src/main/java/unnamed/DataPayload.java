/*
 * One shared static font, null until something assigns it.
 */
package unnamed;

/** Font metrics that the overhead texts are measured with. */
final class DataPayload {

    static FontData font;
}
