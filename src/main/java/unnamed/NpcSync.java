/*
 * Applies one NPC update packet, clears the selection viewport, decodes a decompressed image and
 * writes the settings cookie through the applet's page. readNPCUpdates runs three readers that
 * share static counters and the NPC table, removes NPCs not stamped this cycle, then checks that
 * packet position, table, holder list and index list agree.
 */
package unnamed;

final class NpcSync {
	static int lastMode;

	static final void resetSelection(int code) {
		// Any code other than 32343 also stores a null settings string through saveSettingsCookie.
		if (code != 32343)
			saveSettingsCookie(null, (byte) 61);
		// -1 means no selection; the viewport is reset with the old index before it is cleared.
		if (SelectionState.selectedIndex != -1) {
			ViewportUtil.setViewport(-1, SelectionState.selectedIndex, 0, -1, false);
			SelectionState.selectedIndex = -1;
		}
	}

	/**
	 * Each call starts a new sync cycle. NPCs listed as dropped whose syncTick was not stamped
	 * with the new cycle are removed. The checks at the end throw if the packet was not fully read
	 * or the NPC list and cache disagree.
	 */
	static final void readNPCUpdates(byte b) {
		// Counters are zeroed and the cycle stamp advanced before the readers run, because the
		// loop below reads scratchArray only up to the idleCount they leave and compares syncTick
		// with spareCountC.
		NpcCounter.updateNpcCount = 0;
		SceneLoadRequest.spareCountC++;
		UpdateCounters.idleCount = 0;
		LocationEntity.readLocalNpcUpdates(-42);
		AltTileGrid.readGlobalNpcUpdates(-31956);
		RegionSetup.readNPCMasks(115);
		int changed = 0;
		for (int index = 0; index < UpdateCounters.idleCount; index++) {
			int npcId = IdleState.scratchArray[index];
			NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable.lookup(npcId, 69);
			NpcActor npc = holder.npc;
			// An NPC not stamped this cycle loses its lobby entry, dynamic sound and definition,
			// and its holder is unlinked.
			if (npc.syncTick != SceneLoadRequest.spareCountC) {
				if (Buffer2.lobbyActive && Transformation.containsEntry(npcId, (byte) -123))
					AnimationController.resetGlobals(true);
				if (npc.npcDefinition.isDynamic(-6113))
					ClanMemberUpdate.clearNpcSound(126, npc);
				npc.setNpcDefinition(-430, null);
				changed = 1;
				holder.unlink(false);
			}
		}
		if (changed != 0) {
			// resetCounter and holders are rebuilt only after a removal; otherwise the gnp3 and
			// gnp4 checks compare the previous values.
			RegionDataReset.resetCounter = ObjectDefinition2.npcTable.size(0);
			ObjectDefinition2.npcTable.restore(DefinitionDecoder.holders, (byte) 111);
		}
		// consistency checks on the packet and the NPC list after the update
		if (ClientConnection.packetLink.currentIncomingPacketSize != ClientConnection.packetLink.inBuffer.position)
			throw new RuntimeException(("gnp1 pos:" + ClientConnection.packetLink.inBuffer.position + " psize:"
					+ ClientConnection.packetLink.currentIncomingPacketSize));
		for (int index = 0; SyncState.flagCount > index; index++) {
			if (ObjectDefinition2.npcTable.lookup(NpcIndexArray.npcIndices[index], 40) == null)
				throw new RuntimeException(("gnp2 pos:" + index + " size:" + SyncState.flagCount));
		}
		if (-SyncState.flagCount + RegionDataReset.resetCounter != 0)
			throw new RuntimeException(("gnp3 mis:" + (-SyncState.flagCount + RegionDataReset.resetCounter)));
		for (int index = 0; index < RegionDataReset.resetCounter; index++) {
			if (SceneLoadRequest.spareCountC != DefinitionDecoder.holders[index].npc.syncTick)
				throw new RuntimeException(("gnp4 uk:" + DefinitionDecoder.holders[index].npc.index));
		}
	}

	static final int shiftRight8(int check, int value) {
		if (check != 9199)
			return -65;
		// Unsigned shift: 0x1234 gives 0x12 and -1 gives 0x00FFFFFF; any check other than 9199
		// returns -65.
		return value >>> 8;
	}

	/**
	 * A failure in decompressing or decoding yields false instead of an exception.
	 */
	static final boolean loadCompressedData(byte b) {
		try {
			byte[] data = new GzipDecompressor().decompress((byte) -110, DataSource.compressed);
			if (b != 114)
				lastMode = 83;
			GlTexture2D.decodeImage(data, 114);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static final void saveSettingsCookie(String settings, byte b) {
		try {
			WidgetTimer.settings = settings;
			if (Applet2.applet != null) {
				try {
					String cookiePrefix = Applet2.applet.getParameter("cookieprefix");
					String cookieHost = Applet2.applet.getParameter("cookiehost");
					String cookie = (cookiePrefix + "settings=" + settings + "; version=1; path=/; domain=" + cookieHost);
					String cookieString;
					// An empty string deletes the cookie with an epoch expiry and Max-Age 0;
					// otherwise it expires 94608000000 ms after the adjusted time, the span of the
					// 94608000-second Max-Age.
					if (settings.length() == 0)
						cookieString = (cookie + "; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0");
					else
						cookieString = (cookie + "; Expires=" + NoiseEffect.formatHttpDate(b ^ 0xffffffd7, ClientState3.getAdjustedTime(8) - -94608000000L) + "; Max-Age=" + 94608000L);
					// Errors while building or sending the cookie are swallowed, so the settings
					// field keeps the new value.
					BrowserBridge.evalScript("document.cookie=\"" + cookieString + "\"", Applet2.applet, (byte) -57);
				} catch (Throwable t) {
				}
				if (b != 92)
					lastMode = -97;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bp.D(" + (settings != null ? "{...}" : "null") + ',' + b + ')');
		}
	}
}
