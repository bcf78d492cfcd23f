/*
 * Copies the font renderer and metrics of the three built LocationRenderers into the static fields
 * the text drawers read. Slot 0 feeds the small-font fields, slot 1 the message-font fields and
 * slot 2 the bold-font fields. It must run after SizedEntry.locationRenderers has been filled.
 */
package unnamed;

/**
 * Hands the fonts that SceneUtils.buildKitModels built (one LocationRenderer per id of
 * ResourceCache.groupIds: the small font, the message font, the bold font) out to the font and
 * metrics fields the text drawers read.
 */
final class SceneModels {

    static final void prepare(int guard, RenderContext3 renderer) {
        // All three slots are read before any field is set, so an array that is too short throws
        // with nothing changed.
        LocationRenderer small = SizedEntry.locationRenderers[0];
        LocationRenderer message = SizedEntry.locationRenderers[1];
        LocationRenderer bold = SizedEntry.locationRenderers[2];

        ViewPosition.fontRenderer = small.fontRenderer;
        WidgetLayer.fontData = small.fontData;
        SmallDebugFont.font = small.fontRenderer;

        PlayerMaskHandler.lineFont = message.fontRenderer;
        ShadowRenderer.fontData = message.fontData;
        LineSpacingSource.metrics = message.fontData;
        Fonts.inputFont = message.fontRenderer;
        ConsoleFonts.inputMetrics = message.fontData;
        LineOffsetSource.metrics = message.fontData;
        LargeDebugFont.font = message.fontRenderer;
        DebugText.font = message.fontRenderer;

        Fonts.font = bold.fontRenderer;
        TextMetrics.metrics = bold.fontData;
        Fonts.fontRenderer = bold.fontRenderer;
        DataPayload.font = bold.fontData;
        Fonts.fallbackFont = bold.fontRenderer;
        TextMetrics.measurer = bold.fontData;
        SpriteLookupHolder.spriteLookup = bold.fontData;
    }
}
