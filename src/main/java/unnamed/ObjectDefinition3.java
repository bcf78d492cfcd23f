/*
 * Holds one decoded definition. readParams reads an opcode stream up to a zero byte, filling model
 * ids, names, actions, range pairs, lighting values, two variable conditions and a keyed parameter
 * table. After decoding, computeMapRanges folds the range pairs into min and max fields, and
 * matchesVarps tests the two conditions against a RangeMapper. The model getters build renderer
 * models from sprites in the resources archive and cache them in resources.modelStore per renderer
 * slot. Parameter lookups return the caller's default when the table or the key is absent.
 */
package unnamed;

final class ObjectDefinition3
{
	String name;
	int sizeX;
	int[] extraValues;
	int maxHeight;
	int colorValue;
	int defaultModelId;
	int minHeight;
	int offsetX;
	String[] actions;
	int offsetY;
	boolean flagA;
	private int primaryMin;
	private BufferCache paramCache;
	byte[] byteValues;
	private int primaryMax;
	private int secondaryMax;
	boolean interactive;
	private int mapIconId;
	boolean flagB;
	private int primaryVarpId;
	int seedValue;
	int categoryId;
	private int primaryVarbitId;
	int shadowLevel;
	private int secondaryVarpId;
	private int secondaryVarbitId;
	private int secondaryMin;
	int maxMapValue;
	static int instanceCount;
	String description;
	int[] rangePairs;
	int ambientSoundId;
	int modelColor;
	int scaleFactor;
	int shadowOpacity;
	int ambientLight;
	int alternateModelId;
	boolean visibleOnMap;
	int lastVisibleState;
	int minMapValue;
	static int lastTemplateId = -1;
	MapFunctionLoader resources;
	
	static
	{
		new TextNode("", 76);
	}
	
