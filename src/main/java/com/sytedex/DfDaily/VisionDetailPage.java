/*
 * Shows a detail page in a WebView loaded from the "Url" extra and connects it to native controls.
 * Back finishes the activity, while Prev and Next call the page's own prv() and next() script
 * functions. The page in turn calls the JavaScriptPool bridge to open pictures and to store the
 * text and image used for sharing. MyWebViewClient keeps same-host links inside the view, hands
 * videos and other hosts to outside apps, and drives the shared ProgressDialog; MyWebChromeClient
 * turns script alerts and confirms into native dialogs. Sharing reads the stored token pair and
 * either opens AndriodExample or posts through Upload with the content the page last supplied.
 */
package com.sytedex.DfDaily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import weibo4andriod.andriodexamples.AndriodExample;
import weibo4andriod.examples.Upload;

public class VisionDetailPage extends Activity {
	/**
	 * Start URL from the launching intent. isPageHost compares every clicked link against its
	 * host, and LoginWbo saves it under PrvUrl before leaving.
	 */
	private String mUrl = null;
	/**
	 * Kept as a field so that WriteWbo can dismiss the share dialog before uploading.
	 */
	private AlertDialog diComment;
	private WebView mWebView1;
	/**
	 * Created on the UI thread. Bridge methods arrive on another thread, so they post through this
	 * handler before touching the activity or its fields.
	 */
	private Handler mHandler = new Handler();

