/*
 * One static string field, null until other code assigns it.
 */
package unnamed;

/** Holds the text typed for the selected slot; it is cleared when the slot changes. */
final class PacketEncoder {

    static String text;
}
