// Stand-in for the AndEngine engine: a game activity that makes its resources, then its scene.
package org.andengine.ui.activity;

import org.andengine.entity.scene.Scene;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected Scene onCreateGame() {
		onCreateResources();
		return onCreateScene();
	}
}
