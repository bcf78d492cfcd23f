/*
 * The array stays null until first use, and the runtime class of each slot tells its value type.
 */
package unnamed;

/** Values of the client variables (varcs) by id: Integer, Long or String; made at the first update. */
final class VarcStore {

    static Object[] values;
}