	// 微博授权密钥
	private String TokenKey = "";
	private String TokenSecret = "";
	/**
	 * Share content set by the page through SetShareContent and joined in WriteWbo. Until the page
	 * calls the bridge, WriteWbo sends these initial values.
	 */
	private String m_imgpath = "";
	private String m_txtString = "";
	private String m_txtPrefixString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.vision_detail);

		// The weibo4j code reads the consumer key and secret from these system properties, so they
		// are set before any share or login can run.
		System.setProperty("weibo4j.oauth.consumerKey", Config.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret",
				Config.CONSUMER_SECRET);

		// Without a network the activity keeps its bare layout with only the alert shown. No URL
		// is loaded and no button gets a listener.
		if (!CheckNetwork())
			return;

		Bundle bData = getIntent().getExtras();
		mUrl = bData.getString("Url");

		mWebView1 = (WebView) findViewById(R.id.mWebView1);

		WebSettings ws = mWebView1.getSettings();
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);

		mWebView1.setWebViewClient(new MyWebViewClient());
		mWebView1.setWebChromeClient(new MyWebChromeClient());
		// Exposed to page scripts under the name sytedex, for example sytedex.ShowImgIntent(url).
		mWebView1.addJavascriptInterface(new JavaScriptPool(), "sytedex");

		mWebView1.loadUrl(mUrl);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(mClickListener);

		Button btnPrv = (Button) findViewById(R.id.NavButton_Prv);
		btnPrv.setOnClickListener(mClickListener);

		Button btnNextButton = (Button) findViewById(R.id.NavButton_Next);
		btnNextButton.setOnClickListener(mClickListener);

		Button btnShare = (Button) findViewById(R.id.NavButton_Share);
		btnShare.setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.NavButton_Prv:
				// Paging is left entirely to the loaded page's script functions.
				mWebView1.loadUrl("javascript:prv()");
				break;
			case R.id.NavButton_Share:
				SinaShare();
				break;
			case R.id.NavButton_Next:
				mWebView1.loadUrl("javascript:next()");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the share dialog from the sinashare layout with only a cancel button. ShowSharedWeibo
	 * then wires the login or share button inside that same view.
	 */
	private void SinaShare() {
		LayoutInflater inflater = LayoutInflater.from(VisionDetailPage.this);
		View setView = inflater.inflate(R.layout.sinashare, null);
		diComment = new AlertDialog.Builder(VisionDetailPage.this)
				.setTitle(getString(R.string.share_to_sinaweibo)).setView(
						setView).setNegativeButton(
						getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		diComment.show();

		ShowSharedWeibo(setView);
	}

	/**
	 * Replaces any spinner still showing, then shows a cancelable one. It starts a thread that
	 * dismisses it after Config.LOADING_DISPLAY_LENGHT milliseconds, even if sleep is interrupted,
	 * so the spinner ends at that time or at onPageFinished, whichever comes first.
	 */
	private void ShowLoading() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = ProgressDialog.show(VisionDetailPage.this, "", getResources()
				.getString(R.string.loading_msg), true, true);

		// 处理加载动画
		Thread visionLoadTh = new Thread() {
			public void run() {
				try {
					sleep(Config.LOADING_DISPLAY_LENGHT);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					mDialog.dismiss();
				}
			}
		};
		visionLoadTh.start();
	}

	/**
	 * Shared by ShowLoading, onPageFinished and onReceivedError. It is first assigned when
	 * onPageStarted calls ShowLoading.
	 */
	private ProgressDialog mDialog;

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links ending in .mp4 or .flv go to a video player as video/mp4, same-host links load
			// here, and anything else opens in another app. Returning true in every case means the
			// WebView never follows a link on its own. A missing handler app is only logged.
			if (url.endsWith(".mp4") || url.endsWith(".flv")) {
				Intent i = new Intent("android.intent.action.VIEW");
				Uri uri = Uri.parse(url);
				i.setDataAndType(uri, "video/mp4");
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Log.d("WebView", "no activity for:" + url);
				}
			} else if (isPageHost(url))
				view.loadUrl(url);
			else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.d("WebView", "no activity for:" + url);
				}
			}

			return true;
		}

		private boolean isPageHost(String url) {
			Uri base = Uri.parse(mUrl);
			Uri target = Uri.parse(url);
			if (base.getHost() == null)
				return target.getHost() == null && base.getScheme() != null
						&& base.getScheme().equalsIgnoreCase(target.getScheme());
			return base.getHost().equalsIgnoreCase(target.getHost());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every navigation shows the spinner again, including the error page load from
			// onReceivedError.
			ShowLoading();
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			if (mDialog.isShowing())
				mDialog.dismiss();

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (mDialog.isShowing())
				mDialog.dismiss();

			// Replaces the failed page with Config.errConnecton_Page. That load passes through
			// onPageStarted again.
			mWebView1.loadUrl(Config.errConnecton_Page);

			// 测试网络连接
			if (errorCode == WebViewClient.ERROR_CONNECT) {
				Log.d("WebView", "errorCode:" + errorCode);
				Log.d("WebView", "description:" + description);
				Log.d("WebView", "failingUrl:" + failingUrl);
				CheckNetwork();
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog is not cancelable, so OK is the only way out and the JsResult is always
			// confirmed. Returning true tells the WebView the alert was handled here.
			AlertDialog.Builder b2 = new AlertDialog.Builder(VisionDetailPage.this);
			b2.setTitle("提示");
			b2.setMessage(message);
			b2.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b2.setCancelable(false);
			b2.create();
			b2.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// OK resolves the script's confirm() call to true and Cancel resolves it to false,
			// through the JsResult.
			AlertDialog.Builder b2 = new AlertDialog.Builder(VisionDetailPage.this);
			b2.setTitle("确认");
			b2.setMessage(message);
			b2.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b2.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			b2.setCancelable(false);
			b2.create();
			b2.show();
			return true;
		}
	}

	// 检查网络，如果网络不可用则提示用户
	private boolean CheckNetwork() {
		// Returns true only when an active network exists and reports itself available. Otherwise
		// it shows an alert whose OK button just closes it.
		boolean flag = false;

		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();

		if (!flag) {
			// 提示
			new AlertDialog.Builder(VisionDetailPage.this)
					.setMessage(R.string.no_net_msg).setPositiveButton(
							R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).show();
		}
		return flag;
	}

	/**
	 * Loads the saved token pair, then shows either the login button or the share button in the
	 * dialog view, never both.
	 */
	private void ShowSharedWeibo(View v) {
		// 读取微博登录密钥，决定登录或分享
		TokenKey = CSharedPre.ReadSharedPreferences(VisionDetailPage.this,
				Config.spName, "TokenKey");
		TokenSecret = CSharedPre.ReadSharedPreferences(VisionDetailPage.this,
				Config.spName, "TokenSecret");

		// 微博控制按钮
		ImageButton btn_sinashare = (ImageButton) v
				.findViewById(R.id.sinashare_button);
		ImageButton btn_sinalogin = (ImageButton) v
				.findViewById(R.id.sinalogin_button);
		if (TokenKey == "" && TokenSecret == "") {
			btn_sinashare.setVisibility(View.INVISIBLE);
			btn_sinalogin.setVisibility(View.VISIBLE);
			btn_sinalogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LoginWbo();// 登陆微博
				}
			});
		} else {
			btn_sinashare.setVisibility(View.VISIBLE);
			btn_sinalogin.setVisibility(View.INVISIBLE);
			btn_sinashare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WriteWbo();// 写微博
				}
			});
		}
	}

	/**
	 * Closes the dialog and joins the prefix, Config.ShareContentPrefixSeparator, the page text
	 * and Config.ShareContentSuffix. It passes the tokens, the text and the image path to
	 * Upload.main in that order. The upload runs directly on the UI thread, and any exception is
	 * logged and shown as a failure toast.
	 */
	private void WriteWbo() {
		try {
			diComment.dismiss();

			String weibocontentString = m_txtPrefixString
					+ Config.ShareContentPrefixSeparator + m_txtString
					+ Config.ShareContentSuffix;

			String[] argStrings = { TokenKey, TokenSecret, weibocontentString,
					m_imgpath };
			Upload.main(argStrings);

			Toast.makeText(VisionDetailPage.this, "成功分享！", Toast.LENGTH_LONG)
					.show();

		} catch (Exception e) {
			Log.d("uploadinfo", "share failed", e);
			Toast.makeText(VisionDetailPage.this, "分享失败！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Saves mUrl under PrvUrl in the shared preferences, then opens AndriodExample and finishes
	 * this activity.
	 */
	private void LoginWbo() {
		// 记录当前页面
		CSharedPre.WriteSharedPreferences(VisionDetailPage.this,
				Config.spName, "PrvUrl", mUrl);

		Intent mainIntent = new Intent(VisionDetailPage.this,
				AndriodExample.class);
		VisionDetailPage.this.startActivity(mainIntent);
		VisionDetailPage.this.finish();
	}

	/**
	 * Page scripts call these methods on a WebView thread, so each one posts its work to mHandler
	 * to run on the UI thread.
	 */
	final class JavaScriptPool {
		public JavaScriptPool() {

		}

		@JavascriptInterface
		public void ShowImgIntent(final String tUrl) {
			mHandler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("url", tUrl);
					intent.setClass(VisionDetailPage.this, PicturePage.class);
					intent.putExtras(bundle);
					VisionDetailPage.this.startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void SetShareContent(final String imgpath, final String txt,
				final String txtPrefix) {
			mHandler.post(new Runnable() {
				public void run() {
					m_imgpath = imgpath;
					m_txtString = txt;
					m_txtPrefixString = txtPrefix;
				}
			});
		}
	}
}
