// Stand-in for the OpenGL binding's native library: no renderer here; start-up (init) reports
// failure so the program keeps to its software renderer. The GL calls below are never reached.
package jaggl;

import java.awt.Canvas;

public class OpenGL {

	public OpenGL() {
	}

	/** Would create a GL context on the canvas; answers 0, the handle of a context that failed. */
	public long init(Canvas canvas, int redBits, int greenBits, int blueBits, int depthBits, int stencilBits, int samples) {
		return 0L;
	}

	public static void glAttachObjectARB(long program, long shader) {
	}

	public static void glBegin(int mode) {
	}

	public static int glGenLists(int range) {
		// GL gives 0 from glGenLists only on failure or for a range of 0; this stub always gives
		// 0, so every request for display lists looks like a failure.
		return 0;
	}

	public static void glNewList(int list, int mode) {
	}

	public static void glEndList() {
	}

	public static void glCallList(int list) {
	}

	public static void glBindBufferARB(int target, int buffer) {
	}

	public static void glBindFramebufferEXT(int target, int framebuffer) {
	}

	public static void glBindProgramARB(int target, int program) {
	}

	public static void glBindRenderbufferEXT(int target, int renderbuffer) {
	}

	public static void glBindTexture(int target, int texture) {
	}

	public static void glBufferDataARBa(int target, int size, long data, int usage) {
	}

	public static void glBufferDataARBub(int target, int size, byte[] data, int offset, int usage) {
	}

	public static void glBufferSubDataARBa(int target, int offset, int size, long data) {
	}

	public static void glBufferSubDataARBub(int target, int offset, int size, byte[] data, int dataOffset) {
	}

	public static int glCheckFramebufferStatusEXT(int target) {
		// GL answers 0 here only when the status check itself fails, never for a complete
		// framebuffer; this stub always answers 0.
		return 0;
	}

	public static void glColor3f(float red, float green, float blue) {
	}

	public static void glColor4ub(byte red, byte green, byte blue, byte alpha) {
	}

	public static void glCompileShaderARB(long shader) {
	}

