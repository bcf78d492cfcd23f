/*
 * Owns a Direct3D swap chain, a surface passed in with it and the back buffer fetched from the
 * chain. releaseResources frees all three, and present forwards to the chain, so present needs a
 * chain to be set.
 */
package unnamed;

import jagdx.IDirect3DSurface;
import jagdx.IDirect3DSwapChain;

final class SwapChainHolder {
    private IDirect3DSurface backBuffer;
    private IDirect3DSwapChain swapChain;
    private IDirect3DSurface surface;

    /**
     * Each non-null handle is released and set to null, so a repeat call releases nothing again.
     */
    final void releaseResources(byte x) {
        if (null != this.backBuffer) {
            this.backBuffer.a(false);
            this.backBuffer = null;
        }
        if (this.surface != null) {
            this.surface.a(false);
            this.surface = null;
        }
        if (null != this.swapChain) {
            this.swapChain.a(false);
            this.swapChain = null;
        }
    }

    final void setSwapChain(IDirect3DSurface surface, byte x, IDirect3DSwapChain swapchain) {
        if (x >= -66) {
            this.setSwapChain(null, (byte) 42, null);
        }
        this.swapChain = swapchain;
        this.surface = surface;
        // The back buffer is obtained from the new chain, so swapchain must not be null.
        this.backBuffer = this.swapChain.a(0, 0);
    }

    final boolean hasSwapChain(int x) {
        return null != this.swapChain;
    }

    SwapChainHolder(IDirect3DSwapChain swapChain, IDirect3DSurface d3dSurface) {
        this.setSwapChain(d3dSurface, (byte) -88, swapChain);
    }

    final int present(byte x, int syncInterval) {
        return this.swapChain.Present(syncInterval);
    }
}
