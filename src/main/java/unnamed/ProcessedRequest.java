/*
 * Holds one request's primary id, type code, segment count, per-segment size and offset arrays and
 * a parent renderer. It also owns static handler, connection, archive and weight-table state,
 * which clearStaticCaches releases.
 */
package unnamed;

final class ProcessedRequest
{
	static IncomingPacketHandler packetHandler = new IncomingPacketHandler(64, 0);
	RenderBase2 parent;
	int segmentCount;
	int typeCode;
	int primaryId;
	int[] sizes;
	int[] offsets;
	static int instanceTally;
	static int instanceCount = 0;
	/**
	 * Table of 37 small integers; clearStaticCaches sets it to null.
	 */
	static int[] archiveWeights = {4, 4, 1, 2, 6, 4, 2, 44, 2, 2, 2, 2, 2, 1, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1};
	static ConnectionManager connections;
	static Archive archive;

	/**
	 * Nulls the static archive, connections, handler and archive weight table. None may be used
	 * afterwards.
	 */
	public static void clearStaticCaches(int i)
	{
		archive = null;
		if(i < 92)
			clearStaticCaches(-60);

		archiveWeights = null;
		connections = null;
		packetHandler = null;
	}

	ProcessedRequest(int primaryId, int segmentCount, int[] sizes, int[] offsets, RenderBase2 parent, int typeCode)
	{
		try
		{
			// The arrays are stored by reference, so later changes made by the caller through its
			// own references are visible in this request.
			this.offsets = offsets;
			this.primaryId = primaryId;
			this.typeCode = typeCode;
			this.parent = parent;
			this.segmentCount = segmentCount;
			this.sizes = sizes;
		}
		catch(RuntimeException runtimeexception)
		{
			// On failure the arguments are folded into a trace string, in which the arrays and the
			// parent appear only as null or {...}.
			throw ExceptionWrapper.wrap(runtimeexception, ((((((((((((((((((("fu.<init>(" + primaryId)) + ',') + segmentCount) + ',')) + ((sizes != null) ? "{...}" : "null"))) + ',')) + ((offsets != null) ? "{...}" : "null"))) + ',')) + ((parent != null) ? "{...}" : "null"))) + ',') + typeCode) + ')'));
		}
	}
}
