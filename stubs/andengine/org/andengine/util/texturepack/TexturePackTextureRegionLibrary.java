// Stand-in for the AndEngine engine: the regions of a texture pack by id.
package org.andengine.util.texturepack;

import java.util.HashMap;

public class TexturePackTextureRegionLibrary {
	private final HashMap<Integer, TexturePackTextureRegion> mIDMapping = new HashMap<Integer, TexturePackTextureRegion>();

	public void put(TexturePackTextureRegion pRegion) {
		this.mIDMapping.put(pRegion.getId(), pRegion);
	}

	public TexturePackTextureRegion get(int pId) {
		return this.mIDMapping.get(pId);
	}

	public HashMap<Integer, TexturePackTextureRegion> getIDMapping() {
		return this.mIDMapping;
	}
}
