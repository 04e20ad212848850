/*
 * Shows the terms and conditions in a WebView loaded from a local asset file. onCreateView picks
 * the asset file from the current language in SettingManager. The text size comes from the saved
 * font size type and the initial zoom from SettingManager.webInitScale. Back swaps a new
 * SettingFragment in through ContentActivity.backPage.
 */
package com.briravio.walking.setting;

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

public class TermConditionFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private Button btnBack;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{	
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.term_condition_fragment, container, false);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		webView = (WebView)view.findViewById(R.id.contentWebView);
		
		// Page loading is handed to MainWebClient. JavaScript, zoom controls and a wide viewport
		// are turned on before any URL loads.
		webView.setWebViewClient(new MainWebClient(getActivity()));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		// The zoom scale is shared through SettingManager.webInitScale, so every web page using it
		// starts at the same scale.
		webView.setInitialScale(SettingManager.webInitScale);
		
		SettingManager.FontSizeType fontSize = SettingManager.sharedManager().getCurrentFontSizeType();
		// Maps the app's three font sizes onto WebSettings text sizes: LARGE to LARGER, MEDIUM to
		// NORMAL, SMALL to SMALLER. Any other value keeps the WebView default.
		if( fontSize == SettingManager.FontSizeType.LARGE ){
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}else if(fontSize == SettingManager.FontSizeType.MEDIUM){
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}else if(fontSize == SettingManager.FontSizeType.SMALL){
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}
		
		SettingManager.LanguageType langType = SettingManager.sharedManager().currentLanguage;
		// Each language has its own asset file. A language other than these three loads no page,
		// and the WebView stays blank.
		if(langType == SettingManager.LanguageType.ENG){
			webView.loadUrl("file:///android_asset/tnc.htm");
		}else if(langType == SettingManager.LanguageType.TC){
			webView.loadUrl("file:///android_asset/tnc_tc.htm");
		}else if(langType == SettingManager.LanguageType.SC){
			webView.loadUrl("file:///android_asset/tnc_sc.htm");
		}

		
		// The title is only registered with the textual view list, not kept in a field, because
		// nothing else here changes it.
		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		addToTextualViewList(txtTitle);
		addToTextualViewList(btnBack);
		
		return view;
	}
	
	
	
	public void resetLanguage() {
		
	}
	
	public void onClick(View v) {
		if(v.getId()==btnBack.getId()){
			back();
		}
	}
	
	public void setVisible(int visible)
	{
		view.setVisibility(visible);
	}
	
	/**
	 * A fresh SettingFragment is made on each back, so the settings page is rebuilt rather than
	 * restored.
	 */
	@Override
	public void back()
	{
		((ContentActivity)getActivity()).backPage(new SettingFragment(), false);
	}

}
