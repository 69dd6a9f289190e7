package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's activity: its GL surface view runs each queued event at
 * once, standing in for the engine's GL thread.
 */
public class Cocos2dxActivity extends Activity {
	private GLSurfaceView glSurfaceView;

	public GLSurfaceView getGLSurfaceView() {
		if (glSurfaceView == null) {
			glSurfaceView = new GLSurfaceView(this) {
				@Override
				public void queueEvent(Runnable r) {
					r.run();
				}
			};
		}
		return glSurfaceView;
	}
}
