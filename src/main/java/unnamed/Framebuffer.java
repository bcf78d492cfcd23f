/*
 * Pairs bind and unbind calls for the combined, draw-only and read-only framebuffer targets; each
 * call takes a check argument.
 */
package unnamed;

/**
 * A framebuffer object that can be bound for drawing, for reading, or for both, and unbound
 * again.
 */
interface Framebuffer {

	void bindFramebuffer(int check);

	void unbindFramebuffer(byte check);

	void bindDrawFramebuffer(byte check);

	void unbindDrawFramebuffer(int check);

	void bindReadFramebuffer(int check);

	void unbindReadFramebuffer(boolean check);
}
