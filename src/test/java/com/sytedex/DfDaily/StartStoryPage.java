/*
 * Prints, rather than checks, what a started story page shows: the URL its WebView was asked to
 * load and the captions of its back, previous, next and share buttons. It asserts nothing, so it
 * fails only if startup or a view lookup throws.
 */
package com.sytedex.DfDaily;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start command: runs the story page in its host, Robolectric, at -Durl=…
@RunWith(RobolectricTestRunner.class)
public class StartStoryPage {
	@Test
	public void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisionDetailPage.class);
		// Without -Durl the fallback address is used, so the test also runs with no arguments.
		intent.putExtra("Url", System.getProperty("url", "https://example.com/"));
		VisionDetailPage page = Robolectric.buildActivity(VisionDetailPage.class, intent).setup().get();
		// The printed URL is null when the page loaded nothing, as it does when no network is
		// reported.
		System.out.println("WebView loaded: " + shadowOf((WebView) page.findViewById(R.id.mWebView1)).getLastLoadedUrl());
		for (int id : new int[] { R.id.btnBack, R.id.NavButton_Prv, R.id.NavButton_Next, R.id.NavButton_Share })
			System.out.println("Button: " + ((Button) page.findViewById(id)).getText());
	}
}
