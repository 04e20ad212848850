/*
 * Shows the single news item chosen in the news list. It reads the selected index from the
 * NewsItemManager singleton, sets the title and date views in the current language, and
 * substitutes the item's description and link into an HTML template from assets before loading it
 * into a WebView. WebView text size follows the app font setting, and the activity's loading
 * indicator is shown as the page is built. Back replaces this page with a new tab host through
 * ContentActivity.backPage.
 */
package com.briravio.walking.news;

import android.content.res.AssetManager;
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

import java.io.IOException;
import java.io.InputStream;

public class NewsPromotionsNewsDetailFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Button btnBack;
	private TextView txtTitle;
	private TextView txtDate;
	
	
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
        view = inflater.inflate(R.layout.news_promotions_news_detail_fragment, container, false);
        
		this.btnBack = (Button) view.findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(this);
		
		this.txtTitle = (TextView) view.findViewById(R.id.txt_title);
		this.txtDate = (TextView) view.findViewById(R.id.txt_dateTime);
		
		// webView is not declared in this class; it is inherited from BaseFragment.
		this.webView = (WebView)view.findViewById(R.id.contentWebView);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		this.webView.setBackgroundColor(0);
		this.webView.setWebViewClient(new MainWebClient(this.getActivity()));
		this.webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		
		ContentActivity activity = (ContentActivity) this.getActivity();
		activity.showLoading();
		
		SettingManager.FontSizeType fontType = SettingManager.sharedManager().getCurrentFontSizeType();
		
		// Each app font size maps to one WebView text size; any other value leaves the WebView
		// default.
		if (fontType == SettingManager.FontSizeType.LARGE) {
			this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		} else if (fontType == SettingManager.FontSizeType.MEDIUM) {
			this.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else if (fontType == SettingManager.FontSizeType.SMALL) {
			this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}
		
		// If the asset cannot be read this is an empty string, so the replacements below change
		// nothing and an empty page loads.
		String datastr = this.readAssetHTML("news.htm");
		
		// selectedIndex must already hold the tapped position, which the news list sets before
		// creating this page.
		NewsItem newsItem = NewsItemManager.sharedManager().getItem(NewsItemManager.sharedManager().selectedIndex);

		SettingManager.LanguageType langType = SettingManager.sharedManager().currentLanguage;
		
		if(langType == SettingManager.LanguageType.ENG) {
			this.txtTitle.setText(newsItem.title_en);
			this.txtDate.setText(newsItem.predate_en);
			// String.replace swaps every occurrence of each literal placeholder. For a language
			// other than the three, the title and date are not set and the placeholders stay in
			// the page.
			datastr = datastr.replace("WebContent", newsItem.desc_en);
			datastr = datastr.replace("hyperlink", newsItem.url_en);
		} else if(langType == SettingManager.LanguageType.TC) {
			this.txtTitle.setText(newsItem.title_tc);
			this.txtDate.setText(newsItem.predate_tc);
			datastr = datastr.replace("WebContent", newsItem.desc_tc);
			datastr = datastr.replace("hyperlink", newsItem.url_tc);
		} else if(langType == SettingManager.LanguageType.SC) {
			this.txtTitle.setText(newsItem.title_sc);
			this.txtDate.setText(newsItem.predate_sc);
			datastr = datastr.replace("WebContent", newsItem.desc_sc);
			datastr = datastr.replace("hyperlink", newsItem.url_sc);
		}
		
        addToTextualViewList((TextView)view.findViewById(R.id.imgTitle));
        addToTextualViewList(this.btnBack);
        addToTextualViewList(this.txtTitle);
        addToTextualViewList(this.txtDate);
        this.webView.loadDataWithBaseURL("file:///android_asset/tnc.htm", datastr, "text/html", "utf-8", null);
        return view;
    }
    
    /**
     * Sizes one buffer from available(), reads into it and decodes with the platform default
     * charset; any IOException is printed and yields "".
     */
    private String readAssetHTML(String filename) {
		String datastr = "";
		try { 
			AssetManager am = this.getActivity().getAssets(); 
			InputStream is = am.open(filename); 
			int length = is.available(); 
			byte [] buffer = new byte[length]; 
			is.read(buffer); 
			is.close(); 
			datastr = new String(buffer); 
		} 
		catch (IOException e) { 
			e.printStackTrace(); 
		} 
		return datastr;
    }
    	
	public void resetLanguage() {

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == this.btnBack.getId()) {
			this.back();
		}
	}

	public void setVisible(int visibility) {
		view.setVisibility(visibility);
	}
	
	@Override
    public void back() {
		ContentActivity contentActivity = (ContentActivity)getActivity();
		// A new tab host is created each time rather than reusing an earlier instance.
		contentActivity.backPage(new NewsPromotionsFragment(), false);
    }
}
