// Stand-in for the AndEngine engine: a shared sprite vertex buffer (nothing to hold without GL).
package org.andengine.entity.sprite.vbo;

import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class HighPerformanceUncoloredSpriteVertexBufferObject implements ISpriteVertexBufferObject {
	public HighPerformanceUncoloredSpriteVertexBufferObject(VertexBufferObjectManager pVertexBufferObjectManager, int pCapacity, DrawType pDrawType, boolean pAutoDispose,
			VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
	}
}
