// Stand-in for the AndEngine engine: a texture of some size.
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public void load();
}
