/*
 * Extends BitFlags with the fields of one list row and adds a static helper that draws a grouped
 * menu row, highlighting it when the mouse hovers over it.
 */
package unnamed;

/**
 * An entry of the world list: its id (priority, the default sort), the player count in rank
 * (-1 while the world is offline; population updates arrive in ComponentBase), the text in name
 * ("-" for none; it is also the host the ping worker measures), the location name the list sorts
 * by in key, the flag bits tested by the sort columns, and the measured ping in resolvedId (-1
 * until measured). The statics hold the queued map changes and two outgoing option packets.
 */
final class Request extends BitFlags {
    int priority;
    int rank = -1;
    String name = "-";
    String key = "";
    int resolvedId = -1;

    /** Queued changes to the map; each entry is a LineCollectorFactory. */
    static NodeDeque entries = new NodeDeque();
    static ModelCache2 sendPlayerOption2 = new ModelCache2(44, 3); // not in the code: chosen (the opcode)
    static ModelCache2 sendNPCOption1 = new ModelCache2(38, 3); // not in the code: chosen (the opcode)

    /** The entry whose key is the location name the list is sorted by. */
    final Request getSortKey(byte guard) {
        // Always returns the receiver itself, so sorting by location reads this entry's own key.
        return this;
    }

    /**
     * Draws a menu row that stands for a group of entries: the group's name with the submenu mark
     * (RouteFinder2.formatName), in hoverColor while the mouse is inside the row's box (x to x +
     * labelWidth, y - 13 to y + 3), as EntityLabel.drawEntityLabel draws a single entry.
     */
    static final void drawGroup(int labelWidth, int mouseY, int pass, RenderContext3 context, int mixedColor, int guard, int x,
            int mouseX, int tick, int y, NamedItem group, int hoverColor) {
        // The bounds are strict, so a mouse exactly on an edge keeps mixedColor. Example: with y =
        // 100, only mouse y values 88 through 102 switch to hoverColor.
        if (x < mouseX && labelWidth + x > mouseX && mouseY > y - 13 && mouseY < y + 3)
            mixedColor = hoverColor;
        String label = RouteFinder2.formatName(group, Integer.MAX_VALUE);
        // The label text starts three pixels right of x.
        Fonts.font.drawShifted(y, mixedColor, TextParams.params, Refresher.sprites, (byte) -42, label, 0, x + 3);
    }
}
