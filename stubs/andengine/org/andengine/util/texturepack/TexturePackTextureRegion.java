// Stand-in for the AndEngine engine: a region of a texture pack, with where it sat in its source image.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Keeps no source name, rotation or trim flag; AndEngine's TexturePackTextureRegion offers
 * getSource, isRotated and isTrimmed.
 */
public class TexturePackTextureRegion extends TextureRegion {
	private final int mId;
	private final int mSourceX;
	private final int mSourceY;
	private final int mSourceWidth;
	private final int mSourceHeight;

	public TexturePackTextureRegion(ITexture pTexture, int pX, int pY, int pWidth, int pHeight, int pId, int pSourceX, int pSourceY, int pSourceWidth, int pSourceHeight) {
		super(pTexture, pX, pY, pWidth, pHeight);
		this.mId = pId;
		this.mSourceX = pSourceX;
		this.mSourceY = pSourceY;
		this.mSourceWidth = pSourceWidth;
		this.mSourceHeight = pSourceHeight;
	}

	public int getId() {
		return this.mId;
	}

	public int getSourceX() {
		return this.mSourceX;
	}

	public int getSourceY() {
		return this.mSourceY;
	}

	public int getSourceWidth() {
		return this.mSourceWidth;
	}

	public int getSourceHeight() {
		return this.mSourceHeight;
	}
}
