// Stand-in for the AndEngine engine: a region made of tiles (as a region it is its first tile).
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public ITextureRegion getTextureRegion(int pTileIndex);
}
