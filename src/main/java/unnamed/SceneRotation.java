package unnamed;

/**
 * Sets the camera rotation of the software scene draw: SceneNode.renderScene builds its view
 * transform from the three angles kept here and projects camera movement with the rotation's
 * rows, each held in its own static.
 */
final class SceneRotation {

    /**
     * Keeps pitch, yaw and roll (0..16383 a turn) for the view transform and sets the rotation
     * rows the same way AffineMatrix.drawRect builds them: row 0 gives the screen x of a world
     * movement, row 1 the screen y and row 2 the depth.
     */
    static final void drawScene(int pitch, int roll, int yaw, byte guard) {
        SceneObjectData.lastIndex = pitch;
        ReplyIndex.lastSound = yaw;
        WorldData.worldId = roll;
        float cosPitch = NpcMenuHandler.cosTable[pitch & 0x3FFF];
        float sinPitch = NpcMenuHandler.sinTable[pitch & 0x3FFF];
        float cosYaw = NpcMenuHandler.cosTable[yaw & 0x3FFF];
        float sinYaw = NpcMenuHandler.sinTable[yaw & 0x3FFF];
        float cosRoll = NpcMenuHandler.cosTable[roll & 0x3FFF];
        float sinRoll = NpcMenuHandler.sinTable[roll & 0x3FFF];
        // Row 0, by world x, y and z.
        RenderResult.m02 = sinYaw * sinPitch * sinRoll + cosYaw * cosRoll;
        FallbackRenderer.m01 = cosPitch * sinRoll;
        PlayerEntity.m20 = sinPitch * sinRoll * cosYaw - cosRoll * sinYaw;
        // Row 1.
        ViewMatrix.m11 = sinYaw * sinPitch * cosRoll - cosYaw * sinRoll;
        LocationRenderer.m10 = cosRoll * cosPitch;
        ObjectDefinition5.m21 = sinYaw * sinRoll + sinPitch * cosRoll * cosYaw;
        // Row 2.
        DefinitionCache.dummyValue = sinYaw * cosPitch;
        AnimationController.sharedScale = -sinPitch;
        PacketDecoder.m00 = cosYaw * cosPitch;
    }
}
