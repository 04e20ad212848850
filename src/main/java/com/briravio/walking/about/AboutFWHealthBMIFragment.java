/*
 * Shows the localized BMI page in a WebView, with a calculator button that opens
 * HealthCalculatorFragment. Two static flags steer navigation. This class's backflag picks Back's
 * destination: 0 goes to the Health menu, and anything else goes to the calculator.
 * HealthCalculatorFragment.flag is set to 1 before every switch to the calculator, from both the
 * button and Back. Unlike the About and Equipment pages, this page sets no initial scale on the
 * WebView.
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

public class AboutFWHealthBMIFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	private ImageButton btnCalculator;
	/**
	 * Shared by all instances and kept across visits; AboutFWHealthFragment sets it to 0 before
	 * opening this page.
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
		view = inflater.inflate(R.layout.about_fw_health_bmi_fragment, container, false);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// An ImageButton is not a TextView, and unlike btnBack it is not registered for font
		// sizing below.
		btnCalculator = (ImageButton)view.findViewById(R.id.btnCalculator);
		btnCalculator.setOnClickListener(this);
		
		webView = (WebView)view.findViewById(R.id.contentWebView);
        webView.setWebViewClient(new MainWebClient(getActivity()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLightTouchEnabled(true);

		SettingManager.FontSizeType fontSizeType = SettingManager.sharedManager().getCurrentFontSizeType();
		// LARGE, MEDIUM and SMALL map to LARGER, NORMAL and SMALLER; any other value leaves the
		// default.
		if (fontSizeType == SettingManager.FontSizeType.LARGE)
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		else if (fontSizeType == SettingManager.FontSizeType.MEDIUM)
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		else if (fontSizeType == SettingManager.FontSizeType.SMALL)
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		SettingManager.LanguageType languageType = SettingManager.sharedManager().currentLanguage;
		// A language outside ENG, TC and SC leaves the WebView empty.
		if (languageType == SettingManager.LanguageType.ENG)
			webView.loadUrl("file:///android_asset/bmi.htm");
		else if (languageType == SettingManager.LanguageType.TC)
			webView.loadUrl("file:///android_asset/bmi_tc.htm");
		else if (languageType == SettingManager.LanguageType.SC)
			webView.loadUrl("file:///android_asset/bmi_sc.htm");

		this.addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));  //顶部标题
		this.addToTextualViewList((TextView)view.findViewById(R.id.txt_title)); //BMI
		this.addToTextualViewList(btnBack);
		
		return view;
	}
	
	public void resetLanguage() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			back();
		} else if (v.getId() == btnCalculator.getId())
		{
			// Sets the calculator's shared static flag before the new fragment is created. The
			// Calories page writes 2 at the same point, so this value is what tells the two entry
			// points apart.
			HealthCalculatorFragment.flag = 1;
			((ContentActivity)getActivity()).changePage(new HealthCalculatorFragment(), false);
		}
	}
	
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}
	
	@Override
	public void back() {
		// Example: when opened from the Health menu, backflag is 0 and Back shows a new
		// AboutFWHealthFragment. When backflag is non-zero, Back goes to the calculator instead.
		if (backflag == 0) {
			((ContentActivity)getActivity()).backPage(new AboutFWHealthFragment(), false);
		} else {
			// Set again here because returning to the calculator creates a new
			// HealthCalculatorFragment, which must see the same value the button gives it.
			HealthCalculatorFragment.flag = 1;
			((ContentActivity)getActivity()).backPage(new HealthCalculatorFragment(), false);			
		}
	}
}
