/*
 * Inflates the contact layout, hands the Back button's clicks to this fragment, and registers the
 * button, title and body with BaseFragment's textual-view list.
 */
package com.briravio.walking.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.walking.BaseFragment;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;

/**
 * The contact page opened from the settings; Back returns to the settings.
 */
public class ContactUsFragment extends BaseFragment implements View.OnClickListener {

	private Button btnBack;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.contact_us_fragment, container, false);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		addToTextualViewList(btnBack);
		addToTextualViewList((TextView)view.findViewById(R.id.txtTitle));
		addToTextualViewList((TextView)view.findViewById(R.id.txtContent));
		return view;
	}

	public void onClick(View v) {
		if(v.getId()==btnBack.getId()){
			back();
		}
	}

	/**
	 * Both the Back button and any other caller of back() land on a new SettingFragment through
	 * ContentActivity.backPage. The host activity must be a ContentActivity, or the cast throws.
	 */
	@Override
	public void back()
	{
		((ContentActivity)getActivity()).backPage(new SettingFragment(), false);
	}
}
