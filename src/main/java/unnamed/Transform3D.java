/*
 * Holds a 3D transform made of a 3x3 matrix m00..m22 and an offset offX/offY/offZ, all floats.
 * Angle arguments index NpcMenuHandler's cosine and sine tables masked to 0..16383, so they wrap
 * every 16384 units. setShade, setScale and setClipTop replace the transform with a single axis
 * rotation and zero offset. setAlpha, setTint and setOffset rotate the current matrix and offset
 * further about those same three axes. The point mappers read these fields: drawBlended applies
 * the transposed matrix plus the offset, setPixels and drawPixels subtract the offset and then
 * apply the matrix, and drawMasked rotates without any offset.
 */
package unnamed;

final class Transform3D extends RenderTarget
{

	@Override
	final void setShade(int i)
	{
		m00 = 1.0F;
		// Rotation about the first axis, so only the second and third components mix. For example,
		// i = -1 masks to index 16383 and reads the same entries as i = 16383.
		m11 = m22 = NpcMenuHandler.cosTable[i & 0x3fff];
		m12 = NpcMenuHandler.sinTable[i & 0x3fff];
		m21 = -m12;
		offZ = 0.0F;
		m02 = 0.0F;
		offY = 0.0F;
		m01 = 0.0F;
		offX = 0.0F;
		m20 = 0.0F;
		m10 = 0.0F;
	}

	@Override
	final void setOffset(int i)
	{
		float f = NpcMenuHandler.cosTable[i & 0x3fff];
		float f1 = NpcMenuHandler.sinTable[i & 0x3fff];
		float f2 = m00;
		float f3 = m10;
		float f4 = m20;
		float f5 = offX;
		// The old row-0 values and offX are saved in locals because the new m01, m11, m21 and offY
		// are computed from them after they are overwritten.
		m00 = f * f2 - f1 * m01;
		m10 = f * f3 - f1 * m11;
		m01 = f * m01 + f1 * f2;
		m20 = f * f4 - f1 * m21;
		m11 = f * m11 + f1 * f3;
		m21 = f * m21 + f1 * f4;
		offX = f * f5 - f1 * offY;
		offY = f * offY + f1 * f5;
	}

	@Override
	final void setTint(int i)
	{
		float f = NpcMenuHandler.cosTable[i & 0x3fff];
		float f1 = NpcMenuHandler.sinTable[i & 0x3fff];
		float f2 = m00;
		float f3 = m10;
		float f4 = m20;
		float f5 = offX;
		// Same pattern as setOffset, but mixing the first and third components, so the saved
		// locals feed m02, m12, m22 and offZ.
		m00 = f * f2 + f1 * m02;
		m02 = f * m02 - f1 * f2;
		m10 = f * f3 + f1 * m12;
		m20 = f * f4 + f1 * m22;
		m12 = f * m12 - f1 * f3;
		offX = f * f5 + f1 * offZ;
		m22 = f * m22 - f1 * f4;
		offZ = f * offZ - f1 * f5;
	}

	@Override
	final void setClipTop(int i)
	{
		m22 = 1.0F;
		m00 = m11 = NpcMenuHandler.cosTable[i & 0x3fff];
		m01 = NpcMenuHandler.sinTable[i & 0x3fff];
		m10 = -m01;
		offZ = 0.0F;
		m12 = 0.0F;
		m02 = 0.0F;
		offY = 0.0F;
		offX = 0.0F;
		m21 = 0.0F;
		m20 = 0.0F;
	}

	@Override
	final void setScale(int i)
	{
		m11 = 1.0F;
		m00 = m22 = NpcMenuHandler.cosTable[i & 0x3fff];
		m20 = NpcMenuHandler.sinTable[i & 0x3fff];
		offZ = 0.0F;
		m12 = 0.0F;
		offY = 0.0F;
		m21 = 0.0F;
		offX = 0.0F;
		m10 = 0.0F;
		m01 = 0.0F;
		m02 = -m20;
	}

	@Override
	final void setAlpha(int i)
	{
		float f = NpcMenuHandler.cosTable[i & 0x3fff];
		float f1 = NpcMenuHandler.sinTable[i & 0x3fff];
		float f2 = m01;
		float f3 = m11;
		float f4 = m21;
		// Here the second components are saved, since they are overwritten before the third
		// components that read them.
		m01 = f * f2 - f1 * m02;
		float f5 = offY;
		m02 = f2 * f1 + f * m02;
		m11 = -(f1 * m12) + f3 * f;
		m12 = f * m12 + f1 * f3;
		m21 = -(m22 * f1) + f * f4;
		offY = -(offZ * f1) + f * f5;
		m22 = f * m22 + f4 * f1;
		offZ = f * offZ + f1 * f5;
	}

