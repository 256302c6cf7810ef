package com.allefen.automate.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Dialog preference that persists whether the dialog was closed positively
 */

public class OptionDialogPreference extends DialogPreference
{
	public OptionDialogPreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
			
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		// Stores true when the dialog closed positively, false for any other close.
		persistBoolean(positiveResult);
	}
}
