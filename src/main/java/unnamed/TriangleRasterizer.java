/*
 * Software-raster helpers share this class with OS details that the static initializer captures
 * once. fillTriangle is a depth-buffer visibility test. It validates coordinates and can probe the
 * vertex pixels. It then grows the triangle one row up and down, derives 20.12 fixed-point edge
 * slopes and 24.8 depth gradients, and walks its upper and lower halves row by row. Each widened
 * span goes to ResolveCache.testSpan against DepthBuffer.depths, with RasterSurface.width as the
 * row stride. Rows are clipped to 0 and TextLabel.defaultIndex.
 */
package unnamed;

import java.io.File;

abstract class TriangleRasterizer extends TypeRegistry
{
	abstract RasterHandle createRasterHandle(byte b);
	/**
	 * Lowercased os.name and os.arch. They become "unknown" when the property can't be read and
	 * null after clearOsInfo.
	 */
	static String osName;
	static String osArch;

	/**
	 * Returns the number of bits needed to hold x, treating it as unsigned.
	 */
	static final int log2(final int value, int x)
	{
		// This is a binary search on bit length: each step shifts out the counted bits, leaving x
		// as 0 or 1, which is added at the end. For x = 5, the >= 4 step gives r = 2 and x = 1,
		// then the >= 1 step gives r = 3 and x = 0. Zero gives 0, and any negative x gives 32.
		int r = 0;

		if (x < 0 || x >= 65536) {
			r += 16;
			x >>>= 16;
		}

		if (x >= 256) {
			r += 8;
			x >>>= 8;
		}

		if (x >= 16) {
			r += 4;
			x >>>= 4;
		}

		if (x >= 4) {
			r += 2;
			x >>>= 2;
		}

		if (x >= 1) {
			r += 1;
			x >>>= 1;
		}

		return r - -x;
	}


	/**
	 * When getProperty throws or returns null (toLowerCase then throws NullPointerException, which
	 * the catch absorbs), the default stays. Only os.name and os.arch are kept in fields.
	 */
	static
	{
		String javaVendor = "Unknown";
		try
		{
			javaVendor = System.getProperty("java.vendor").toLowerCase();
		}
		catch (final Exception ignored)
		{
		}
		javaVendor.toLowerCase();
		String javaVersion = "Unknown";
		try
		{
			javaVersion = System.getProperty("java.version").toLowerCase();
		}
		catch (final Exception ignored)
		{
		}
		javaVersion.toLowerCase();
		String osProperty = "Unknown";
		try
		{
			osProperty = System.getProperty("os.name").toLowerCase();
		}
		catch (final Exception ignored)
		{
		}
		osName = osProperty.toLowerCase();
		osProperty = "Unknown";
		try
		{
			osProperty = System.getProperty("os.arch").toLowerCase();
		}
		catch (final Exception ignored)
		{
		}
		osArch = osProperty.toLowerCase();
		osProperty = "Unknown";
		try
		{
			osProperty = System.getProperty("os.version").toLowerCase();
		}
		catch (final Exception ignored)
		{
		}
		osProperty.toLowerCase();
		String userHome = "~/";
		try
		{
			userHome = System.getProperty("user.home").toLowerCase();
		}
		catch (final Exception ignored)
		{
		}
		new File(userHome);
	}

	public static void clearOsInfo(int i) {
		osArch = null;
		if (i != -1)
			fillTriangle(-42, 53, -20, -19, -88, 34, 123, 97, 26, -53);
		osName = null;
	}


