// Stand-in for the AndEngine engine: texture filtering choices.
package org.andengine.opengl.texture;

public enum TextureOptions {
	NEAREST, BILINEAR
}
