package unnamed;

final class FriendListUpdater extends CacheHolder {

	static int[] scratchIndices = new int[6];

	/**
	 * Unlinks the entry, decrements Counter.count, then detaches it from its group. Does
	 * nothing at all while the menu is open (Buffer2.lobbyActive).
	 */
	static final void removeFriendEntry(byte code, ServerListEntry entry) {
		try {
			if (!Buffer2.lobbyActive) {
				if (code >= -55)
					scratchIndices = null;

				entry.unlink(false);
				Counter.count--;

				// Groups of uncached or unnamed entries are not in namedItems (see
				// PacketDecoder.addToCache): they are found by scanning every item with the same
				// name. The scan stops at the first item that actually holds the entry.
				if (entry.featured || "".equals(entry.name)) {
					for (NamedItem item = (NamedItem) MapRegionLoader.buffer.first(1984); item != null; item = (NamedItem) MapRegionLoader.buffer.next(false)) {
						if (item.name.equals(entry.name)) {
							boolean found = false;

							ServerListEntry candidate = (ServerListEntry) item.entries.first(1984);
							while (candidate != null) {
								if (entry == candidate) {
									found = true;

									// The group is queued only when removeEntry returns true.
									if (item.removeEntry(-1, entry)) {
										ItemQueue.addToQueue((byte) -95, item);
									}
									break;
								}
								candidate = (ServerListEntry) item.entries.next(false);
							}

							if (found)
								return;
						}
					}
				} else {
					long key = entry.nameHash;

					NamedItem item;
					for (item = (NamedItem) NamedItemTables.namedItems.firstWithKey(key, -94); item != null; item = (NamedItem) NamedItemTables.namedItems.nextWithKey(-123)) {
						if (item.name.equals(entry.name))
							break;
					}

					// If no item under the key has a matching name, the entry stays unlinked and
					// counted down, but no group is touched.
					if (item == null)
						return;

					if (item.removeEntry(-1, entry)) {
						ItemQueue.addToQueue((byte) -76, item);
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "gha.B(" + code + ',' + (entry != null ? "{...}" : "null") + ')');
		}
	}

	public static void reset(int mode) {
		scratchIndices = null;
		if (mode >= -59)
			removeFriendEntry((byte) 95, null);
	}
}
