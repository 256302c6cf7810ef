/*
 * Builds a dialog that lets the user choose which paired Bluetooth devices are stored under the
 * "pref_bluetooth_devices_startup" preference. getDevicesDialog first gathers bonded device names
 * through getPairedDevices. With none, it returns a message dialog with only an OK button;
 * otherwise it returns a multi-choice list pre-checked from the saved set. Checkbox changes go to
 * a working list shared by the listeners, and only the OK button writes that list back to
 * SharedPrefs, so Cancel leaves the saved set unchanged.
 */
package com.allefen.automate.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;

import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PairedDevices
{
	/**
	 * Returns the display names of bonded devices in the set's iteration order. If the device has
	 * no Bluetooth adapter it returns an empty array, which sends the caller to the no-devices
	 * dialog.
	 */
	private static CharSequence[] getPairedDevices(){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
		if (mBluetoothAdapter == null)
			return new CharSequence[0];
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		List<String> names = new ArrayList<String>();
		
		for(BluetoothDevice bt : pairedDevices)
			names.add(bt.getName());
		
		return names.toArray(new CharSequence[names.size()]);
	}
	
	public static AlertDialog getDevicesDialog(Context context)
	{
		AlertDialog dialog;
		final CharSequence[] allDevices = getPairedDevices();
		
		if (allDevices.length == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.pref_bluetooth_devices_startup);
			builder.setMessage(R.string.no_paired_bluetooth_devices);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
				}
			});
			dialog = builder.create();
		}
		else
		{
			// A null result means nothing has been saved yet, so every box starts unchecked.
			Set<String> currentSelection = SharedPrefs.getStringSet("pref_bluetooth_devices_startup", null);

			boolean[] isChecked = new boolean[allDevices.length];
			
			for(int x = 0; x < allDevices.length; x++)
			{
				if(currentSelection != null)
				{
					isChecked[x] = currentSelection.contains(allDevices[x]);
				}
				else
				{
					isChecked[x] = false;
				}
			}
			
			// The list is seeded from the whole saved set, so a saved name that is not in the
			// current paired list is kept when OK writes the set back.
			final ArrayList<String> seletedItems = (currentSelection == null) ? new ArrayList<String>() : new ArrayList<String>(currentSelection);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.pref_bluetooth_devices_startup);

			builder.setMultiChoiceItems(allDevices, isChecked, new DialogInterface.OnMultiChoiceClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked)
				{
					// The cast holds because getPairedDevices fills the array from String names.
					String checked = (String) allDevices[indexSelected];
					if(isChecked)
					{
						// The contains checks keep each name in the list at most once.
						if(!seletedItems.contains(checked))
							seletedItems.add(checked);
					}
					else if(seletedItems.contains(checked))
					{
						seletedItems.remove(checked);
					}
				}
			}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// The list is copied into a new HashSet, so the stored set holds each name
					// once.
					SharedPrefs.putStringSet("pref_bluetooth_devices_startup", new HashSet<String>(seletedItems));
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});

			dialog = builder.create();
		}
		return dialog;
	}
}
