/*
 * Builds a tree of UI components from a nested config map. Each map-valued entry becomes a child
 * keyed by its entry name, and its "type" picks the class. Each child gets its area, then load,
 * then init, and attaches itself to this container's ClipLayer, whose origin is the container's
 * top-left. Lookups use dotted ids through nested containers, and shutdown releases the children
 * recursively and detaches the layer.
 */
package com.garbelio.lib.ui.components;

import android.graphics.Rect;

import com.garbelio.lib.render.ClipLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.andengine.entity.Entity;

public class ContainerComponent extends BaseComponent {
	
	/**
	 * Direct children keyed by config entry name; load rebuilds it and shutdown empties it.
	 */
	private Map<String, IComponent> components;
	
	private boolean clipping;
	
	private ClipLayer container;
	
	private int xPan;
	
	private int yPan;

	public ContainerComponent(Entity display, String window, String id) {
		super(display, window, id);
	}

	/**
	 * Builds the area of a component from its "x", "y", "width" and "height" entries.
	 * Without a size the right/bottom edges end up left of/above the origin.
	 */
	protected Rect getArea(Map<String, ?> cfg, ContainerComponent parent) {
		int parentX = 0;
		int parentY = 0;
		
		Rect area;
		int x = 0;
		int y = 0;
		int width = -1;
		int height = -1;
		// Values must be Integer objects, and width and height only apply together. E.g. x 10, y
		// 20, width 100 and height 50 give Rect(10,20,110,70).
		if (cfg.get("x") != null) {
			x = (Integer)cfg.get("x");
		}
		if (cfg.get("y") != null) {
			y = (Integer)cfg.get("y");
		}
		if (cfg.get("width") != null && cfg.get("height") != null) {
			width = (Integer) cfg.get("width");
			height = (Integer) cfg.get("height");
		} 
		area = new Rect(x + parentX, y + parentY, x + width, y + height);
		return area;
	}

	/**
	 * @see com.garbelio.lib.ui.components.BaseComponent#load(java.util.Map)
	 */
	@Override
	public void load(Map<String, ?> cfg) {
		components = new HashMap<String, IComponent>();
		
		// A preset area wins; this is how the root keeps the area that WindowHandler assigns.
		if (area == null) {
			area = getArea(cfg, null);
		}
		
		// Only the string "true" turns clipping on, and this overrides any earlier setClipping
		// call.
		if (cfg.containsKey("clipping") && cfg.get("clipping").equals("true")) {
			clipping = true;
		} else {
			clipping = false;
		}
		
		container = new ClipLayer(area.left, area.top, area.width(), area.height());
		container.setClipEnabled(clipping);
		// Setting display lets the inherited setVisible and isVisible act on the layer.
		display = container;
		
		parentDisplay.attachChild(container);
		
		Set<String> keys = cfg.keySet();
		Iterator<String> i = keys.iterator();
		
		while (i.hasNext()) {
			String key = i.next();
			Object val = cfg.get(key);
			// Non-map entries such as "x", "clipping" or "background" are settings, not children,
			// and are skipped. Children are created in the key iteration order of the cfg map.
			if (val instanceof Map) {
				Map<String, ?> component = (Map<String, ?>)val;
				// Every child entry needs a "type"; an unknown type throws.
				String type = (String)component.get("type");
				IComponent cpt;
				if (type.equals("button")) {
					cpt = new ButtonComponent(container, window, key);
				} else if (type.equals("text")) {
					cpt = new TextComponent(container, window, key);
				} else if (type.equals("container")) {
					cpt = new ContainerComponent(container, window, key);
				} else if (type.equals("sprite")) {
					cpt = new SpriteComponent(container, window, key);
				} else {
					throw new IllegalStateException("Unknown component type " + type);
				}
				
				// The child's area is relative to this container's layer.
				Rect area = getArea(component, this);
				cpt.setArea(area);
				
				// allow objects to add themselves to the display
				cpt.load(component);
				
				// A nested container builds its own children inside load; its init does nothing.
				cpt.init();
				
				components.put(key, cpt);
			}
		}
	}

	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#init()
	 */
	public void init() {

	}

	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#shutdown()
	 */
	public void shutdown() {
		// shutdown all the components
		if (components != null) {
			Set<String> children = components.keySet();
			for (String id : children) {
				IComponent cpt = components.get(id);
				cpt.shutdown();
			}
		}
		components = new HashMap<String, IComponent>();
		
		if (container != null) {
			parentDisplay.detachChild(container);
		}
	}

	public Map<String, IComponent> getChildren(boolean recurse) {
		Map<String, IComponent> ret;
		
		if (recurse) {
			// Keys get this container's id plus "." as a prefix, or no prefix for an empty id.
			// E.g. root "" holding container "panel" with button "ok" yields "panel" and
			// "panel.ok", because the nested call has already prefixed "ok" with "panel.".
			String root = this.getId() + ".";
			if (root.equals(".")) {
				root = "";
			}
			ret = new HashMap<String, IComponent>();
			Set<String> compoIds = components.keySet();
			Iterator<String> i = compoIds.iterator();
			while (i.hasNext()) {
				String id = i.next();
				IComponent compo = components.get(id);
				ret.put(root + compo.getId(), compo);
				if (compo instanceof ContainerComponent) {
					ContainerComponent cc = (ContainerComponent) compo;
					Map<String, IComponent> subcs = cc.getChildren(true);
					Set<String> subIds = subcs.keySet();
					Iterator<String> ii = subIds.iterator();
					while (ii.hasNext()) {
						String subid = ii.next();
						ret.put(root + subid, subcs.get(subid));
					}
				}
			}
		} else {
			// Non-recursive calls return the live internal map, not a copy.
			ret = components;
		}
		
		return ret;
	}
	
	public IComponent getChild(String id) {
		IComponent ret;
		
		// Splits at the first dot and recurses: "panel.ok" looks up "panel" here and "ok" inside
		// it. The path starts below this container and leaves out its own id.
		int idx = id.indexOf(".");
		if (idx != -1) {
			String prefix = id.substring(0, idx);
			IComponent compo = components.get(prefix);
			if (compo == null) {
				throw new IllegalStateException("Unknown component " + id);
			}
			if (!(compo instanceof ContainerComponent)) {
				throw new IllegalStateException("Component " + id + " is not a container");
			}
			String postfix = id.substring(idx+1);
			ret = ((ContainerComponent)compo).getChild(postfix);
		} else {
			ret = components.get(id);
		}
		
		return ret;
	}
	
	/**
	 * Needs load to have run, since the layer is created there.
	 */
	public void pan(int x, int y) {
		container.pan(x, y);
	}
	
	public int getPanX() {
		return container.getXPan();
	}
	
	public int getPanY() {
		return container.getYPan();
	}

	public boolean isClipping() {
		return clipping;
	}

	public void setClipping(boolean clipping) {
		this.clipping = clipping;
		if (container != null) {
			container.setClipEnabled(clipping);
		}
	}
}
