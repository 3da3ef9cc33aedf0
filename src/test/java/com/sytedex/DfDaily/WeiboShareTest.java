/*
 * Robolectric tests of the share button's Weibo dialog. The dialog offers login or share depending
 * on whether TokenKey and TokenSecret are saved under Config.spName; login goes through
 * AndriodExample, and a post shows up as the status: and image: lines that Upload prints. Standard
 * output goes to a buffer before each test and is restored after, so the buffer is the record of
 * what was posted.
 */
package com.sytedex.DfDaily;

import static com.sytedex.DfDaily.VisionDetailPageTest.URL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weibo4andriod.andriodexamples.AndriodExample;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
	/**
	 * Autoflush is on, so every printed line is in the buffer before the assertions read it.
	 */
	private final ByteArrayOutputStream posted = new ByteArrayOutputStream();
	/**
	 * Saved when the test instance is built, so restore() can put it back even after a failed
	 * test.
	 */
	private final PrintStream out = System.out;

	@Before
	public void capturePosts() {
		System.setOut(new PrintStream(posted, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/**
	 * Opens the dialog through the share button and checks that it is the Sina Weibo one.
	 */
	private static AlertDialog share(VisionDetailPage page) {
		page.findViewById(R.id.NavButton_Share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.share_to_sinaweibo), shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void loginReturnsToThePageLoggedIn() {
		VisionDetailPage page = VisionDetailPageTest.open();
		AlertDialog dialog = share(page);
		// With no saved token, the share button is hidden and only login is offered.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.sinashare_button).getVisibility());
		// Login is expected to save the current URL as PrvUrl and finish the page, so the story
		// can be reopened after sign-in.
		dialog.findViewById(R.id.sinalogin_button).performClick();
		assertEquals(URL, CSharedPre.ReadSharedPreferences(page, Config.spName, "PrvUrl"));
		assertTrue(page.isFinishing());

		Intent login = shadowOf(page).getNextStartedActivity();
		// Running the started Intent as AndriodExample writes a fresh token pair and reopens the
		// saved PrvUrl.
		AndriodExample example = Robolectric.buildActivity(AndriodExample.class, login).setup().get();
		assertNotSame("", CSharedPre.ReadSharedPreferences(page, Config.spName, "TokenKey"));
		assertNotSame("", CSharedPre.ReadSharedPreferences(page, Config.spName, "TokenSecret"));
		Intent back = shadowOf(example).getNextStartedActivity();
		assertEquals(VisionDetailPage.class.getName(), back.getComponent().getClassName());
		// The round trip ends on the same story that started it.
		assertEquals(URL, back.getStringExtra("Url"));
		assertTrue(example.isFinishing());
	}

	@Test
	public void sharePostsThePageContent() {
		VisionDetailPage page = VisionDetailPageTest.open();
		// Saving both token parts first puts the dialog in its logged-in state.
		CSharedPre.WriteSharedPreferences(page, Config.spName, "TokenKey", "k");
		CSharedPre.WriteSharedPreferences(page, Config.spName, "TokenSecret", "s");
		((VisionDetailPage.JavaScriptPool) VisionDetailPageTest.web(page).getJavascriptInterface("sytedex"))
				.SetShareContent("/sdcard/p.jpg", "正文", "标题");
		// Idling lets anything that SetShareContent handed to the main thread finish before the
		// share.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = share(page);
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.sinalogin_button).getVisibility());
		dialog.findViewById(R.id.sinashare_button).performClick();
		assertFalse(dialog.isShowing());
		// The title comes first in the status, even though SetShareContent takes it as its last
		// argument.
		String text = "标题" + Config.ShareContentPrefixSeparator + "正文" + Config.ShareContentSuffix;
		assertTrue(posted.toString().contains("status: " + text));
		assertTrue(posted.toString().contains("image: /sdcard/p.jpg"));
		assertEquals("成功分享！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelPostsNothing() {
		AlertDialog dialog = share(VisionDetailPageTest.open());
		// Cancel must close the dialog without posting; an empty buffer shows that nothing was
		// printed at all.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("", posted.toString());
	}
}
