/*
 * Fills polygons in one colour with a scanline algorithm. Vertex arrays of interleaved x, y pairs
 * become four-int edge records in a static buffer, sorted by top y, and are then walked row by row
 * while edges join and leave an active list kept sorted by x. Consecutive active edges pair up
 * into spans, which drawPolygonSpans clips to optional per-row margins and passes to the renderer.
 * The buffer and cursors are static, so one fill must finish before another starts.
 */
package unnamed;

final class ScanlineFiller
{
	static final void fillPolygons(RenderContext3 renderer, int[] vertexData, int color, int[] leftMargin, int[] rightMargin)
	{
		drawPolygonSpans(renderer, vertexData, 0, vertexData.length, color, leftMargin, rightMargin);
	}

	static final void fillPolygonsSimple(RenderContext3 renderer, int[] vertexData, int color)
	{
		drawPolygonSpans(renderer, vertexData, 0, vertexData.length, color, null, null);
	}

	private static final void drawPolygonSpans(RenderContext3 renderer, int[] vertexData, int startIndex, int vertexCount, int color, int[] leftMargin, int[] rightMargin)
	{
		int[] clipBounds = new int[4];
		
		// After this call, clipBounds supplies the left x at index 0 and the top and exclusive
		// bottom rows at indexes 1 and 3.
		renderer.setPalette(clipBounds);
		
		int minY = clipBounds[1];
		int maxY = clipBounds[3];
		
		// leftMargin needs one entry per row from minY up to maxY; rightMargin is not checked and
		// is read at the same indexes.
		if (leftMargin != null && maxY - minY != leftMargin.length)
		{
			throw new IllegalStateException();
		}
		
		initEdgeBuffer();
		addEdges(vertexData, startIndex, vertexCount);
		prepareEdges(minY);
		
		while (advanceScanline(maxY))
		{
			int scanlineStartX = spanStartX;
			int scanlineEndX = edgeEnd;
			int scanlineY = currentY;
			
			if (leftMargin != null)
			{
				int scanlineIndex = scanlineY - minY;
				
				// leftMargin is an offset from clipBounds[0] and rightMargin is a width after it.
				// With clip x 10, left 5 and width 20, a span is clamped to [15, 35), and an empty
				// result is skipped.
				if (scanlineStartX < leftMargin[scanlineIndex] + clipBounds[0])
				{
					scanlineStartX = leftMargin[scanlineIndex] + clipBounds[0];
				}
				
				if (scanlineEndX > leftMargin[scanlineIndex] + rightMargin[scanlineIndex] + clipBounds[0])
				{
					scanlineEndX = leftMargin[scanlineIndex] + rightMargin[scanlineIndex] + clipBounds[0];
				}
				
				if (scanlineEndX - scanlineStartX <= 0)
				{
					continue;
				}
			}
			
			renderer.drawHorizontalLine(scanlineStartX, scanlineY, scanlineEndX - scanlineStartX, color, 1);
		}
	}
	
	private static int edgeCount;
	private static int[] edgeBuffer;
	private static final void initEdgeBuffer()
	{
		edgeCount = 0;
	}

	private static final void addEdges(int[] vertexData, int startIndex, int vertexCount)
	{
		// vertexCount counts ints, so its vertexCount / 2 edges of four ints each need 2 *
		// vertexCount slots; existing records are copied into the larger buffer.
		int requiredLength = edgeCount + (vertexCount << 1);
		
		if (edgeBuffer == null || edgeBuffer.length < requiredLength)
		{
			int[] newBuffer = new int[requiredLength];
			
			for (int i = 0; i < edgeCount; i++)
			{
				newBuffer[i] = edgeBuffer[i];
			}
			
			edgeBuffer = newBuffer;
		}
		
		// Starting from the last vertex closes the polygon. For (0,0), (10,0), (5,8) this stores
		// (0,0,5,8) and (10,0,5,8) and skips the horizontal edge. Each record is written top end
		// first, so its y span is always positive.
		int prevIndex = vertexCount + startIndex - 2;
		
		for (int i = startIndex; i < vertexCount + startIndex; i += 2)
		{
			int prevY = vertexData[prevIndex + 1];
			int currentY = vertexData[i + 1];
			
			if (prevY < currentY)
			{
				edgeBuffer[edgeCount++] = vertexData[prevIndex];
				edgeBuffer[edgeCount++] = prevY;
				edgeBuffer[edgeCount++] = vertexData[i];
				edgeBuffer[edgeCount++] = currentY;
			}
			else if (currentY < prevY)
			{
				edgeBuffer[edgeCount++] = vertexData[i];
				edgeBuffer[edgeCount++] = currentY;
				edgeBuffer[edgeCount++] = vertexData[prevIndex];
				edgeBuffer[edgeCount++] = prevY;
			}
			
			prevIndex = i;
		}
	}

