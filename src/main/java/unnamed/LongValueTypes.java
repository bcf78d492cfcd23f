/*
 * Static definitions for long-valued entries and an outgoing packet, plus one interface reference
 * that reset clears.
 */
package unnamed;

/** The long-value entry type (also the slider component kind), and interface values kept beside it. */
final class LongValueTypes {

    /** Entry type and component kind for long values; its stored opcode is not known, so -1. */
    static OpcodeTable longTable = new OpcodeTable(1, -1);

    /**
     * The component whose continue option was chosen (MenuActionHandler, code 60): drawn with the
     * string table's text meanwhile, and kept until an interface is opened or closed, which
     * redraws it and drops it.
     */
    static InterfaceComponent pendingInterface;

    /** Outgoing packet for using an interface on an object. */
    static ModelCache2 sendInterfaceOnObject = new ModelCache2(19, 15); // not in the code: chosen (the opcode)

    /** Drops the interface references kept here. */
    static final void reset(int guard) {
        // Only this reference is cleared; the table and the packet definition are left as they
        // are.
        pendingInterface = null;
    }
}
