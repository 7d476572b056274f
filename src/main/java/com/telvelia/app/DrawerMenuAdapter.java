/*
 * Fills the navigation drawer list from the left_menu_ezconnect string array, with one row per
 * array entry. Row 0 uses an account layout, shows the logged-in user's name instead of its array
 * title, and hands its text view to the hosting LiveViewActivity. The other rows show their array
 * title with an icon and divider visibility picked by position. Two rows depend on outside state:
 * row 4 reads FirmwareUpgradeManager, and row 9 reads the flag set through setHasAnnouncement.
 */
package com.telvelia.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.LiveViewActivity;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.upgradefirmware.FirmwareUpgradeManager;

public class DrawerMenuAdapter extends BaseAdapter {

	private String[] menuTitles;
	private Activity activity;
	private boolean hasAnnouncement = false;
	
	public DrawerMenuAdapter(Activity activity)
	{
		this.activity = activity;
		// The array length sets the row count, but getView never shows entry 0; it shows the login
		// user name there instead.
		menuTitles = activity.getResources().getStringArray(R.array.left_menu_ezconnect);
	}

	/**
	 * The new value only shows once row 9 is bound again by getView.
	 */
	public void setHasAnnouncement(boolean hasAnnouncement)
	{
		this.hasAnnouncement = hasAnnouncement;
	}

	@Override
	public int getCount() {
		return menuTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return menuTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
  	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		
		View listItemView = convertView;
		// Each row is tagged with its position when inflated, and a recycled view from another
		// position is dropped. Row 0 uses a different layout, so this keeps it separate; for
		// example, a view tagged 3 offered for position 0 is discarded and the account layout is
		// inflated.
		if(listItemView != null && ((Integer)listItemView.getTag()).intValue() != position) listItemView = null;
		if(listItemView == null)
		{
			if(position == 0)
			{
				listItemView = inflater.inflate(R.layout.drawer_list_item_account, null);
			}
			else
			{
				listItemView = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listItemView.setTag(Integer.valueOf(position));
		}

		ImageView imageView = (ImageView)listItemView.findViewById(R.id.icon);
		// Alpha is forced back to opaque on every bind, whatever it held before.
		imageView.setAlpha(1.0f);
		TextView textView = (TextView)listItemView.findViewById(R.id.textMenu);

		View shortDivider = (View)listItemView.findViewById(R.id.shortDivider);
		View longDivider = (View)listItemView.findViewById(R.id.longDivider);

		// This equals position, because a view with a different tag was replaced above.
		int tabIndex = (Integer)listItemView.getTag();

		String itemTitle = (tabIndex == 0)? LoginActivity.getLoginUser(activity) : menuTitles[tabIndex];		
		textView.setText(itemTitle);
		textView.setTextColor(activity.getResources().getColor(R.color.left_menu_text));
		
		switch (tabIndex) {
			// Row 0 hides both dividers and passes its text view to the host by casting, so
			// binding row 0 throws ClassCastException unless the activity is a LiveViewActivity.
			case 0:
				imageView.setImageResource(R.drawable.menuicon_account);
				longDivider.setVisibility(View.GONE);
				shortDivider.setVisibility(View.GONE);
				((LiveViewActivity)activity).headerText = (TextView)listItemView.findViewById(R.id.textMenu);
				break;

			case 1:
				imageView.setImageResource(R.drawable.menuicon_add_devices);
				shortDivider.setVisibility(View.GONE);
				break;

			case 2:
				imageView.setImageResource(R.drawable.menuicon_share_devices);
				shortDivider.setVisibility(View.VISIBLE);
				break;

			case 3:
				imageView.setImageResource(R.drawable.menuicon_notifications);
				shortDivider.setVisibility(View.GONE);
				break;

			case 4:
				int resID;
				// The settings row shows the notice icon only when the manager reports mode 1 and
				// a non-empty device list; otherwise it shows the plain icon.
				if (FirmwareUpgradeManager.getInstance(activity).getMode() == 1 && 
					FirmwareUpgradeManager.getInstance(activity).getDevices().size() != 0) {
					resID = R.drawable.menuicon_settings_notice;
				} else {
					resID = R.drawable.menuicon_settings;
				}

				imageView.setImageResource(resID);
				shortDivider.setVisibility(View.GONE);
				break;

			case 5:
				imageView.setImageResource(R.drawable.menuicon_export);
				shortDivider.setVisibility(View.VISIBLE);
				break;

			case 6:
				imageView.setImageResource(R.drawable.menuicon_vivocloud_bi);
				shortDivider.setVisibility(View.VISIBLE);
				break;

			case 7:
				imageView.setImageResource(R.drawable.menuicon_technical_support);
				shortDivider.setVisibility(View.GONE);				
				break;	

			case 8:
				imageView.setImageResource(R.drawable.menuicon_tutorial);
				shortDivider.setVisibility(View.GONE);				
				break;

			case 9:
				 // Row 9's icon is chosen by the flag set in setHasAnnouncement.
				 int res = (this.hasAnnouncement == true)? R.drawable.menuicon_announcement:R.drawable.menuicon_announcement_notice;
				 imageView.setImageResource(res);
				 shortDivider.setVisibility(View.GONE);
				break;

			case 10:
				imageView.setImageResource(R.drawable.menuicon_about);
				shortDivider.setVisibility(View.GONE);				
				break;

			// Positions above 10 keep the icon and dividers exactly as the layout inflated them.
			default:
				break;
		}
				
		return listItemView;
	}
	
}