	private static final void quickSortEdges(int left, int right)
	{
		// Records are four ints, sorted by top y over [left, right); a range holding at most one
		// record is already sorted.
		if (right <= left + 4)
		{
			return;
		}
		
		// Lomuto partition with pivot at left
		int pivotIndex = left;
		int pivotX = edgeBuffer[pivotIndex];
		int pivotY = edgeBuffer[pivotIndex + 1];
		int pivotDx = edgeBuffer[pivotIndex + 2];
		int pivotDy = edgeBuffer[pivotIndex + 3];
		
		int storeIndex = pivotIndex;
		
		for (int i = pivotIndex + 4; i < right; i += 4)
		{
			int currentY = edgeBuffer[i + 1];
			
			if (currentY < pivotY)
			{
				// The slot at storeIndex is always the free one, because the pivot is saved in
				// locals. The smaller record moves into that slot, and the record after it,
				// already known not to be smaller, fills the gap at i.
				edgeBuffer[storeIndex] = edgeBuffer[i];
				edgeBuffer[storeIndex + 1] = edgeBuffer[i + 1];
				edgeBuffer[storeIndex + 2] = edgeBuffer[i + 2];
				edgeBuffer[storeIndex + 3] = edgeBuffer[i + 3];
				storeIndex += 4;
				edgeBuffer[i] = edgeBuffer[storeIndex];
				edgeBuffer[i + 1] = edgeBuffer[storeIndex + 1];
				edgeBuffer[i + 2] = edgeBuffer[storeIndex + 2];
				edgeBuffer[i + 3] = edgeBuffer[storeIndex + 3];
			}
		}
		
		// Place pivot at storeIndex
		edgeBuffer[storeIndex] = pivotX;
		edgeBuffer[storeIndex + 1] = pivotY;
		edgeBuffer[storeIndex + 2] = pivotDx;
		edgeBuffer[storeIndex + 3] = pivotDy;
		
		// Recurse left and right partitions
		quickSortEdges(left, storeIndex);
		quickSortEdges(storeIndex + 4, right);
	}

	private static int edgeIndex;
	private static int activeStart;
	private static int nextEdge;
	private static final void prepareEdges(int minY)
	{
		if (edgeCount < 0)
		{
			nextEdge = 0;
			edgeIndex = 0;
			activeStart = 0;
			currentY = 2147483646;
		}
		else
		{
			quickSortEdges(0, edgeCount);
			
			int startY = minY;
			if (startY < edgeBuffer[1])
			{
				startY = edgeBuffer[1];
			}
			
			int newEdgeIndex = 0;
			for (; newEdgeIndex < edgeCount && edgeBuffer[newEdgeIndex + 1] <= startY; newEdgeIndex += 4)
			{
				int edgeY = edgeBuffer[newEdgeIndex + 1];
				int edgeX = edgeBuffer[newEdgeIndex];
				int slopeNumerator = edgeBuffer[newEdgeIndex + 2] - edgeX;
				int slopeDenominator = edgeBuffer[newEdgeIndex + 3] - edgeY;
				// Slope is the change in x per row in 16.16 fixed point; edge (0,0)-(5,8) gives
				// 40960. The half pixel makes x >> 16 round to nearest, giving 0, 1, 1, 2 on rows
				// 0 to 3.
				int slope = (slopeNumerator << 16) / slopeDenominator;
				// 16.16 fixed-point x at startY, offset by half a pixel
				edgeBuffer[newEdgeIndex] = (edgeX << 16) + 32768 + (startY - edgeY) * slope;
				edgeBuffer[newEdgeIndex + 2] = slope;
			}
			
			activeStart = 0;
			edgeIndex = newEdgeIndex;
			// Setting nextEdge to edgeIndex and currentY one row early makes the first
			// advanceScanline call start a new row at startY.
			nextEdge = newEdgeIndex;
			currentY = startY - 1;
		}
	}