	static final boolean isVideoAdHidden(int i)
	{
		// The result is the negation of the page's answer. A null or non-Boolean answer throws and
		// is caught, and then, as when adverts are disabled, the method returns true.
		if (AdFlag.videoAdsEnabled)
		{
			try
			{
				// asks the hosting page whether a video advert is currently showing
				if (!((Boolean) BrowserBridge.callWindowFunction("showingVideoAd", 127, Applet2.applet)).booleanValue())
					return true;
				return false;
			}
			catch (Throwable _ex) { }
		}
		if (i != 1)
			sharedRoute = null;
		return true;
	}

	static final void applyToolkitVector(int i)
	{
		// Passes the buffer count and the two axis values to the renderer's setFog, in that order.
		BaseDefinition.renderer.setFog(BufferPool.bufferCount, AxisY.value, AxisZ.value);
		if (i != 1)
			applyToolkitVector(-63);
	}

	static final void updateScene(int i) 
	{
		if (i == -26726)
		{
			DiagnosticUtils entry = (DiagnosticUtils) ComponentBinder.registry.getLast(-1001);
			// ~x < -1 holds exactly when x > 0. For example, resetFlag 1 gives ~1 = -2.
			boolean menuOpen = ClientState3.draggedWidget != null || ~SpriteTransform.resetFlag < -1;
			int target = entry.computeValue(13);
			// With i fixed at -26726 this reads with argument 20335.
			int item = entry.readShort(47061 + i);
			if (menuOpen)
				RenderContext3.sharedCounter = 1;
			
			// While a widget is held for dragging, the action is deferred by storing the target
			// instead of running it (PlayerMovementBase.processDragInput runs it on release).
			if (!menuOpen)
				MenuActionHandler.processMenuAction(PlayerRegistry.selectedEntry, item, target, (byte) -52);
			else
				ModelHolder.serverEntry = PlayerRegistry.selectedEntry;
		}
	}

	public static void clearStatics(int i)
	{
		sharedRoute = null;
		indices = null;
	}

