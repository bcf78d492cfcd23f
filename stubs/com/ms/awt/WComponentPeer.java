// Stand-in for the Microsoft VM's Windows component peer: there is no such VM here, so no component
// ever has one.
package com.ms.awt;

public abstract class WComponentPeer {

	/** The handle of the component's top-level window. */
	public abstract int getTopHwnd();
}
