/*
 * Shows the heart-rate help page from the app's bundled HTML in a WebView, with text size and
 * language taken from the shared SettingManager, plus a back button and a calculator button.
 * onCreateView builds the whole screen, and onClick sends both buttons onward. The static backflag
 * picks where back goes: 0 returns to AboutFWHealthFragment, and any other value returns to
 * HealthCalculatorFragment. Both ways into the calculator first set HealthCalculatorFragment.flag
 * to 3.
 */
package com.briravio.walking.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.MainWebClient;
import com.briravio.walking.R;
import com.briravio.walking.health_calculator.HealthCalculatorFragment;
import com.briravio.walking.system.SettingManager;

public class AboutFWHealthHeartRateFragment extends BaseFragment implements View.OnClickListener {
	
	private View view;

	private Button btnBack;
	private ImageButton btnCalculator;
	/**
	 * Static, so it can be set before this fragment is created, and it keeps its last value for
	 * every later instance until something resets it.
	 */
	public static int backflag=0;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.about_fw_health_heartrate_fragment, container, false);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		 
		btnCalculator=(ImageButton)view.findViewById(R.id.btnCalculator);
		 btnCalculator.setOnClickListener(this);
		 
		// webView is not declared in this class, so it is the field inherited from BaseFragment.
		webView = (WebView)view.findViewById(R.id.contentWebView);
		webView.setWebViewClient(new MainWebClient(this.getActivity()));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLightTouchEnabled(true);

		// A font size type other than these three leaves the WebView's default text size in place.
		SettingManager.FontSizeType fontType = SettingManager.sharedManager().getCurrentFontSizeType();
		if (fontType == SettingManager.FontSizeType.LARGE) {
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		} else if (fontType == SettingManager.FontSizeType.MEDIUM) {
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else if (fontType == SettingManager.FontSizeType.SMALL) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}
		
		// Only these three languages load a page; any other value leaves the WebView empty.
		SettingManager.LanguageType lang = SettingManager.sharedManager().currentLanguage;
		if (lang == SettingManager.LanguageType.ENG) {
			webView.loadUrl("file:///android_asset/heart.htm");
		} else if (lang == SettingManager.LanguageType.TC) {
			webView.loadUrl("file:///android_asset/heart_tc.htm");
		} else if (lang == SettingManager.LanguageType.SC) {
			webView.loadUrl("file:///android_asset/heart_sc.htm");
		}
		addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));
		addToTextualViewList((TextView)view.findViewById(R.id.txt_title));
		addToTextualViewList(btnBack);
		return view;
	}

	public void resetLanguage() {
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id, so btnBack and btnCalculator must have different ids in
		// the layout.
		if (v.getId() == btnBack.getId()) {
			back();
		}
		else if(v.getId()==btnCalculator.getId())
		{
			// The step page sets 4 at the same point, so this value is what tells the two pages
			// apart on the calculator side.
			HealthCalculatorFragment.flag=3;
			((ContentActivity)getActivity()).changePage(new HealthCalculatorFragment(),false);
		}
	}
	
	//========================================================================= General =====================================================================
	public void setVisible(int visibility) {
		// view is null until onCreateView runs, so this call is only valid after that.
		view.setVisibility(visibility);
	}
	
	@Override
	public void back() {
	
		// For example, backflag 0 returns to the about page, while 1 or -1 both take the else
		// branch.
		if(backflag==0){
		((ContentActivity)getActivity()).backPage(new AboutFWHealthFragment(),false);
		}
		else
		{
			// The same value is set as on the calculator button, so both ways into
			// HealthCalculatorFragment carry 3.
			HealthCalculatorFragment.flag=3;
			((ContentActivity)getActivity()).backPage(new HealthCalculatorFragment(),false);
		}
	}
}
