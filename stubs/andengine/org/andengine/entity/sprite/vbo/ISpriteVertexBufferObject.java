// Stand-in for the AndEngine engine: a vertex buffer for sprites (nothing is drawn).
package org.andengine.entity.sprite.vbo;

public interface ISpriteVertexBufferObject {
}
