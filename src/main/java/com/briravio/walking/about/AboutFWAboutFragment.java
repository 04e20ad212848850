/*
 * Shows one bundled HTML page from the app's assets inside a WebView, chosen by the current
 * language, and sizes the page text to match the app's font size setting. onCreateView inflates
 * the layout and wires the Back button to this fragment. It then sets up the WebView and registers
 * the title views and the button with BaseFragment's textual view list. Back, whether tapped or
 * called through back(), shows a new AboutFWFragment through the hosting ContentActivity, so the
 * host must be a ContentActivity.
 */
package com.briravio.walking.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.MainWebClient;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

public class AboutFWAboutFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.about_fw_about_fragment, container, false);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// webView is not declared in this class, so it is the field inherited from BaseFragment; a
		// layout without contentWebView would leave it null and the calls below would throw.
		webView = (WebView)view.findViewById(R.id.contentWebView);
        webView.setWebViewClient(new MainWebClient(getActivity()));
        webView.getSettings().setJavaScriptEnabled(true);	
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLightTouchEnabled(true);
		webView.setInitialScale(SettingManager.webInitScale);
		SettingManager.FontSizeType fontSizeType = SettingManager.sharedManager().getCurrentFontSizeType();
		// Only three sizes are mapped: LARGE to LARGER, MEDIUM to NORMAL and SMALL to SMALLER. Any
		// other value keeps the WebView's default text size.
		if (fontSizeType == SettingManager.FontSizeType.LARGE)
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		else if (fontSizeType == SettingManager.FontSizeType.MEDIUM)
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		else if (fontSizeType == SettingManager.FontSizeType.SMALL)
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		SettingManager.LanguageType languageType = SettingManager.sharedManager().currentLanguage;
		// Any language other than ENG, TC or SC loads no URL, so the WebView stays blank.
		if (languageType == SettingManager.LanguageType.ENG)
			webView.loadUrl("file:///android_asset/w.htm");
		else if (languageType == SettingManager.LanguageType.TC)
			webView.loadUrl("file:///android_asset/w_tc.htm");
		else if (languageType == SettingManager.LanguageType.SC)
			webView.loadUrl("file:///android_asset/w_sc.htm");
		
		// Registered views take the font size setting through BaseFragment; the Back button is
		// registered too because it carries text.
		this.addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));  //顶部标题
		this.addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
		this.addToTextualViewList(btnBack);
		
		return view;
	}
	
	public void resetLanguage() {

	}
	
	@Override
	public void onClick(View v) {
		// Clicks are matched by view ID; in this fragment the listener is registered only on
		// btnBack.
		if (v.getId() == btnBack.getId()) {
			back();
		} 
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE for the whole inflated layout, and needs onCreateView
	 * to have run first or view is null.
	 */
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}
	
	@Override
	public void back() {
        ((ContentActivity)getActivity()).backPage(new AboutFWFragment(), false);
	}
}
