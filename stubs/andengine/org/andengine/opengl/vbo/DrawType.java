// Stand-in for the AndEngine engine: how often a vertex buffer changes.
package org.andengine.opengl.vbo;

public enum DrawType {
	STATIC, DYNAMIC, STREAM
}
