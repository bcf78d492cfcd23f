/*
 * Callback interface whose two methods share one parameter list: a rectangle, an origin point, and
 * visible and force flags.
 */
package unnamed;

interface RegionListener {
	public void setBounds(int x, int y, int width, int height,
			int originX, int originY, boolean visible, boolean force);

	public void setClip(int x, int y, int width, int height, int originX,
			int originY, boolean visible, boolean force);
}
