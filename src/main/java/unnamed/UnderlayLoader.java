/*
 * One shared ConstantValue built with 23 at class load.
 */
package unnamed;

/** The slot type of underlays. */
final class UnderlayLoader {
	static ConstantValue slotType = new ConstantValue(23); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
}
