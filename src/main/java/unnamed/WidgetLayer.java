/*
 * Movement controller whose mode is 1 when its owner has running enabled and 0 otherwise. It also
 * hosts static helpers: one resizes an interface component against its parent, and one draws a
 * filled two-colour ellipse into SliderLayout.rows. The remaining static fields and clearStatics8
 * hold and drop state that other classes share.
 */
package unnamed;

final class WidgetLayer extends MovementController
{

	static int[] scratchBuffer;
	/** Dropped by TaskNode's static reset; its type is not seen. */
	static Object layerData;
	static ConstantValue constantValues;
	static FontData fontData;
	static TileOverlay activeOverlay;
	static float scaleFactor;
	
	static
	{
		WidgetLayer.scratchBuffer = new int[4];
		WidgetLayer.constantValues = new ConstantValue(12);
	}
	
    public static void clearStatics8(int i) {
        scratchBuffer = null;
        constantValues = null;
        fontData = null;
        if(i <= 82) {
            hasFlagMask(34, -85, -21);
        }
        activeOverlay = null;
    }
	
	@Override
	final int getCost(int index, int check)
	{
		// Same cost for every index.
		return 3;
	}

	final int getLevel(byte check)
	{
		if (check != -80)
			fontData = null;
		return mode;
	}

	@Override
	final void setMode(int check, int mode)
	{
		this.mode = mode;
		if (check != -1)
			activeOverlay = null;
	}

	@Override
	final void setRunning(boolean check)
	{
		// Passes 111, which is at least 55, so computeMode does not clear the statics.
		mode = computeMode(111);
		if (!check)
			fontData = null;
	}

	@Override
	final int computeMode(int check)
	{
		// A check below 55 wipes the shared statics as a side effect.
		if (check < 55)
			WidgetLayer.clearStatics8(118);
		if (owner.isRunEnabled(0))
			return 1;
		return 0;
	}

	static final boolean hasFlagMask(int arg, int unused, int mask)
	{
		if (arg != 0)
			fontData = null;
		// 0xC580 covers bits 7, 8, 10, 14 and 15; for example, a mask of 0x100 is true and 0x200
		// is false.
		if ((mask & 0xC580) == 0)
			return false;
		return true;
	}

	static final void resizeWidget(int parentWidth, InterfaceComponent widget, int parentHeight, byte check, boolean notify)
	{
		try
		{
			// Old sizes are kept so the notify step below fires only when a dimension actually
			// changed.
			int previousLayoutMode = widget.layoutMode;
			int previousYawOffset = widget.modelYawOffset;
			// Sizing modes: 0 takes the value as is, 1 subtracts it from the parent size, and 2
			// scales by value / 16384. For example, parent width 800 with width 8192 gives 400.
			if (widget.widthSizing == 0)
				widget.layoutMode = widget.width;
			else if (widget.widthSizing == 1)
				widget.layoutMode = parentWidth + -widget.width;
			else if (widget.widthSizing == 2)
				widget.layoutMode = parentWidth * widget.width >> 14;
			if (widget.heightSizing == 0)
				widget.modelYawOffset = widget.height;
			else if (widget.heightSizing == 1)
				widget.modelYawOffset = parentHeight + -widget.height;
			else if (widget.heightSizing == 2)
				widget.modelYawOffset = parentHeight * widget.height >> 14;
			// Mode 4 derives one side from the other with the ratio stackCount : clickMask. If
			// both sides use mode 4, the width uses the height from before this call. A zero
			// divisor throws ArithmeticException, which the catch wraps.
			if (widget.widthSizing == 4)
				widget.layoutMode = widget.modelYawOffset * widget.stackCount / widget.clickMask;
			if (widget.heightSizing == 4)
				widget.modelYawOffset = widget.layoutMode * widget.clickMask / widget.stackCount;
			if (check <= 113)
				WidgetLayer.activeOverlay = null;
			// Enforces a minimum size of 5. If either side is already 5 or more, only sides at or
			// below 0 become 5, so width 3 with height 20 stays as it is. Otherwise both sides
			// become 5.
			if (Transform3D.showHidden && (client.getInterfaceFlags(widget).flags != 0 || widget.type == 0))
				if ((widget.modelYawOffset >= 5) || (widget.layoutMode >= 5))
				{
					if (widget.modelYawOffset <= 0)
						widget.modelYawOffset = 5;
					if (widget.layoutMode <= 0)
						widget.layoutMode = 5;
				}
				else
				{
					widget.modelYawOffset = 5;
					widget.layoutMode = 5;
				}
			if (TheoraVideoDecoder.defaultLevel == widget.widthMode)
				InterfaceCache.widget = widget;
			// Queues a MapDataLoader at the front of the shared queue, carrying the widget and its
			// extra objects.
			if (notify && widget.extraObjects != null && (widget.layoutMode != previousLayoutMode || widget.modelYawOffset != previousYawOffset))
			{
				MapDataLoader loader = new MapDataLoader();
				loader.component = widget;
				loader.objects = widget.extraObjects;
				SpriteCache.sharedQueue.addFirst((byte) 47, loader);
			}
		}
		catch (RuntimeException e)
		{
			throw ExceptionWrapper.wrap(e, "wt.I(" + parentWidth + ',' + (widget != null ? "{...}" : "null") + ',' + parentHeight
					+ ',' + check + ',' + notify + ')');
		}
	}

