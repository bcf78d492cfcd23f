/*
 * Draws one archive sprite at a position worked out from a reader's alignment settings and
 * offsets. Static helpers shut down a worker, wait for a thread and drop a shared frame and packet
 * handler.
 */
package unnamed;

import java.awt.Frame;

class SpriteComponent implements ModeController {

    static Frame frame;
    ByteReader reader;
    private Archive archive;
    static IncomingPacketHandler incomingPacket;
    GraphicsBase sprite;

    @Override
    public final void setMode(int check) {
        this.sprite = GameTypeInfo.create(3, this.archive, this.reader.index);
        if(check != 14092) {
            joinThreads(87);
        }

    }

    /**
     * Shuts the worker down first, then waits for the thread. After each interrupt it calls join
     * again, so it returns only once the thread has ended, and the interrupt is swallowed.
     */
    static final void joinThreads(int check) {
        if(ScriptArgs.worker != null) {
            ScriptArgs.worker.shutdown(0);
        }

        if(ModelData3.thread != null) {
            while(true) {
                try {
                    ModelData3.thread.join();
                    break;
                } catch (InterruptedException ignored) {
                    ;
                }
            }
        }

        if(check != 0) {
            frame = null;
        }

    }

    @Override
    public final boolean isEnabled(int check) {
        if(check != -5359) {
            frame = null;
        }

        // True when the archive holds the entry at reader.index.
        return this.archive.hasEntry(this.reader.index, -86);
    }

    @Override
    public void setFlags(boolean draw, boolean release) {
        if(release) {
            this.archive = null;
        }

        if(draw) {
            // x comes from the reader's horizontal layout over the client width, plus offsetX. y
            // comes from alignY over the client height, plus offsetY, since the double minus adds
            // it. For example, CENTER with height 503, sceneLevel at most 503, sprite height 100
            // and offsetY 5 gives (503 - 100) / 2 + 5 = 206.
            int x = this.reader.layout.computeAlignedX(24, ClientState3.clientWidth, this.sprite.getWidth()) + this.reader.offsetX;
            int y = this.reader.alignY.computeAlignedOffset(PanelRenderer.clientHeight, (byte)-113, this.sprite.getHeight()) - -this.reader.offsetY;
            this.sprite.fillPixelSimple(x, y);
        }

    }

    public static void clearStatics(byte check) {
        frame = null;
        incomingPacket = null;
        if(check != -1) {
            joinThreads(27);
        }

    }

    SpriteComponent(Archive archive, ByteReader reader) {
        try {
            this.archive = archive;
            this.reader = reader;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tp.<init>(" + (archive != null?"{...}":"null") + ',' + (reader != null?"{...}":"null") + ')');
        }
    }

    static {
        incomingPacket = new IncomingPacketHandler(133, 0);
    }
}
