/*
 * Tests rendering helpers: zero padding, the measured size a SafeResolutionPolicy gives a view, a
 * ClipLayer's panning of its children, and an animation read from the character's list in the
 * loaded assets.
 */
package com.garbelio.lib.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View.MeasureSpec;

import com.garbelio.bubbleraider.GameTestCase;
import com.garbelio.lib.data.Assets;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.IAnimationData;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Number padding, the screen fit, the panning layer and the character's animation list. */
public class RenderTest extends GameTestCase {

	@Test
	public void padNumber() {
		assertEquals("007", TextUtils.padNumber(7, 3));
		assertEquals("1234", TextUtils.padNumber(1234, 3));
		// The width counts the sign, so -5 to 3 gives "-05", and 1234, already longer, stays as it
		// is.
		assertEquals("-05", TextUtils.padNumber(-5, 3));
	}

	private static int[] measure(int width, int height) {
		RenderSurfaceView view = new RenderSurfaceView(RuntimeEnvironment.getApplication());
		new SafeResolutionPolicy(480, 800, 20, 20).onMeasure(view,
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	@Test
	public void screenFitGrowsByAtMostTheMargin() {
		// Margins are 20/480 for width and 20/800 for height, whatever the gap in ratio.
		assertArrayEquals(new int[] { 492, 820 }, measure(600, 800));
		// 480x1000: width limits, gains 20 to 500, and height is 500 / 0.6 = 833.
		assertArrayEquals(new int[] { 500, 833 }, measure(480, 1000));
	}

	@Test
	public void panMovesChildrenAndLaterChildrenLineUp() {
		ClipLayer layer = new ClipLayer(0, 0, 100, 100);
		Entity first = new Entity(5, 5);
		layer.attachChild(first);
		// Pan offsets are absolute, not added up: after pan(3, 4) the child sits at 5 − 3 = 2 and
		// 5 − 4 = 1, not at -9.
		layer.pan(0, 10);
		assertEquals(-5f, first.getY(), 0f);
		layer.pan(3, 4);
		assertEquals(2f, first.getX(), 0f);
		assertEquals(1f, first.getY(), 0f);
		Entity later = new Entity(5, 5);
		// A child attached after panning gets the current offset too, so (5, 5) lands at (2, 1).
		layer.attachChild(later);
		assertEquals(first.getX(), later.getX(), 0f);
		assertEquals(first.getY(), later.getY(), 0f);
	}

	@Test
	public void animationDataFromTheCharacterList() throws Exception {
		start();
		IAnimationData data = Assets.getInstance().getAnimationData("game_contents/character", "passing", 100, 2);
		// Six frames at 100 ms give 600 ms, that is 600000000 ns; a name not in the list gives
		// null.
		assertArrayEquals(new int[] { 2, 3, 2, 3, 2, 3 }, data.getFrames());
		assertEquals(2, data.getLoopCount());
		assertEquals(600000000L, data.getAnimationDuration());
		assertNull(Assets.getInstance().getAnimationData("game_contents/character", "dance", 100, 0));
	}
}
