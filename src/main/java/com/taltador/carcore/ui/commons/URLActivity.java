/*
 * Shows one web page in a WebView under a title bar, with a progress bar, using the name and link
 * that createIntent puts in the intent. onCreate reads both extras before setActionBar and
 * initView, because the title and the initial load use them. Links followed inside the page load
 * in the same WebView instead of leaving the screen.
 */
package com.taltador.carcore.ui.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;

public class URLActivity extends AppActivity {

	private static final String EXTRA_LINK_NAME = "linkName";
	private static final String EXTRA_LINK = "link";

	private String linkName;
	private String link;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_url_activity);
		linkName = getIntent().getStringExtra(EXTRA_LINK_NAME);
		link = getIntent().getStringExtra(EXTRA_LINK);
		setActionBar();
		initView();

	}

	/**
	 * 设置ActionBar
	 */
	private void setActionBar() {
		setBarCenterText(linkName);
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.webProgressBar);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				progressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again when a later load
				// reports less, so each navigation shows its own progress.
				if (progressBar.getProgress() >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}

				super.onProgressChanged(view, newProgress); };
				});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				webView.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(link);
	}

	@Override
	protected void backKeyCallBack() {
		// Back closes the screen directly, without calling super and without stepping back through
		// the WebView's page history.
		finish();
	}

	class ActivityWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}
	}

	public static Intent createIntent(String label, String url) {
		Intent intent = new Intent(App.getCurrentActivity(),
				URLActivity.class);
		// The keys are the same constants onCreate reads, so the label becomes the bar title and
		// the url the first page loaded.
		intent.putExtra(EXTRA_LINK_NAME, label);
		intent.putExtra(EXTRA_LINK, url);
		return intent;
	}
}
