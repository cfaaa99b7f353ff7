// Stand-in for the AndEngine engine: an RGBA colour with channels from 0 to 1.
package org.andengine.util.color;

public class Color {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;
	private final float mAlpha;

	public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}

	/** The four channels as 8-bit ABGR, alpha in the top byte. */
	public int getABGRPackedInt() {
		return ((int) (this.mAlpha * 255) << 24) | ((int) (this.mBlue * 255) << 16) | ((int) (this.mGreen * 255) << 8) | (int) (this.mRed * 255);
	}

	/** The packed int as float bits; the lowest alpha bit is dropped so that the float is never NaN. */
	public float getABGRPackedFloat() {
		return Float.intBitsToFloat(getABGRPackedInt() & 0xFEFFFFFF);
	}
}
