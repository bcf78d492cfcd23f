/*
 * Callback interface that framebuffer attachments implement so they hear when they are detached.
 */
package unnamed;

/**
 * A framebuffer attachment (texture or renderbuffer). GlFramebuffer calls onEvent with code -3982
 * when it detaches the attachment from its slot.
 */
interface IntListener {
	void onEvent(int code);
}
