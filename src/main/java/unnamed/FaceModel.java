/*
 * Holds a model's per-face data as four arrays (types, colours, priorities, normals), whose
 * references the constructor stores as given. It also offers static helpers: a three-int scratch
 * array, a wrapper that reads a value from a byte array through ByteReader, and a face-type
 * classifier.
 */
package unnamed;

final class FaceModel
{
	int[] faceTypes;
	int[] faceColours;
	float[][] faceNormals;
	static long timestamp;
	int[] facePriorities;

	/**
	 * Shared scratch buffer; clearScratch and readSmartValue can set it to null, so readers must
	 * not assume it exists.
	 */
	static int[] projected = new int[3];


	public static void clearScratch(int i)
	{
		if (i < -6)
			projected = null;
	}

	/**
	 * Any check other than 2 also nulls the shared projected array before reading.
	 */
	static final int readSmartValue(int offset, int check, byte[] data)
	{
		try
		{
			if (check != 2)
				projected = null;
			// Failures are rethrown through ExceptionWrapper with the offset, the check and
			// whether data was null.
			return ByteReader.readValue(check - 1794011226, data, offset, 0);
		}
		catch (final RuntimeException e)
		{

			throw ExceptionWrapper.wrap(e, ("ela.B(" + offset + ','
					+ check + ',' + ((data != null) ? "{...}" : "null")
					+ ')'));
		}

	}

	FaceModel(final int[] faceColours, final int[] faceTypes,
			final int[] facePriorities, final float[][] faceNormals)
	{
		try
		{
			this.faceTypes = faceTypes;
			this.faceColours = faceColours;
			this.faceNormals = faceNormals;
			this.facePriorities = facePriorities;
		}
		catch (final RuntimeException e)
		{
			throw ExceptionWrapper.wrap(e, ("ela.<init>("
					+ ((faceColours != null) ? "{...}" : "null") + ','
					+ ((faceTypes != null) ? "{...}" : "null") + ','
					+ ((facePriorities != null) ? "{...}" : "null") + ','
					+ ((faceNormals != null) ? "{...}" : "null") + ')'));
		}
	}

	static final int classifyEdge(final int faceType, final int indexType)
	{
		if (faceType < 96)
			return 0;
		// ~faceType > indexType means indexType < -faceType - 1. For example, faceType 100 yields
		// 2 only for indexType below -101, and 3 otherwise.
		if (~faceType > indexType)
			return 2;
		return 3;
	}
}
