// Stand-in for the AndEngine engine: reads a texture pack XML asset:
// <texture file="a.png"><textureregion id="0" x="" y="" width="" height="" src_x="" src_y="" src_width="" src_height="" />...</texture>
package org.andengine.util.texturepack;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TexturePackLoader {
	private final AssetManager mAssetManager;
	private final TextureManager mTextureManager;

	public TexturePackLoader(AssetManager pAssetManager, TextureManager pTextureManager) {
		this.mAssetManager = pAssetManager;
		this.mTextureManager = pTextureManager;
	}

	/** The image is basePath + the texture's file attribute. */
	public TexturePack loadFromAsset(String pAssetPath, String pAssetBasePath) throws IOException {
		InputStream in = this.mAssetManager.open(pAssetPath);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			BitmapTexture texture = null;
			TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals("texture")) {
					final String file = pAssetBasePath + parser.getAttributeValue(null, "file");
					// Format and filtering are fixed here; AndEngine's loader reads them from the
					// texture tag's attributes.
					texture = new BitmapTexture(this.mTextureManager, new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return mAssetManager.open(file);
						}
					}, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
				} else if (parser.getName().equals("textureregion")) {
					// The rotated and trimmed attributes are ignored; AndEngine's loader reads
					// them into each region.
					library.put(new TexturePackTextureRegion(texture, attr(parser, "x"), attr(parser, "y"), attr(parser, "width"), attr(parser, "height"), attr(parser, "id"),
							attr(parser, "src_x"), attr(parser, "src_y"), attr(parser, "src_width"), attr(parser, "src_height")));
				}
			}
			return new TexturePack(texture, library);
		} catch (XmlPullParserException e) {
			// AndEngine's loader reports a bad pack as TexturePackParseException, not IOException.
			throw new IOException(pAssetPath + ": " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	private static int attr(XmlPullParser pParser, String pName) {
		return Integer.parseInt(pParser.getAttributeValue(null, pName));
	}
}
