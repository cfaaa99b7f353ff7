package com.garbelio.bubbleraider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.andengine.audio.music.Music;
import org.junit.Test;

public class StartTest extends GameTestCase {

	@Test
	public void opensLoginWithMenuMusic() throws Exception {
		start();
		waitForWindow("popup_main_login");
		assertEquals("Login", text("login_label"));
		Music music = activity.getMusicManager().getMusics().get(0);
		assertEquals("audio/music_intromenu.mp3", music.getAssetPath());
		assertTrue(music.isPlaying());
		assertEquals(480f / 800f, (float) activity.getRenderSurfaceView().getMeasuredWidth() / activity.getRenderSurfaceView().getMeasuredHeight(), 0.05f);
	}
}
