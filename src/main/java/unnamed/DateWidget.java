/*
 * Forwards texture binding and enabling to the render context inherited from GlEffect, and reads
 * day, month and year from the shared Time.calendar; other overrides only store fixed values in
 * timeoutTicks.
 */
package unnamed;

import java.util.Calendar;

final class DateWidget extends GlEffect {

	/**
	 * Binds texture, then sets combine mode 1 from x; a y below 126 also runs the date read.
	 */
	@Override
	final void setTexture(int x, int y, GlTexture2 texture) {
		try {
			this.renderContext.bindTexture(-5872, texture);
			this.renderContext.setTextureCombineMode(1, x);
			if (y < 126) {
				getDayMonthYear(50, false);
			}
		} catch (RuntimeException e) {
			// Rethrows with the arguments, recording only whether texture was null.
			throw ExceptionWrapper.wrap(e, "js.G(" + x + ',' + y + ',' + (texture != null ? "{...}" : "null") + ')');
		}
	}

	static boolean initialized = false;

	/**
	 * Sets the shared calendar from a timestamp derived from offset and returns {day of month,
	 * month, year}, with Calendar.MONTH zero-based.
	 */
	static final int[] getDayMonthYear(int offset, boolean recurse) {
		int[] result = new int[3];
		WorldReset2.setCalendarTime(UpdateCounters.computeTimestamp(-62, offset), (byte) 107);
		result[0] = Time.calendar.get(Calendar.DAY_OF_MONTH);
		if (!recurse) {
			getDayMonthYear(107, true);
		}
		result[1] = Time.calendar.get(Calendar.MONTH);
		result[2] = Time.calendar.get(Calendar.YEAR);
		return result;
	}

	DateWidget(GlRenderContext backend) {
		super(backend);
	}

	static int cachedValue;
	static int timeoutTicks = 0;

	/**
	 * A mode of -125 or more also binds a null texture with y 87, which runs the date read.
	 */
	@Override
	final void applyTexture(byte mode, boolean force) {
		this.renderContext.setEnabled(true);
		if (mode >= -125) {
			this.setTexture(64, 87, (GlTexture2) null);
		}

	}

	@Override
	final void setEnabled(boolean enabled) {
		this.renderContext.setEnabled(enabled);
	}

	@Override
	final void renderPass(int x, int y, int code) {
		if (code != -21383) {
			timeoutTicks = -79;
		}
	}

	@Override
	final boolean isReady(int mode) {
		if (mode != 1) {
			timeoutTicks = -119;
		}
		return true;
	}

	@Override
	final void resetBlend(boolean force, boolean reset) {
		if (reset) {
			timeoutTicks = -12;
		}
	}
}
