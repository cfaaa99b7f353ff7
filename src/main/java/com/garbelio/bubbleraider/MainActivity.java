/*
 * Android entry point that runs the game on AndEngine. onCreate builds the asset registry, the
 * WorldController used as the game world, an authenticator wired to a Comms handler, and the
 * billing handler. The engine then calls onCreateEngineOptions, onCreateResources and
 * onCreateScene in turn: audio paths are set before the world loads its data, and the world
 * receives its scene and engine before init starts the game. Scene touches are forwarded to the
 * world, while the authenticator receives activity results and is cancelled on destroy.
 */
package com.garbelio.bubbleraider;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garbelio.lib.billing.PurchaseHandler;
import com.garbelio.lib.comms.CommsAuthenticator;
import com.garbelio.lib.comms.FacebookAuthenticator;
import com.garbelio.lib.data.Assets;
import com.garbelio.lib.render.SafeResolutionPolicy;
import com.garbelio.lib.ui.SimpleAlert;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class MainActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener, ITimerCallback {
	/**
	 * Design size in pixels, used for both the camera and the resolution policy.
	 */
	public static final int APP_DEFAULT_WIDTH = 480;
	public static final int APP_DEFAULT_HEIGHT = 800;
		
	private GameWorld gameWorld;
	private Assets assets;
	private FacebookAuthenticator authenticator;
	private Comms comms;
	private CommsAuthenticator appAuthenticator;
	private PurchaseHandler purchaseHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Assets.setActivity(this);
		// The Assets instance is kept so onPauseGame can stop music.
		assets = Assets.getInstance();
		
		// create our gameworld
		gameWorld = new WorldController(this);

		// create our comms layer
	    authenticator = new FacebookAuthenticator(savedInstanceState, this, "YOUR_FACEBOOK_APP_ID");
	    comms = new Comms();
	    // The app authenticator gets comms as its handler and the login authenticator as its
	    // source; onDestroy cancels it.
	    appAuthenticator = new CommsAuthenticator(this);
	    appAuthenticator.setHandler(comms);
	    appAuthenticator.setAuthenticator(authenticator);
	    
	    // create our in app billing handler
	    purchaseHandler = new PurchaseHandler(this);
	    purchaseHandler.init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menus, menu);
	    return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SimpleAlert alert;
		boolean processed = false;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.help:
			alert = new SimpleAlert(this, "Help", "Blast 3 or more bubbles of the same color. Dont miss as your multiplier will be reset to 0", "OK", null);
			alert.show();
			processed = true;
			break;
		case R.id.about:
			alert = new SimpleAlert(this, "About", "Bubble Raider copyright 2012 Sample Studio Ltd. All Rights Reserved", "OK", null);
			alert.show();
			processed = true;
			break;

		default:
			// Unhandled ids go to the default implementation, whose result is returned.
			processed = super.onOptionsItemSelected(item);
		}

		return processed;
	}

	
	@Override
	public EngineOptions onCreateEngineOptions() {
		Camera camera = new Camera(0, 0, APP_DEFAULT_WIDTH, APP_DEFAULT_HEIGHT);

		// Resolution policy for the 480x800 design size, with safe margins of 20 pixels in width
		// and height.
		IResolutionPolicy policy = new SafeResolutionPolicy(APP_DEFAULT_WIDTH, APP_DEFAULT_HEIGHT, 20, 20);
		// Full-screen, fixed portrait, scaled through the safe policy onto the 480x800 camera.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, policy, camera);

		// Enables the engine's music and sound support, which MusicFactory and SoundFactory rely
		// on.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);

		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// Set before gameWorld.load so any sound or music created during loading resolves under
		// audio/.
		SoundFactory.setAssetBasePath("audio/");
		MusicFactory.setAssetBasePath("audio/");
		
		// get the game world to load all data storage
		gameWorld.load();
	}
	
	

	@Override
	public synchronized void onPauseGame() {
		// Music is stopped before the engine pauses.
		assets.stopMusic();
		super.onPauseGame();	
	}

	@Override
	protected void onDestroy() {
		// the authenticator's timer thread would otherwise keep running, holding this activity
		appAuthenticator.cancel();
		super.onDestroy();
	}

	@Override
	protected Scene onCreateScene() {
		Scene scene = new Scene();
		scene.setOnSceneTouchListener(this);
		
		// The world must have its scene and engine before init starts the game.
		gameWorld.setScene(scene);
		gameWorld.setEngine(mEngine);

				
		// Logs the frame rate averaged over 5-second periods.
		mEngine.registerUpdateHandler(new FPSLogger(5));
		scene.getBackground().setColorEnabled(false);
		scene.setBackgroundEnabled(false);
		
		// now we've set up everything we can start the game.
		gameWorld.init();
		
		// Repeats every 1/30 s, calling onTimePassed on this activity.
		TimerHandler timer = new TimerHandler(1 / 30f, true, this);
		scene.registerUpdateHandler(timer);

		return scene;
	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             super.onActivityResult(requestCode, resultCode, data);
             // Passes every activity result on to the authenticator after the default handling.
             authenticator.callback(requestCode, resultCode, data);
     }

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only touches on the world's own scene reach it; returning false leaves the event
		// unconsumed by this listener.
		if (pScene == gameWorld.getScene()) {
			gameWorld.onTouch(pSceneTouchEvent);
		}
		
		return false;
	}


	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		
	}

	public CommsAuthenticator getAppAuthenticator() {
		return appAuthenticator;
	}

	/**
	 * Replacing the authenticator also changes which one onDestroy cancels.
	 */
	public void setAppAuthenticator(CommsAuthenticator appAuthenticator) {
		this.appAuthenticator = appAuthenticator;
	}

	public PurchaseHandler getPurchaseHandler() {
		return purchaseHandler;
	}

	public void setPurchaseHandler(PurchaseHandler purchaseHandler) {
		this.purchaseHandler = purchaseHandler;
	}

}
