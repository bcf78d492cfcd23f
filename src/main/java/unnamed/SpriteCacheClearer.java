/*
 * Two static helpers. buildTable fills a size-by-frequency int grid row by row through a
 * configured BlendThree generator. clearSpriteCaches drops the references held in many static
 * sprite and font fields so they can be collected. An instance carries only an empty NodeList.
 */
package unnamed;

final class SpriteCacheClearer {
    
    static float sharedFloat;
    NodeList entityList = new NodeList();

	static final int[][] buildTable(int centreX, float yMultiplier, int amplitude, int centreY, int ignored, boolean torusMode, int frequency, int frequencyParam, int size) {
		int[][] table = new int[size][frequency];
		BlendThree three = new BlendThree();
		three.flag = torusMode;
		// Any amplitude other than -26174 returns null before the generator is set up, although
		// the table has already been allocated.
		if (-26174 != amplitude)
			return (int[][]) null;
		three.step = frequencyParam;
		three.count = centreX;
		// yMultiplier becomes fixed point with 4096 standing for 1.0, so 0.5 gives 2048; the cast
		// truncates toward zero.
		three.scale = (int) (4096.0F * yMultiplier);
		three.offset = centreY;
		three.prepare(4);
		// The texture size is given the table's dimensions before the rows are filled, and each
		// fillRow call writes the row at its index.
		TextureSize.configure(false, frequency, size);
		for (int row = 0; row < size; row++) {
			three.fillRow((byte) -10, table[row], row);
		}
		return table;
	}

    static final void clearSpriteCaches(byte code) {
        LogState.spriteArray = null;
        HashLookup.sprite = null;
        TextAlignment.sprites = null;
        TileGrid.sprites = null;
        SceneGroup.spriteArray = null;
        PlayerMaskHandler.lineFont = null;
        Box.sprites = null;
        SpriteHolderCE.spriteArray = null;
        LoadedRegion.spriteArray = null;
        StateHolderSub2.sprite = null;
        TextureLoader3.spriteArray = null;
        InterfaceFlags.sprites = null;
        SpriteRenderer.spriteArray = null;
        ViewPosition.fontRenderer = null;
        Fonts.cache = null;
        IgnoreList.spriteCache = null;
        BaseWidget.spriteArray = null;
        // A code of 93 or less repeats the clearing once with 111, which ends the recursion; the
        // repeat only reassigns nulls.
        if (code <= 93)
            clearSpriteCaches((byte) 111);
    }

    public SpriteCacheClearer() {}
}
