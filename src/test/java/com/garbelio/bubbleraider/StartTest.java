/*
 * Checks the app's first screen: the login window with its intro music on a 480:800 surface, the
 * options menu's Help and About alerts, and that pausing stops the music and the engine while
 * resuming restarts the engine.
 */
package com.garbelio.bubbleraider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.andengine.audio.music.Music;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTestCase {

	@Test
	public void opensLoginWithMenuMusic() throws Exception {
		start();
		waitForWindow("popup_main_login");
		assertEquals("Login", text("login_label"));
		Music music = activity.getMusicManager().getMusics().get(0);
		assertEquals("audio/music_intromenu.mp3", music.getAssetPath());
		assertTrue(music.isPlaying());
		// The surface keeps the 0.6 design ratio to within 0.05.
		assertEquals(480f / 800f, (float) activity.getRenderSurfaceView().getMeasuredWidth() / activity.getRenderSurfaceView().getMeasuredHeight(), 0.05f);
	}

	@Test
	public void optionsMenuShowsHelpAndAbout() throws Exception {
		start();
		// A true result means the activity handled the menu item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.help));
		run(50);
		assertEquals("Help", alertTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Blast 3 or more bubbles"));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		run(50);
		assertEquals("About", alertTitle());
	}

	@Test
	public void leavingTheAppStopsTheMusic() throws Exception {
		start();
		Music music = activity.getMusicManager().getMusics().get(0);
		assertTrue(music.isPlaying());
		controller.pause();
		assertFalse(music.isPlaying());
		assertFalse(activity.getEngine().isRunning());
		controller.resume();
		assertTrue(activity.getEngine().isRunning());
	}
}
