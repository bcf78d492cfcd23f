package unnamed;

import jaclib.memory.heap.NativeHeap;

import java.awt.Color;

final class WindowStateHolder extends StateHolder {
	public static void clearSubCaches(int dummy) {
		layout = null;
		archive = null;
		pixelTables = null;
		graphics = null;
	}

	static final void createWindow(byte start) {
		// The old key handler is detached before it is replaced below.
		InterfaceComponent.inputHandler.reset(10);
		if (start != 126)
			createWindow((byte) 28);
		ConnectionException.mouse
				.setState(start ^ 0x6e);
		ViewPosition.client.setInterval(600);
		GameCanvas.canvas.setBackground(Color.black);
		// -1 clears the cached terrain state for the new canvas.
		TerrainRenderer.cachedState = -1;
		InterfaceComponent.inputHandler = new KeyInputHandler(
				GameCanvas.canvas);
		// The mouse handler is rebuilt last, against the same canvas as the new key handler.
		ConnectionException.mouse = new MouseInputHandler(
				GameCanvas.canvas);
	}

	final void freeHeap(int dummy) {
		heap.b();
	}

	NativeHeap heap;
	static RenderLayout layout = new RenderLayout(15, 0,
			1, 0);
	static Archive archive;
	static int[][] pixelTables = null;
	static GraphicsBase graphics;

	WindowStateHolder(int heapSize) {
		// The native heap is sized by the argument.
		heap = new NativeHeap(heapSize);
	}

}
