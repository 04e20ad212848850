package com.briravio.walking.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.briravio.walking.system.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps views whose text size follows the font-size setting; every added view must be a TextView.
 */
public class FontSizeManager {
	protected Context context;
	protected List<View> textualViewList;

	/**
	 * constructor function
	 */
	public FontSizeManager(Context mContext){
		this.context=mContext;
		textualViewList=new ArrayList<View>();
	}
	
	/**
	 * 
	  * @Title: updateWidgetFontSize
	  * @Description: update widget font size
	  * @return void
	  * @throws
	 */
	public void updateWidgetFontSize(){
		if (textualViewList==null||textualViewList.size()==0) {
			return;
		}
		for (View view : textualViewList) {
			// The cast throws for any other View type.
			TextView textView=(TextView)view;
			// Looked up for each view, so a setting change takes effect on the next call.
			int currentFontSizeResource=SettingManager.sharedManager().getCurrentFontSizeResource();
			// getDimension returns pixels, so the size is set in pixels.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(currentFontSizeResource));
		}
	}
	
	/**
	 * 
	  * @Title: addToTextualViewList
	  * @Description: add to textual view list
	  * @param: View view
	  * @return void
	  * @throws
	 */
	public void addToTextualViewList(View view){
		if (textualViewList==null) {
			textualViewList=new ArrayList<View>();
		}
		textualViewList.add(view);
	}
	
	/**
	 * 
	  * @Title: getAllTextualViewList
	  * @Description: get all textual view list
	  * @return List<View>
	  * @throws
	 */
	public List<View> getAllTextualViewList(){
		return textualViewList;
	}
}
