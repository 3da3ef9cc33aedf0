/*
 * Shows one picture full screen by loading the address from the "url" extra straight into the
 * layout's WebView.
 */
package com.sytedex.DfDaily;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class PicturePage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android throws if it is requested later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture);

		WebView picWebView = (WebView) findViewById(R.id.picWebView);
		picWebView.loadUrl(getIntent().getExtras().getString("url"));
	}
}
