/*
 * Abstract base for effects: subclasses implement the pass, texture, blend, readiness and enable
 * hooks and share the GL render context passed in at construction.
 */
package unnamed;

/**
 * A GL render effect bound to a render context: it can be switched on and off, applies its
 * texture state and takes part in render passes.
 */
abstract class GlEffect {
	GlRenderContext renderContext;

	abstract void renderPass(int index, int count, int mode);

	abstract void applyTexture(byte b, boolean apply);

	abstract void setTexture(int i, int guard, GlTexture2 texture);

	abstract void resetBlend(boolean isBlend, boolean isSpecific);

	abstract boolean isReady(int arg);

	abstract void setEnabled(boolean enable);

	GlEffect(GlRenderContext renderContext) {
		this.renderContext = renderContext;
	}
}
