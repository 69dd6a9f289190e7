package wyd.example;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Every test starts the game's activity as the host does; all share one Robolectric config, so the
 * engine library loads once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void startGame() {
		EngineCalls.calls.clear();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	protected static void assertEngineGot(String call) {
		org.junit.Assert.assertTrue("engine calls " + EngineCalls.calls, EngineCalls.received(call));
	}
}
