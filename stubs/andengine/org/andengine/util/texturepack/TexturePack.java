// Stand-in for the AndEngine engine: a texture and its named regions.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;

/**
 * There is no unloadTexture, which AndEngine's TexturePack also offers.
 */
public class TexturePack {
	private final ITexture mTexture;
	private final TexturePackTextureRegionLibrary mLibrary;

	public TexturePack(ITexture pTexture, TexturePackTextureRegionLibrary pLibrary) {
		this.mTexture = pTexture;
		this.mLibrary = pLibrary;
	}

	public ITexture getTexture() {
		return this.mTexture;
	}

	public void loadTexture() {
		this.mTexture.load();
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return this.mLibrary;
	}
}
