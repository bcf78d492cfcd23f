/*
 * Turns pitch, yaw and roll into a rotation with AffineMatrix.drawRect on one shared scratch
 * matrix, then copies its nine entries into statics spread over other classes, where the scene
 * draw reads them. The angles themselves are kept too. The matrix is reused on every call, so only
 * the copied values outlive a call.
 */
package unnamed;

/**
 * Sets the camera rotation of the software scene draw: SceneNode.renderScene builds its view
 * transform from the three angles kept here and projects camera movement with the rotation's
 * rows, each held in its own static.
 */
final class SceneRotation {

    /** Scratch matrix whose rotation part AffineMatrix.drawRect fills. */
    private static final AffineMatrix rotation = new AffineMatrix();

    /**
     * Keeps pitch, yaw and roll (0..16383 a turn) for the view transform and sets the rotation
     * rows from AffineMatrix.drawRect's rotation: row 0 gives the screen x of a world movement,
     * row 1 the screen y and row 2 the depth.
     */
    static final void drawScene(int pitch, int roll, int yaw, byte guard) {
        SceneObjectData.lastIndex = pitch;
        ReplyIndex.lastSound = yaw;
        WorldData.worldId = roll;
        // drawRect gets a zero translation and its angles in the order pitch, yaw, roll, which
        // differs from drawScene's own order of pitch, roll, yaw.
        rotation.drawRect(0, 0, 0, pitch, yaw, roll);
        // Row 0, by world x, y and z.
        RenderResult.m02 = rotation.m00;
        FallbackRenderer.m01 = rotation.m01;
        PlayerEntity.m20 = rotation.m02;
        // Row 1.
        ViewMatrix.m11 = rotation.m10;
        LocationRenderer.m10 = rotation.m11;
        ObjectDefinition5.m21 = rotation.m12;
        // Row 2.
        DefinitionCache.dummyValue = rotation.m20;
        AnimationController.sharedScale = rotation.m21;
        PacketDecoder.m00 = rotation.m22;
    }
}
