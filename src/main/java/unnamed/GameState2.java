/*
 * Combines a cubic-curve shader step, which scales its eight stored points to the grid and draws
 * only in applyX, with the root interface's per-tick routines. refresh draws the root interface
 * and any dragged widget. drawLayer starts the mouse pass: hitComponents walks one parent's
 * components, and hitComponent tests one component and recurses through containers. The hit pass
 * has to follow the drawing layout exactly, or presses would reach components other than the ones
 * shown.
 */
package unnamed;

/**
 * A curve step of a location group's shader list (type 2): eight shorts, the four points x0, y0
 * to x3, y3 of a cubic curve in 4.12 fixed point of the grid size, then a three-byte value and a
 * byte. Like the line step it runs in the first pass only and draws with the byte. The statics
 * hold the game's tick counters.
 */
final class GameState2 extends ShaderBase {
    int[] values;
    int color;
    int mode;
    static int tick;
    static int tickCount;
    static int actorCount;
    static ModelCache2 sendActionButton1 = new ModelCache2(120, 8); // not in the code: chosen (the opcode)

    GameState2(int a, int b, int c, int d, int e, int f, int g, int h, int color, int mode) {
        super(-1, color, mode);
        this.values = new int[] { a, b, c, d, e, f, g, h };
        this.color = color;
        this.mode = mode;
    }

    /**
     * Draws the root interface over the whole game area, moved by the fallback offsets as the
     * input pass (MinimapRenderer.drawMinimap) reads it, then the dragged widget on top of it: the
     * root pass skips it where it lies and keeps its component array and offsets
     * (PlayerUpdateReader.interfaces, ClanSettings.sortIndex, SceneObjectBase.spareCounter) for
     * the drawer's drag level, -1412584499.
     */
    static final void refresh(boolean guard) {
        int offsetX = 0;
        int offsetY = 0;
        // Without fallback rendering, both offsets stay 0 and the root draws at the area's origin.
        if (PendingTask.fallbackRender) {
            offsetX = ResourceCache6.computeFlag(13771);
            offsetY = CubeMapTexture.getTextureLimit((byte) 75);
        }
        // The far edges are the origin plus EntityMovement.pendingCount3 across and
        // SceneResetter.sceneLevel down, with the same offsets applied.
        PolygonRenderer.drawPolygon(offsetY + SceneResetter.sceneLevel, LocationState.pendingIndex, 0, -1, offsetY, offsetX,
                offsetX, offsetX + EntityMovement.pendingCount3, offsetY);
        // The dragged widget is drawn after the root so it lies on top, and only while the root
        // pass has kept the component array it needs.
        if (ClientState3.draggedWidget != null && PlayerUpdateReader.interfaces != null) {
            WidgetRenderCache.drawInterfaceComponents(offsetY + SceneResetter.sceneLevel, false, offsetY,
                    ClientState3.draggedWidget.scriptId, offsetX + EntityMovement.pendingCount3, 0, -1412584499, offsetX,
                    PlayerUpdateReader.interfaces, ClanSettings.sortIndex, SceneObjectBase.spareCounter);
        }
    }

    /**
     * The per-tick interface mouse pass over the root interface (MinimapRenderer.drawMinimap):
     * walks its components as refresh draws them, inside the same clip and at the same fallback
     * offsets x, y, and hit-tests the mouse (mouseX, mouseY, with the offsets added; a press of
     * this tick puts the press position there). rawX and rawY are the mouse position before the
     * offsets.
     */
    static final void drawLayer(int clipLeft, int rawY, int clipRight, int interfaceId, int mouseX, int clipTop,
            boolean unused, int clipBottom, int y, int mouseY, int rawX, int x) {
        // An interface whose group is not loaded yet is not tested this tick; parent -1 selects
        // its top-level components.
        if (GroupLoader.ensureGroup(interfaceId, 1596955792)) {
            hitComponents(PlayerSettings.childInterfaces[interfaceId], -1, clipLeft, clipTop, clipRight, clipBottom, x, y,
                    mouseX, mouseY);
        }
    }

