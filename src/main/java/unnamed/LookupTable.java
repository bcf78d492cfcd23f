/*
 * One static palette array, shared by the code that reads colours.
 */
package unnamed;

/**
 * A palette that replaces the default HSL colour table when colours are read from a buffer; null
 * while none is loaded.
 */
final class LookupTable {
    static int[] colours;
}
