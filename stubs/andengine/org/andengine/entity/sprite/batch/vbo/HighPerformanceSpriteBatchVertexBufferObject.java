// Stand-in for the AndEngine engine: collects the quads a SpriteBatch gets between two submits.
package org.andengine.entity.sprite.batch.vbo;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.region.ITextureRegion;

public class HighPerformanceSpriteBatchVertexBufferObject {
	/** One textured quad from (x1, y1) to (x2, y2). */
	public static class Quad {
		public final ITextureRegion textureRegion;
		public final float x1, y1, x2, y2;
		public final float packedColor;

		Quad(ITextureRegion pTextureRegion, float pX1, float pY1, float pX2, float pY2, float pPackedColor) {
			this.textureRegion = pTextureRegion;
			this.x1 = pX1;
			this.y1 = pY1;
			this.x2 = pX2;
			this.y2 = pY2;
			this.packedColor = pPackedColor;
		}
	}

	private List<Quad> mPending = new ArrayList<Quad>();

	public void addWithPackedColorQuick(ITextureRegion pTextureRegion, float pX1, float pY1, float pX2, float pY2, float pPackedColor) {
		this.mPending.add(new Quad(pTextureRegion, pX1, pY1, pX2, pY2, pPackedColor));
	}

	/** Returns the quads added since the last call and starts a new list. */
	public List<Quad> takeQuads() {
		List<Quad> quads = this.mPending;
		this.mPending = new ArrayList<Quad>();
		return quads;
	}
}
