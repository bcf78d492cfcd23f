package unnamed;

/** The interface component chosen as the target of a pending action. */
final class InterfaceTarget {
	static InterfaceComponent activeInterface = null;
}
