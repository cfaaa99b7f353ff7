// Stand-in for the AndEngine engine: a batch of quads of one texture; submit() keeps the last set.
package org.andengine.entity.sprite.batch;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.batch.vbo.HighPerformanceSpriteBatchVertexBufferObject;
import org.andengine.entity.sprite.batch.vbo.HighPerformanceSpriteBatchVertexBufferObject.Quad;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteBatch extends Entity {
	private final HighPerformanceSpriteBatchVertexBufferObject mVertexBufferObject = new HighPerformanceSpriteBatchVertexBufferObject();
	private List<Quad> mQuads = new ArrayList<Quad>();
	private int mIndex;

	/**
	 * Texture and capacity are ignored here; AndEngine refuses quads beyond the capacity.
	 */
	public SpriteBatch(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
	}

	public HighPerformanceSpriteBatchVertexBufferObject getVertexBufferObject() {
		return this.mVertexBufferObject;
	}

	public void setIndex(int pIndex) {
		this.mIndex = pIndex;
	}

	/** The quads added since the previous submit become the ones shown. */
	public void submit() {
		this.mQuads = this.mVertexBufferObject.takeQuads();
	}

	public int getQuadCount() {
		return this.mQuads.size();
	}
}
