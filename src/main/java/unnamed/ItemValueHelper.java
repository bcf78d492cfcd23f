/*
 * Holds shared static references and sums item values for an item list looked up by id.
 * computeItemValue walks the list and looks each in-range id up in ItemTable.definitions, then
 * either adds the plain values or weights each by its amount. clearStatics nulls the shared
 * references.
 */
package unnamed;

final class ItemValueHelper
{

    static Archive archiveMain;
    static IncomingPacketHandler packetHandler;
    static Archive archive1;
    static byte[][] smallPool = new byte[1000][];
    static InterfaceComponent dropTarget = null;
    static int[] screenCoords;

    static
    {
        packetHandler = new IncomingPacketHandler(22, 3);
        screenCoords = new int[3];
    }

    /**
     * Returns -1 for the color 0xff00ff and otherwise the result of TextureLoader3.rgbToHsl; a
     * nonzero flag first runs computeItemValue with fixed arguments and discards its result.
     */
    static final int transparentColorIndex(int flag, int color)
    {
        if(flag != 0)
            computeItemValue(false, 62, false, -71, false);
        if(color == 0xff00ff)
            return -1;
        else
            return TextureLoader3.rgbToHsl((byte)39, color);
    }

    static final int computeItemValue(boolean weighted, int slot, boolean clear, int id, boolean members)
    {
        ItemList itemList = BoundsMaxY.getItemList(id, members, -115);
        if(itemList == null)
            return 0;
        int total = 0;
        for(int index = 0; itemList.itemIds.length > index; index++)
            if(itemList.itemIds[index] >= 0 && itemList.itemIds[index] < ItemTable.definitions.count)
            {
                int value = ItemTable.definitions.loadItemDefinition(0, itemList.itemIds[index]).matchValue(RenderState.resourceCache.loadCached(slot, 103).intValue, (byte)99, slot);
                if(!weighted)
                    total += value;
                else
                    total += itemList.itemAmounts[index] * value;
            }
        if(clear)
            clearStatics((byte)105);
        return total;
    }

    public static void clearStatics(byte b)
    {
        packetHandler = null;
        archiveMain = null;
        screenCoords = null;
        archive1 = null;
        if(b != -109)
            screenCoords = null;
        smallPool = (byte[][])null;
        dropTarget = null;
    }
}
