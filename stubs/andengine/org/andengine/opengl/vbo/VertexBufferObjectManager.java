// Stand-in for the AndEngine engine: owner of vertex buffers (nothing to manage without GL).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
