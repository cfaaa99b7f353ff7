/*
 * Plays rounds end to end, signed out from the login window and signed in from the main menu
 * through the booster window, then ends each round at once with endRound and follows the result
 * windows, the saved best score and the passing of a friend.
 */
package com.garbelio.bubbleraider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.widget.WebDialog;
import com.garbelio.lib.data.TrackingStore;
import com.garbelio.server.GameServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.junit.Test;

public class RoundTest extends GameTestCase {

	/**
	 * Polls the world's state field through waitFor, so frames keep running while waiting.
	 */
	private void waitForState(final int state) throws Exception {
		waitFor("state " + state, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return world.currentState == state;
			}
		});
	}

	private void playFromMainMenu() throws Exception {
		// Play button on the main menu, then the start button of the booster window.
		tap(240, 625);
		waitForWindow("popup_powerup");
		tap(345, 655);
		waitForState(GameWorld.GAME_STATE_AIMING);
	}

	@Test
	public void aRoundSignedOutPlaysToItsResult() throws Exception {
		start();
		waitForWindow("popup_main_login");
		// (240, 335) on the login window starts a round without signing in.
		tap(240, 335);
		waitForState(GameWorld.GAME_STATE_AIMING);
		assertEquals("game_contents", world.ui.getCurrentWindow());
		List<?> balls = (List<?>) get(GameWorld.class, world, "balls");
		int placed = balls.size();
		// all 40 rows of 16 up to the level's end marker
		assertEquals(640, placed);
		SpriteBatch batch = (SpriteBatch) get(GameWorld.class, world, "ballRenderer");
		// Only part of the placed balls are drawn: more than 50 quads but fewer than the 640
		// balls.
		assertTrue(batch.getQuadCount() > 50);
		assertTrue(batch.getQuadCount() < placed);
		AnimatedSprite character = (AnimatedSprite) get(GameWorld.class, world, "character");
		assertTrue(character.getCurrentTileIndex() < 2);

		// The shot leaves the aiming state at once; once it settles the world is aiming again and
		// the ball count has changed.
		tap(240, 300);
		assertNotEquals(GameWorld.GAME_STATE_AIMING, world.currentState);
		waitForState(GameWorld.GAME_STATE_AIMING);
		assertNotEquals(placed, balls.size());
		assertTrue(Integer.parseInt(text("countdown")) <= 60);

		endRound(0);
		// Signed out, the result goes to the login-score window rather than popup_score.
		waitForWindow("popup_score_login");
		assertEquals("0", text("score"));
		tap(135, 595);
		waitForWindow("popup_main_menu");
	}

	@Test
	public void aNewBestIsSavedAndTheResultClosesToTheMenu() throws Exception {
		signIn();
		playFromMainMenu();
		endRound(1200);
		waitForWindow("popup_score");
		assertEquals("1200", text("score"));
		final String key = GameServer.currentScoreKey();
		assertEquals(1200, TrackingStore.getCounter(key));
		waitFor("the save", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The server's copy is written by a background save, hence the wait;
				// valueOf(1200).equals also copes with the key being absent.
				return Integer.valueOf(1200).equals(server.getTracking("1001").get(key));
			}
		});
		tap(345, 595);
		waitForWindow("popup_main_menu");
	}

	@Test
	public void passingAFriendShowsBothAndBrags() throws Exception {
		signIn();
		playFromMainMenu();
		// 1600 passes Dan Li's 1500 from the player's old 1000; with Bea's 4200 and Christopher's
		// 2600 still ahead the player is third, leaving Dan fourth.
		endRound(1600);
		waitForWindow("popup_score");
		tap(345, 595);
		waitForWindow("popup_passed");
		run(100);
		assertEquals("Dan Li", text("overtaken"));
		assertEquals("Alex Player", text("player_name"));
		assertEquals("1600", text("player_score"));
		assertEquals("#4", text("opp_rank"));
		assertEquals("1500", text("opp_score"));
		tap(135, 595);
		waitForWindow("popup_main_menu");
		run(100);
		// The brag dialog is addressed to Dan Li's account 1004.
		WebDialog brag = (WebDialog) latestDialog();
		assertTrue(brag.getText().toString().contains("name: Alex Player Passed You"));
		assertTrue(brag.getText().toString().contains("to: 1004"));
	}
}
