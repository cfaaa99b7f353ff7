// Stand-in for the AndEngine engine: a rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	public ITexture getTexture();

	public float getTextureX();

	public float getTextureY();

	public float getWidth();

	public float getHeight();
}