	private static int currentY;
	private static int spanStartX;
	private static int edgeEnd;
	
	private static void sortEdgesByX(int start, int end)
	{
		int segmentLength = end - start;
		
		if (segmentLength < 8)
		{
			return;
		}
		
		// This is a bubble sort on current x that shrinks by one record per pass and stops after a
		// pass with no swap. Top y is left unswapped because active records never read it again.
		for (int i = segmentLength; i >= 8; i -= 4)
		{
			boolean sorted = true;
			
			for (int j = start + 4; j < i + start; j += 4)
			{
				int leftX = edgeBuffer[j - 4];
				int rightX = edgeBuffer[j];
				
				if (leftX > rightX)
				{
					sorted = false;
					
					// Swap x, step and end y entries
					edgeBuffer[j - 4] = rightX;
					edgeBuffer[j] = leftX;
					
					int tempY = edgeBuffer[j - 2];
					edgeBuffer[j - 2] = edgeBuffer[j + 2];
					edgeBuffer[j + 2] = tempY;
					
					int tempWidth = edgeBuffer[j - 1];
					edgeBuffer[j - 1] = edgeBuffer[j + 3];
					edgeBuffer[j + 3] = tempWidth;
				}
			}
			
			if (sorted)
			{
				return;
			}
		}
	}
	
	private static final boolean advanceScanline(int maxY)
	{
		int localEdgeIndex = edgeIndex;
		int localNextEdge = nextEdge;
		int localY = currentY;
		
		// Once every span of the current row has been drawn, the loop moves to the next row.
		// Active records sit in [activeStart, edgeIndex), and pending records, sorted by top y,
		// come after them.
		while (localNextEdge >= localEdgeIndex)
		{
			localY++;
			currentY = localY;
			
			if (localY >= maxY)
			{
				return false;
			}
			
			int localActiveStart = activeStart;
			
			while (localEdgeIndex < edgeCount && localY >= edgeBuffer[localEdgeIndex + 1])
			{
				int edgeY = edgeBuffer[localEdgeIndex + 1];
				int edgeX = edgeBuffer[localEdgeIndex];
				
				int slopeNumerator = edgeBuffer[localEdgeIndex + 2] - edgeX;
				int slopeDenominator = edgeBuffer[localEdgeIndex + 3] - edgeY;
				
				int slope = (slopeNumerator << 16) / slopeDenominator;
				
				edgeBuffer[localEdgeIndex] = (edgeX << 16) + 32768;
				edgeBuffer[localEdgeIndex + 2] = slope;
				
				localEdgeIndex += 4;
			}
			
			// Remove edges that ended before this scanline
			for (int i = localActiveStart; i < localEdgeIndex; i += 4)
			{
				// An edge stops at its bottom row, which is exclusive. Its slot takes the record
				// at localActiveStart, which then leaves the active range.
				if (localY >= edgeBuffer[i + 3])
				{
					edgeBuffer[i] = edgeBuffer[localActiveStart];
					edgeBuffer[i + 1] = edgeBuffer[localActiveStart + 1];
					edgeBuffer[i + 2] = edgeBuffer[localActiveStart + 2];
					edgeBuffer[i + 3] = edgeBuffer[localActiveStart + 3];
					localActiveStart += 4;
				}
			}
			
			// No active or pending edge is left, so the fill is over and edgeCount is reset for
			// the next polygon.
			if (localActiveStart == edgeCount)
			{
				edgeCount = 0;
				return false;
			}
			
			sortEdgesByX(localActiveStart, localEdgeIndex);
			activeStart = localActiveStart;
			edgeIndex = localEdgeIndex;
			localNextEdge = localActiveStart;
		}
		
		// Sorted active edges pair off even-odd: the span runs from the left edge's x to the right
		// edge's x, exclusive, and both x values step by their slope for the next row.
		spanStartX = edgeBuffer[localNextEdge] >> 16;
		edgeEnd = edgeBuffer[localNextEdge + 4] >> 16;
		
		edgeBuffer[localNextEdge] += edgeBuffer[localNextEdge + 2];
		edgeBuffer[localNextEdge + 4] += edgeBuffer[localNextEdge + 6];
		
		localNextEdge += 8;
		
		nextEdge = localNextEdge;
		
		return true;
	}
	
	public static void clearEdgeBuffer()
	{
		edgeBuffer = null;
	}
}
