/*
 * Base for texture slots that keep a renderer, a path walker, flag bits and a mipmap switch, and
 * leave building the native Direct3D texture to subclasses.
 */
package unnamed;

import jagdx.IDirect3DBaseTexture;

abstract class TextureSlot
{
	PathWalker walker;
	SampleLookup state = ClanPanel.filteredColour;
	abstract IDirect3DBaseTexture createNativeTexture(int arg);
	Direct3DRenderer context;
	boolean mipmapped;
	BitFlag flags;

	void setState(int check, final SampleLookup state)
	{
		this.state = state;
		// A check of -17 or higher also drops the renderer reference.
		if (check >= -17)
			this.context = null;
	}

	TextureSlot(final Direct3DRenderer context, final PathWalker walker,
			final BitFlag flags, final boolean mipmapped, final int check)
	{
		this.flags = flags;
		this.mipmapped = mipmapped;
		this.context = context;
		this.walker = walker;
	}
}
