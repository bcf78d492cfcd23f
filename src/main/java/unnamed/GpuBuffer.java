/*
 * Holds a GL vertex buffer and remembers its vertex stride, so attribute pointers know how far
 * apart consecutive vertices are.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaggl.OpenGL;

/**
 * A GL vertex buffer (GL_ARRAY_BUFFER, 34962) of interleaved vertices, stride bytes apiece,
 * that vertex attributes (ScriptSlot) point into.
 */
final class GpuBuffer extends VertexBuffer {
	int stride;

	@Override
	final void bindBuffer(boolean dummy) {
		OpenGL.glBindBufferARB(34962, glName);
	}

	/** Replaces the contents with the first size bytes of data, vertices of stride bytes. */
	final void write(int stride, byte[] data, int size, int guard) {
		// The stride is stored before the upload, so later attribute setup uses the new vertex
		// layout.
		this.stride = stride;
		upload(data, size, (byte) -91);
	}

	GpuBuffer(GlRenderContext device, int stride, byte[] data, int size, boolean dynamic) {
		// The superclass performs the initial upload of the first size bytes.
		super(device, 34962, data, size, dynamic);
		this.stride = stride;
	}

	GpuBuffer(GlRenderContext device, int stride, Buffer buffer, int size, boolean dynamic) {
		super(device, 34962, buffer, size, dynamic);
		this.stride = stride;
	}
}
