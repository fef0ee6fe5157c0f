/*
 * An ImageView that behaves as a checkbox: it keeps a Boolean state and shows one of two drawables
 * to match. setChecked and changeChecked both update the state and then redraw through
 * onCheckChange.
 */
package de.jaldezo.codecracker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomCheckBox extends ImageView {

	
	/**
	 * Starts false, but no drawable is assigned until setChecked or changeChecked runs, so the
	 * first image comes from the layout.
	 */
	private Boolean IsChecked = false;
	
	public CustomCheckBox(Context con)
	{
		super(con);
	}
	public CustomCheckBox(Context context, AttributeSet attrs) {
	    super(context, attrs);  // pass the Context and AttributeSet types to the super constructor as well
	}
	/**
	 * Returns true, if the checkbox is checked
	 * @return Returns true, if the checkbox is checked
	 */
	public Boolean getChecked()
	{
		return(IsChecked);
	}
	/**
	 * Use this method to set the checkbox's value
	 * @param b Use this method to set the checkbox's value
	 */
	public void setChecked(Boolean b)
	{
		IsChecked = b;
		onCheckChange();
	}
	/**
	 * Toggles the state of the checkbox
	 */
	public void changeChecked()
	{
		IsChecked=!IsChecked;
		onCheckChange();
	}
	/**
	 * Public, and otherwise called only after a state change; it picks the drawable from IsChecked
	 * alone.
	 */
	public void onCheckChange()
	{
		if(IsChecked)
		{
			setImageResource(R.drawable.selectorchecked);
		}
		else
		{
			setImageResource(R.drawable.selectorunchecked);
		}
	}
	
}
