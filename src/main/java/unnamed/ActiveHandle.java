/*
 * Holds one shared ServerListEntry with empty texts and status 1000, created once when the class
 * loads.
 */
package unnamed;

/** Holds the entry that is added back first each time the cached entries are cleared: the menu's cancel entry. */
final class ActiveHandle {

    static ServerListEntry handle = new ServerListEntry("", "", -1, 1000, 0, 0L, 0, 0, false, true, -1L, false); // not in the code: chosen (a code that no action handles; the text blank, as the interface texts are)
}
