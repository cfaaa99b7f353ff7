/*
 * Drives a fixed 480x800 window of UI components on an AndEngine scene, built from the per-window
 * entries of a config map. setWindow tears down the previous window, then builds a new
 * ContainerComponent tree plus an optional background sprite. The setters find components by
 * dotted id and change them. sendTouchInfo turns raw touch events into drag reports and button
 * OVER/UP/PRESSED changes, keeps the drag and the hovered button in fields between events, and
 * forwards them to the IWindowHandler. setWindow must run before any lookup or touch, since root
 * is only created there.
 */
package com.garbelio.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.garbelio.lib.data.Assets;
import com.garbelio.lib.ui.components.BaseComponent;
import com.garbelio.lib.ui.components.ButtonComponent;
import com.garbelio.lib.ui.components.ButtonComponent.State;
import com.garbelio.lib.ui.components.ContainerComponent;
import com.garbelio.lib.ui.components.IComponent;
import com.garbelio.lib.ui.components.SpriteComponent;
import com.garbelio.lib.ui.components.TextComponent;

import java.util.Map;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class WindowHandler {
	
	private Scene displayScene;
	
	/**
	 * Window configs keyed by window name, taken from the "windows" entry of the constructor's
	 * config.
	 */
	private Map<String, Object> windowData;
	
	/**
	 * Top container of the current window; it is replaced on every load and shut down by
	 * resetWindow.
	 */
	private ContainerComponent root;
	
	private Sprite background;
	
	private String currentWindow;
	
	private IWindowHandler handler;
	
	/**
	 * Component captured when a down or move event first lands on it; it is kept until an up,
	 * cancel or outside event.
	 */
	private BaseComponent draggedComponent;
	
	/**
	 * Touch point where the current drag began; it is sent unchanged with every drag report.
	 */
	private float startDragX;
	
	private float startDragY;
	
	private float currentDragX;
	
	private float currentDragY;
	
	/**
	 * Button under the touch on the previous down or move event; it is null once the touch is
	 * released.
	 */
	private ButtonComponent oldButton;

	public WindowHandler(Scene scene, Map<String, Object> config) {
		displayScene = scene;
		
		resetWindow();
		
		// setWindow needs this entry; without it windowData stays null.
		if (config.containsKey("windows")) {
			windowData = (Map<String, Object>) config.get("windows");
		}
	}
	
	public void setHandler(IWindowHandler h) {
		handler = h;
	}
	
	public void resetWindow() {
		if (root != null) {
			root.shutdown();
		}
		
		if (background != null) {
			displayScene.detachChild(background);
			background = null;
		}
	}
	
	public void setWindow(String window) {
		currentWindow = window;
		// Old sprites are detached before the new window attaches its own, so the two windows
		// never share the scene.
		resetWindow();
		loadWindow(window);
	}
	
	/**
	 * Ids are dotted paths through nested containers, such as "panel.ok". An unknown container
	 * prefix throws, and an unknown last part returns null.
	 */
	public IComponent getComponent(String componentId) {
		return root.getChild(componentId);
	}
	
	public void setText(String componentId, String value) {
		IComponent cpt = getComponent(componentId);
		if (cpt != null && cpt instanceof TextComponent) {
			TextComponent tc = (TextComponent) cpt;
			tc.setText(value);
		}
	}
	
	public void setPan(String componentId, int x, int y) {
		IComponent cpt = getComponent(componentId);
		if (cpt != null && cpt instanceof ContainerComponent) {
			ContainerComponent cc = (ContainerComponent) cpt;
			cc.pan(x, y);
		}
	}
	
	public void setToggle(String componentId, boolean state) {
		IComponent cpt = getComponent(componentId);
		if (cpt != null && cpt instanceof ButtonComponent) {
			ButtonComponent cc = (ButtonComponent) cpt;
			cc.setToggleState(state);
		}
	}
	
	public void setLocation(String componentId, int x, int y) {
		IComponent cpt = getComponent(componentId);
		if (cpt != null && cpt instanceof BaseComponent) {
			BaseComponent c = (BaseComponent) cpt;
			c.setLocation(x, y);
		}
	}
	
	public void setAlpha(String componentId, float alpha) {
		// Clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 1) {
			alpha = 1;
		}
		IComponent cpt = getComponent(componentId);
		// BaseComponent's own setAlpha does nothing; ButtonComponent applies the value to its
		// three sprites.
		if (cpt != null && cpt instanceof BaseComponent) {
			BaseComponent c = (BaseComponent) cpt;
			c.setAlpha(alpha);
		}
	}
	
	protected void loadWindow(String windowName) {
		Map<String, ?> cfg = (Map<String, ?>)windowData.get(windowName);
		if (cfg == null) {
			throw new IllegalStateException("Unknown window " + windowName);
		}
		
		// The default background path is the window name plus "/background.png", e.g.
		// "menu/background.png". A missing asset just leaves the window without a background.
		String bgName = windowName + "/background.png";
		if (cfg.containsKey("background")) {
			bgName = (String)cfg.get("background");
		}
		
		if (Assets.getInstance().hasAsset(bgName)) {
			background = Assets.getInstance().getSprite(bgName);
			// Attached before the root container, so it is drawn beneath the components.
			displayScene.attachChild(background);
		}
		
		// An empty id makes getChildren(true) return ids without a root prefix, which matches the
		// paths getComponent expects.
		root = new ContainerComponent(displayScene, windowName, "");
		// Every window gets the same fixed 480x800 area, whatever its config says.
		Rect area = new Rect(0, 0, 480, 800);
		root.setArea(area);
		root.load(cfg);
		root.init();
	}
	
	public void sendTouchInfo(TouchEvent pTouchEvent) {
		// Without a handler the event is dropped, and neither the drag nor the button state
		// changes.
		if (handler == null) return;
		
		boolean down = false;
		
		boolean up = false;
		
		// Down and move count as a held touch; up, cancel and outside end it.
		if (pTouchEvent.isActionDown() || pTouchEvent.isActionMove()) {
			down = true;
		}
		
		if (pTouchEvent.isActionUp() || 
				pTouchEvent.isActionCancel() || 
				pTouchEvent.isActionOutside()) {
			up = true;
		}
		
		float x = pTouchEvent.getX();
		float y = pTouchEvent.getY();
		
		// Flattened map of every component in the window, containers included, keyed by dotted id.
		Map<String, IComponent> children = root.getChildren(true);
		
		// Continuing drag: reports the new point together with the original start point.
		if (down && draggedComponent != null) {
			currentDragX = x;
			currentDragY = y;
			handler.onComponentDragged(draggedComponent.getId(), startDragX, startDragY, currentDragX, currentDragY);
		}
		
		if (up) {
			draggedComponent = null;
		}
		
		// Each component that contains the point gets a drag report. The last hit in map iteration
		// order becomes the dragged component.
		if (down && draggedComponent == null) {
			for (String id : children.keySet()) {
				IComponent cpt = children.get(id);
				
				if (cpt instanceof BaseComponent) {
					BaseComponent bc = (BaseComponent) cpt;
					
					if (bc.pointInside(x, y)) {
						// draggable
						startDragX = x;
						startDragY = y;
						draggedComponent = bc;
						currentDragX = x;
						currentDragY = y;
						handler.onComponentDragged(id, startDragX, startDragY, currentDragX, currentDragY);
					}
				}
			}
		}
		
		// Picks the first button that contains the point; with overlapping buttons, the one chosen
		// depends on HashMap order.
		ButtonComponent bc = null;
		for (String id : children.keySet()) {
			IComponent cpt = children.get(id);
			if (cpt instanceof BaseComponent) {
				BaseComponent bb = (BaseComponent) cpt;
				if (bb.pointInside(x, y)) {
					if (bb instanceof ButtonComponent) {
						bc = (ButtonComponent) bb;
						break;
					}
				}
			}
		}
		
		// While the touch is held, entering a button from none marks it OVER, and leaving all
		// buttons marks the old one UP. E.g. down on A sets A to OVER and oldButton to A; moving
		// within A then changes nothing.
		if (down) {
			if (oldButton == null && bc != null) {
				bc.setState(State.OVER);
				handler.onButtonOver(bc.getId());
			} else if (bc == null && oldButton != null) {
				oldButton.setState(State.UP);
				handler.onButtonUp(oldButton.getId());
			}
			// Moving straight from one button to another releases the old one.
			if (bc != null && oldButton != null) {
				if (bc != oldButton) {
					// moved out of old button
					oldButton.setState(State.UP);
					handler.onButtonUp(oldButton.getId());
				}
			}
		} else {
			// On release, the button under the touch becomes PRESSED and any other previously
			// hovered button returns to UP. Hover is then cleared, so the final assignment stores
			// null.
			if (bc != null) {
				bc.setState(State.PRESSED);
				handler.onButtonPressed(bc.getId());
			}
			if (oldButton != null && oldButton != bc) {
				oldButton.setState(State.UP);
				handler.onButtonUp(oldButton.getId());
			}
			oldButton = null;
			bc = null;
		}
		
		oldButton = bc;
	}

	/**
	 * Set before loading, so it names the requested window even if loading threw.
	 */
	public String getCurrentWindow() {
		return currentWindow;
	}

	/**
	 * ButtonComponent overrides setVisible to show only the sprite of its current state.
	 */
	public void setVisible(String componentId, boolean value) {
		IComponent comp = getComponent(componentId);
		comp.setVisible(value);
	}
	
	/**
	 * A missing id also throws here, because null is not a SpriteComponent.
	 */
	public void setSpriteContents(String id, final Bitmap image) {
		IComponent comp = getComponent(id);
		if (!(comp instanceof SpriteComponent)) {
			throw new IllegalStateException(id + " needs to be a sprite to replace the contents");
		}
		SpriteComponent sc = (SpriteComponent) comp;
		sc.replaceContents(image);
	}
	
	public void setSpriteContents(String id, final Drawable drawable) {
		IComponent comp = getComponent(id);
		if (!(comp instanceof SpriteComponent)) {
			throw new IllegalStateException(id + " needs to be a sprite to replace the contents");
		}
		SpriteComponent sc = (SpriteComponent) comp;
		sc.replaceContents(drawable);
	}

	public void setSpriteContents(String id, final RectangularShape contents) {
		IComponent comp = getComponent(id);
		if (!(comp instanceof SpriteComponent)) {
			throw new IllegalStateException(id + " needs to be a sprite to replace the contents");
		}
		SpriteComponent sc = (SpriteComponent) comp;
		sc.replaceContents(contents);	
	}
}
