/*
 * Base for the app tests: each test gets a fresh local game server loaded with ROSTER, and start()
 * builds MainActivity against it. Tests then drive the game with tap and touch in 480x800 design
 * coordinates and poll with waitFor until a window, state or saved value appears. Game time moves
 * only through run(), which idles the main Looper in 16 ms frames and sleeps briefly so background
 * threads can answer. The get and set helpers reach private fields, and tearDownGame destroys the
 * activity before stopping the server.
 */
package com.garbelio.bubbleraider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.Session;
import com.garbelio.lib.billing.google.BillingService;
import com.garbelio.lib.billing.google.Consts;
import com.garbelio.lib.data.Assets;
import com.garbelio.lib.data.TrackingStore;
import com.garbelio.lib.render.BitmapUrlFactory;
import com.garbelio.lib.social.FriendFactory;
import com.garbelio.server.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs MainActivity as the start does: the server stand-in on a loopback port seeded with ROSTER,
 * the Facebook stand-in's account 1001, taps through the game's view. Statics that the app keeps
 * across activities are cleared first, since tests share one Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class GameTestCase {

	/**
	 * Only account 1001 has coins, 3000; the others' scores are 4200, 2600, 1500, 800 and 300, so
	 * 1001's 1000 sits between 1500 and 800, which the round and friend tests rely on.
	 */
	protected static final String ROSTER = "{\"accounts\":["
			+ "{\"fbuid\":\"1001\",\"name\":\"Alex Player\",\"coins\":3000,\"score\":1000},"
			+ "{\"fbuid\":\"1002\",\"name\":\"Bea Stone\",\"score\":4200},"
			+ "{\"fbuid\":\"1003\",\"name\":\"Christopher Montgomery\",\"score\":2600},"
			+ "{\"fbuid\":\"1004\",\"name\":\"Dan Li\",\"score\":1500},"
			+ "{\"fbuid\":\"1005\",\"name\":\"Eva Lind\",\"score\":800},"
			+ "{\"fbuid\":\"1006\",\"name\":\"Sam Okafor\",\"score\":300}]}";

	protected GameServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected WorldController world;

	/**
	 * Singletons and the tracking maps are reset before any activity is built; otherwise a test
	 * would see the previous test's assets, friends and counters.
	 */
	@Before
	public void setUpGame() throws Exception {
		set(Assets.class, null, "instance", null);
		set(FriendFactory.class, null, "instance", null);
		set(BitmapUrlFactory.class, null, "instance", null);
		((Map<?, ?>) get(TrackingStore.class, null, "tracking")).clear();
		((Map<?, ?>) get(TrackingStore.class, null, "changed")).clear();
		Session.setActiveSession(null);
		// Billing starts unsupported and unavailable; a test that buys switches it on before
		// signIn.
		BillingService.setBillingSupported(false);
		BillingService.setPurchaseResponse(Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
		// The account signed in as matches ROSTER's 1001 entry.
		System.setProperty("facebook.id", "1001");
		System.setProperty("facebook.name", "Alex Player");
		server = new GameServer(ROSTER);
		server.start();
		server.useAsProxy();
	}

	@After
	public void tearDownGame() {
		// A test that never calls start() has no activity or controller, so only the server is
		// stopped.
		if (activity != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	protected void start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The parser URL comes from the running server and is set before any login tap sends a
		// request.
		activity.getAppAuthenticator().getHandler().setParserUrl(server.getParserUrl());
		world = (WorldController) get(MainActivity.class, activity, "gameWorld");
	}

	protected void signIn() throws Exception {
		start();
		waitForWindow("popup_main_login");
		// (240, 435) is the login button of the login window; the loading window comes between it
		// and the menu.
		tap(240, 435);
		waitForWindow("popup_main_menu");
	}

	/** Ends the round at once: its clock is put back past the time limit. */
	protected void endRound(int score) throws Exception {
		world.score = score;
		set(GameWorld.class, world, "startTime", 0L);
	}

	/** Lets the game run: frames on the main Looper, and real time for its background threads. */
	protected void run(long millis) throws InterruptedException {
		// Example: run(100) steps at t = 0, 16, …, 96, so seven frames, 112 ms of Looper time and
		// about 14 ms of real sleep.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(2);
		}
	}

	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The 30 s deadline is wall-clock time; each failed check advances the game by one run(16)
		// step.
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			if (condition.call()) {
				return;
			}
			run(16);
		}
		fail("timed out waiting for " + what);
	}

	protected void waitForWindow(final String window) throws Exception {
		waitFor(window, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Comparing from the expected name makes a null current window a plain mismatch.
				return window.equals(world.ui.getCurrentWindow());
			}
		});
	}

	/** A press and release at a point of the 480x800 screen, through the game's view. */
	protected void tap(float x, float y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void touch(int action, float x, float y) throws InterruptedException {
		View view = activity.getRenderSurfaceView();
		long now = SystemClock.uptimeMillis();
		// Design coordinates are scaled to the view's size: on a 960x1600 view, (240, 435) arrives
		// as (480, 870).
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(event);
		// The pause lets the game handle the event on the Looper before the next touch is sent.
		run(100);
	}

	protected String text(String componentId) throws Exception {
		// getDeclaredField looks only in the component's own runtime class, so a txt field
		// inherited from a superclass is not found and the call throws.
		Text text = (Text) get(world.ui.getComponent(componentId).getClass(), world.ui.getComponent(componentId), "txt");
		return text.getText().toString();
	}

	protected String alertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null until an alert dialog has been shown.
		return alert == null ? null : shadowOf(alert).getTitle().toString();
	}

	protected Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static Object get(Class<?> type, Object target, String name) throws Exception {
		// The field is looked up on exactly the given class; pass null as target for static
		// fields.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
