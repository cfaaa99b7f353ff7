/*
 * Contract every window component follows: ContainerComponent gives each child an area, then calls
 * load with its config and then init; shutdown removes its display.
 */
package com.garbelio.lib.ui.components;

import android.graphics.Rect;

import java.util.Map;

public interface IComponent {
	
	public Rect getArea();

	public void setArea(Rect area);
	
	public String getId();
	
	public void setId(String id);
	
	public void init();
	
	public void shutdown();
	
	public void load(Map<String, ?> cfg);
	
	public void setVisible(boolean value);
	
	public boolean isVisible();
}
