// Stand-in for the AndEngine engine: vertex layout of a buffer (nothing to describe without GL).
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
