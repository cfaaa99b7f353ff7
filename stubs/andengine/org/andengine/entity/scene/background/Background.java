// Stand-in for the AndEngine engine: a scene's background colour.
package org.andengine.entity.scene.background;

public class Background {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;
	private boolean mColorEnabled = true;

	public Background(float pRed, float pGreen, float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColorEnabled(boolean pColorEnabled) {
		this.mColorEnabled = pColorEnabled;
	}
}
