// Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), which no registry
// serves: only what this app calls, written from its callers.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** An adapter for FancyCoverFlow: getView hands out the views made by getCoverFlowItem. */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
