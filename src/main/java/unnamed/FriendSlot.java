/*
 * Holds one friend entry object per slot plus the shared friend tables, and checks whether an
 * object definition's models are ready for a given action.
 */
package unnamed;

final class FriendSlot extends MonthNameBase {
	private Object entry;
	static int friendSlotCount;
	/** Display names of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
	static String[] friendDisplayNames = new String[200];
	static FriendCache friendCache;

	FriendSlot(ParentNode parent, Object entry, int index) {
		super(parent, index);
		try {
			this.entry = entry;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hba.<init>(" + (parent != null ? "{...}" : "null") + ',' + (entry != null ? "{...}" : "null") + ',' + index + ')');
		}
	}

	@Override
	final Object getEntry(int index) {
		if (index != 15) {
			this.getEntry(-80);
		}
		return this.entry;
	}

	/**
	 * Actions are grouped before the lookup: 11 is checked as 10, and 5 through 8 as 4, so action
	 * 7 asks areModelsReady(22, 4). Any mode other than 4 clears the friend tables first.
	 */
	static final boolean canUseAction(int slot, int mode, int action) {
		if (mode != 4) {
			clearFriendCache(-103);
		}

		if (action == 11) {
			action = 10;
		}

		ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(slot, 0);
		if (action >= 5 && action <= 8) {
			action = 4;
		}

		return definition.areModelsReady(22, action);
	}

	@Override
	final boolean hasEntry(int index) {
		return index == 15 ? false : true;
	}

	/**
	 * Both tables become null, not empty.
	 */
	public static void clearFriendCache(int index) {
		friendCache = null;
		friendDisplayNames = null;
	}

}
