/*
 * Builds the FloorDefinition array for one archive group, and the build may take several calls.
 * load returns false until the group and every dependency group its entries name are ready, and
 * returns true once definitions exist. Raw entry bytes stay in entryData between calls. Each entry
 * is then paired with a MipmapSet, shared among entries that name the same group, and stored at
 * its file id; entryData is released after that. The flag queries read booleans of single
 * definitions. drawObject places an object's map-scene sprite.
 */
package unnamed;

final class SpriteSetLoader extends SceneNode
{

    private int archiveId;
    private byte[][] entryData;
    FloorDefinition[] definitions;
    static int[] idTable = new int[8];
    final boolean load(int dummy) {
        // Once definitions exist, every later call returns at once.
        if(definitions != null) {
            return true;
        }
        // File bytes are fetched only once. Returning false while the group is not ready leaves
        // entryData null, so the next call tries again.
        if(entryData == null)
            synchronized(NpcMenuHandler.definitionArchive)
            {
                if(!NpcMenuHandler.definitionArchive.isGroupReady(archiveId, -1)) {
                    return false;
                }
                int ids[] = NpcMenuHandler.definitionArchive.getFileIds(archiveId, dummy + 23573);
                entryData = new byte[ids.length][];
                for(int index = 0; index < ids.length; index++) {
                    entryData[index] = NpcMenuHandler.definitionArchive.getFile(ids[index], archiveId, -23812);
                }
            }
        if( dummy != -23573 ) {
            archiveId = 66;
        }
        // Bytes 1 and 2 of each entry, after skipping byte 0, hold the dependency group id. &=
        // still calls isReady for every group after one reports false.
        boolean ready = true;
        for(int index = 0; index < entryData.length; index++)
        {
            byte[] data = entryData[index];
            ByteBuffer buffer = new ByteBuffer(data);
            buffer.position = 1;
            int groupId = buffer.readUnsignedShort( -9274 );
            synchronized(RegistryHolder.dependencyArchive)
            {
                ready &= RegistryHolder.dependencyArchive.isReady(groupId, -44);
            }
        }
        if(!ready) {
            return false;
        }
        NodeDeque nodes = new NodeDeque();
        int ids[];
        int length;
        synchronized(NpcMenuHandler.definitionArchive)
        {
            // definitions is indexed by file id, not by position, so any slot whose id is not
            // listed stays null.
            definitions = new FloorDefinition[NpcMenuHandler.definitionArchive.getFileCount((byte) -26, archiveId)];
            ids = NpcMenuHandler.definitionArchive.getFileIds(archiveId, 0);
            length = ids.length;
        }
        // entryData[index] lines up with ids[index] because both come from getFileIds for the same
        // group.
        for(int index = 0; index < length; index++)
        {
            byte[] data = entryData[index];
            ByteBuffer buffer = new ByteBuffer(data);
            buffer.position = 1;
            int groupId = buffer.readUnsignedShort( -9274 );
            MipmapSet set = null;
            // The search runs backwards from the last node for a set already built for this group,
            // so entries that name the same group share one MipmapSet.
            for(MipmapSet n = (MipmapSet) nodes.getLast(dummy + 22572); n != null; n = (MipmapSet) nodes.previousElement( (byte) 117 )) {
                if(n.id == groupId)
                {
                    set = n;
                    break;
                }
            }
            if(set == null)
            {
                synchronized(RegistryHolder.dependencyArchive)
                {
                    set = new MipmapSet(groupId, RegistryHolder.dependencyArchive.getFile(groupId, dummy + 23571));
                }
                nodes.addFirst( (byte) -119, set );
            }
            definitions[ids[index]] = new FloorDefinition(data, set);
        }
        // The bytes are no longer needed because the definitions check at the top returns first
        // from now on.
        entryData = (byte[][]) null;
        return true;
    }
    final boolean isLoaded(int i, int element) {
        if( i >= -60 ) {
            archiveId = 24;
        }
        // This throws if load has not finished or the slot for element is empty; isVisible and
        // isLocked read definitions the same way.
        return definitions[element].hasType7;
    }
    final boolean isVisible(int element, byte dummy) {
        if( dummy != -18 ) {
            clearIdTable( (byte) 0 );
        }
        return definitions[element].hasType8To10;
    }

    final boolean isLocked( boolean flag, int element ) {
        if( flag ) {
            // A true flag answers false without reading any definition.
            return false;
        }
        return definitions[element].hasType5;
    }

    /**
     * Draws an object's map-scene sprite. (rotation + mapFunctionId) & 3 keeps 0..3, so 3 + 2 gives
     * 1, and odd rotations swap the footprint sides. Both paths place the top at y - 4 * sizeY +
     * 4; for example, sizeY 2 at y 100 gives 96.
     */
    final static void drawObject(int y, ObjectDefinition objectDef, int dummy, int x, int rotation, RenderContext3 context)
    {
        try
        {
            ModelLoader mapScene = SceneRenderer.loadingIcon.getEntry(objectDef.mapSceneId, 34);
            // A modelId of -1 draws nothing.
            if(mapScene.modelId != -1)
            {
                if(objectDef.rotatable)
                    rotation = rotation + objectDef.mapFunctionId & 3;
                else
                    rotation = 0;
                GraphicsBase sprite = mapScene.loadModel(objectDef.mirrored, rotation, context, (byte) -85);
                if(sprite != null)
                {
                    int sizeX = objectDef.tileWidth;
                    if( dummy >= -106 ) {
                        clearIdTable( (byte) -119 );
                    }
                    // interactionType is used as the footprint depth here. A 2 by 3 footprint at
                    // rotation 1 becomes 3 by 2.
                    int sizeY = objectDef.interactionType;
                    if((rotation & 1) == 1)
                    {
                        sizeX = objectDef.interactionType;
                        sizeY = objectDef.tileWidth;
                    }
                    int width = sprite.getWidth();
                    int height = sprite.getHeight();
                    // Fixed-size scenes ignore the sprite's own size and use 4 pixels per tile, so
                    // a 2 by 3 footprint gives 8 by 12.
                    if(mapScene.fixedSize)
                    {
                        width = sizeX * 4;
                        height = sizeY * 4;
                    }
                    // A non-zero extraInfo draws through fillRectBase with that colour made
                    // opaque; otherwise fillRectSimple is used.
                    if(mapScene.extraInfo != 0)
                        sprite.fillRectBase(x, (-(sizeY * 4) - (-4 - y)), width, height, 0, 0xff000000 | mapScene.extraInfo, 1);
                    else
                        sprite.fillRectSimple(x, (-((sizeY - 1) * 4) + y), width, height);
                }
            }
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "hd.C(" ).append( y ).append( ',' ).append( ( objectDef != null ? "{...}" : "null" ) ).append( ',' ).append( dummy ).append( ',' ).append( x ).append( ',' ).append( rotation ).append( ',' ).append( ( context != null ? "{...}" : "null" ) ).append( ')' ).toString() );
        }
    }

    public static void clearIdTable( byte dummy ) {
        if( dummy > -41 ) {
            clearIdTable( (byte) 72 );
        }
        idTable = null;
    }
    /**
     * This only records the group; nothing is read until load.
     */
    SpriteSetLoader(int archiveId) {
        this.archiveId = archiveId;
    }

    static final void applyState( int i, int cycle ) {
        // This refreshes the deadline of the entry that MipmapSet.getOrCreateEntry returns for
        // cycle.
        MipmapSet.getOrCreateEntry( 11, i + 28384, cycle ).refreshDeadline( (byte) 101 );
        if( i != -4 ) {
            applyState( 75, 97 );
        }
    }
}