	// Midpoint ellipse: fills the band between the outer and the inner ellipse with one colour and the inside with the other
	static final void drawEllipse(int stride, int outerB, int offA, int centreY, int centreX, int outerA, int innerColour, int betweenColour)
	{
		int x = 0;
		int y = outerA;
		int xInner = 0;
		// The inner ellipse is the outer one shrunk by offA on both axes, so offA is the band
		// thickness.
		int innerRadiusX = outerB - offA;
		int innerRadiusY = outerA - offA;
		int outerXSq = outerB * outerB;
		int outerYSq = outerA * outerA;
		int innerXSq = innerRadiusX * innerRadiusX;
		int innerYSq = innerRadiusY * innerRadiusY;
		int outerYSq2 = outerYSq << 1;
		int outerXSq2 = outerXSq << 1;
		int innerYSq2 = innerYSq << 1;
		int innerXSq2 = innerXSq << 1;
		int doubleOuterA = outerA << 1;
		int doubleInnerB = innerRadiusY << 1;
		// The midpoint error terms and their second differences are updated incrementally, so each
		// step needs only additions.
		int outerErrorX = outerYSq2 + (-doubleOuterA + 1) * outerXSq;
		int outerErrorY = outerYSq + -(outerXSq2 * (-1 + doubleOuterA));
		int innerErrorX = (1 + -doubleInnerB) * innerXSq + innerYSq2;
		int innerErrorY = -(innerXSq2 * (-1 + doubleInnerB)) + innerYSq;
		int outerXSq4 = outerXSq << 2;
		int outerYSq4 = outerYSq << 2;
		int innerXSq4 = innerXSq << 2;
		int innerYSq4 = innerYSq << 2;
		int outerStepX = 3 * outerYSq2;
		int outerStepY = outerXSq2 * (-3 + doubleOuterA);
		int innerStepX = 3 * innerYSq2;
		int innerStepY = innerXSq2 * (-3 + doubleInnerB);
		int outerDeltaX = outerYSq4;
		int outerDeltaY = (-1 + outerA) * outerXSq4;
		int innerDeltaX = innerYSq4;
		int innerDeltaY = innerXSq4 * (-1 + innerRadiusY);
		// The centre row is filled first from the radii: band, interior, band.
		int[] centreRow = SliderLayout.rows[centreY];
		RotatedSprite.fillArray(innerColour, centreRow, 0, centreX + -innerRadiusX, -outerB + centreX);
		RotatedSprite.fillArray(betweenColour, centreRow, 0, innerRadiusX + centreX, centreX + -innerRadiusX);
		RotatedSprite.fillArray(innerColour, centreRow, stride ^ stride, outerB + centreX, innerRadiusX + centreX);
		while(y > 0) {
			// Rows beyond the inner ellipse's vertical reach get one band-coloured span; render
			// turns on once y is within innerRadiusY.
			boolean render = y <= innerRadiusY;
			if(outerErrorX < 0)
				while(outerErrorX < 0) {
					outerErrorX += outerStepX;
					outerErrorY += outerDeltaX;
					outerDeltaX += outerYSq4;
					outerStepX += outerYSq4;
					x++;
				}
			if(render) {
				if(innerErrorX < 0)
					while(innerErrorX < 0) {
						innerErrorY += innerDeltaX;
						innerErrorX += innerStepX;
						innerDeltaX += innerYSq4;
						innerStepX += innerYSq4;
						xInner++;
					}
				if(innerErrorY < 0) {
					innerErrorX += innerStepX;
					innerErrorY += innerDeltaX;
					innerStepX += innerYSq4;
					innerDeltaX += innerYSq4;
					xInner++;
				}
				innerErrorY += -innerStepY;
				innerErrorX += -innerDeltaY;
				innerStepY -= innerXSq4;
				innerDeltaY -= innerXSq4;
			}
			if(outerErrorY < 0) {
				outerErrorX += outerStepX;
				outerErrorY += outerDeltaX;
				outerStepX += outerYSq4;
				outerDeltaX += outerYSq4;
				x++;
			}
			outerErrorY += -outerStepY;
			outerErrorX += -outerDeltaY;
			outerDeltaY -= outerXSq4;
			outerStepY -= outerXSq4;
			y--;
			// Each step fills the mirrored rows above and below the centre with the same spans.
			int y0 = -y + centreY;
			int y1 = centreY - -y;
			int x3 = x + centreX;
			int x2 = -x + centreX;
			if(!render) {
				RotatedSprite.fillArray(innerColour, SliderLayout.rows[y0], 0, x3, x2);
				RotatedSprite.fillArray(innerColour, SliderLayout.rows[y1], 0, x3, x2);
				continue;
			}
			// The interior span runs from centreX - xInner to centreX + xInner; the band colour
			// fills both sides out to the outer x.
			int x1 = centreX + xInner;
			int x0 = centreX + -xInner;
			RotatedSprite.fillArray(innerColour, SliderLayout.rows[y0], 0, x0, x2);
			RotatedSprite.fillArray(betweenColour, SliderLayout.rows[y0], 0, x1, x0);
			RotatedSprite.fillArray(innerColour, SliderLayout.rows[y0], 0, x3, x1);
			RotatedSprite.fillArray(innerColour, SliderLayout.rows[y1], stride - 1407255873, x0, x2);
			RotatedSprite.fillArray(betweenColour, SliderLayout.rows[y1], stride ^ 0x53e10541, x1, x0);
			RotatedSprite.fillArray(innerColour, SliderLayout.rows[y1], 0, x3, x1);
		}
	}

	WidgetLayer(int arg, ClientSettings settings)
	{
		super(arg, settings);
	}

	WidgetLayer(ClientSettings settings)
	{
		super(settings);
	}
}
