// Stand-in for the AndEngine engine: pixel formats of a bitmap texture.
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
	RGBA_8888, RGB_565, RGBA_4444, A_8
}
