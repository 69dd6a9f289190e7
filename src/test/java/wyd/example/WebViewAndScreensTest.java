/*
 * Drives the game's web-view bridge (WZWebView and WydWebView) and two activities that host
 * outside SDKs, ElmeTiaActivity and FenteNixBaseActivity, under Robolectric, and checks what
 * reaches the screen and the engine. Each web test opens a page through a static call and lets the
 * main looper run with Host.idle. It then finds the last WebView in the activity's decor view and
 * reads what Robolectric's shadow recorded. Page events are fed in by calling the shadow's
 * WebViewClient directly, and the engine's side is checked with assertEngineGot. The activity and
 * its controller come from GameTestBase.
 */
package wyd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elmetia.activity.ElmeTiaActivity;
import com.fentenix.c.a.c_2;
import com.fentenix.ui.FenteNixBaseActivity;
import com.umeng.analytics.game.UMGameAgent;
import com.valtano.webview.WydWebView;
import com.valtano.webview.WydWebViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import wyd.android.ui.WZWebView;
import wyd.thirdparty.umeng.WydUMGameStatisticAnalysis;

public class WebViewAndScreensTest extends GameTestBase {
	/**
	 * Returns the last match Host.find gives, or null when the decor view holds none; the close
	 * and back tests rely on that null to see a page removed.
	 */
	private WebView webView() {
		List<WebView> found = Host.find(activity.getWindow().getDecorView(), WebView.class);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	@Test
	public void netUrlLoadsReportsAndCloses() {
		// No page is fetched here: the test only checks the url the WebView was told to load.
		WZWebView.openWebWithNetUrl(0, 0, 400, 300, "http://127.0.0.1:9/page", "close.png");
		Host.idle();
		WebView web = webView();
		assertEquals("http://127.0.0.1:9/page", shadowOf(web).getLastLoadedUrl());
		// 400 wide: the layout is 440 x 340, the page inside it 396 x 296.
		assertEquals(396, web.getLayoutParams().width);
		assertEquals(296, web.getLayoutParams().height);
		// Robolectric never finishes or fails a load by itself, so the client's callbacks are
		// called by hand, and the engine should get one call for each event.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:9/page");
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://127.0.0.1:9/page");
		assertEngineGot("didFinishLoadWeb()");
		assertEngineGot("didFailLoadWebWithErrorMessage(host lookup)");

		// The close button is the first ImageButton in the window, and clicking it must both
		// remove the page and tell the engine.
		ImageButton close = Host.find(activity.getWindow().getDecorView(), ImageButton.class).get(0);
		close.performClick();
		Host.idle();
		assertNull(webView());
		assertEngineGot("didCloseWebView()");
	}

	@Test
	public void localFileLoadsAndMissingFileShowsTheError() {
		// A local file is loaded as data with a base URL rather than by url, so the check reads
		// getLastLoadDataWithBaseURL and expects the text of index.html.
		WZWebView.openWebWithLocalFile(0, 0, 400, 300, "index.html", "close.png");
		Host.idle();
		assertTrue(shadowOf(webView()).getLastLoadDataWithBaseURL().data.contains("Local page."));

		// A missing file still loads data: an error page that names the file, which the assertion
		// message prints in full if the check fails.
		WZWebView.openWebWithLocalFile(0, 0, 400, 300, "missing.html", "close.png");
		Host.idle();
		String shown = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("missing.html"));
	}

	@Test
	public void setVisibleHidesAndShowsPageAndCloseButton() {
		WZWebView.openWebWithNetUrl(0, 0, 400, 300, "http://127.0.0.1:9/page", "close.png");
		Host.idle();
		ImageButton close = Host.find(activity.getWindow().getDecorView(), ImageButton.class).get(0);
		// setVisible acts on the page and its close button together; INVISIBLE rather than GONE
		// keeps both in the layout.
		WZWebView.setVisible(false);
		Host.idle();
		assertEquals(View.INVISIBLE, webView().getVisibility());
		assertEquals(View.INVISIBLE, close.getVisibility());
		WZWebView.setVisible(true);
		Host.idle();
		assertEquals(View.VISIBLE, webView().getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
	}

	@Test
	public void createWebViewUrlShowsTheUrlOverTheActivityUntilBack() {
		// The page opens by starting the WydWebViewUtils service, as the next line checks, and the
		// url taken from the JSON argument goes into a WebView over the activity.
		new WydWebView(11).createWebViewUrl("{\"url\":\"http://127.0.0.1:9/news\"}");
		Host.idle();
		assertEquals(WydWebViewUtils.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("http://127.0.0.1:9/news", shadowOf(webView()).getLastLoadedUrl());
		// The page has the focus on a device; Robolectric's web view takes none, so the key goes to it.
		WebView page = webView();
		// The back-key press must be consumed, and the page is gone only after the matching
		// release, so both halves are sent.
		assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(webView());
	}

	@Test
	public void lifecycleReachesTheRegisteredExtenders() {
		// Creating the analytics wrapper is the only step that ties it to this activity's
		// lifecycle before the controller steps.
		new WydUMGameStatisticAnalysis(12);
		controller.pause();
		assertEquals("paused", UMGameAgent.session);
		controller.resume();
		assertEquals("resumed", UMGameAgent.session);
		// finish() alone, with no destroy step from the controller, is expected to mark the
		// session killed.
		activity.finish();
		assertEquals("killed", UMGameAgent.session);
	}

	@Test
	public void elmeTiaShowsItsPaneAndBackCloses() {
		// setup() runs the activity through create, start and resume, so the core's state is
		// resumed as soon as it returns.
		ActivityController<ElmeTiaActivity> elme = Robolectric.buildActivity(ElmeTiaActivity.class).setup();
		ElmeTiaActivity screen = elme.get();
		TextView pane = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("ElmeTia", pane.getText().toString());
		assertEquals("resumed", screen.c().state);
		elme.pause();
		assertEquals("paused", screen.c().state);
		// Back is handed to the core, which closes the activity.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fenteNixMarksStartedActivitiesAndTracksItsSession() {
		// Resuming through setup() must set c_2.inFront before any other step.
		ActivityController<FenteNixBaseActivity> fente = Robolectric.buildActivity(FenteNixBaseActivity.class).setup();
		assertTrue(c_2.inFront);
		fente.get().startActivity(new Intent(fente.get(), ElmeTiaActivity.class));
		// Every start from this activity gains FLAG_ACTIVITY_NO_USER_ACTION, and a flag already
		// set (NEW_TASK below) is kept alongside it.
		assertEquals(Intent.FLAG_ACTIVITY_NO_USER_ACTION, shadowOf(fente.get()).getNextStartedActivity().getFlags());
		fente.get().startActivityForResult(new Intent(fente.get(), ElmeTiaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 7);
		assertEquals(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(fente.get()).getNextStartedActivity().getFlags());
		// userLeaving delivers onUserLeaveHint, after which the pay session must no longer be in
		// front.
		fente.userLeaving();
		assertFalse(c_2.inFront);
	}
}