	static final void subtractBlock(int dPos, int check, int width, int fPos,
			int rows, byte[] src, byte[] dst, int edgeA, int edgeB)
	{
		try
		{
			// loopCount counts groups of four bytes as a negative number running up to 0, and
			// width is reused for the 0-3 leftover bytes. With width 10, loopCount -2 covers 8
			// bytes and width becomes -2 for the last 2.
			int loopCount = -(width >> 2);
			if (check != 4468)
				fillTriangle(6, -63, -40, 11, 19, 77, -32, 104, 84, 81);
			width = -(width & 3);

			for (int row = -rows; row < 0; row++)
			{
				for (int i = loopCount; i < 0; i++)
				{
					// Each byte becomes dst minus src, wrapped to a byte. For example, -100 - 100
					// stores 56.
					dst[dPos++] += -src[fPos++];
					dst[dPos++] += -src[fPos++];
					dst[dPos++] += -src[fPos++];
					dst[dPos++] += -src[fPos++];
				}
				for (int i = width; i < 0; i++)
				{
					dst[dPos++] += -src[fPos++];
				}
				// After each row, both cursors skip their own gap, so edgeA and edgeB are each
				// buffer's stride minus the row width.
				fPos += edgeA;
				dPos += edgeB;
			}
		}
		catch (final RuntimeException e)
		{
			// dPos, fPos and width appear as they stood when the exception occurred.
			throw ExceptionWrapper.wrap(e, ("cc.E("
					+ dPos + ',' + check + ',' + width + ',' + fPos + ',' + rows
					+ ',' + ((src != null) ? "{...}" : "null") + ','
					+ ((dst != null) ? "{...}" : "null") + ',' + edgeA + ','
					+ edgeB + ')'));
		}

	}

