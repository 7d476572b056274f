package com.telvelia.app.wifisetup;

import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableArrayList;

import com.telvelia.app.TelveliaApplication;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Data binding helpers for the Wi-Fi list, plus in-place merging of scan results.
 */
public class ListBindingAdapter {
    /**
     * Every time the "listItems" binding is set, a new adapter is built and replaces the old one.
     */
    @BindingAdapter("listItems")
    public static void setListItems(ListView listView, ObservableArrayList<WifiNetwork> items) {
        // The inflater comes from the application context, not the list view's context.
        LayoutInflater inflater = LayoutInflater.from(TelveliaApplication.getAppContext());
        WifiListAdapter adapter = new WifiListAdapter(inflater, items);
        listView.setAdapter(adapter);
    }

    /**
     * @description Merges the new items into the old list, updates signals and removes items which aren't scanned anymore.
     * @param oldList old items
     * @param newList new items
     */
    public static void mergeWifiList(List<WifiNetwork> oldList, List<WifiNetwork> newList) {
        // A null or empty scan result clears the whole list.
        if (newList != null && newList.size() > 0) {
            // Newly scanned list has items
            if(oldList.size() > 0) {
                // Merge lists with duplicate check
                Set<String> newSsids = new TreeSet<String>();

                for (WifiNetwork newItem : newList) {
                    boolean skip = false;
                    newSsids.add(newItem.ssid);

                    // Skip duplicate
                    for (WifiNetwork oldItem : oldList) {
                        // The same item
                        if (newItem.ssid.equals(oldItem.ssid) && newItem.encryption.equals(oldItem.encryption)) {
                            oldItem.signal = newItem.signal;
                            skip = true;
                            break;
                        }
                    }

                    if (!skip) {
                        // New element
                        oldList.add(newItem);
                    }
                }

                // Remove items which aren't in the new list
                Set<String> obsoleteSsids = new TreeSet<String>();
                // Obsolete SSIDs are collected first, so oldList is not modified while it is being
                // iterated.
                for(WifiNetwork oldItem: oldList) {
                    if(!newSsids.contains(oldItem.ssid)) {
                        obsoleteSsids.add(oldItem.ssid);
                    }
                }

                for(String ssid: obsoleteSsids) {
                    for(int i = 0; i < oldList.size(); ++ i) {
                        if(ssid.equals(oldList.get(i).ssid)) {
                            oldList.remove(i);
                            break;
                        }
                    }
                }
            } else {
                // Old list is empty, take all new items
                oldList.addAll(newList);
            }
        } else {
            // Clean up
            oldList.clear();
        }
    }
}
