/*
 * Builds one window, "w", from a nested config map: an ok button, a toggle button and a container
 * panel holding a text and a sprite, and drives it with raw touch events through sendTouchInfo. A
 * recording handler logs each button callback in events, so tests check both a button's state and
 * the order of callbacks. The tests cover unknown windows, button and toggle states, lookups by
 * dotted id through containers, and the text length fixed by a component's first text.
 */
package com.garbelio.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.garbelio.bubbleraider.GameTestCase;
import com.garbelio.lib.ui.components.ButtonComponent;
import com.garbelio.lib.ui.components.TextComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Before;
import org.junit.Test;

/** Windows built from a small config: loading, button states from touches, dotted ids, text length. */
public class WindowHandlerTest extends GameTestCase {

	private WindowHandler ui;
	private final List<String> events = new ArrayList<String>();

	/**
	 * The trailing arguments are read as key/value pairs, so they must come in even count with a
	 * String key first; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> cpt(String type, int x, int y, int w, int h, Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", type);
		m.put("x", x);
		m.put("y", y);
		m.put("width", w);
		m.put("height", h);
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	@Before
	public void setUpWindow() throws Exception {
		start();
		// The panel's nested maps become its children, reached as panel.label and panel.pic.
		Map<String, Object> panel = cpt("container", 200, 0, 200, 300,
				"label", cpt("text", 10, 10, 100, 30, "size", 20, "font", "fonts/DejaVuSans-Bold.ttf", "text", "abc"),
				"pic", cpt("sprite", 10, 100, 50, 50));
		Map<String, Object> window = new HashMap<String, Object>();
		window.put("ok", cpt("button", 10, 10, 100, 50));
		window.put("tog", cpt("button", 10, 100, 100, 50, "toggle", "true"));
		window.put("panel", panel);
		Map<String, Object> windows = new HashMap<String, Object>();
		windows.put("w", window);
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("windows", windows);
		ui = new WindowHandler(new Scene(), config);
		ui.setHandler(new IWindowHandler() {
			public void onComponentDragged(String id, float sx, float sy, float x, float y) {
			}

			public void onButtonOver(String id) {
				events.add("over " + id);
			}

			public void onButtonUp(String id) {
				events.add("up " + id);
			}

			public void onButtonPressed(String id) {
				events.add("pressed " + id);
			}
		});
		ui.setWindow("w");
	}

	/**
	 * Reports ok's state after each event, whatever component the touch hits.
	 */
	private ButtonComponent.State send(int action, float x, float y) {
		ui.sendTouchInfo(new TouchEvent(action, x, y));
		return ((ButtonComponent) ui.getComponent("ok")).getState();
	}

	@Test
	public void unknownWindowThrows() {
		try {
			ui.setWindow("nope");
			fail("an unknown window must throw");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void buttonGoesOverUpOverAndPressed() {
		// ok covers x 10 to 110 and y 10 to 60: (50, 30) is inside, (300, 500) outside, and the
		// release inside presses it.
		assertEquals(ButtonComponent.State.OVER, send(MotionEvent.ACTION_DOWN, 50, 30));
		assertEquals(ButtonComponent.State.UP, send(MotionEvent.ACTION_MOVE, 300, 500));
		assertEquals(ButtonComponent.State.OVER, send(MotionEvent.ACTION_MOVE, 60, 40));
		assertEquals(ButtonComponent.State.PRESSED, send(MotionEvent.ACTION_UP, 60, 40));
		assertEquals("[over ok, up ok, over ok, pressed ok]", events.toString());
		// After the move the hit test uses the new bounds: (250, 420) lies in 200 to 300 by 400 to
		// 450.
		ui.setLocation("ok", 200, 400);
		assertEquals(ButtonComponent.State.OVER, send(MotionEvent.ACTION_DOWN, 250, 420));
	}

	@Test
	public void toggleFlipsOnEachRelease() throws Exception {
		ButtonComponent tog = (ButtonComponent) ui.getComponent("tog");
		// tog spans y 100 to 150, so (50, 120) hits it; its state flips on release.
		send(MotionEvent.ACTION_DOWN, 50, 120);
		send(MotionEvent.ACTION_UP, 50, 120);
		assertTrue(tog.getToggleState());
		send(MotionEvent.ACTION_DOWN, 50, 120);
		send(MotionEvent.ACTION_MOVE, 300, 500);
		// hovered and left, it still shows toggled
		assertTrue(((Sprite) get(ButtonComponent.class, tog, "pressedSprite")).isVisible());
		send(MotionEvent.ACTION_MOVE, 50, 120);
		send(MotionEvent.ACTION_UP, 50, 120);
		assertFalse(tog.getToggleState());
	}

	@Test
	public void dottedIdsDescendThroughContainers() {
		assertTrue(ui.getComponent("panel.label") instanceof TextComponent);
		// A missing child of an existing container gives null, while a missing parent or a parent
		// that is not a container throws.
		assertNull(ui.getComponent("panel.nope"));
		for (String bad : new String[] { "nope.label", "ok.label" }) {
			try {
				ui.getComponent(bad);
				fail(bad + " must throw");
			} catch (IllegalStateException expected) {
			}
		}
	}

	@Test
	public void textIsCutToTheLengthOfItsFirstText() throws Exception {
		TextComponent label = (TextComponent) ui.getComponent("panel.label");
		// The label was made with "abc", so later texts are cut to 3 characters: "abcdef" shows as
		// "abc".
		ui.setText("panel.label", "abcdef");
		assertEquals("abc", ((Text) get(TextComponent.class, label, "txt")).getText().toString());
	}
}
