/*
 * Shows a list dialog whose choices come either from string resource IDs or from plain strings,
 * and reports the tapped item back with the dialog title. Each item constructor sets one of the
 * two arrays; the title-only constructor leaves both null. show() builds the labels, wires the
 * item click to the listener and adds an optional neutral cancel button. The listener gets the
 * title, the label, and the resource ID, or the list index when plain strings were given.
 */
package com.briravio.walking.health_calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.briravio.walking.R;

public class AlertDialogComponent 
{
	public interface AlertDialogComponentListener {
		void didAlertDialogSelectedResult(String alertTitle, String selectedItem, int selectedRes);
    }
	
	
	private Context context;
	private int[] selectables;
	private String[] selectableString;
	private String title;
	private AlertDialogComponentListener listener; 
	/**
	 * The cancel button is shown unless setCancelButton(false) is called before show().
	 */
	private boolean	hasCancelBtn = true;
	public void setCancelButton(boolean isEnable)
	{
		this.hasCancelBtn = isEnable;
	}

	public AlertDialogComponent(Context context,
							AlertDialogComponentListener listener,
							String title) 
	{
		this.context = context;
		this.title = title;
		this.listener = listener;
	}
	
	public AlertDialogComponent(Context context,
								AlertDialogComponentListener listener,
								String title,
								int... items) 
	{
		this(context, listener, title);
		// Only the resource-ID array is set, so show() reads labels from resources.
		this.selectables = items;
	}
	
	public AlertDialogComponent(Context context,
			AlertDialogComponentListener listener,
			String title,
			String... items) 
	{
		this(context, listener, title);
		// Only the plain-string array is set, so show() uses these labels directly.
		this.selectableString= items;
	}
	
	
	public void show()
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(context);
        MyAlertDialog.setTitle(title);
        
        DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	// The label is looked up again here with getString, without the index fallback
            	// used when the list was built. The third argument is the tapped index only for
            	// plain-string items.
            	listener.didAlertDialogSelectedResult(title, 
            										selectableString!=null?
            										selectableString[which]:
            										context.getResources().getString(selectables[which]),
            										selectables!=null?selectables[which]:which);
            			
            }
        };
        
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

            // Empty handler: the neutral button only dismisses the dialog, with no callback to the
            // listener.
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        
        
        // The label array is sized from whichever source array the constructor set.
        String[] StringSelectable = new String[selectableString==null?selectables.length:selectableString.length];
       
        if(selectableString==null)
        {
        	for(int i=0; i<selectables.length; i++)
        	{
        		try
                {
        			StringSelectable[i] = context.getResources().getString(selectables[i]);
                }
                catch(Exception e)
                {
                	// If a resource lookup throws, the label falls back to the index, such as "2"
                	// for the third item.
                	StringSelectable[i] = String.valueOf(i);
                }
        	}
        }
        else
        {
        	for(int i=0; i<selectableString.length; i++)
        	{
        		StringSelectable[i] = selectableString[i];
        	}
        }
        
        
        MyAlertDialog.setItems(StringSelectable, ListClick );
        
        // Only this flag decides the cancel button; its label comes from the R.string.cancel
        // resource.
        if(hasCancelBtn)
            MyAlertDialog.setNeutralButton(context.getResources().getString(R.string.cancel), cancel);
        
        
        MyAlertDialog.show();
	}


	

}
