// Stand-in for the Microsoft VM's native-callback base class: there is no such VM here, so nothing
// is ever called back.
package com.ms.dll;

public abstract class Callback {
}