    /** Hit-tests every component of widgets whose parentHash is parentId, in drawing order. */
    static final void hitComponents(InterfaceComponent[] widgets, int parentId, int clipLeft, int clipTop, int clipRight,
            int clipBottom, int offsetX, int offsetY, int mouseX, int mouseY) {
        // Array order is drawing order, so when several components under the mouse accept a drop,
        // the last one tested becomes the drop target.
        for (int index = 0; index < widgets.length; index++) {
            InterfaceComponent widget = widgets[index];
            if (widget != null && widget.parentHash == parentId) {
                hitComponent(widgets, widget, clipLeft, clipTop, clipRight, clipBottom, offsetX, offsetY, mouseX, mouseY);
            }
        }
    }

    /**
     * Hit-tests one shown component and, for a container, its children, with the bounds and
     * narrowed clip that WidgetRenderCache.drawInterfaceComponents gives them. Passing the running
     * drag's container records its origin and marks it seen this tick (OggDemuxer.loaded), as
     * passing the dragged widget marks that seen (AdFlag.dragEnabled); the client tick clears both
     * before the pass, and PlayerMovementBase.processDragInput drops a drag whose parts were not
     * seen. A component under
     * the mouse adds its interface menu entries while the menu is closed (the same condition
     * under which the client tick clears them), becomes the drop target of a running drag when
     * its flags allow dropping (bit 21), and starts a drag on a left press when its flags give a
     * drag value (bits 18 to 20), the press point kept relative to the component and the
     * component's origin at the press kept in PlayerList.startX, PathResultY.startY.
     */
    static final void hitComponent(InterfaceComponent[] widgets, InterfaceComponent widget, int clipLeft, int clipTop,
            int clipRight, int clipBottom, int offsetX, int offsetY, int mouseX, int mouseY) {
        // A hidden component is skipped along with all its children, because the return comes
        // before the container recursion.
        if (client.isHidden(widget)) {
            return;
        }
        // This is the component's screen origin: contentType and groupSize added to the parent's
        // offsets.
        int targetX = widget.contentType + offsetX;
        int targetY = widget.groupSize + offsetY;
        if (widget == SampleWriter.scrollWidget) {
            SceneObjectBase.cachedIndex = targetX;
            GameCanvas.currentIndex = targetY;
            OggDemuxer.loaded = true;
        }
        if (widget == ClientState3.draggedWidget) {
            AdFlag.dragEnabled = true;
        }
        int childLeft = clipLeft;
        int childTop = clipTop;
        int childRight = clipRight;
        int childBottom = clipBottom;
        // Type 2 keeps the parent's clip. Every other type intersects the clip with its own box,
        // which ends at the origin plus layoutMode and modelYawOffset.
        if (widget.type != 2) {
            int endX = targetX + widget.layoutMode;
            int endY = targetY + widget.modelYawOffset;
            // Type 9 reaches one pixel further: at x 5 with layoutMode 10 it covers columns 5 to
            // 15 rather than 5 to 14.
            if (widget.type == 9) {
                endX++;
                endY++;
            }
            childLeft = targetX > clipLeft ? targetX : clipLeft;
            childTop = targetY > clipTop ? targetY : clipTop;
            childRight = endX < clipRight ? endX : clipRight;
            childBottom = endY < clipBottom ? endY : clipBottom;
        }
        // An empty intersection stops the test, children included; a child at x 300 in a clip
        // whose right edge is 200 gets left 300 and right 200.
        if (childLeft >= childRight || childTop >= childBottom) {
            return;
        }
        // Right and bottom edges are exclusive, matching the clip.
        if (mouseX >= childLeft && mouseX < childRight && mouseY >= childTop && mouseY < childBottom) {
            InterfaceFlags flags = client.getInterfaceFlags(widget);
            if (!Buffer2.lobbyActive) {
                WidgetModelCache.openWidgetMenu(0, -1, widget, -432770464);
                // Which extra menu builder runs depends on widthMode matching
                // TheoraVideoDecoder.defaultLevel or PaintContentType.id; any other value adds
                // only the interface entries.
                if (widget.widthMode == TheoraVideoDecoder.defaultLevel) {
                    SceneMenu.build(mouseX, mouseY);
                } else if (widget.widthMode == PaintContentType.id) {
                    SceneMenu.buildMinimap(widget, targetX, targetY, mouseX, mouseY);
                }
            }
            if (ClientState3.draggedWidget != null && ClientState3.draggedWidget != widget && flags.isFlag21Set(0)) {
                ItemValueHelper.dropTarget = widget;
            }
            DiagnosticUtils press = (DiagnosticUtils) ComponentBinder.registry.getFirst(-1001);
            // With no press queued, or a press whose first value is not 0, no drag starts.
            if (press != null && press.readInt(0) == 0 && flags.getFlagBits((byte) -37) != 0) {
                // The grab point is relative to the component: a press at 120, 80 on a component
                // at 100, 60 passes 20, 20.
                TexturedModelLoader.setWidget(97, mouseY - targetY, widget, mouseX - targetX);
                if (ClientState3.draggedWidget == widget) {
                    PlayerList.startX = targetX;
                    PathResultY.startY = targetY;
                }
            }
        }
        // Only type 0 contains others. Its children shift left and up by modelZoom and
        // scrollOffset, so a container at x 100 with modelZoom 30 lays them out from 70.
        if (widget.type == 0) {
            // Children are tested in this order: entries of the same array whose parentHash equals
            // this interfaceHash, then the widget's own children array, then an attached
            // interface.
            hitComponents(widgets, widget.interfaceHash, childLeft, childTop, childRight, childBottom,
                    targetX - widget.modelZoom, targetY - widget.scrollOffset, mouseX, mouseY);
            if (widget.children != null) {
                hitComponents(widget.children, widget.interfaceHash, childLeft, childTop, childRight, childBottom,
                        targetX - widget.modelZoom, targetY - widget.scrollOffset, mouseX, mouseY);
            }
            // An interface attached under this container's hash is tested only when its group is
            // loaded, starting from its top-level components at the container's origin and without
            // the scroll shift.
            IntValueDecoder value = (IntValueDecoder) ProjectileSpawner.bufferCache.get(widget.interfaceHash, -75);
            if (value != null && GroupLoader.ensureGroup(value.sourceInterface, 1596955792)) {
                hitComponents(PlayerSettings.childInterfaces[value.sourceInterface], -1, childLeft, childTop, childRight,
                        childBottom, targetX, targetY, mouseX, mouseY);
            }
        }
    }

    @Override
    final void applyX(int guard, int rows, int columns) {
        // Points scale from 4.12 fixed point: 2048 with 256 columns gives 2048 * 256 >> 12 = 128,
        // the middle of the grid.
        int x0 = this.values[0] * columns >> 12;
        int y0 = this.values[1] * rows >> 12;
        int x1 = this.values[2] * columns >> 12;
        int y1 = this.values[3] * rows >> 12;
        int x2 = this.values[4] * columns >> 12;
        int y2 = this.values[5] * rows >> 12;
        int x3 = this.values[6] * columns >> 12;
        int y3 = this.values[7] * rows >> 12;
        // The scaled values are passed out of pair order, so any change to this call has to keep
        // each argument in its place.
        EntityRenderer.drawClippedShape(-2, x0, x3, x2, y3, y1, this.originZ, y0, x1, y2);
    }

    @Override
    final void applyY(int guard, int columns, int rows) {
    }

    @Override
    final void applyXY(int guard, int rows, int columns) {
    }
}
