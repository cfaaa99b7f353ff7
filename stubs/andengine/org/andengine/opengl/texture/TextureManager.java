// Stand-in for the AndEngine engine: owner of textures (nothing to manage without GL).
package org.andengine.opengl.texture;

public class TextureManager {
}
