/*
 * Shows the program tab as a remote web page. On view creation it configures the inherited WebView
 * for JavaScript, zoom, wide viewport and the initial scale from SettingManager. It maps the app
 * font size to a WebView text size and loads the program URL for the current language. The
 * fragment keeps no state besides the inflated view, and back closes the hosting activity.
 */
package com.briravio.walking.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.MainWebClient;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

public class NewsPromotionsRSProgramsFragment extends BaseFragment implements View.OnClickListener {
	private View view;
		
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     
	 }
	  
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState){
	     super.onActivityCreated(savedInstanceState);
	    
	 }
	 
	 @Override
	 public void onStart(){
	     super.onStart();
	     
	 }
	 @Override
	 public void onResume(){
	     super.onResume();
	 }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.news_promotions_rs_program_fragment, container, false);
        
        this.webView = (WebView)view.findViewById(R.id.contentWebView);
        this.webView.setWebViewClient(new MainWebClient(this.getActivity()));
        this.webView.getSettings().setJavaScriptEnabled(true);
	    this.webView.getSettings().setSupportZoom(true);
	    // Built-in zoom controls only take effect together with setSupportZoom(true) above.
	    this.webView.getSettings().setBuiltInZoomControls(true);
	    this.webView.getSettings().setUseWideViewPort(true);
	    this.webView.getSettings().setLightTouchEnabled(true);
	    
	    // setInitialScale takes a percentage, and 0 means the WebView default scale.
	    this.webView.setInitialScale(SettingManager.webInitScale);	//Set zoom scale
	    
	    SettingManager.FontSizeType fontType = SettingManager.sharedManager().getCurrentFontSizeType();
			
		// Each app font size maps to one WebView text size; any other value leaves the default.
		if (fontType == SettingManager.FontSizeType.LARGE) {
			this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		} else if (fontType == SettingManager.FontSizeType.MEDIUM) {
			this.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else if (fontType == SettingManager.FontSizeType.SMALL) {
			this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}
	    
	    SettingManager.LanguageType langType = SettingManager.sharedManager().currentLanguage;
				
		// For a language other than these three, no URL loads and the WebView stays blank.
		if(langType == SettingManager.LanguageType.ENG) {
			this.webView.loadUrl(SettingManager.programENURL);
		} else if(langType == SettingManager.LanguageType.TC) {
			this.webView.loadUrl(SettingManager.programTCURL);
		} else if(langType == SettingManager.LanguageType.SC) {
			this.webView.loadUrl(SettingManager.programSCURL);
		}

	    
        addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
        return view;
    }

	public void resetLanguage() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * view exists only after onCreateView, so calling this earlier would fail.
	 */
	public void setVisible(int visibility) {
		view.setVisibility(visibility);
	}
	
	@Override
    public void back() {
        getActivity().finish();
    }
}
