package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loader of the item definitions. The statics hold the y of the loaded map region's base tile and
 * read whole files.
 */
final class ItemDefLoader {
    private BitOps gameType;
    private int revision;
    private boolean members;
    private ResourceCache7 textures;
    private Archive archive;
    private Archive modelArchive;
    static int baseRegionY;
    static boolean debug;

    ItemDefLoader(BitOps gameType, int revision, boolean members, ResourceCache7 textures, Archive archive, Archive modelArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.members = members;
        this.textures = textures;
        this.archive = archive;
        this.modelArchive = modelArchive;
    }

    /** Reads the first size bytes of file into data. */
    static final void readFileFully(int guard, int size, File file, byte[] data) throws IOException {
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            input.readFully(data, 0, size);
        } finally {
            input.close();
        }
    }
}
