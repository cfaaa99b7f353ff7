/*
 * Callback contract through which the window layer reports component drags and button hover,
 * release and press events by id.
 */
package com.garbelio.lib.ui;

public interface IWindowHandler {
	
	public void onComponentDragged(String componentId, float startX, float startY, float currentX, float currentY);
	
	public void onButtonOver(String buttonId);
	
	public void onButtonUp(String buttonId);
	
	public void onButtonPressed(String buttonId);
}
