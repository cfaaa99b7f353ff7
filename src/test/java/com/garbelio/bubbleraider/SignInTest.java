/*
 * Covers signing in as account 1001 and what the main menu then shows: coins, the countdown to the
 * week's end, the friends panel with its scrolling and portraits, and the Facebook invite and
 * challenge dialogs. It also covers the settings window with music, sound and logout, and recovery
 * from network errors. Each test starts from the login window and reads on-screen text through the
 * text helper.
 */
package com.garbelio.bubbleraider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.facebook.widget.WebDialog;
import com.garbelio.lib.comms.CommsAuthenticator;
import com.garbelio.lib.ui.components.ButtonComponent;
import com.garbelio.lib.ui.components.SpriteComponent;
import com.garbelio.server.GameServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.andengine.audio.music.Music;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends GameTestCase {

	@Test
	public void loginShowsCoinsCountdownAndFriends() throws Exception {
		start();
		waitForWindow("popup_main_login");
		tap(240, 435);
		// The loading window is up at once, before the server has answered.
		assertEquals("popup_loading", world.ui.getCurrentWindow());
		waitForWindow("popup_main_menu");
		run(200);

		assertEquals("3000", text("coin_text"));
		// Total seconds shown: 1 d 2 h 3 m 4 s gives 86400 + 7200 + 180 + 4 = 93784.
		int left = Integer.parseInt(text("ta_days")) * 86400 + Integer.parseInt(text("ta_hours")) * 3600
				+ Integer.parseInt(text("ta_mins")) * 60 + Integer.parseInt(text("ta_secs"));
		int now = GameServer.now();
		// The week's end is the first step of 604800 s from 1312153200 that lies past now: with
		// now = 1312153200 + 700000, 700000 / 604800 = 1, so weekEnd = 1312153200 + 2 × 604800 and
		// 509600 s are left.
		int weekEnd = 1312153200 + 604800 * ((now - 1312153200) / 604800 + 1);
		// Up to 3 s may pass between reading the screen and GameServer.now().
		assertEquals(weekEnd - now, left, 3);
		// Names are shortened to fit the panel: "Alex Player" shows as "Alex P", "Christopher
		// Montgomery" as "Christophe".
		assertEquals("Alex P", text("friends.friend_1.name"));
		assertEquals("#2", text("friends.friend_2.rank"));
		assertEquals("Bea Stone", text("friends.friend_2.name"));
		assertEquals("4200", text("friends.friend_2.score"));
		assertEquals("Christophe", text("friends.friend_3.name"));
		final SpriteComponent portrait = (SpriteComponent) world.ui.getComponent("friends.friend_2.portrait");
		// Portraits load in the background; the sprite's source becomes a Bitmap once the picture
		// arrives.
		waitFor("portrait", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return portrait.getSpriteSource() instanceof Bitmap;
			}
		});
	}

	@Test
	public void draggingTheFriendsPanelScrollsTheList() throws Exception {
		signIn();
		// Dragging from y 400 up to 250 scrolls the list, so the top slot shows rank #3 and the
		// fourth slot Sam O.
		touch(MotionEvent.ACTION_DOWN, 440, 400);
		touch(MotionEvent.ACTION_MOVE, 440, 330);
		touch(MotionEvent.ACTION_MOVE, 440, 250);
		touch(MotionEvent.ACTION_UP, 440, 250);
		run(100);
		assertEquals("#3", text("friends.friend_1.rank"));
		assertEquals("Sam O", text("friends.friend_4.name"));
		assertTrue(world.ui.getComponent("friends.friend_1").isVisible());
	}

	@Test
	public void inviteAndChallengeOpenFacebookDialogs() throws Exception {
		signIn();
		// The invite button; its dialog carries the game's invite message.
		tap(135, 720);
		run(100);
		WebDialog invite = (WebDialog) latestDialog();
		assertTrue(invite.isShowing());
		assertTrue(invite.getText().toString().contains("message: Please Play Bubble Raider!"));
		// The challenge button on Bea Stone's row goes to 1002 and quotes the player's 1000 from
		// ROSTER.
		tap(363, 325);
		run(100);
		WebDialog brag = (WebDialog) latestDialog();
		assertTrue(brag.getText().toString().contains("to: 1002"));
		assertTrue(brag.getText().toString().contains("caption: I bet you cant beat my time attack score of 1000"));
	}

	@Test
	public void settingsToggleMusicStoreAndLogout() throws Exception {
		signIn();
		tap(345, 720);
		waitForWindow("popup_settings");
		ButtonComponent logout = (ButtonComponent) world.ui.getComponent("logout");
		assertTrue(logout.isVisible());
		assertFalse(((Sprite) get(ButtonComponent.class, logout, "pressedSprite")).isVisible());
		Music music = activity.getMusicManager().getMusics().get(0);
		assertTrue(music.isPlaying());
		// (240, 335) toggles music; off stops the playing track.
		tap(240, 335);
		assertFalse(music.isPlaying());
		// on again: a new track plays, and the stopped one is released
		tap(240, 335);
		assertEquals(1, activity.getMusicManager().getMusics().size());
		assertTrue(activity.getMusicManager().getMusics().get(0).isPlaying());
		// Music off again, then (240, 235) turns sound effects off and (240, 615) closes the
		// window, which stores both settings.
		tap(240, 335);
		tap(240, 235);
		tap(240, 615);
		waitForWindow("popup_main_menu");
		SharedPreferences prefs = activity.getSharedPreferences("bubbleraider_prefs", 0);
		// getBoolean's default is true, so false here shows the value was written.
		assertFalse(prefs.getBoolean("music", true));
		assertFalse(prefs.getBoolean("sfx", true));

		tap(345, 720);
		waitForWindow("popup_settings");
		// (240, 475) logs out, back to the login window with Facebook no longer authorised.
		tap(240, 475);
		waitForWindow("popup_main_login");
		assertFalse(activity.getAppAuthenticator().getAuthenticator().isAuthorised());
	}

	@Test
	public void loadThatCannotBeAppliedGivesNetworkErrorThenRetries() throws Exception {
		start();
		waitForWindow("popup_main_login");
		tap(240, 435);
		final CommsAuthenticator authenticator = activity.getAppAuthenticator();
		waitFor("Facebook sign-in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return authenticator.getAuthenticator().isAuthorised();
			}
		});
		// the server forgets the session between the login and the game's load
		while (!authenticator.ready()) {
			// Real sleeps rather than run(), so no frame is processed between the authenticator
			// becoming ready and the sessions being cleared.
			Thread.sleep(5);
		}
		((Map<?, ?>) get(GameServer.class, server, "sessions")).clear();
		waitFor("the network error", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Network Error".equals(alertTitle());
			}
		});
		// After the error the game returns to the login window, and a second login reaches the
		// menu with the account's 3000 coins.
		waitForWindow("popup_main_login");
		tap(240, 435);
		waitForWindow("popup_main_menu");
		assertEquals("3000", text("coin_text"));
	}

	@Test
	public void unreachableServerGivesNetworkErrorThenRetries() throws Exception {
		start();
		// Requests to this address fail, so the load reports a network error.
		activity.getAppAuthenticator().getHandler().setParserUrl("http://127.0.0.1:9/game/parser");
		waitForWindow("popup_main_login");
		tap(240, 435);
		waitFor("the network error", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Network Error".equals(alertTitle());
			}
		});
		assertEquals("popup_loading", world.ui.getCurrentWindow());
		// Restoring the URL is enough: with no further tap the menu appears, so the load is
		// retried while the loading window stays up.
		activity.getAppAuthenticator().getHandler().setParserUrl(server.getParserUrl());
		waitForWindow("popup_main_menu");
	}
}