	public static void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) {
	}

	public static void glCopyTexSubImage2D(int target, int level, int xOffset, int yOffset, int x, int y, int width, int height) {
	}

	public static void glCopyTexSubImage3D(int target, int level, int xOffset, int yOffset, int zOffset, int x, int y, int width, int height) {
	}

	public static long glCreateProgramObjectARB() {
		// GL returns 0 from this call only on failure; this stub always returns 0.
		return 0L;
	}

	public static long glCreateShaderObjectARB(int shaderType) {
		// GL returns 0 for a new shader object only on failure; this stub always returns 0.
		return 0L;
	}

	public static void glDeleteObjectARB(long object) {
	}

	public static void glDetachObjectARB(long program, long shader) {
	}

	public static void glDisable(int capability) {
	}

	public static void glDrawBuffer(int mode) {
	}

	public static void glEnable(int capability) {
	}

	public static void glEnd() {
	}

	public static void glFlush() {
	}

	public static void glFramebufferRenderbufferEXT(int target, int attachment, int renderbufferTarget, int renderbuffer) {
	}

	public static void glFramebufferTexture2DEXT(int target, int attachment, int textureTarget, int texture, int level) {
	}

	public static void glFramebufferTexture3DEXT(int target, int attachment, int textureTarget, int texture, int level, int zOffset) {
	}

	/**
	 * GL writes count new buffer names into the array from offset on; this stub writes nothing, so
	 * the array keeps whatever the caller put there.
	 */
	public static void glGenBuffersARB(int count, int[] buffers, int offset) {
	}

	public static void glGenFramebuffersEXT(int count, int[] framebuffers, int offset) {
	}

	public static int glGenProgramARB() {
		return 0;
	}

	public static void glGenRenderbuffersEXT(int count, int[] renderbuffers, int offset) {
	}

	/**
	 * GL writes count new texture names into the array; this stub leaves the array untouched.
	 */
	public static void glGenTextures(int count, int[] textures, int offset) {
	}

	public static void glGenerateMipmapEXT(int target) {
	}

	/**
	 * GL writes the queried values into the array; this stub writes nothing, so the caller reads
	 * back its own prior contents.
	 */
	public static void glGetFloatv(int name, float[] values, int offset) {
	}

	public static void glGetInfoLogARB(long object, int maxLength, int[] length, int lengthOffset, byte[] infoLog, int infoLogOffset) {
	}

	/**
	 * GL writes the queried integers into the array; this stub writes nothing, so the caller reads
	 * back its own prior contents.
	 */
	public static void glGetIntegerv(int name, int[] values, int offset) {
	}

	public static void glGetObjectParameterivARB(long object, int name, int[] values, int offset) {
	}

	public static void glGetTexImagei(int target, int level, int format, int type, int[] pixels, int offset) {
	}

	public static void glLinkProgramARB(long program) {
	}

	public static void glLoadIdentity() {
	}

	public static void glLoadMatrixf(float[] matrix, int offset) {
	}

	public static void glMatrixMode(int mode) {
	}

	public static void glMultiTexCoord2f(int texture, float s, float t) {
	}

	public static void glNormal3f(float x, float y, float z) {
	}

	public static void glPixelStorei(int name, int value) {
	}

	public static void glPixelTransferf(int name, float value) {
	}

	public static void glPopMatrix() {
	}

	public static void glProgramLocalParameter4fARB(int target, int index, float x, float y, float z, float w) {
	}

	public static void glProgramRawARB(int target, int format, byte[] program) {
	}

	public static void glPushMatrix() {
	}

	public static void glReadBuffer(int mode) {
	}

	public static void glRenderbufferStorageEXT(int target, int internalFormat, int width, int height) {
	}

	public static void glRenderbufferStorageMultisampleEXT(int target, int samples, int internalFormat, int width, int height) {
	}

	public static void glScalef(float x, float y, float z) {
	}

	public static void glShaderSourceRawARB(long shader, byte[] source) {
	}

	public static void glTexCoord2f(float s, float t) {
	}

	public static void glTexEnvf(int target, int name, float value) {
	}

	public static void glTexGenfv(int coord, int name, float[] params, int offset) {
	}

	public static void glTexGeni(int coord, int name, int param) {
	}

	public static void glTexImage1Dub(int target, int level, int internalFormat, int width, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage2Df(int target, int level, int internalFormat, int width, int height, int border, int format, int type, float[] pixels, int offset) {
	}

	public static void glTexImage2Di(int target, int level, int internalFormat, int width, int height, int border, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexImage2Dub(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage3Dub(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexParameteri(int target, int name, int param) {
	}

	public static void glTexSubImage2Di(int target, int level, int xOffset, int yOffset, int width, int height, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexSubImage2Dub(int target, int level, int xOffset, int yOffset, int width, int height, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTranslatef(float x, float y, float z) {
	}

	public static void glVertex2f(float x, float y) {
	}

	public static void glVertex2i(int x, int y) {
	}

	public static String glGetString(int name) {
		// GL returns null from glGetString only on an error; this stub always returns null.
		return null;
	}

	public static void glDepthFunc(int func) {
	}

	public static void glCullFace(int mode) {
	}

	public static void glAlphaFunc(int func, float reference) {
	}

	public static void glBlendFunc(int source, int dest) {
	}

	public static void glViewport(int x, int y, int width, int height) {
	}

	public static void glScissor(int x, int y, int width, int height) {
	}

	public static void glActiveTexture(int texture) {
	}

	public static void glTexEnvi(int target, int name, int param) {
	}

	public static void glTexEnvfv(int target, int name, float[] params, int offset) {
	}

	public static void glEnableClientState(int array) {
	}

	public static void glDisableClientState(int array) {
	}

	public static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
	}

	public static void glFogf(int name, float param) {
	}

	public static void glFogfv(int name, float[] params, int offset) {
	}

	public static void glReadPixelsi(int x, int y, int width, int height, int format, int type, int[] pixels, int offset) {
	}

	public static void glDrawPixelsi(int width, int height, int format, int type, int[] pixels, int offset) {
	}

	public static void glDrawPixelsub(int width, int height, int format, int type, byte[] pixels, int offset) {
	}

	public static void glRasterPos2i(int x, int y) {
	}

	public static void glPixelZoom(float x, float y) {
	}

	public static void glDeleteTextures(int count, int[] textures, int offset) {
	}

	public static void glDeleteBuffersARB(int count, int[] buffers, int offset) {
	}

	public static void glDeleteRenderbuffersEXT(int count, int[] renderbuffers, int offset) {
	}

	public static void glDeleteFramebuffersEXT(int count, int[] framebuffers, int offset) {
	}

	public static void glDeleteLists(int list, int range) {
	}

	public static void glDrawElements(int mode, int count, int type, long indices) {
	}

	public static void glDrawArrays(int mode, int first, int count) {
	}

	public static void glDepthMask(boolean flag) {
	}

	public static void glPointSize(float size) {
	}

	public static void glClear(int mask) {
	}

	public static void glFinish() {
	}

	public static void glShadeModel(int mode) {
	}

	public static void glLightfv(int light, int name, float[] params, int offset) {
	}

	public static void glVertex3i(int x, int y, int z) {
	}

	/** Would show the frame drawn in the back buffer. */
	public void swapBuffers() {
	}

	/** Would destroy the context made by init. */
	public void release() {
	}
}
