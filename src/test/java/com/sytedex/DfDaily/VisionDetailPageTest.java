/*
 * Robolectric tests that pin down VisionDetailPage's behaviour from outside. Each test opens a
 * fresh page on URL through open(), reaches its WebView through web(), and drives the
 * WebViewClient, the WebChromeClient, the buttons or the sytedex script bridge directly. The
 * shadows record loads, dialogs and started activities, so the assertions read the last loaded
 * URL, the latest dialog or the next started Intent instead of anything rendered.
 */
package com.sytedex.DfDaily;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VisionDetailPageTest {
	/**
	 * The host of this address matters: linksOpenInTheirPlace expects links on this host, in any
	 * letter case, to stay in the page and links to other hosts to leave it.
	 */
	static final String URL = "https://news.example.com/story/1.html";

	/**
	 * Passes URL as the Url extra and runs setup() (create, start, resume), so the WebView has
	 * already been asked to load by the time this returns; WeiboShareTest reuses it.
	 */
	static VisionDetailPage open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisionDetailPage.class);
		intent.putExtra("Url", URL);
		return Robolectric.buildActivity(VisionDetailPage.class, intent).setup().get();
	}

	/**
	 * The shadow records the last URL loaded, the clients that were set and the script interfaces
	 * that were added.
	 */
	static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.mWebView1));
	}

	@Test
	public void opensUrlWithScriptAndBridge() {
		VisionDetailPage page = open();
		WebView view = page.findViewById(R.id.mWebView1);
		assertEquals(URL, web(page).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertFalse(view.getSettings().getAllowFileAccess());
		assertTrue(web(page).getJavascriptInterface("sytedex") instanceof VisionDetailPage.JavaScriptPool);
		// From API 17, only methods annotated @JavascriptInterface can be reached from script, so
		// this target level and the annotation loop below belong together.
		assertTrue(page.getApplicationInfo().targetSdkVersion >= 17);
		for (java.lang.reflect.Method m : VisionDetailPage.JavaScriptPool.class.getDeclaredMethods())
			assertTrue(m.getName(), m.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		// Expects the open page to have put the Config key and secret into the weibo4j.oauth
		// system properties.
		assertEquals(Config.CONSUMER_KEY, System.getProperty("weibo4j.oauth.consumerKey"));
		assertEquals(Config.CONSUMER_SECRET, System.getProperty("weibo4j.oauth.consumerSecret"));
	}

	@Test
	public void withoutNetworkWarnsAndLoadsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the page see no connection at startup.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VisionDetailPage page = open();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_net_msg), shadowOf(alert).getMessage());
		assertEquals(app.getString(R.string.btn_ok), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// With no network, the page is expected to load no URL at all, only to show the alert.
		assertNull(web(page).getLastLoadedUrl());
	}

	@Test
	public void navigationButtons() {
		VisionDetailPage page = open();
		// Prev and Next are expected to run the page's own prv() and next() script functions
		// through javascript: URLs, and Back is expected to finish the Activity.
		page.findViewById(R.id.NavButton_Prv).performClick();
		assertEquals("javascript:prv()", web(page).getLastLoadedUrl());
		page.findViewById(R.id.NavButton_Next).performClick();
		assertEquals("javascript:next()", web(page).getLastLoadedUrl());
		page.findViewById(R.id.btnBack).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void loadingDialogFollowsThePage() {
		VisionDetailPage page = open();
		WebView view = page.findViewById(R.id.mWebView1);
		WebViewClient client = web(page).getWebViewClient();
		// The callbacks are called by hand to act out the start and end of a page load.
		client.onPageStarted(view, URL, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// onPageStarted is expected to show a ProgressDialog with the loading message, and
		// onPageFinished to dismiss that same dialog.
		assertEquals(page.getString(R.string.loading_msg), shadowOf((ProgressDialog) dialog).getMessage());
		client.onPageFinished(view, URL);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void linksOpenInTheirPlace() {
		VisionDetailPage page = open();
		WebView view = page.findViewById(R.id.mWebView1);
		WebViewClient client = web(page).getWebViewClient();

		// A .flv link is expected to go to a video player as an ACTION_VIEW Intent typed
		// video/mp4, and to return true so the WebView does not load it itself.
		assertTrue(client.shouldOverrideUrlLoading(view, "https://cdn.example.org/v/clip.flv"));
		Intent video = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());

		// Host matching ignores case, so NEWS.example.com counts as the story's own site: the link
		// loads in place and starts no Activity.
		client.shouldOverrideUrlLoading(view, "https://NEWS.example.com/story/2.html");
		assertEquals("https://NEWS.example.com/story/2.html", web(page).getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivity());

		client.shouldOverrideUrlLoading(view, "https://other.example.org/");
		assertEquals("https://other.example.org/", shadowOf(page).getNextStartedActivity().getDataString());

		// checkActivities(true) makes startActivity throw when no Activity accepts the Intent, as
		// with this market: link; the page must still return true and stay open.
		shadowOf(page.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void loadErrorShowsErrorPage() throws Exception {
		VisionDetailPage page = open();
		WebView view = page.findViewById(R.id.mWebView1);
		WebViewClient client = web(page).getWebViewClient();
		client.onPageStarted(view, URL, null);
		// A connection error is expected to dismiss the loading dialog from onPageStarted and to
		// load Config.errConnecton_Page instead.
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", URL);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Config.errConnecton_Page, web(page).getLastLoadedUrl());
		// Stripping the asset prefix gives the asset path error.html; opening it throws, and so
		// fails the test, if that file is not among the assets.
		page.getAssets().open(Config.errConnecton_Page.replace("file:///android_asset/", "")).close();
	}

	@Test
	public void scriptAlertAndConfirmAnswerTheScript() {
		VisionDetailPage page = open();
		WebView view = page.findViewById(R.id.mWebView1);
		// A one-slot array lets the lambda record the outcome the JsResult reports.
		final Boolean[] answer = new Boolean[1];
		JsResult.ResultReceiver receiver = r -> answer[0] = r.getResult();

		// onJsAlert is expected to return true, meaning the page shows its own dialog, and to
		// confirm the result when OK is pressed.
		assertTrue(web(page).getWebChromeClient().onJsAlert(view, URL, "hello", new JsResult(receiver)));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks post their handling to the main looper, so the looper is idled
		// before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.TRUE, answer[0]);

		JsResult confirm = new JsResult(receiver);
		// For a confirm, the negative button is expected to cancel the result rather than confirm
		// it.
		web(page).getWebChromeClient().onJsConfirm(view, URL, "sure?", confirm);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	@Test
	public void pictureOpensInPicturePage() {
		// On a device, bridge methods run off the UI thread, so any work they hand to the main
		// thread runs here only once the looper is idled.
		VisionDetailPage page = open();
		((VisionDetailPage.JavaScriptPool) web(page).getJavascriptInterface("sytedex"))
				.ShowImgIntent("https://news.example.com/p/1.jpg");
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(PicturePage.class.getName(), intent.getComponent().getClassName());
		// The captured Intent is fed to PicturePage to check the whole hand-off: its url extra
		// must reach the picture WebView.
		PicturePage picture = Robolectric.buildActivity(PicturePage.class, intent).setup().get();
		assertEquals("https://news.example.com/p/1.jpg",
				shadowOf((WebView) picture.findViewById(R.id.picWebView)).getLastLoadedUrl());
	}
}
