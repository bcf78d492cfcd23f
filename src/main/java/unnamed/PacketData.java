/*
 * Wraps a byte array payload and keeps static helpers nearby. One reports whether loading is in
 * progress or the input handler is in a given state, and one builds a padded collision grid.
 * Another records a selected index and slot and triggers a refresh, but only on a connected world.
 * clearStatics nulls every static field.
 */
package unnamed;

final class PacketData extends SceneNode {

   byte[] data;
   static int[] frameSizes = new int[]{104, 120, 136, 168};
   static IncomingPacketHandler handler = new IncomingPacketHandler(114, 4);
   static DataHolder holder = new DataHolder();
   static long[] timestamps;


   static final boolean isConnectedOrReady(byte check) {
      boolean result;
      if(check != -28) {
		PacketData.handler = null;
	}

      // True when any load is counted, or when the input handler passes checkState(98).
      if(LocationState.loadCount != 0) {
         result = true;
      } else if(FallbackRenderer.inputHandler.checkState(98)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static void clearStatics(byte check) {
      PacketData.holder = null;
      PacketData.frameSizes = null;
      PacketData.timestamps = null;
      PacketData.handler = null;
      if(check >= -113) {
		PacketData.handler = null;
	}

   }

   static final CollisionMap createGrid(int x, int y, byte b) {
      CollisionMap grid = new CollisionMap();
      grid.baseX = -1;
      if(b != -41) {
		PacketData.frameSizes = null;
	}

      grid.baseY = -1;
      // Both dimensions are padded by 6, so x = 10 and y = 10 give a 16x16 flag map. The base
      // coordinates start at -1.
      grid.mapHeight = 1 + (y - -5);
      grid.mapWidth = 5 + (1 + x);
      grid.flagMap = new int[grid.mapWidth][grid.mapHeight];
      // initFlags runs last because it needs the flag map allocated just above it.
      grid.initFlags(0);
      return grid;
   }

   PacketData(byte[] data) {
      try {

         this.data = data;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "vca.<init>(" + (data != null?"{...}":"null") + ')');
      }
   }

   static final void applySettings(int index, int check, int slot) {
	      if(GameStateHandler.isConnectedWorld(11238)) {
	         // Changing to a different slot clears PacketEncoder.text before the new slot is
	         // recorded.
	         if(PathFinder.lastSlot != slot) {
				PacketEncoder.text = "";
			}

	         ZoneConfig.lastIndex = index;
	         PathFinder.lastSlot = slot;
	         if(check != 0) {
				PacketData.handler = null;
			}

	         Refresher.refresh(6, true);
	      }
	   }

}
