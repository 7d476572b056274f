/*
 * Hosts the CellContainer built in newInstance as this fragment's view. Before returning it,
 * onCreateView detaches it from any earlier parent, so the same container can be shown again.
 */
package com.telvelia.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

public class CellFragment extends Fragment {
	public CellContainer container = null;

	public static final CellFragment newInstance(Context context) {
		CellFragment f = new CellFragment();	
		f.container = new CellContainer(context);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, and the framework's addView throws if the returned view
		// is still attached elsewhere.
		if (this.container != null) {
			ViewParent parent = this.container.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(this.container); 
			}
		}
		
		return this.container;
	}
}
