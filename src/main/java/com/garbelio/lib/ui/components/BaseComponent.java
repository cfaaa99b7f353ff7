/*
 * Shared base for UI components. It holds the component's id, its area in the coordinate space of
 * the parent entity, the parent and own display entities, and the window name used to find assets.
 * Hit testing turns a screen point into parent-local coordinates by summing the positions of the
 * parent and all its ancestors. load, init and shutdown throw unless a subclass overrides them.
 */
package com.garbelio.lib.ui.components;

import android.graphics.Rect;
import android.util.Log;

import com.garbelio.lib.data.Assets;

import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

public class BaseComponent implements IComponent {
	
	protected String id;
	
	protected Rect area;
	
	/**
	 * Entity shown for this component; subclasses such as ContainerComponent set it, and
	 * setVisible and isVisible need it.
	 */
	protected Entity display;
	
	protected Entity parentDisplay;
	
	/**
	 * Id of the window containing the component
	 */
	protected String window;
	
	public BaseComponent(Entity parent, String window, String id) {
		this.parentDisplay = parent;
		this.window = window;
		this.id = id;
	}
	
	/**
	 * Looks up window + "/" + path first, then "shared/" + path. For window "menu" and path
	 * "ok_up.png" that is "menu/ok_up.png", then "shared/ok_up.png". Returns null when neither
	 * exists, so callers must supply their own fallback.
	 */
	protected Sprite getSprite(String path) {
		Assets assets = Assets.getInstance();
		Sprite ret;
		if (assets.hasAsset(window + "/" + path)) {
			ret = assets.getSprite(window + "/" + path);
		} else {
			Log.d("ui", "UI asset " + window + "/" + path + " not found");
			if (assets.hasAsset("shared/" + path)) {
				ret = assets.getSprite("shared/" + path);
			} else {
				Log.w("ui", "UI asset shared/" + path + " not found. returning null entry!");
				ret = null;
			}
		}
		
		return ret;
	}
	
	/**
	 * Absolute x of the parent's origin: the parent's x plus the x of every ancestor. Only
	 * positions are summed; scale and rotation are ignored. E.g. a parent at 20 inside a layer at
	 * 100 gives 120.
	 */
	public float getRenderX() {
		float x = parentDisplay.getX();
		IEntity p = parentDisplay.getParent();
		while (p != null) {
			x = x + p.getX();
			p = p.getParent();
		}
		return x;
	}
	
	public float getRenderY() {
		float y = parentDisplay.getY();
		IEntity p = parentDisplay.getParent();
		while (p != null) {
			y = y + p.getY();
			p = p.getParent();
		}
		return y;
	}
	
	/**
	 * Edges count as inside, and a component without an area never matches. E.g. with area
	 * (10,10,60,40) under a parent rendered at x 100, a touch at x 130 becomes 30 and lies inside.
	 */
	public boolean pointInside(float x, float y) {
		boolean ret = false;
		
		if (area != null) {
			
			float sx = getRenderX();
			float sy = getRenderY();
			x = x - sx;
			y = y - sy;
			
			if (x >= area.left && x <= area.right && y >= area.top && y <= area.bottom) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Moves the area's top-left corner to x,y, keeping its size.
	 */
	public void setLocation(int x, int y) {
		area.offsetTo(x, y);
	}
	
	/**
	 * Does nothing here; ButtonComponent overrides it.
	 */
	public void setAlpha(float value) {
		
	}
	
	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#load(java.util.Map)
	 */
	public void load(Map<String, ?> component) {
		throw new IllegalStateException("#load() not implemented");
	}

	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#init()
	 */
	public void init() {
		throw new IllegalStateException("#init() not implemented");
	}

	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#shutdown()
	 */
	public void shutdown() {
		throw new IllegalStateException("#shutdown() not implemented");
	}

	public String getWindow() {
		return window;
	}

	public void setWindow(String window) {
		this.window = window;
	}

	public Rect getArea() {
		return area;
	}

	public void setArea(Rect area) {
		this.area = area;
	}
	
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#getId()
	 */
	public String getId() {
		return id;
	}

	/**
	 * @see com.garbelio.lib.ui.components.IComponent#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setVisible(boolean value) {
		display.setVisible(value);
	}

	@Override
	public boolean isVisible() {
		return display.isVisible();
	}
}
