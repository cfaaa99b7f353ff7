/*
 * Image button drawn with three stacked sprites for its up, over and pressed states. The sprites
 * are attached to the parent entity at the area's top-left and stretched to the area's size.
 * setState hides all three and shows one. In toggle mode a PRESSED state flips the toggle, and
 * while toggled the pressed sprite stands in for up and over. load reads the asset prefix and
 * toggle flag and must come before init, which creates the sprites every other state method uses.
 */
package com.garbelio.lib.ui.components;

import com.garbelio.lib.data.Assets;

import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class ButtonComponent extends BaseComponent {
	
	public static enum State {
		UP, OVER, PRESSED
	}
	
	private Sprite upSprite;
	
	private Sprite overSprite;
	
	private Sprite pressedSprite;
	
	private State state;
	
	private String assetPrefix;
	
	private boolean isToggle;
	
	private boolean toggled;

	public ButtonComponent(Entity parent, String window, String id) {
		super(parent, window, id);
		// The id is the default prefix for asset names; a config "asset" entry replaces it.
		setAssetPrefix(id);
	}

	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#init()
	 */
	public void init() {
		Assets assets = Assets.getInstance();
		// The assets are prefix + "_up.png", "_over.png" and "_down.png"; each missing one is
		// replaced by a solid red, green or blue texture.
		upSprite = getSprite(getAssetPrefix() + "_up.png");
		if (upSprite == null) {
			upSprite = assets.getSprite(assets.createColouredTexture(255, 0, 0, 255), null);
		}
		parentDisplay.attachChild(upSprite);
		upSprite.setX(area.left);
		upSprite.setY(area.top);
		overSprite = getSprite(getAssetPrefix() + "_over.png");
		if (overSprite == null) {
			overSprite = assets.getSprite(assets.createColouredTexture(0, 255, 0, 255), null);
		}
		parentDisplay.attachChild(overSprite);
		overSprite.setX(area.left);
		overSprite.setY(area.top);
		pressedSprite = getSprite(getAssetPrefix() + "_down.png");
		if (pressedSprite == null) {
			pressedSprite = assets.getSprite(assets.createColouredTexture(0, 0, 255, 255), null);
		}
		parentDisplay.attachChild(pressedSprite);
		pressedSprite.setX(area.left);
		pressedSprite.setY(area.top);
		// Without width and height, the config gives right = x - 1 and bottom = y - 1, so the size
		// comes from the up sprite. E.g. x 10 and y 20 with a 64x32 sprite give area
		// (10,20,74,52).
		if (area.left > area.right || area.top > area.bottom) {
			area.right = (int) (area.left + upSprite.getWidth());
			area.bottom = (int) (area.top + upSprite.getHeight());
		}
		
		// All three sprites are stretched to the area, so switching states never shifts the image.
		upSprite.setWidth(area.width());
		upSprite.setHeight(area.height());
		
		overSprite.setWidth(area.width());
		overSprite.setHeight(area.height());
		
		pressedSprite.setWidth(area.width());
		pressedSprite.setHeight(area.height());
		
		setState(State.UP);
	}

	@Override
	/**
	 * @see com.garbelio.lib.ui.components.IComponent#shutdown()
	 */
	public void shutdown() {
		parentDisplay.detachChild(upSprite);
		parentDisplay.detachChild(overSprite);
		parentDisplay.detachChild(pressedSprite);
	}
	
	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		upSprite.setX(area.left);
		upSprite.setY(area.top);
		overSprite.setX(area.left);
		overSprite.setY(area.top);
		pressedSprite.setX(area.left);
		pressedSprite.setY(area.top);
	}
	
	@Override
	public void setAlpha(float value) {
		upSprite.setAlpha(value);
		overSprite.setAlpha(value);
		pressedSprite.setAlpha(value);
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		
		// All three are hidden first so that only the one chosen below is shown.
		upSprite.setVisible(false);
		overSprite.setVisible(false);
		pressedSprite.setVisible(false);
		
		switch (state) {
		case UP:
			(toggled ? pressedSprite : upSprite).setVisible(true);
			break;
		case OVER:
			(toggled ? pressedSprite : overSprite).setVisible(true);
			break;
		case PRESSED:
			// A toggle flips on every press: off becomes on and shows the pressed sprite, on
			// becomes off and shows the up sprite.
			if (isToggle) {
				setToggleState(!toggled);
			} else {
				pressedSprite.setVisible(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Throws for non-toggle buttons, so WindowHandler.setToggle must only target toggles. Nothing
	 * changes when the state already matches.
	 */
	public void setToggleState(boolean state) {
		if (!isToggle) {
			throw new IllegalStateException("Button is not a toggle");
		}
		
		if (toggled != state) {
			toggled = !toggled;
			if (toggled) {
				pressedSprite.setVisible(true);
			} else {
				upSprite.setVisible(true);
			}
		}
	}
	
	public boolean getToggleState() {
		return toggled;
	}

	public String getAssetPrefix() {
		return assetPrefix;
	}

	public void setAssetPrefix(String assetPrefix) {
		this.assetPrefix = assetPrefix;
	}
	
	/**
	 * @see com.garbelio.lib.ui.components.BaseComponent#load(java.util.Map)
	 */
	@Override
	public void load(Map<String, ?> component) {
		// Only the string form "true" enables toggle mode; any other "toggle" value disables it.
		if (component.containsKey("asset")) {
			Object asset = component.get("asset");
			setAssetPrefix(asset.toString());
		}
		if (component.containsKey("toggle")) {
			Object toggle = component.get("toggle");
			isToggle = toggle.toString().equals("true");
		}
		
	}
	
	@Override
	public void setVisible(boolean value) {
		if (value) {
			// only the sprite of the current state shows; a toggle is not flipped again
			setState(isToggle && state == State.PRESSED ? State.UP : state);
			return;
		}
		// Hiding clears all three sprites but keeps the stored state for when the button is shown
		// again.
		upSprite.setVisible(value);
		overSprite.setVisible(value);
		pressedSprite.setVisible(value);
	}

	@Override
	public boolean isVisible() {
		// The button counts as visible if any of its state sprites shows.
		return upSprite.isVisible() || overSprite.isVisible() || pressedSprite.isVisible();
	}
}
