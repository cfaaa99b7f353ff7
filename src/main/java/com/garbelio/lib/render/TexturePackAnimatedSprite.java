/*
 * Animated sprite for texture pack frames that carry a source offset, such as trimmed frames. The
 * position setters store the caller's position in globalX and globalY and place the sprite at that
 * position plus the current frame's offset. Each frame change through setCurrentTileIndex reloads
 * the offset, resizes the sprite to the frame's region and places it again.
 */
package com.garbelio.lib.render;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.texturepack.TexturePackTextureRegion;

public class TexturePackAnimatedSprite extends AnimatedSprite {
	private TexturePackTextureRegion region;
	private float srcW, srcH, srcX, srcY;
	private float globalX, globalY;
	
	public TexturePackAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) throws Exception {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.DYNAMIC);
	}
	
	@Override
	public void setCurrentTileIndex(int pCurrentTileIndex){
		super.setCurrentTileIndex(pCurrentTileIndex);
        ITextureRegion currentRegion = this.getTextureRegion();
        
		// Frames of any other region type keep the previous offset and size.
		if(currentRegion != null && currentRegion instanceof TexturePackTextureRegion){
			this.region = (TexturePackTextureRegion) currentRegion;
			this.srcW = this.region.getSourceWidth();
			this.srcH = this.region.getSourceHeight();
			this.srcX = this.region.getSourceX();
			this.srcY = this.region.getSourceY();
			float regW = this.region.getWidth();
			float regH = this.region.getHeight();
			
			this.setSize(regW, regH);
			// The parent's setPosition is called directly so globalX and globalY keep the caller's
			// position: at (100, 50) with an offset of (4, 2) the sprite is placed at (104, 52).
			super.setPosition(this.globalX + this.srcX, this.globalY + this.srcY);
		}
	}
	
    @Override
    public void setPosition(float pX, float pY) {
    	this.globalX = pX;
    	this.globalY = pY;
        super.setPosition(this.srcX + pX, this.srcY + pY);
    }

    @Override
    public void setX(float pX) {
    	this.globalX = pX;
        super.setX(this.srcX + pX);
    }
    
    @Override
    public void setY(float pY) {
    	this.globalY = pY;
        super.setY(this.srcY + pY);
    }
}