	/**
	 * Each opcode reads a fixed field layout. An opcode that matches no branch reads nothing, so
	 * the byte after it is taken as the next opcode.
	 */
	private final void readOpcode(int opcode, ByteBuffer in, int guard)
	{
		try
		{
			if (opcode == 1)
			{
				defaultModelId = in.readUnsignedShort(-9274);
			}
			else if (opcode == 2)
			{
				alternateModelId = in.readUnsignedShort(-9274);
			}
			else if (opcode == 3)
			{
				description = in.readString((byte) 114);
			}
			else if (opcode == 4)
			{
				colorValue = in.readUnsignedTriByte(true);
			}
			else if (opcode == 5)
			{
				modelColor = in.readUnsignedTriByte(true);
			}
			else if (opcode == 6)
			{
				categoryId = in.readUnsignedByte(-56);
			}
			else if (opcode == 7)
			{
				int flags = in.readUnsignedByte(-114);
				// Bit 0 clear turns flagA off and bit 1 set turns flagB on; in every other case
				// the constructor's defaults stay.
				if ((flags & 1) == 0) {
					flagA = false;
				}
				if ((flags & 2) == 2) {
					flagB = true;
				}
			}
			else if (opcode == 8)
			{
				visibleOnMap = in.readUnsignedByte(-19) == 1;
			}
			else if (opcode >= 10 && opcode <= 14)
			{
				// Opcodes 10 to 14 fill action slots 0 to 4 of the five-element array built in the
				// constructor.
				actions[opcode - 10] = in.readString((byte) 117);
			}
			else if (opcode == 15)
			{
				// The layout is a count n, then 2n signed shorts into rangePairs, an int seed, a
				// second count followed by that many ints, then n bytes. For n = 2 the pairs take
				// four shorts and byteValues takes two bytes.
				int pairCount = in.readUnsignedByte(-44);
				rangePairs = new int[2 * pairCount];
				for (int i = 0; pairCount * 2 > i; i++) {
					rangePairs[i] = in.readShort(-117);
				}
				seedValue = in.readInt(0);
				extraValues = new int[in.readUnsignedByte(-119)];
				for (int i = 0; i < extraValues.length; i++) {
					extraValues[i] = in.readInt(0);
				}
				byteValues = new byte[pairCount];
				for (int i = 0; i < pairCount; i++) {
					byteValues[i] = in.readByte((byte) -119);
				}
			}
			else if (opcode == 16)
			{
				interactive = false;
			}
			else if (opcode == 17)
			{
				name = in.readString((byte) 124);
			}
			else if (opcode == 18)
			{
				mapIconId = in.readUnsignedShort(-9274);
			}
			else if (opcode == 19)
			{
				ambientSoundId = in.readUnsignedShort(-9274);
			}
			else if (opcode == 20)
			{
				secondaryVarpId = in.readUnsignedShort(-9274);
				// ~x == -65536 holds only for x = 65535, which is mapped to -1, the same value the
				// constructor uses when no id is set.
				if (~secondaryVarpId == -65536)
				{
					secondaryVarpId = -1;
				}
				secondaryVarbitId = in.readUnsignedShort(-9274);
				if (~secondaryVarbitId == -65536)
				{
					secondaryVarbitId = -1;
				}
				secondaryMin = in.readInt(0);
				secondaryMax = in.readInt(0);
			}
			else if (opcode == 21)
			{
				scaleFactor = in.readInt(0);
			}
			else if (opcode == 22)
			{
				sizeX = in.readInt(0);
			}
			else if (opcode == 23)
			{	
				ambientLight = in.readUnsignedByte(-89);
				shadowLevel = in.readUnsignedByte(-101);
				shadowOpacity = in.readUnsignedByte(-51);	
			}
			else if (opcode == 24)
			{
				offsetX = in.readShort(-126);
				offsetY = in.readShort(-122);
			}
			else if (opcode == 249)
			{
				int count = in.readUnsignedByte(-86);
				// The table is created on the first opcode 249 and sized from that opcode's count;
				// later 249 opcodes add entries to the same table.
				if (paramCache == null)
				{
					int capacity = ArrayAllocator.capacityFor(count, 91);
					paramCache = new BufferCache(capacity);
				}
				for (int i = 0; count > i; i++)
				{
					// A flag byte of 1 marks a string value and any other flag reads an int;
					// either way the entry is stored under a three-byte key.
					boolean isString = in.readUnsignedByte(-13) == 1;
					int key = in.readUnsignedTriByte(true);
					BaseData value;
					if (isString)
					{
						value = new StringSetting(in.readString((byte) 118));
					}
					else
					{
						value = new TableCache(in.readInt(0));
					}
					paramCache.insert(79, key, value);
				}
			}
			else if (opcode == 9)
			{
				primaryVarpId = in.readUnsignedShort(-9274);
				if (primaryVarpId == 65535) {
					primaryVarpId = -1;
				}
				primaryVarbitId = in.readUnsignedShort(-9274);
				if (~primaryVarbitId == -65536) {
					primaryVarbitId = -1;
				}
				primaryMin = in.readInt(0);
				primaryMax = in.readInt(0);
			}
			// readParams passes 121, so decoding through it never sets maxHeight here.
			if (guard <= 110)
			{
				maxHeight = -26;
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "o.E(" + opcode + ',' + (in != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}
	
	final String getStringParam(int key, int guard, String defaultValue)
	{
		try
		{
			if (paramCache == null)
			{
				return defaultValue;
			}
			StringSetting stringSetting = (StringSetting) paramCache
					.lookup(key, 60);
			if (guard != -1318555715)
			{
				getIntParam(16, -87, -61);
			}
			// A key that holds an int entry fails the StringSetting cast and surfaces as a wrapped
			// exception instead of the default.
			if (stringSetting == null)
			{
				return defaultValue;
			}
			return stringSetting.value;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper
					.wrap(runtimeexception, "o.C(" + key + ',' + guard + ','
							+ (defaultValue != null ? "{...}" : "null") + ')');
		}
	}
	
	final int getIntParam(int mode, int defaultValue, int key)
	{
		// readParams ignores any mode that is not below -124, so this call with -54 and a null
		// buffer reads nothing.
		if (mode != 6422)
		{
			readParams(-54, null);
		}
		if (paramCache == null)
		{
			return defaultValue;
		}
		TableCache tableCache = (TableCache) paramCache.lookup(key, -70);
		if (tableCache == null)
		{
			return defaultValue;
		}
		return tableCache.tableIndex;
	}
	
	final void readParams(int mode, ByteBuffer buffer)
	{
		try
		{
			if (mode < -124)
			{
				// Opcode 0 ends the definition and leaves the buffer just past it.
				for (;;)
				{
					int opcode = buffer.readUnsignedByte(-62);
					if (opcode == 0)
					{
						break;
					}
					readOpcode(opcode, buffer, 121);
				}
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception,
					"o.A(" + mode + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	
	public ObjectDefinition3()
	{
		// Minimum fields start at Integer.MAX_VALUE and maximum fields at Integer.MIN_VALUE, so
		// the first range pair processed replaces both; ids of -1 mean unset.
		minHeight = Integer.MAX_VALUE;
		maxMapValue = Integer.MIN_VALUE;
		shadowLevel = -1;
		minMapValue = Integer.MAX_VALUE;
		ambientLight = -1;
		mapIconId = -1;
		interactive = true;
		flagA = true;
		flagB = false;
		shadowOpacity = -1;
		modelColor = -1;
		secondaryVarbitId = -1;
		categoryId = 0;
		secondaryVarpId = -1;
		actions = new String[5];
		primaryVarbitId = -1;
		ambientSoundId = -1;
		maxHeight = Integer.MIN_VALUE;
		primaryVarpId = -1;
		alternateModelId = -1;
		visibleOnMap = true;
		defaultModelId = -1;
	}
	
	/**
	 * Even slots of rangePairs feed minHeight and maxHeight, and odd slots feed minMapValue and
	 * maxMapValue. For {3, -2, 7, 5} the results are 3, 7, -2 and 5. Earlier extremes are kept, so
	 * repeating the call changes nothing.
	 */
	final void computeMapRanges(int unused)
	{
		if (rangePairs != null)
		{
			int i = 0;
			while (rangePairs.length > i)
			{
				if (rangePairs[i] < minHeight) {
					minHeight = rangePairs[i];
				}
				if (maxHeight < rangePairs[i]) {
					maxHeight = rangePairs[i];
				}
				if (rangePairs[i + 1] < minMapValue) {
					minMapValue = rangePairs[i + 1];
				}
				if (maxMapValue < rangePairs[i + 1]) {
					maxMapValue = rangePairs[i + 1];
				}
				i += 2;
			}
		}
	}
	
	final GraphicsBase getModelForState(int guard, RenderContext3 renderer, boolean useAlternateModel)
	{
		try
		{
			int modelId = useAlternateModel ? alternateModelId : defaultModelId;
			if (guard != -27680)
			{
				return null;
			}
			// The renderer slot goes in bits 29 and up so each renderer caches its own model; id
			// 1234 with slot 1 gives 536872146.
			int contextualizedId = modelId | renderer.slot << 29;
			GraphicsBase model = (GraphicsBase) resources.modelStore.take(contextualizedId, true);
			if (model != null)
			{
				return model;
			}
			// A sprite that is not loaded yet yields null without caching anything, so a later
			// call tries again.
			if (!resources.archive.isLoaded(modelId, 67))
			{
				return null;
			}
			IndexedSprite sprite = IndexedSprite.loadSpriteWithId(resources.archive, modelId, 0);
			if (sprite != null)
			{
				model = renderer.createModelFromNode(sprite, true);
				resources.modelStore.store((byte) 65, model, contextualizedId);
			}
			return model;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "o.D(" + guard + ',' + (renderer != null ? "{...}" : "null") + ',' + useAlternateModel + ')');
		}
	}
	
	final GraphicsBase getAlternateModel(int guard, RenderContext3 renderer)
	{
		try
		{
			// Bit 17 (131072) keeps these keys apart from getModelForState keys whenever ids are
			// below 131072.
			int factor = 131072 | mapIconId | renderer.slot << 29;
			GraphicsBase model = (GraphicsBase) resources.modelStore.take(factor, true);
			if (guard != 2189)
			{
				matchesVarps(104, null);
			}
			if (model != null)
			{
				return model;
			}
			// The result of the load check is ignored here, so the sprite load runs regardless; a
			// null sprite returns null.
			resources.archive.isLoaded(mapIconId, guard ^ 0x8de);
			IndexedSprite sprite = IndexedSprite.loadSpriteWithId(resources.archive, mapIconId, 0);
			if (sprite != null)
			{
				model = renderer.createModelFromNode(sprite, true);
				resources.modelStore.store((byte) -97, model, renderer.slot << 29 | (131072 | mapIconId));
			}
			return model;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception,
					"o.G(" + guard + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}
	
	final boolean matchesVarps(int guard, RangeMapper rangeMapper)
	{
		try
		{
			int value;
			// A primary varbit takes precedence over the primary varp. With neither set, the
			// definition matches without checking the secondary condition.
			if (primaryVarbitId == -1)
			{
				if (primaryVarpId == -1) {
					return true;
				}
				value = rangeMapper.mapSecond(primaryVarpId, -23095);
			}
			else
			{
				value = rangeMapper.mapFirst(-1, primaryVarbitId);
			}
			// Both bounds are inclusive: with primaryMin 2 and primaryMax 4, a value of 4 passes
			// and 5 fails.
			if (value < primaryMin || value > primaryMax) {
				return false;
			}
			if (guard > -42)
			{
				lastVisibleState = -114;
			}
			// ~x != 0 means x is not -1, so a set secondary varbit again wins over the varp. With
			// neither set, only the primary test decides.
			if (~secondaryVarbitId != 0) {
				value = rangeMapper.mapFirst(-1, secondaryVarbitId);
			} else {
				if (~secondaryVarpId == 0) {
					return true;
				}
				value = rangeMapper.mapSecond(
						secondaryVarpId, -23095);
			}
			return value >= secondaryMin && secondaryMax >= value;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception,
					"o.H(" + guard + ',' + (rangeMapper != null ? "{...}" : "null") + ')');
		}
	}
}
