// Stand-in for the Microsoft VM's object-pinning helper: there is no such VM here.
package com.ms.dll;

public class Root {

	/** Would pin object for native code; unavailable outside the Microsoft VM. */
	public static int alloc(Object object) {
		throw new UnsupportedOperationException("com.ms.dll is only in the Microsoft VM");
	}
}
