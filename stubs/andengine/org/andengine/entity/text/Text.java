// Stand-in for the AndEngine engine: an entity holding a string in a font.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends Entity {
	private CharSequence mText;
	private HorizontalAlign mHorizontalAlign = HorizontalAlign.LEFT;

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mText = pText;
	}

	public CharSequence getText() {
		return this.mText;
	}

	/**
	 * Text of any length is kept; AndEngine's Text throws OutOfCharactersException past its
	 * character capacity.
	 */
	public void setText(CharSequence pText) {
		this.mText = pText;
	}

	public void setHorizontalAlign(HorizontalAlign pHorizontalAlign) {
		this.mHorizontalAlign = pHorizontalAlign;
	}
}
