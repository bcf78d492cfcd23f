/*
 * Drives native-library and archive loading through a staged state machine and draws the loading
 * bar shown while it runs. loadLibraries is meant to be called repeatedly: SceneReset.nextId
 * records the stage, LoaderState.slots holds the registered slots until all report 100, and
 * LoadProgress.total holds the baseline used to scale the percentage. drawProgressBar paints a 0
 * to 100 value as a 300-pixel bar, and the remaining methods clear shared static fields or read
 * one tile.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

final class LibraryLoader
{
    /**
     * Set to null by clearShapes and by loadLibraries when its byte argument is 38 or less.
     */
    static QuadData[] quadCache;

    /**
     * Returns a loading percentage; stage 0 loads jaclib, stage 1 registers every slot and records
     * a baseline, and each later call measures progress against that baseline until all slots
     * finish.
     */
    static final int loadLibraries(byte b) {
        if (SceneReset.nextId == 0) {
            StringValueTypes.librarySlot2550.register(new ListStore("jaclib"), 94);

            // While jaclib's handle reports less than 100 the call returns 1 and stays in stage 0,
            // so callers keep polling.
            if (StringValueTypes.librarySlot2550.getHandle(55).getValue(-113) != 100) {
                return 1;
            }

            // The native init runs only when jaclib is not yet loaded, and the stage then moves on
            // either way.
            if (!((ListStore) StringValueTypes.librarySlot2550.getHandle(37)).isLoaded(-3185)) {
                ViewPosition.client.initJaclib(-16);
            }

            // Advancing the stage here keeps later calls from registering jaclib a second time.
            SceneReset.nextId = 1;
        }

        if (SceneReset.nextId == 1) {
            // The slot list has to exist before the registrations below, since the check and sums
            // that follow walk it.
            LoaderState.slots = StringValueTypes.createSlots(-29987);

            StringValueTypes.librarySlot2549.register(new DepthBuffer(BaseTexture.source), 100);
            StringValueTypes.librarySlot2551.register(new ListStore("jaggl"), 116);
            StringValueTypes.librarySlot2552.register(new ListStore("jagdx"), 116);
            StringValueTypes.librarySlot2553.register(new ListStore("jagmisc"), 107);
            StringValueTypes.librarySlot2554.register(new ListStore("sw3d"), 109);
            StringValueTypes.librarySlot2555.register(new ListStore("hw3d"), 97);
            StringValueTypes.librarySlot2556.register(new ListStore("jagtheora"), 92);
            StringValueTypes.librarySlot2557.register(new DepthBuffer(StateHolderSub1.source), 126);
            StringValueTypes.librarySlot2558.register(new DepthBuffer(ObjectPoolHelper.source), 125);
            StringValueTypes.librarySlot2559.register(new DepthBuffer(LoginSession.archiveA), 121);
            StringValueTypes.librarySlot2560.register(new DepthBuffer(AppletLauncher2.archive), 93);
            StringValueTypes.librarySlot2561.register(new DepthBuffer(RankSetting.archive), 124);
            StringValueTypes.librarySlot2562.register(new DepthBuffer(TextureLoader5.source), 109);
            StringValueTypes.librarySlot2563.register(new DepthBuffer(Texture3D.sharedArchive), 107);
            StringValueTypes.librarySlot2564.register(new DepthBuffer(EventDecoder.archive), 106);
            StringValueTypes.librarySlot2565.register(new DepthBuffer(StateHolderSub2.source), 127);
            StringValueTypes.librarySlot2566.register(new DepthBuffer(StateHolderSub3.source), 97);
            StringValueTypes.librarySlot2567.register(new DepthBuffer(SceneLoadRequest.archive), 92);
            StringValueTypes.librarySlot2568.register(new DepthBuffer(ScaleConfigE.source), 111);
            StringValueTypes.librarySlot2569.register(new DepthBuffer(ArchiveSourceI.source), 101);
            StringValueTypes.librarySlot2570.register(new DepthBuffer(RegionSetup.archive), 90);
            StringValueTypes.librarySlot2571.register(new GameEntry(Archive10Holder.archive10, "huffman"), 123);
            StringValueTypes.librarySlot2572.register(new DepthBuffer(ConnectionException.archive3), 92);
            StringValueTypes.librarySlot2573.register(new DepthBuffer(PoolNode.archive), 90);
            StringValueTypes.librarySlot2574.register(new DepthBuffer(RenderTarget.archive), 110);
            StringValueTypes.librarySlot2575.register(new EntityLabel(ClanSettings2.archive, "details"), 106);

            int i;
            // Every slot must have a handle once registration ends; a missing one aborts loading
            // with an unchecked exception.
            for (i = 0; i < LoaderState.slots.length; i++) {
                if (LoaderState.slots[i].getHandle(99) == null) {
                    throw new RuntimeException();
                }
            }

            int total = 0;
            StringValueTypes[] libs = LoaderState.slots;

            for (int j = 0; libs.length > j; j++) {
                StringValueTypes slot = libs[j];
                // Records how much work was already done at registration, so the percentage later
                // starts near zero; a slot of count 40 at 50 adds 20.
                total += slot.getCount((byte) -102) * slot.getHandle(-112).getValue(-128) / 100;
            }

            LoadProgress.total = total;
            SceneReset.nextId = 2;
        }

        // After a completed run has cleared the slots, every further call reports 100.
        if (LoaderState.slots == null) {
            return 100;
        }

        int totalCount = 0;
        int totalProgress = 0;
        int completedCount = 1;
        StringValueTypes[] libs = LoaderState.slots;

        for (int x = 0; x < libs.length; x++) {
            StringValueTypes slot = libs[x];
            int count = slot.getCount((byte) -48);
            int progress = slot.getHandle(-117).getValue(-107);
            totalProgress += count * progress / 100;
            totalCount += count;

            // A single slot below 100 keeps the whole load marked incomplete.
            if (progress < 100) {
                completedCount = 0;
            }
        }

        // Once every slot reaches 100, jagmisc and jagtheora are initialised if not yet loaded and
        // the slot list is released.
        if (completedCount != 0) {
            if (!((ListStore) StringValueTypes.librarySlot2553.getHandle(-110)).isLoaded(-3185)) {
                ViewPosition.client.initJagmisc(116);
            }

            if (!((ListStore) StringValueTypes.librarySlot2556.getHandle(-118)).isLoaded(-3185)) {
                DateWidget.initialized = ViewPosition.client.initJagtheora(0);
            }

            LoaderState.slots = null;
        }

        // Both sums subtract the baseline; with baseline 20, totalCount 120 and totalProgress 70,
        // i is 100, j is 50 and the result is 50.
        int i = totalCount - LoadProgress.total;

        // A side effect of the byte argument that is unrelated to the progress value.
        if (b <= 38) {
            quadCache = null;
        }

        int j = totalProgress - LoadProgress.total;

        // i of zero or less means there is no remaining work, so 100 is returned instead of
        // dividing by zero.
        int resultProgress = i <= 0 ? 100 : j * 100 / i;

        // Capping at 99 while any slot is unfinished keeps callers from treating rounding up to
        // 100 as completion.
        if (completedCount == 0 && resultProgress > 99) {
            resultProgress = 99;
        }

        return resultProgress;
    }

    /**
     * quadCache ends up null whatever i is.
     */
    public static void clearShapes(int i)
    {
        if (i != 300)
            quadCache = null;
        quadCache = null;
    }

    /**
     * Drops the shared id arrays and marks the connection not ready; the argument i is not read.
     */
    static final void clearCaches(int i)
    {
        Fonts.fontIds = null;
        IdleState.tempIndices = null;
        ModelBuffer.objectIds = null;
        RenderBase2Sub.renderIds = null;
        ArraySorter.sorterIds = null;
        ConnectionState.ready = false;
    }

    /**
     * Returns the movement of the tile at level z and position x, y, or null when that tile slot
     * is empty.
     */
    static final PlayerMovementBase getTileModel(int z, int x, int y)
    {
        MinimapIcon tile = TextureSet.tiles[z][x][y];
        if (tile == null)
            return null;
        return tile.movement;
    }

    /**
     * Draws a bar for a progress of 0 to 100 centred on the canvas, buffered off-screen when
     * possible; null colours fall back to defaults.
     */
    static final void drawProgressBar(Color textColor, String text, int progress, int y, Color borderColor, Color fillColor) {
        try {
            try {
                Graphics g = GameCanvas.canvas.getGraphics();

                if (TextureLoader3.font == null) {
                    // Style 1 is bold; the font is created once and kept in the shared field.
                    TextureLoader3.font = new Font("Helvetica", 1, 13);
                }

                if (fillColor == null) {
                    fillColor = new Color(140, 17, 17);
                }

                if (borderColor == null) {
                    borderColor = new Color(140, 17, 17);
                }

                if (textColor == null) {
                    textColor = new Color(255, 255, 255);
                }

                try {
                    if (GeneralUtil.image == null) {
                        // The off-screen image is created once at the size of the area being
                        // cleared, then reused on later frames.
                        GeneralUtil.image = GameCanvas.canvas.createImage(EntityMovement.pendingCount3, SceneResetter.sceneLevel);
                    }

                    Graphics gImage = GeneralUtil.image.getGraphics();

                    // Clear the background
                    gImage.setColor(Color.black);
                    // The buffered path clears from row y downward, while the direct fallback
                    // below clears from row 0.
                    gImage.fillRect(0, y, EntityMovement.pendingCount3, SceneResetter.sceneLevel);

                    // The 304 by 34 outline is centred: with a width of 800 and a height of 600,
                    // barX is 248 and barY is 282.
                    int barX = -152 + EntityMovement.pendingCount3 / 2;
                    int barY = -18 + SceneResetter.sceneLevel / 2;

                    // Draw progress bar
                    gImage.setColor(borderColor);
                    gImage.drawRect(barX, barY, 303, 33);
                    gImage.setColor(fillColor);
                    // Each percent is 3 pixels, so 100 fills the full 300-pixel interior inside
                    // the 2-pixel border.
                    gImage.fillRect(barX - -2, 2 + barY, 3 * progress, 30);
                    gImage.setColor(Color.black);
                    gImage.drawRect(1 + barX, barY - -1, 301, 31);
                    // The unfilled rest is painted black; at 40 the fill is 120 pixels and black
                    // covers the next 180.
                    gImage.fillRect(progress * 3 + (barX - -2), 2 + barY, 300 - progress * 3, 30);
                    gImage.setFont(TextureLoader3.font);
                    gImage.setColor(textColor);
                    // Centring assumes about 6 pixels per character: a 10-character label starts
                    // 122 pixels right of barX.
                    gImage.drawString(text, (304 - text.length() * 6) / 2 + barX, 22 + barY);

                    if (GammaController.text != null) {
                        gImage.setFont(TextureLoader3.font);
                        gImage.setColor(textColor);
                        // The optional extra line is centred horizontally 26 pixels above the
                        // middle of the area.
                        gImage.drawString(GammaController.text, EntityMovement.pendingCount3 / 2 + -(6 * GammaController.text.length() / 2), SceneResetter.sceneLevel / 2 + -26);
                    }

                    g.drawImage(GeneralUtil.image, 0, 0, null);
                } catch (Exception e) {
                    // Draw straight onto the canvas when the off-screen image fails
                    int barX = -152 + EntityMovement.pendingCount3 / 2;
                    // Any failure in the buffered path, such as image creation, lands here and the
                    // same bar is painted straight onto the canvas.
                    int barY = -18 + SceneResetter.sceneLevel / 2;

                    g.setColor(Color.black);
                    g.fillRect(0, 0, EntityMovement.pendingCount3, SceneResetter.sceneLevel);
                    g.setColor(borderColor);
                    g.drawRect(barX, barY, 303, 33);
                    g.setColor(fillColor);
                    g.fillRect(barX - -2, barY - -2, 3 * progress, 30);
                    g.setColor(Color.black);
                    g.drawRect(barX - -1, barY - -1, 301, 31);
                    g.fillRect(progress * 3 + (barX - -2), barY - -2, 300 - 3 * progress, 30);
                    g.setFont(TextureLoader3.font);
                    g.setColor(textColor);

                    if (GammaController.text != null) {
                        g.setFont(TextureLoader3.font);
                        g.setColor(textColor);
                        g.drawString(GammaController.text, EntityMovement.pendingCount3 / 2 + -(6 * GammaController.text.length() / 2), SceneResetter.sceneLevel / 2 + -26);
                    }

                    g.drawString(text, (304 - text.length() * 6) / 2 + barX, barY - -22);
                }
            } catch (Exception e) {
                // Repaint when drawing fails
                GameCanvas.canvas.repaint();
            }
        } catch (RuntimeException e) {
            // An outer catch repaints the canvas on checked failures; unchecked ones are rewrapped
            // here with the argument summary.
            throw ExceptionWrapper.wrap(e, "cq.B(" + (textColor != null ? "{...}" : "null") + ',' + (text != null ? "{...}" : "null") + ',' + progress + ',' + y + ',' + (borderColor != null ? "{...}" : "null") + ',' + (fillColor != null ? "{...}" : "null") + ')');
        }
    }


}
