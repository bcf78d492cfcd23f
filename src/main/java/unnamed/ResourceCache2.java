/*
 * Serves TexturedModelLoader objects by id from an ObjectCache2 built with size 64, reading and
 * parsing archive files on a miss. It also links scene nodes onto per-level lists. Each cache or
 * archive access holds that object's lock. removeCached expires the entries for an id, and the
 * clear methods empty the cache. The constructor sets the archive once.
 */
package unnamed;

final class ResourceCache2 {

   private Archive archive;
   static boolean enabled = false;
   private ObjectCache2 cache = new ObjectCache2(64);
   static int cacheSize;
   static String name;

   /**
    * Only a check below -76 expires anything; any other value does nothing.
    */
   final void removeCached(byte check, int id) {
      if(check < -76) {
         synchronized(this.cache) {
            this.cache.expireEntries(id, (byte)118);
         }
      }

   }

   public static void clearName(byte check) {
      if(check < 69) {
         name = null;
      }

      name = null;
   }

   /**
    * Looks in the cache first. On a miss it reads file (id, fileId) from the archive and parses it
    * into a fresh loader. A missing file still yields an empty loader, which is stored in the
    * cache and returned like any other.
    */
   final TexturedModelLoader getOrLoad(int fileId, int id) {
      TexturedModelLoader loader;
      synchronized(this.cache) {
         loader = (TexturedModelLoader)this.cache.take(id, true);
      }

      if(loader != null) {
         return loader;
      } else {
         byte[] data;
         // The archive lock is taken apart from the cache lock, so the two are never held at once.
         synchronized(this.archive) {
            data = this.archive.getFile(id, fileId, -23812);
         }

         loader = new TexturedModelLoader();
         if(null != data) {
            loader.readOpcodes(fileId ^ 68, new ByteBuffer(data));
         }

         synchronized(this.cache) {
            this.cache.store((byte)-119, loader, id);
            return loader;
         }
      }
   }

   final void clearCache(byte check) {
      synchronized(this.cache) {
         this.cache.flushMatching(0);
      }
   }

   /**
    * A check other than -4 first runs clearCache; the whole cache is then cleared.
    */
   final void clearAllCache(byte check) {
      if(check != -4) {
         this.clearCache((byte)-38);
      }

      synchronized(this.cache) {
         this.cache.clear((byte)65);
      }
   }

   /**
    * nodeA must be non-null, while nodeB may be null; nothing happens when the tile lookup returns
    * null. Each node is stored on the tile and pushed onto the head of one of three lists for the
    * level. Interactive static nodes go to ItemDefinition. Interactive non-static nodes go to
    * ModelCache2 and set ArrayAllocator.dirty. All other nodes go to TextureLoader2. Because nodes
    * are pushed at the head, the node linked last comes first.
    */
   static final void linkNodes(int plane, int x, int y, PlayerMovementBase nodeA, PlayerMovementBase nodeB) {
      MinimapIcon tile = ModelBuilder.getTile(plane, x, y);
      if(tile != null) {
         tile.movement = nodeA;
         tile.movement2 = nodeB;
         // Level 1 is used when ObjectDefinition6.landscapes is the same array as
         // AltTileGrid.altLandscapes, otherwise level 0.
         int level = ObjectDefinition6.landscapes == AltTileGrid.altLandscapes ?1:0;
         if (nodeA.isInteractive((byte) 78)) {
            if (nodeA.isStatic(-54)) {
               nodeA.next = ItemDefinition.sceneEntities[level];
               ItemDefinition.sceneEntities[level] = nodeA;
            } else {
               nodeA.next = ModelCache2.sceneEntities[level];
               ModelCache2.sceneEntities[level] = nodeA;
               ArrayAllocator.dirty = true;
            }
         } else {
            nodeA.next = TextureLoader2.sceneEntities[level];
            TextureLoader2.sceneEntities[level] = nodeA;
         }

         if (nodeB != null) {
            if (nodeB.isInteractive((byte) 78)) {
               if (nodeB.isStatic(-96)) {
                  nodeB.next = ItemDefinition.sceneEntities[level];
                  ItemDefinition.sceneEntities[level] = nodeB;
               } else {
                  nodeB.next = ModelCache2.sceneEntities[level];
                  ModelCache2.sceneEntities[level] = nodeB;
                  ArrayAllocator.dirty = true;
               }
            } else {
               nodeB.next = TextureLoader2.sceneEntities[level];
               TextureLoader2.sceneEntities[level] = nodeB;
            }
         }

      }
   }

   static long bitwiseOr(long x, long y) { return x|y; }

    /**
     * bitOps and mode appear only in the error message; a non-null archive is preloaded at once.
     */
    ResourceCache2(BitOps bitOps, int mode, Archive archive) {
        try {
            this.archive = archive;
            if (this.archive != null) {
                this.archive.preload((byte) -26, 54);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ll.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + mode + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }
}
