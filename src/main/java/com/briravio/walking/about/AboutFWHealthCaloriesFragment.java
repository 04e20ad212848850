/*
 * Shows the localized calories page in a WebView, with a calculator button that opens
 * HealthCalculatorFragment. It follows the same pattern as the BMI page. Its own static backflag
 * sends Back to the Health menu when it is 0 and to the calculator otherwise.
 * HealthCalculatorFragment.flag is set to 2 on both paths into the calculator, and 2 is what
 * separates this entry from the BMI page's 1.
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

public class AboutFWHealthCaloriesFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	private ImageButton btnCalculator;
	/**
	 * Static, so it is shared across instances and survives between visits. The Health menu resets
	 * it to 0 before each switch here.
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
		view = inflater.inflate(R.layout.about_fw_health_calories_fragment, container, false);
		
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// This ImageButton is not a TextView and is left out of the font-size registration below.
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
		// The three known sizes map to LARGER, NORMAL and SMALLER; an unknown one keeps the
		// WebView default.
		if (fontSizeType == SettingManager.FontSizeType.LARGE)
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		else if (fontSizeType == SettingManager.FontSizeType.MEDIUM)
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		else if (fontSizeType == SettingManager.FontSizeType.SMALL)
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		SettingManager.LanguageType languageType = SettingManager.sharedManager().currentLanguage;
		// Any language besides ENG, TC and SC loads no page.
		if (languageType == SettingManager.LanguageType.ENG)
			webView.loadUrl("file:///android_asset/calories.htm");
		else if (languageType == SettingManager.LanguageType.TC)
			webView.loadUrl("file:///android_asset/calories_tc.htm");
		else if (languageType == SettingManager.LanguageType.SC)
			webView.loadUrl("file:///android_asset/calories_sc.htm");

		this.addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));  //顶部标题
		this.addToTextualViewList((TextView)view.findViewById(R.id.txt_title)); //卡路里
		
		this.addToTextualViewList(btnBack);
		
		return view;
	}
	
	public void resetLanguage() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			back();
		} else if (v.getId() == btnCalculator.getId()) {
			// Writes 2 into the calculator's static flag before creating it; the BMI page writes 1
			// at the same point.
			HealthCalculatorFragment.flag = 2;
			((ContentActivity)getActivity()).changePage(new HealthCalculatorFragment(), false);
		}
	}
	
	public void setVisible(int visible) {
		view.setVisibility(visible);
	}
	
	@Override
	public void back() {
		// With backflag at 0, Back shows a new Health menu. With any other value it shows a new
		// calculator, so the flag is written first, exactly as the button does.
		if (backflag == 0) {
			((ContentActivity)getActivity()).backPage(new AboutFWHealthFragment(), false);
		} else {
			HealthCalculatorFragment.flag = 2;
			((ContentActivity)getActivity()).backPage(new HealthCalculatorFragment(), false);			
		}
	}
}
