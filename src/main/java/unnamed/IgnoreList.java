/*
 * Edits and queries the ignore list, which is kept in parallel static arrays in several classes
 * with TaskNode.ignoreCount live entries, and maps texture format objects to integer codes.
 */
package unnamed;

final class IgnoreList {
	static int selectedIndex = -1;
	static int playerRights = 0;
	/** The health bar's default sprites (the first sprite group): the back and the fill drawn over it, cut at the health ratio. */
	static GraphicsBase[] spriteCache;

	static final void removeIgnore(String ignoreName, byte dummy) {
		try {
			// A null name, or one that sanitizes to null, changes nothing and sends no packet.
			if (ignoreName != null) {
				String sanitizedIgnoreName = FriendNameUtils.sanitizeDisplayName(ignoreName, 5503);
				if (sanitizedIgnoreName != null) {
					int i = 0;
					if (dummy > -50)
						playerRights = -42;
					for (/**/; i < TaskNode.ignoreCount; i++) {
						String otherIgnoreName = IgnoreNamesCache.ignoreNames[i];
						if (PendingTask.namesMatch(otherIgnoreName, 16, ignoreName, sanitizedIgnoreName, FriendNameUtils.sanitizeDisplayName(otherIgnoreName, 5503))) {
							// The count drops before the shift, so the new count bounds the copy.
							// With 3 entries and index 0 removed, slots 0 and 1 take what slots 1
							// and 2 held, and slot 2 keeps its old contents.
							TaskNode.ignoreCount--;
							for (int j = i; TaskNode.ignoreCount > j; j++) {
								IgnoreNamesCache.ignoreNames[j] = IgnoreNamesCache.ignoreNames[j - -1];
								IgnoreNames.displayNames[j] = IgnoreNames.displayNames[j - -1];
								IgnoreHistory.previousNames[j] = IgnoreHistory.previousNames[j - -1];
								TileOverlay.ignorePreviousDisplayNames[j] = TileOverlay.ignorePreviousDisplayNames[j - -1];
								ChannelMembers.ignoreTemporary[j] = ChannelMembers.ignoreTemporary[j + 1];
							}
							// Only the first match is removed; the packet carries the encoded
							// length byte followed by the name as given, not the sanitized form.
							StatCounter2.statCounter++;
							LastActive.lastActiveTime = TileOverlay.scale;
							PacketHandler cipher = RenderBase2.pickDefaultSlot(13179);
							ActionPacket packet = ComponentAnimation.createPacket(SliderWidget.sendDeleteIgnore, (byte) 31, cipher.cipher);
							packet.buffer.addByte(Hasher.getEncodedLength(ignoreName, (byte) 32), -5608);
							packet.buffer.addString(ignoreName, 0);
							cipher.send(true, packet);
							break;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("rc.A(" + (ignoreName != null ? "{...}" : "null") + ',' + dummy + ')'));
		}
	}
	public static void clearSpriteCache(int guard) {
		spriteCache = null;
		// A guard of 9 or less repeats the clear once with 10, which ends the recursion.
		if (guard <= 9)
			clearSpriteCache(10);
	}
	/**
	 * True when the name, after sanitizing, matches an ignored name or the previous name of an
	 * ignored player.
	 */
	static final boolean isIgnored(String name, int guard) {
		String sanitized = FriendNameUtils.sanitizeDisplayName(name, 5503);
		if (sanitized == null)
			return false;
		for (int i = 0; i < TaskNode.ignoreCount; i++) {
			String current = FriendNameUtils.sanitizeDisplayName(IgnoreNamesCache.ignoreNames[i], 5503);
			if (current != null && current.equals(sanitized))
				return true;
			// The previous name is compared only when one is recorded for that entry.
			if (IgnoreHistory.previousNames[i] != null) {
				current = FriendNameUtils.sanitizeDisplayName(IgnoreHistory.previousNames[i], 5503);
				if (current != null && current.equals(sanitized))
					return true;
			}
		}
		return false;
	}

	/**
	 * True when flag has any bit of 0x37 set: 4 gives true and 8 gives false. The unused argument
	 * is ignored, and the removeIgnore(null) call returns without doing anything.
	 */
	static final boolean hasFlag(int flag, int unused, byte dummy) {
		if (dummy < 61)
			removeIgnore(null, (byte) -112);
		if ((flag & 0x37) == 0)
			return false;
		return true;
	}
	/**
	 * Matches format by identity against six known format objects; anything else, including null,
	 * throws IllegalStateException, which is then wrapped. Any id other than 6410 also clears
	 * spriteCache.
	 */
	static final int getPixelFormat(int id, PathWalker format) {
		try {
			if (id != 6410)
				spriteCache = null;
			if (TextureFormatA.FORMAT == format)
				return 6407;
			if (format == RenderResult.rgbaFormat)
				return 6408;
			if (WidgetModelCache.pathWalker == format)
				return 6406;
			if (format == SleepingInputStream.FORMAT)
				return 6409;
			if (TextureFormatE.FORMAT == format)
				return 6410;
			if (format == SceneRenderer2.FORMAT)
				return 6145;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rc.D(" + id + ',' + (format != null ? "{...}" : "null") + ')');
		}
	}
}
