/*
 * Implemented by locations placed in the scene. A caller checks needsRendering before it calls
 * drawModel, and every drawing call receives its RenderContext3 as an argument.
 */
package unnamed;

/**
 * A location placed in the scene: its definition id, shape type and orientation, and the drawing
 * of its model. needsRendering tells whether drawModel must run once it is placed.
 */
interface Interface19 {
    int getDefinitionId(byte guard);

    int getType(int guard);

    int getOrientation(int guard);

    boolean needsRendering(int guard);

    void releaseModel(int guard);

    void render(RenderContext3 context, int guard);

    void drawModel(RenderContext3 context, int guard);
}
