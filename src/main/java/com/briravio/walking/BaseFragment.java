package com.briravio.walking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briravio.walking.setting.FontSizeManager;
import com.briravio.walking.system.SettingManager;

/**
 * Base class for the content fragments: font size handling, language and
 * back navigation of an optional web view.
 */
public class BaseFragment extends Fragment {

	private static final String TAG = BaseFragment.class.getSimpleName();

	protected FontSizeManager mFontSizeManager;

	private String parentName;

	public WebView webView = null;

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	protected String getParentName() {
		return this.parentName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The font manager is built here, so addToTextualViewList and onActivityCreated rely on
		// onCreate having run first.
		mFontSizeManager = new FontSizeManager(this.getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The language is applied before font sizes are updated, so each fragment refreshes both
		// once its activity exists.
		SettingManager.sharedManager().setLanguage();
		mFontSizeManager.updateWidgetFontSize();
	}

	/**
	 * To register the view with {@link FontSizeManager}.
	 * 
	 * @param view
	 *            the textual view
	 */
	protected void addToTextualViewList(View view) {
		mFontSizeManager.addToTextualViewList(view);
	}

	public void updateContent() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_fragment, container, false);
		return view;
	}

	public void moveBack() {
		if (webView != null) {
			MainWebClient.WebView_State state = (MainWebClient.WebView_State) webView.getTag();
			if (state == MainWebClient.WebView_State.WEBVIEW_NORMAL) {
				if (webView.canGoBack()) {
					webView.goBack();
					return;
				}
			} else {
				// Any state other than WEBVIEW_NORMAL steps back two history entries instead of
				// one, and only when that many exist.
				if (webView.canGoBackOrForward(-2)) {
					webView.goBackOrForward(-2);
					return;
				}
			}
		}
		// Reached only when the web view did not step back, so Back leaves the page once the web
		// view has no history to go back to.
		back();
	}

	/**
	 * @function Back to previous page
	 * @return
	 */
	public void back() {
		getActivity().finish();
	}

	/**
	 * @function Back to previous second step
	 * @return
	 */
	public boolean back2Step() {
		// Returns false when there is no web view or fewer than two history entries, so the caller
		// knows nothing moved.
		if (webView != null) {
			MainWebClient.WebView_State state = (MainWebClient.WebView_State) webView.getTag();
			if (webView.canGoBackOrForward(-2)) {
				webView.goBackOrForward(-2);
				return true;
			}
		}
		return false;
	}

}
