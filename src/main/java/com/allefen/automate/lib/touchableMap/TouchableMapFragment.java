/*
 * Wraps the map fragment's view in a TouchableLayout so a touch listener can be attached, while
 * getView still returns the inner map view, not the wrapper.
 */
package com.allefen.automate.lib.touchableMap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment
{
	private View mapView;
	private TouchableLayout container;
	
	/**
	 * Works only after onCreateView has built the container; before that, container is null.
	 */
	public void setTouchListener(TouchableLayout.TouchListener listener)
	{
		container.setTouchListener(listener);
	}
	
	@Override
	public View getView()
	{
		return mapView;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        mapView = super.onCreateView(inflater, parent, savedInstanceState);
        container = new TouchableLayout(getActivity());
        container.addView(mapView);
        return container;
    }
}
