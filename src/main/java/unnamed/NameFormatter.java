/*
 * One-method interface: implementations map a value and its arguments to display text, or to null.
 */
package unnamed;

/**
 * Turns a value of a definition's text into the string shown for it; null lets the caller fall
 * back to the plain decimal value.
 */
interface NameFormatter {
    String format(int[] args, RenderLayout layout, int guard, long value);
}
