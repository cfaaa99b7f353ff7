package com.garbelio.lib.render;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * Puts an in-memory bitmap (a portrait, a drawn drawable or a plain colour) into a texture atlas.
 */
public class BitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final Bitmap bitmap;

	public BitmapTextureAtlasSource(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Both sizes are read from the bitmap on each call, so the atlas slot always matches the
	 * bitmap passed in.
	 */
	@Override
	public int getTextureWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getTextureHeight() {
		return bitmap.getHeight();
	}
}
