package com.briravio.walking;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and tags the web view with its state, which
 * BaseFragment.moveBack reads to step back one history entry or two.
 */
public class MainWebClient extends WebViewClient {

	public enum WebView_State {
		WEBVIEW_NORMAL,
		/** The page was reached by a redirect, so its entry and the one it left go back together. */
		WEBVIEW_REDIRECT
	}

	private Context context;
	/**
	 * True between onPageStarted and onPageFinished; shouldOverrideUrlLoading reads it to tell a
	 * redirect from a tapped link.
	 */
	private boolean loading = false;

	public MainWebClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A link followed while the page is still loading is a redirect.
		view.setTag(loading ? WebView_State.WEBVIEW_REDIRECT : WebView_State.WEBVIEW_NORMAL);
		view.loadUrl(url);
		// The web view was told to load the url itself, so true keeps the system from opening it
		// elsewhere.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		loading = true;
		// The first page has no tag yet, so moveBack always finds a state.
		if (view.getTag() == null)
			view.setTag(WebView_State.WEBVIEW_NORMAL);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		loading = false;
		if (context instanceof ContentActivity)
			((ContentActivity) context).hideLoading();
	}
}