	/**
	 * Walks the triangle (xA, yA, zA), (xB, yB, zB), (xC, yC, zC) scanline by
	 * scanline against the depth buffer; returns false as soon as a span test
	 * fails, true otherwise.
	 */
	static final boolean fillTriangle(int xB, int zA, int zB,
			int check, int yA, int yB, int xA, int yC, int zC,
			int xC) {
		// Every x and y must lie in -2000..2000; the ~ forms express the same bounds (~xA < -2001
		// means xA > 2000). z is not range-checked.
		if (yA > 2000 || yB > 2000 || yC > 2000 || ~xA < -2001
				|| xB > 2000 || xC > 2000 || yA < -2000
				|| yB < -2000 || ~yC > 1999 || ~xA > 1999
				|| xB < -2000 || xC < -2000)
			return false;
		// When focusCount is 2, each in-range vertex pixel is probed. A stored depth above (z <<
		// 8) - 38400 rejects the triangle; zA = 200 gives a limit of 12800.
		if (KeyInputHandler.focusCount == 2) {
			int index = xA + RasterSurface.width * yA;
			if (index >= 0 && DepthBuffer.depths.length > index
					&& DepthBuffer.depths[index] > -38400 + (zA << 8))
				return false;
			index = yB * RasterSurface.width + xB;
			if (index >= 0 && ~index > ~DepthBuffer.depths.length
					&& (zB << 8) - 38400 < DepthBuffer.depths[index])
				return false;
			index = RasterSurface.width * yC + xC;
			if (index >= 0 && DepthBuffer.depths.length > index
					&& -38400 + (zC << 8) < DepthBuffer.depths[index])
				return false;
		}
		// These deltas use the y values before the one-row expansion below, and det, dzdx and dzdy
		// come from them.
		final int dxAB = xB - xA;
		final int dyAB = yB + -yA;
		final int dxAC = -xA + xC;
		final int dyAC = -yA + yC;
		final int dzAB = zB - zA;

		// The top vertex moves up one row, and the lower of the other two moves down one (on a
		// tie, the later-named vertex moves). The decremented vertex is now strictly above the
		// others, so the dispatch below treats it as the top.
		if (yA < yB && yC > yA) {
			yA--;

			if (yC < yB)
				yB++;
			else
				yC++;
		} else if (yC > yB) {
			yB--;
			if (yA <= yC)
				yC++;
			else
				yA++;
		} else {
			yC--;
			if (yB < yA)
				yA++;
			else
				yB++;
		}
		final int dzAC = -zA + zC;
		// Slopes are the x change per row in 20.12 fixed point, using the expanded y values, and
		// are 0 for a flat edge. For dx 3 over dy 2, (3 << 12) / 2 = 6144, which is 1.5 pixels per
		// row.
		int slopeAB = 0;
		if (yA != yB) {
			slopeAB = (-xA + xB << 12) / (yB - yA);
		}
		int slopeBC = 0;
		if (yC != yB) {
			slopeBC = (-xB + xC << 12) / (yC - yB);
		}
		int slopeCA = 0;
		if (yC != yA) {
			slopeCA = (xA - xC << 12) / (-yC + yA);
		}
		// Twice the signed area; A(0,0), B(4,0), C(0,4) gives 16.
		final int det = -(dxAC * dyAB) + dxAB * dyAC;
		// This means det == ~check, so with check -1 a zero-area triangle is rejected before the
		// divisions.
		if (~det == check) {
			return false;
		}
		final int dzdx = (-(dzAC * dyAB) + dzAB * dyAC << 8) / det;
		final int dzdy = (-(dzAB * dxAC) + dzAC * dxAB << 8) / det;
		// Dispatch on the top vertex: A, then B, then C.
		if (yA <= yB && yA <= yC) {
			// Rows stop before TextLabel.defaultIndex. A triangle starting there has no rows and
			// passes, and the other two y values are clamped to it.
			if (yA >= TextLabel.defaultIndex) {
				return true;
			}
			if (yB > TextLabel.defaultIndex)
				yB = TextLabel.defaultIndex;
			if (yC > TextLabel.defaultIndex)
				yC = TextLabel.defaultIndex;
			// Depth extrapolated along dzdx to column 1 of the top row, zA·256 + (1 - xA)·dzdx.
			int z = (zA << 8) + (-(xA * dzdx) + dzdx);

			// C is the middle vertex. The first half runs between AB and CA down to yC, and the
			// second between AB and BC down to yB.
			if (yC <= yB) {
				int x1;
				int x2 = x1 = xA << 12;
				// A top above row 0 is clipped by advancing both edges and z by -yA rows; yA = -3
				// steps each edge three slopes.
				if (yA < 0) {
					x2 -= slopeCA * yA;
					z -= yA * dzdy;
					x1 -= slopeAB * yA;
					yA = 0;
				}
				int x3 = xC << 12;
				if (yC < 0) {
					x3 -= slopeBC * yC;
					yC = 0;
				}
				// AB is the right edge when it is steeper than CA. On a flat top the first half is
				// empty, so BC is compared instead.
				if (yC != yA && slopeAB > slopeCA || yC == yA && slopeAB < slopeBC) {
					int secondRows = yB - yC;
					int firstRows = yC - yA;
					int offset = yA * RasterSurface.width;
					// Each span is the edge columns (x >> 12) widened by one pixel per side.
					// --rows >= 0 runs a loop exactly rows times, and not at all for zero or
					// negative counts. z steps by dzdy and offset by one surface width per row.
					while (--firstRows >= 0) {
						// With check -1, both check ^ 0xffffe03b and check + 8133 equal 8132, the
						// value the other span calls pass.
						if (!ResolveCache.testSpan(DepthBuffer.depths,
								-1 + (x2 >> 12), 0, z, (x1 >> 12) - -1,
								check ^ 0xffffe03b, offset, dzdx))
							return false;
						offset += RasterSurface.width;
						z += dzdy;
						x1 += slopeAB;
						x2 += slopeCA;
					}
					while (--secondRows >= 0) {
						if (!ResolveCache.testSpan(DepthBuffer.depths,
								(x3 >> 12) - 1, 0, z, 1 + (x1 >> 12),
								check ^ 0xffffe03b, offset, dzdx))
							return false;
						z += dzdy;
						x1 += slopeAB;
						offset += RasterSurface.width;
						x3 += slopeBC;
					}
					return true;
				}
				// Here AB is the left edge, with CA and then BC on the right.
				int secondRows = yB - yC;
				int firstRows = yC - yA;
				int offset = RasterSurface.width * yA;
				while (--firstRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							-1 + (x1 >> 12), 0, z, 1 + (x2 >> 12), 8132, offset,
							dzdx))
						return false;
					x1 += slopeAB;
					x2 += slopeCA;
					offset += RasterSurface.width;
					z += dzdy;
				}
				while (--secondRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							-1 + (x1 >> 12), 0, z, 1 + (x3 >> 12), 8132, offset,
							dzdx))
						return false;
					x3 += slopeBC;
					x1 += slopeAB;
					offset += RasterSurface.width;
					z += dzdy;
				}
				return true;
			}
			// B is the middle vertex. The first half runs between AB and CA down to yB, and the
			// second between BC and CA down to yC.
			int x1;
			int x2 = x1 = xA << 12;
			int x3 = xB << 12;
			if (yA < 0) {
				x1 -= yA * slopeAB;
				z -= dzdy * yA;
				x2 -= slopeCA * yA;
				yA = 0;
			}
			if (yB < 0) {
				x3 -= slopeBC * yB;
				yB = 0;
			}
			// CA is left when AB is steeper; on a flat top, BC is compared with CA.
			if (yB != yA && slopeCA < slopeAB || yA == yB && slopeBC < slopeCA) {
				int secondRows = yC - yB;
				int firstRows = yB - yA;
				int offset = yA * RasterSurface.width;
				while (--firstRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							(x2 >> 12) - 1, 0, z, 1 + (x1 >> 12), check + 8133,
							offset, dzdx))
						return false;
					z += dzdy;
					x2 += slopeCA;
					x1 += slopeAB;
					offset += RasterSurface.width;
				}
				while (--secondRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							-1 + (x2 >> 12), 0, z, 1 + (x3 >> 12), 8132, offset,
							dzdx))
						return false;
					x2 += slopeCA;
					offset += RasterSurface.width;
					x3 += slopeBC;
					z += dzdy;
				}
				return true;
			}
			int secondRows = yC - yB;
			int firstRows = yB - yA;
			int offset = RasterSurface.width * yA;
			while (--firstRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						(x1 >> 12) - 1, 0, z, (x2 >> 12) - -1, 8132, offset,
						dzdx))
					return false;
				x1 += slopeAB;
				z += dzdy;
				x2 += slopeCA;
				offset += RasterSurface.width;
			}
			while (--secondRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						(x3 >> 12) - 1, 0, z, 1 + (x2 >> 12),
						check ^ 0xffffe03b, offset, dzdx))
					return false;
				x3 += slopeBC;
				z += dzdy;
				x2 += slopeCA;
				offset += RasterSurface.width;
			}
			return true;
		}
		// B is the top vertex, with the same clamping and clipping; z starts from zB.
		if (yB <= yC) {
			if (TextLabel.defaultIndex <= yB)
				return true;
			if (TextLabel.defaultIndex < yA)
				yA = TextLabel.defaultIndex;
			int z = -(dzdx * xB) + ((zB << 8) + dzdx);
			if (yC > TextLabel.defaultIndex)
				yC = TextLabel.defaultIndex;
			// C is the middle vertex. The first half runs between AB and BC, and the second
			// between AB and CA down to yA.
			if (yC < yA) {
				int x1;
				int x2 = x1 = xB << 12;
				int x3 = xC << 12;
				if (yB < 0) {
					z -= yB * dzdy;
					x1 -= slopeBC * yB;
					x2 -= yB * slopeAB;
					yB = 0;
				}
				if (yC < 0) {
					x3 -= slopeCA * yC;
					yC = 0;
				}
				// ~slopeAB > ~slopeBC means slopeAB < slopeBC, which puts AB on the left; on a
				// flat top, CA is compared with AB.
				if (yB != yC && ~slopeAB > ~slopeBC || yC == yB && slopeCA < slopeAB) {
					int secondRows = yA - yC;
					int firstRows = yC - yB;
					int offset = yB * RasterSurface.width;
					while (--firstRows >= 0) {
						if (!ResolveCache.testSpan(DepthBuffer.depths,
								(x2 >> 12) - 1, 0, z, (x1 >> 12) + 1, 8132,
								offset, dzdx))
							return false;
						x2 += slopeAB;
						z += dzdy;
						offset += RasterSurface.width;
						x1 += slopeBC;
					}
					while (--secondRows >= 0) {
						if (!ResolveCache.testSpan(DepthBuffer.depths,
								-1 + (x2 >> 12), 0, z, (x3 >> 12) - -1, 8132,
								offset, dzdx))
							return false;
						x2 += slopeAB;
						offset += RasterSurface.width;
						z += dzdy;
						x3 += slopeCA;
					}
					return true;
				}
				int secondRows = yA - yC;
				int firstRows = yC - yB;
				int offset = RasterSurface.width * yB;
				while (--firstRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							(x1 >> 12) - 1, 0, z, 1 + (x2 >> 12), 8132, offset,
							dzdx))
						return false;
					z += dzdy;
					x1 += slopeBC;
					offset += RasterSurface.width;
					x2 += slopeAB;
				}
				while (--secondRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							-1 + (x3 >> 12), 0, z, 1 + (x2 >> 12), check + 8133,
							offset, dzdx))
						return false;
					z += dzdy;
					offset += RasterSurface.width;
					x2 += slopeAB;
					x3 += slopeCA;
				}
				return true;
			}
			// A is the middle vertex. BC bounds both halves, and AB and then CA form the other
			// side.
			int x1;
			int x2 = x1 = xB << 12;
			if (yB < 0) {
				x1 -= slopeBC * yB;
				x2 -= yB * slopeAB;
				z -= dzdy * yB;
				yB = 0;
			}
			int x3 = xA << 12;
			if (yA < 0) {
				x3 -= slopeCA * yA;
				yA = 0;
			}
			// BC is on the left when AB's slope is at least BC's.
			if (slopeAB >= slopeBC) {
				int secondRows = yC - yA;
				int firstRows = yA - yB;
				int offset = RasterSurface.width * yB;
				while (--firstRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							-1 + (x1 >> 12), 0, z, 1 + (x2 >> 12), 8132, offset,
							dzdx))
						return false;
					z += dzdy;
					x2 += slopeAB;
					x1 += slopeBC;
					offset += RasterSurface.width;
				}
				while (--secondRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							(x1 >> 12) - 1, 0, z, 1 + (x3 >> 12), 8132, offset,
							dzdx))
						return false;
					x3 += slopeCA;
					z += dzdy;
					x1 += slopeBC;
					offset += RasterSurface.width;
				}
				return true;
			}
			int secondRows = yC - yA;
			int firstRows = yA - yB;
			int offset = RasterSurface.width * yB;
			while (--firstRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						(x2 >> 12) - 1, 0, z, (x1 >> 12) - -1, 8132, offset,
						dzdx))
					return false;
				x2 += slopeAB;
				x1 += slopeBC;
				z += dzdy;
				offset += RasterSurface.width;
			}
			while (--secondRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						-1 + (x3 >> 12), 0, z, 1 + (x1 >> 12), 8132, offset,
						dzdx))
					return false;
				offset += RasterSurface.width;
				x3 += slopeCA;
				z += dzdy;
				x1 += slopeBC;
			}
			return true;
		}
		// C is the top vertex; z starts from zC.
		if (TextLabel.defaultIndex <= yC)
			return true;
		int z = dzdx + (-(dzdx * xC) + (zC << 8));
		if (TextLabel.defaultIndex < yB)
			yB = TextLabel.defaultIndex;
		if (yA > TextLabel.defaultIndex)
			yA = TextLabel.defaultIndex;
		// B is the middle vertex. CA bounds both halves, and BC and then AB form the other side.
		if (yB <= yA) {
			int x1;
			int x2 = x1 = xC << 12;
			if (yC < 0) {
				z -= yC * dzdy;
				x1 -= slopeCA * yC;
				x2 -= slopeBC * yC;
				yC = 0;
			}
			int x3 = xB << 12;
			if (yB < 0) {
				x3 -= yB * slopeAB;
				yB = 0;
			}
			// CA is on the left when its slope is at most BC's.
			if (slopeCA <= slopeBC) {
				int secondRows = yA - yB;
				int firstRows = yB - yC;
				int offset = yC * RasterSurface.width;
				while (--firstRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							-1 + (x1 >> 12), 0, z, (x2 >> 12) + 1, 8132, offset,
							dzdx))
						return false;
					z += dzdy;
					x1 += slopeCA;
					offset += RasterSurface.width;
					x2 += slopeBC;
				}
				while (--secondRows >= 0) {
					if (!ResolveCache.testSpan(DepthBuffer.depths,
							(x1 >> 12) - 1, 0, z, (x3 >> 12) - -1, 8132, offset,
							dzdx))
						return false;
					x3 += slopeAB;
					x1 += slopeCA;
					offset += RasterSurface.width;
					z += dzdy;
				}
				return true;
			}
			int secondRows = yA - yB;
			int firstRows = yB - yC;
			int offset = yC * RasterSurface.width;
			while (--firstRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						-1 + (x2 >> 12), 0, z, (x1 >> 12) + 1,
						check ^ 0xffffe03b, offset, dzdx))
					return false;
				z += dzdy;
				x1 += slopeCA;
				offset += RasterSurface.width;
				x2 += slopeBC;
			}
			while (--secondRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						(x3 >> 12) - 1, 0, z, (x1 >> 12) + 1, 8132, offset,
						dzdx))
					return false;
				x3 += slopeAB;
				x1 += slopeCA;
				z += dzdy;
				offset += RasterSurface.width;
			}
			return true;
		}
		// A is the middle vertex. BC bounds both halves, and CA and then AB form the other side.
		int x1;
		int x2 = x1 = xC << 12;
		int x3 = xA << 12;
		if (yC < 0) {
			z -= dzdy * yC;
			x1 -= yC * slopeCA;
			x2 -= yC * slopeBC;
			yC = 0;
		}
		if (yA < 0) {
			x3 -= slopeAB * yA;
			yA = 0;
		}
		// CA is on the left when BC's slope is at least CA's; otherwise BC is on the left.
		if (slopeBC >= slopeCA) {
			int secondRows = yB - yA;
			int firstRows = yA - yC;
			int offset = RasterSurface.width * yC;
			while (--firstRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						-1 + (x1 >> 12), 0, z, (x2 >> 12) + 1, 8132, offset,
						dzdx))
					return false;
				x1 += slopeCA;
				offset += RasterSurface.width;
				x2 += slopeBC;
				z += dzdy;
			}
			while (--secondRows >= 0) {
				if (!ResolveCache.testSpan(DepthBuffer.depths,
						(x3 >> 12) - 1, 0, z, (x2 >> 12) + 1, 8132, offset,
						dzdx))
					return false;
				x2 += slopeBC;
				offset += RasterSurface.width;
				z += dzdy;
				x3 += slopeAB;
			}
			return true;
		}
		int secondRows = yB - yA;
		int firstRows = yA - yC;
		int offset = RasterSurface.width * yC;
		while (--firstRows >= 0) {
			if (!ResolveCache.testSpan(DepthBuffer.depths,
					-1 + (x2 >> 12), 0, z, 1 + (x1 >> 12), 8132, offset, dzdx))
				return false;
			x1 += slopeCA;
			x2 += slopeBC;
			z += dzdy;
			offset += RasterSurface.width;
		}
		while (--secondRows >= 0) {
			if (!ResolveCache.testSpan(DepthBuffer.depths,
					(x2 >> 12) - 1, 0, z, 1 + (x3 >> 12), 8132, offset, dzdx))
				return false;
			x2 += slopeBC;
			z += dzdy;
			offset += RasterSurface.width;
			x3 += slopeAB;
		}
		return true;
	}
}
