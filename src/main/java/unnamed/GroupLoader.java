/*
 * Turns the files of one interface group into InterfaceComponent objects, stores them in
 * PlayerSettings.childInterfaces, and then marks the group in InterfaceCache.loadedInterfaces.
 * Callers poll ensureGroup until it returns true, because a group whose archive data is still
 * arriving gives false and leaves nothing marked.
 */
package unnamed;

/**
 * Loads the components of one interface group from the interface archive.
 */
final class GroupLoader {
	/**
	 * Returns false while the group's data is not ready. Each component gets the hash group << 16
	 * plus its file id.
	 */
	static final boolean ensureGroup(int group, int guard) {
		// A group already marked as loaded skips the archive entirely.
		if (InterfaceCache.loadedInterfaces[group]) {
			return true;
		}
		if (!InterfaceArchive.archive.isGroupReady(group, 56)) {
			return false;
		}
		int count = InterfaceArchive.archive.getFileCount((byte) -26, group);
		// An empty group is marked as loaded without creating a component array, so its
		// childInterfaces slot stays null.
		if (count == 0) {
			InterfaceCache.loadedInterfaces[group] = true;
			return true;
		}
		// An existing array is kept, so components built on an earlier pass survive and only the
		// missing slots are filled.
		if (PlayerSettings.childInterfaces[group] == null) {
			PlayerSettings.childInterfaces[group] = new InterfaceComponent[count];
		}
		for (int child = 0; child < count; child++) {
			if (PlayerSettings.childInterfaces[group][child] == null) {
				byte[] data = InterfaceArchive.archive.getFile(child, group, -23083);
				// A file that gives no data leaves its slot null without failing, and the group is
				// still marked as loaded below.
				if (data != null) {
					InterfaceComponent component = new InterfaceComponent();
					// For example, group 5 and child 3 give 327680 + 3 = 327683.
					component.interfaceHash = child + (group << 16);
					component.unpack(new ByteBuffer(data), true);
					PlayerSettings.childInterfaces[group][child] = component;
				}
			}
		}
		// The scroll list and the duel confirmation get their edits once loaded, as the login
		// interface does.
		if (group == 156)
			InterfaceComponent.fixScrollScreen();
		else if (group == 626)
			InterfaceComponent.fixDuelConfirmation();
		InterfaceCache.loadedInterfaces[group] = true;
		return true;
	}
}
