/*
 * Two statics: a ConstantValue built with 54 at class load, and a PingWorker reference that stays
 * null until it is assigned.
 */
package unnamed;

/** The background ping worker, shut down when the client exits, and the slot type of script arguments. */
final class ScriptArgs {
	static ConstantValue slotType = new ConstantValue(54); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
	static PingWorker worker;
}
