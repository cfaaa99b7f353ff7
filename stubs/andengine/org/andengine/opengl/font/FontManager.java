// Stand-in for the AndEngine engine: owner of fonts (nothing to manage without GL).
package org.andengine.opengl.font;

public class FontManager {
}
