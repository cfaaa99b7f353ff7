// Stand-in for the AndEngine engine: GL state switches (no GL here, so they do nothing).
package org.andengine.opengl.util;

public class GLState {
	public void enableScissorTest() {
	}

	public void disableScissorTest() {
	}
}
