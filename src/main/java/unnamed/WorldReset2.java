/*
 * Static world helpers: tile flag allocation, a bit test, a calendar setter, lookup in a 100-slot
 * archive entry table, and a reset. The reset clears connection and player state, and it does more
 * when keepConnection is set.
 */
package unnamed;

import java.util.Date;

final class WorldReset2 {
	
	static IncomingPacketHandler	readRemoveObject				= new IncomingPacketHandler(45, 2);
	
	static final void allocateLandscape(int requestedSx, int requestedSy, int requestedSz, int requestedPlanes) {
		// Dimensions are planes by sz by sy, and requestedSx only decides whether getCacheEntry is
		// called.
		WorldData.tileFlags = new byte[requestedPlanes][requestedSz][requestedSy];
		if (requestedSx <= 63) {
			WorldReset2.getCacheEntry(99, (byte) -30);
		}
	}
	
	static final boolean hasFlag256(int dummy, int flags, boolean dummy2) {
		if (!dummy2) readRemoveObject = null;
		// Tests bit 0x100: flags 0x1ff gives true and 0xff gives false.
		if ((0x100 & flags) == 0) return false;
		return true;
	}
	
	public static void clearRemoveObject(int dummy) {
		readRemoveObject = null;
	}
	
	static final void setCalendarTime(long timeMillis, byte dummy) {
		Time.calendar.setTime(new Date(timeMillis));
		if (dummy < 47) WorldReset2.allocateLandscape(104, -80, -67, -44);
	}
	
	static final ArchiveEntry getCacheEntry(int index, byte dummy) {
		if (dummy != -8) WorldReset2.allocateLandscape(65, 41, -74, -66);
		// Indices outside 0 to 99 give null instead of an array exception.
		if (index < 0 || index >= 100) return null;
		return ProgressMonitor.archiveEntries[index];
	}
	
	static final void resetWorldState(boolean keepConnection) {
		// Clears the connection's pending data and incoming packet state, so the next read starts
		// fresh at buffer position 0.
		TerrainLightMap.connection.clearPending( -23731);
		TerrainLightMap.connection.inBuffer.position = 0;
		TerrainLightMap.connection.lastPacket = null;
		TerrainLightMap.connection.currentIncomingPacketSize = 0;
		TerrainLightMap.connection.secondLastPacket = null;
		TerrainLightMap.connection.stateFlag = 0;
		TerrainLightMap.connection.currentIncomingPacket = null;
		TerrainLightMap.connection.thirdLastPacket = null;
		TileRenderHelper.lastStage = 0;
		Sequencer.reset((byte) - 88);
		SpriteTransform.resetIndices((byte) -112);
		int index;
		// Empties all 2048 player slots, then drops the local player.
		for (index = 0; index < 2048; ++index) PlayerList.players[index] = null;
		InterfaceState.localPlayer = null;
		// Only the first resetCounter holders are visited, and each NPC present gets
		// mortalDirection -1.
		for (index = 0; RegionDataReset.resetCounter > index; ++index) {
			Actor actor = DefinitionDecoder.holders[index].npc;
			if (actor != null) {
				actor.mortalDirection = -1;
			}
		}
		// With keepConnection, loader state, view mode and indices are reset and all 100 overlap
		// flags are set to true.
		if (keepConnection) {
			Loader.reset(0);
			ResourceCache.viewMode = 1;
			ViewportNode.sharedIndex = -1;
			TerrainDecoder.instanceCount = -1;
			Refresher.refresh(11, keepConnection);
			for (index = 0; index < 100; ++index) {
				OverlayRegions.overlapFlags[index] = true;
			}
			CollisionMap.sendDisplayPacket( -9822);
			Selection.pendingSelection = null;
			DepthBuffer.timestamp = 0L;
		}
	}
}
