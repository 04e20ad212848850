/*
 * Shows the localized equipment preparation page in a WebView and applies zoom and font size the
 * same way as the other About pages. The static backflag chooses where Back leads: 0 returns to
 * the AboutFWFragment menu, and any other value goes to EquipmentFragment. Because backflag is
 * static, every instance shares it and it keeps its value between visits. Each opener therefore
 * has to set it before navigating here; AboutFWFragment sets it to 0.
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
import com.briravio.walking.equipment.EquipmentFragment;
import com.briravio.walking.system.SettingManager;

public class AboutFWEquipFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	/**
	 * Static and public, so a value left by one entry path still holds on the next visit unless
	 * the opener overwrites it.
	 */
	public static int backflag = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
		view = inflater.inflate(R.layout.about_fw_equip_fragment, container, false);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		// Assigns the inherited webView field; every setting below applies before any page is
		// loaded.
		webView = (WebView)view.findViewById(R.id.contentWebView);
        webView.setWebViewClient(new MainWebClient(getActivity()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLightTouchEnabled(true);
		webView.setInitialScale(SettingManager.webInitScale);
		SettingManager.FontSizeType fontSizeType = SettingManager.sharedManager().getCurrentFontSizeType();
		// LARGE maps to LARGER, MEDIUM to NORMAL and SMALL to SMALLER; an unmapped value keeps the
		// default size.
		if (fontSizeType == SettingManager.FontSizeType.LARGE)
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		else if (fontSizeType == SettingManager.FontSizeType.MEDIUM)
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		else if (fontSizeType == SettingManager.FontSizeType.SMALL)
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		SettingManager.LanguageType languageType = SettingManager.sharedManager().currentLanguage;
		// If the language is none of ENG, TC or SC, nothing is loaded.
		if (languageType == SettingManager.LanguageType.ENG)
			webView.loadUrl("file:///android_asset/preparation.htm");
		else if (languageType == SettingManager.LanguageType.TC)
			webView.loadUrl("file:///android_asset/preparation_tc.htm");
		else if (languageType == SettingManager.LanguageType.SC)
			webView.loadUrl("file:///android_asset/preparation_sc.htm");

		this.addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));  //顶部标题
		this.addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
		this.addToTextualViewList(btnBack);
		
		return view;
	}
	
	public void resetLanguage() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			back();
		}
	}
	
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}
	
	@Override
	public void back() {
		// For example, when the page is opened from AboutFWFragment, backflag is 0 and Back shows
		// a new AboutFWFragment. With backflag set to 1 (or any non-zero value), Back shows a new
		// EquipmentFragment instead.
		if (backflag == 0) {
			((ContentActivity)getActivity()).backPage(new AboutFWFragment(), false);
		} else {
			((ContentActivity)getActivity()).backPage(new EquipmentFragment(), false);
		}
	}
}
