/*
 * Builds the settings screen, and its click handler sends each tap to a page change, a dialog or a
 * back action. The wallpaper, terms and contact rows each open a page through
 * ContentActivity.changePage. The language and font size buttons each open a list dialog. The
 * dialog's choice is written to the SettingManager singleton, and the affected labels are then
 * refreshed on the spot. The version label is filled from the package info, and the text views are
 * registered with the base fragment's textual view list. onCreateView must run before setVisible
 * or the dialogs, since they use the views it looks up.
 */
package com.briravio.walking.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.system.SettingManager;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private RelativeLayout wallpaper;
	private RelativeLayout btnTerms;
	private RelativeLayout btnContactUs;
	private Button language,fontSize;
	private Button btnBack;
	private TextView lblVersion;
	
	private TextView txtTitle;
	private TextView languageTitle,fontSizeLabel,termsConditions,contactUs,txtwallpaper;
	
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
		view = inflater.inflate(R.layout.setting_fragment, container, false);
		wallpaper = (RelativeLayout)view.findViewById(R.id.row5);
		wallpaper.setOnClickListener(this);
		btnTerms = (RelativeLayout)view.findViewById(R.id.row3);
		btnTerms.setOnClickListener(this);
		btnContactUs = (RelativeLayout)view.findViewById(R.id.row4);
		btnContactUs.setOnClickListener(this);
		language = (Button)view.findViewById(R.id.button_language);
		language.setOnClickListener(this);
		fontSize = (Button)view.findViewById(R.id.button_fontsize);
		// The label is found by indexing fontSizeList with the current FontSizeType's ordinal, so
		// the order of fontSizeList must follow the enum's declaration order.
		fontSize.setText(getResources().getString(SettingManager.fontSizeList[SettingManager.sharedManager().getCurrentFontSizeType().ordinal()]));
		fontSize.setOnClickListener(this);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		lblVersion = (TextView)view.findViewById(R.id.lblVersion);
		PackageInfo pInfo;
	    try {
	        // Flags 0 ask only for basic package info; for example a versionName of 1.2 shows as
	        // "Version 1.2". If the package is not found, the label keeps the text from the
	        // layout.
	        pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	        String version = pInfo.versionName;
	        lblVersion.setText(String.format("Version %s", version));
	        
	    } catch (PackageManager.NameNotFoundException e) {

	        e.printStackTrace();

	    }
	    
		// Buttons and labels both go into the textual view list, so they are handled together with
		// the other text views held there.
		addToTextualViewList(btnBack);
		addToTextualViewList(language);
		addToTextualViewList(fontSize);
		
		txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		languageTitle = (TextView)view.findViewById(R.id.language_title);
		fontSizeLabel = (TextView)view.findViewById(R.id.font_size_label);
		termsConditions = (TextView)view.findViewById(R.id.terms_conditions);
		contactUs = (TextView)view.findViewById(R.id.contact_us);
		txtwallpaper = (TextView)view.findViewById(R.id.wallpaper);
		
		addToTextualViewList(txtTitle);
		addToTextualViewList(languageTitle);
		addToTextualViewList(fontSizeLabel);
		addToTextualViewList(termsConditions);
		addToTextualViewList(contactUs);
		addToTextualViewList(txtwallpaper);
		addToTextualViewList(lblVersion);
		
		return view;
	}
	
	
	/**
	 * Called after a language pick, so each string is looked up again once SettingManager has
	 * applied the choice. It then asks the overlay menu fragment to reset its language, so its
	 * text changes too.
	 */
	private void changeTextViewLang(){
		txtTitle.setText(getResources().getString(R.string.settings));
		languageTitle.setText(getResources().getString(R.string.language_title));
		fontSizeLabel.setText(getResources().getString(R.string.fontsize));
		termsConditions.setText(getResources().getString(R.string.terms_conditions));
		contactUs.setText(getResources().getString(R.string.contact_us));
		txtwallpaper.setText(getResources().getString(R.string.wallpaper));
		btnBack.setText(getResources().getString(R.string.menuback));
		
		
		language.setText(getResources().getString(R.string.language));
		fontSize.setText(getResources().getString(SettingManager.fontSizeList[SettingManager.sharedManager().getCurrentFontSizeType().ordinal()]));
	
		((ContentActivity)getActivity()).overlayMenuFragment.resetLanguage();
	}
	
	public void resetLanguage() 
	{
	}
	
	public void onClick(View v) {
		// Views are matched by id, one branch per clickable view; a view whose id matches none of
		// them does nothing.
		if(v.getId()==wallpaper.getId()){
			((ContentActivity)getActivity()).changePage(new WallpaperFragment(), false);
		}else if(v.getId()==language.getId()){
			this.ShowLangAlertDialog();
		}else if(v.getId()==fontSize.getId()){
			this.ShowFontSizeAlertDialog();
		}else if(v.getId()==btnBack.getId()){
			back();
		}else if(v.getId()==btnTerms.getId()){
			((ContentActivity)getActivity()).changePage(new TermConditionFragment(), false);
		}else if(v.getId()==btnContactUs.getId()){
			((ContentActivity)getActivity()).changePage(new ContactUsFragment(), false);
		}
		
	}
	
	private void ShowLangAlertDialog()
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
		MyAlertDialog.setTitle(getResources().getString(R.string.language_title));
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				
				// The tapped index picks an entry of LanguageType.values(), so the list order
				// (English, TW, CN) must match the enum's declaration order; for example which 1
				// picks the second constant.
				SettingManager.LanguageType[] type = SettingManager.LanguageType.values();
				SettingManager.sharedManager().changeLanguage(type[which]);
				
				// setLanguage is called after changeLanguage has stored the new type, and before
				// the labels are read again.
				SettingManager.sharedManager().setLanguage();
				
				changeTextViewLang();
			}
		};
		// The empty listener still makes the neutral button close the dialog, since AlertDialog
		// buttons dismiss it by default.
		DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{}
		};
		
		String[] ListStr = {
			getResources().getString(R.string.english),
			getResources().getString(R.string.tw),
			getResources().getString(R.string.cn)
		};
		MyAlertDialog.setItems(ListStr,ListClick);
		MyAlertDialog.setNeutralButton(getResources().getString(R.string.cancel), cancel);
		MyAlertDialog.show();
	}
	
	private void ShowFontSizeAlertDialog()
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());
		MyAlertDialog.setTitle(getResources().getString(R.string.fontsize));
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				
				// Index 0 maps to LARGE and 1 to MEDIUM; any other index maps to SMALL. For
				// example which 2 gives SMALL, and the button label is then read from fontSizeList
				// at SMALL's ordinal.
				SettingManager.sharedManager().setFontSizeType( which == 0 ? SettingManager.FontSizeType.LARGE : 
														       (which == 1 ? SettingManager.FontSizeType.MEDIUM : SettingManager.FontSizeType.SMALL));	
				fontSize.setText(getResources().getString(SettingManager.fontSizeList[SettingManager.sharedManager().getCurrentFontSizeType().ordinal()]));
				// The new size is applied to the widgets before saveSetting persists the choice.
				mFontSizeManager.updateWidgetFontSize();
				SettingManager.sharedManager().saveSetting();
			}
		};
		DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{}
		};
		
		// The choices are shown in fontSizeList order, so fontSizeList[0] must be the label for
		// LARGE to match the mapping above.
		String[] val = {getResources().getString(SettingManager.fontSizeList[0]),
		                getResources().getString(SettingManager.fontSizeList[1]),
		                getResources().getString(SettingManager.fontSizeList[2])};
		MyAlertDialog.setItems(val, ListClick);
		MyAlertDialog.setNeutralButton(getResources().getString(R.string.cancel), cancel);
		MyAlertDialog.show();
	}
	
	/**
	 * Uses the view inflated in onCreateView, so it must not be called before that method.
	 */
	public void setVisible(int visible)
	{
		view.setVisibility(visible);
	}
	
	@Override
	public void back()
	{
		// Back closes the whole host activity, while the sub-pages go back by swapping in a new
		// settings page.
		getActivity().finish();
	}
}
