/*
 * Shows one rectangular shape as a child of the parent entity, placed at the component's area.
 * Bitmaps and drawables become texture regions and sprites through the Assets singleton. Every
 * route ends in one internal swap that detaches the old shape and attaches the new one.
 * spriteSource records what was last shown, so a repeat call with the same object does nothing.
 */
package com.garbelio.lib.ui.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.garbelio.lib.data.Assets;

import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Loads a sprite into the window and displays it
 */
public class SpriteComponent extends BaseComponent
{
	/**
	 * The bitmap, drawable or shape last shown, compared by reference to skip rebuilding; load
	 * stores the built shape here and shutdown clears it.
	 */
	private Object spriteSource;
	
	public SpriteComponent(Entity parentDisplay, String window, String id)
	{
		super(parentDisplay, window, id);
	}
	
	public Object getSpriteSource()
	{
		return spriteSource;
	}

	public void setSpriteSource(Object spriteSource)
	{
		this.spriteSource = spriteSource;
	}

	@Override
	public void init()
	{
		
	}

	@Override
	public void shutdown()
	{
		if (display != null)
		{
			parentDisplay.detachChild(display);
		}
		spriteSource = null;
	}

	@Override
	public void setLocation(int left, int top)
	{
		super.setLocation(left, top);
		display.setX(area.left);
		display.setY(area.top);
	}
	
	public void setAlpha(float alpha)
	{
		display.setAlpha(alpha);
	}
	
	public void replaceContents(Bitmap bitmap)
	{
		// Reference comparison: passing the same Bitmap again creates no new texture region or
		// sprite.
		if (bitmap != spriteSource)
		{
			TextureRegion region = Assets.getInstance().createTextureRegion(bitmap);
			Sprite sprite = Assets.getInstance().getSprite(region, null);
			replaceContentsInternal(sprite);
			spriteSource = bitmap;
		}
	}
	
	public void replaceContents(Drawable drawable)
	{
		if (drawable != spriteSource)
		{
			TextureRegion region = Assets.getInstance().createTextureRegion(drawable);
			Sprite sprite = Assets.getInstance().getSprite(region, null);
			replaceContentsInternal(sprite);
			spriteSource = drawable;
		}
	}
	
	public void replaceContents(RectangularShape sprite)
	{
		if (sprite != spriteSource)
		{
			replaceContentsInternal(sprite);
			spriteSource = sprite;
		}
	}
	
	/**
	 * Detaches the current shape, then attaches the new one at area's top-left corner. Width and
	 * height are each applied only when positive, so a 0×0 area keeps the shape's own size. A null
	 * argument just removes the current shape and leaves display null.
	 */
	private void replaceContentsInternal(RectangularShape sprite)
	{
		if (display != null)
		{
			parentDisplay.detachChild(display);
		}
		display = sprite;
		if (sprite != null)
		{
			parentDisplay.attachChild(sprite);
			sprite.setX(area.left);
			sprite.setY(area.top);
			if (area.width() > 0)
			{
				sprite.setWidth(area.width());
			}
			if (area.height() > 0)
			{
				sprite.setHeight(area.height());
			}
			sprite.setIgnoreUpdate(true);
		}
	}

	@Override
	public void load(Map<String, ?> component)
	{
		Assets assets = Assets.getInstance();
		RectangularShape sprite = null;
		// A missing 'asset' entry and a lookup that returns null both fall through to the
		// placeholder below.
		if (component.containsKey("asset"))
		{
			sprite = getSprite((String)component.get("asset"));
		}
		if (sprite == null)
		{
			// Used the loading pink square, no sprite indicated or not found
			TextureRegion textureRegion =
					assets.createColouredTexture(255, 0, 255, 255);
			sprite = 
					assets.getSprite(textureRegion, null);
		}
		replaceContentsInternal(sprite);
		// spriteSource holds the shape itself, so any later bitmap or drawable passed to
		// replaceContents counts as a change.
		spriteSource = sprite;
	}
}
