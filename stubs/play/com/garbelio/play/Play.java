/*
 * The start: the phone's part for playing the game here. It starts the game's server stand-in with
 * stubs/server/roster.json, signs in as the roster's local account through the Facebook stand-in,
 * runs MainActivity under Robolectric with its main Looper in real time, takes typed commands from
 * standard input and prints what the screen shows. No game logic lives here.
 */
package com.garbelio.play;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbelio.bubbleraider.MainActivity;
import com.garbelio.bubbleraider.R;
import com.garbelio.server.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import org.andengine.audio.music.Music;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Play {

	private static final String END = "\u0004";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		GameServer server = new GameServer(new String(Files.readAllBytes(Paths.get("stubs/server/roster.json")), StandardCharsets.UTF_8));
		server.start();
		server.useAsProxy();
		System.setProperty("facebook.id", "1001");
		System.setProperty("facebook.name", "Alex Player");

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.getAppAuthenticator().getHandler().setParserUrl(server.getParserUrl());

		final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					String line;
					while ((line = in.readLine()) != null) {
						commands.put(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				commands.add(END);
			}
		});
		reader.setDaemon(true);
		reader.start();

		run(2000);
		printScreen();
		System.out.println("commands: tap X Y | drag X1 Y1 X2 Y2 | menu help | menu about | pause | resume | quit");
		while (true) {
			String line = null;
			while (line == null) {
				run(50);
				line = commands.poll();
			}
			String[] words = line.trim().split("\\s+");
			if (line.equals(END) || words[0].equals("quit")) {
				break;
			}
			try {
				if (words[0].equals("tap")) {
					touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
					run(100);
					touch(MotionEvent.ACTION_UP, words[1], words[2]);
				} else if (words[0].equals("drag")) {
					touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
					for (int i = 1; i <= 10; i++) {
						run(50);
						touch(MotionEvent.ACTION_MOVE, between(words[1], words[3], i), between(words[2], words[4], i));
					}
					run(50);
					touch(MotionEvent.ACTION_UP, words[3], words[4]);
				} else if (words[0].equals("menu")) {
					shadowOf(activity).clickMenuItem(words[1].equals("help") ? R.id.help : R.id.about);
				} else if (words[0].equals("pause")) {
					controller.pause();
				} else if (words[0].equals("resume")) {
					controller.resume();
				} else if (words[0].length() > 0) {
					System.out.println("unknown command: " + line);
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("cannot do \"" + line + "\": " + e);
				continue;
			}
			run(1500);
			printScreen();
		}
		controller.pause().stop().destroy();
		server.stop();
	}

	private String between(String from, String to, int step) {
		float a = Float.parseFloat(from);
		float b = Float.parseFloat(to);
		return Float.toString(a + (b - a) * step / 10f);
	}

	/** A touch at a point of the 480x800 screen, sent as a MotionEvent through the game's view. */
	private void touch(int action, String x, String y) {
		View view = activity.getRenderSurfaceView();
		float vx = Float.parseFloat(x) * view.getWidth() / 480f;
		float vy = Float.parseFloat(y) * view.getHeight() / 800f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Runs the main Looper in real time for the given milliseconds. */
	private void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
		}
	}

	private void printScreen() {
		System.out.println("---- screen (" + activity.getEngine().getScene().getChildCount() + " layers)");
		printTexts(activity.getEngine().getScene());
		for (Music music : activity.getMusicManager().getMusics()) {
			if (music.isPlaying()) {
				System.out.println("music playing: " + music.getAssetPath());
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				StringBuilder text = new StringBuilder();
				collectText(dialog.getWindow().getDecorView(), text);
				System.out.println("dialog:" + text);
				dialog.dismiss();
			}
		}
		System.out.println("----");
	}

	private void printTexts(IEntity entity) {
		if (!entity.isVisible()) {
			return;
		}
		if (entity instanceof Text && entity.getAlpha() > 0) {
			float[] at = entity.convertLocalToSceneCoordinates(0, 0);
			System.out.println(String.format("%4d %4d  %s", Math.round(at[0]), Math.round(at[1]), ((Text) entity).getText()));
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			printTexts(entity.getChildByIndex(i));
		}
	}

	private void collectText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
