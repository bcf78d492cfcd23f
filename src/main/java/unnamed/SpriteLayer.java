/*
 * Keeps render dimensions and an effect intensity on an AnimationSequence; render sets height,
 * width and depth, and applyEffect sets intensity.
 */
package unnamed;

final class SpriteLayer extends AnimationSequence {

    static boolean autoLogin = false;
    static boolean altAvailable;
    static int value;

    @Override
    final void applyEffect(int mode, float scale) {
        this.intensity = scale;
		if (mode != 19089) {
			render(-7, 44, -74, 22);
		}
    }

    @Override
    final void render(int height, int width, int depth, int flag) {
        // Arguments arrive in the order height, width, depth, so callers must pass height first.
        this.height = height;
        this.depth = depth;
        this.width = width;
		if (flag != 8) {
			applyEffect(87, -0.8444708F);
		}
    }
	
	SpriteLayer(int width, int height, int depth, int count, int level, float scale) {
		super(width, height, depth, count, level, scale);
	}
}
