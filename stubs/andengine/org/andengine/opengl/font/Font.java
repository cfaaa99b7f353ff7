// Stand-in for the AndEngine engine: a typeface at a size and colour (no glyphs are rendered).
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final ITexture mTexture;

	/**
	 * Only the texture is kept here; AndEngine's Font keeps the typeface, size and colour to draw
	 * glyphs.
	 */
	public Font(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		this.mTexture = pTexture;
	}

	public void load() {
		this.mTexture.load();
	}
}