	@Override
	final void copyFrom(RenderTarget other)
	{

		try
		{
			// A non-Transform3D argument fails this cast, and the ClassCastException is rethrown
			// wrapped with the call signature.
			Transform3D transform = (Transform3D) other;
			offX = transform.offX;
			offY = transform.offY;
			offZ = transform.offZ;
			m11 = transform.m11;
			m10 = transform.m10;
			m20 = transform.m20;
			m21 = transform.m21;
			m12 = transform.m12;
			m00 = transform.m00;
			m01 = transform.m01;
			m22 = transform.m22;
			m02 = transform.m02;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "sba.T(" + (other != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final RenderTarget copy()
	{
		// The reset done by the constructor is fully overwritten, since all twelve fields are
		// copied.
		Transform3D transform = new Transform3D();
		transform.offY = offY;
		transform.offX = offX;
		transform.m11 = m11;
		transform.m01 = m01;
		transform.m10 = m10;
		transform.m22 = m22;
		transform.m20 = m20;
		transform.m12 = m12;
		transform.offZ = offZ;
		transform.m02 = m02;
		transform.m00 = m00;
		transform.m21 = m21;
		return transform;
	}

	@Override
	final void setPixels(int pixels[])
	{

		try
		{
			// Subtracts the offset in float and then multiplies by the matrix rows. For a rotation
			// this undoes drawBlended: identity with offset (5,0,0) maps x = 12 to 7, and
			// drawBlended maps 7 back to 12.
			float f = -offX + pixels[0];
			float f1 = -offY + pixels[1];
			float f2 = pixels[2] - offZ;
			// The inputs already sit in f, f1 and f2, so writing the array back in any order is
			// correct.
			pixels[1] = (int) ((m11 * f1 + m10 * f) + m12 * f2);
			pixels[0] = (int) ((m00 * f + m01 * f1) + m02 * f2);
			pixels[2] = (int) ((m20 * f + m21 * f1) + m22 * f2);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "sba.R(" + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void fillRect(int i, int j, int k)
	{
		offY = j;
		m22 = 1.0F;
		m11 = 1.0F;
		m00 = 1.0F;
		offX = i;
		offZ = k;
		m21 = 0.0F;
		m20 = 0.0F;
		m12 = 0.0F;
		m10 = 0.0F;
		m02 = 0.0F;
		m01 = 0.0F;
	}

	@Override
	final void reset()
	{
		m22 = 1.0F;
		m11 = 1.0F;
		m00 = 1.0F;
		offZ = 0.0F;
		offY = 0.0F;
		offX = 0.0F;
		m21 = 0.0F;
		m20 = 0.0F;
		m12 = 0.0F;
		m10 = 0.0F;
		m02 = 0.0F;
		m01 = 0.0F;
	}

	@Override
	final void drawPixels(int i, int j, int k, int pixels[])
	{

		try
		{
			// Unlike setPixels, each coordinate is truncated to int after subtracting the offset
			// and before rotating. For example, i = 3 with offX = 0.5 gives 2.
			k = (int) ((float) k - offZ);
			i = (int) ((float) i - offX);
			j = (int) ((float) j - offY);
			pixels[0] = (int) ((m00 * (float) i + m01 * (float) j) + m02 * (float) k);
			pixels[2] = (int) ((m20 * (float) i + m21 * (float) j) + m22 * (float) k);
			pixels[1] = (int) ((m11 * (float) j + m10 * (float) i) + m12 * (float) k);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "sba.C(" + i + ',' + j + ',' + k + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void fillSpan(int i, int j, int k)
	{
		// Translates by adding to the offset and leaves the matrix unchanged.
		offZ += k;
		offX += i;
		offY += j;
	}

	@Override
	final void drawRect(int i, int j, int k, int l, int i1, int j1)
	{
		float f = NpcMenuHandler.cosTable[l & 0x3fff];
		float f1 = NpcMenuHandler.sinTable[l & 0x3fff];
		float f2 = NpcMenuHandler.cosTable[i1 & 0x3fff];
		float f3 = NpcMenuHandler.sinTable[i1 & 0x3fff];
		float f4 = NpcMenuHandler.cosTable[j1 & 0x3fff];
		float f5 = NpcMenuHandler.sinTable[j1 & 0x3fff];
		float f6 = f1 * f4;
		float f7 = f1 * f5;
		m01 = -f2 * f5 + f3 * f6;
		m20 = -f3 * f4 + f7 * f2;
		m21 = f2 * f6 + f3 * f5;
		m11 = f4 * f;
		m02 = f3 * f;
		m10 = f5 * f;
		m12 = -f1;
		m00 = f7 * f3 + f2 * f4;
		m22 = f * f2;
		// The offset is minus the transposed matrix applied to (i, j, k). So drawBlended(i, j, k)
		// yields about (0, 0, 0), making the given point the origin.
		offY = -i * m01 - m11 * j - k * m21;
		offX = -i * m00 - j * m10 - m20 * k;
		offZ = -(m22 * k) + (-(m12 * j) + -i * m02);
	}

	@Override
	final void drawMasked(int x, int y, int z, int[] pixels)
	{

		try
		{
			// Uses matrix columns (the transpose) and no offset, so it turns a direction vector
			// the same way drawBlended turns a point.
			pixels[0] = (int) (m00 * x + m10 * y + m20 * z);
			pixels[2] = (int) (m02 * x + m12 * y + m22 * z);
			pixels[1] = (int) (m01 * x + m11 * y + m21 * z);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "sba.N(" + x + ',' + y + ',' + z + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void drawBlended(int x, int y, int z, int[] pixels)
	{

		try
		{
			// The float results are cast, which truncates toward zero: 2.9 becomes 2 and -2.9
			// becomes -2.
			pixels[1] = (int) ((m01 * (float) x + m11 * (float) y) + m21 * (float) z + offY);
			pixels[0] = (int) ((m00 * (float) x + (float) y * m10) + (float) z * m20 + offX);
			pixels[2] = (int) (offZ + ((m02 * (float) x + (float) y * m12) + (float) z * m22));
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "sba.A(" + x + ',' + y + ',' + z + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	public Transform3D()
	{
		// Starts as the identity matrix with zero offset.
		reset();
	}

	float m21;
	float m11;
	float m20;
	float m10;
	float m12;
	float m22;
	float m02;
	float m01;
	static boolean showHidden = false;
	float offZ;
	float offX;
	float offY;
	float m00;
	/**
	 * Shared static that isVideoAdHidden and clearStatics can set to null.
	 */
	static RouteFinder2 sharedRoute = new RouteFinder2();
	static int[] indices = {
		7, 8, 9, 10, 11, 12, 13, 15
	};

}
