/*
 * lookup returns LoginStateMachine.opcodeTable only when guard is -30185, and null for any other
 * guard.
 */
package unnamed;

/**
 * Loading screen node of the array kind; the component factory builds an array element from it.
 */
final class ObjectDescriptor implements Lookup {

	@Override
	public final OpcodeTable lookup(int guard) {
		if (guard != -30185) {
			return null;
		}
		return LoginStateMachine.opcodeTable;
	}
}
