/*
 * Mutable holder for search navigation state. It keeps root and current item lists, a history
 * stack of earlier lists, and recent device ids and layout indexes. All collections start empty
 * and are returned directly, so callers change them in place; setters swap references, and
 * rootItems and history have none.
 */
package telvelia.ivewer.app.devicelist;

import androidx.databinding.ObservableArrayList;

import java.util.ArrayList;
import java.util.Stack;

public class SearchState {
    public ObservableArrayList<Object> rootItems;
    public ObservableArrayList<Object> currentItems;
    /**
     * Each entry is a whole list of items for one earlier level.
     */
    public Stack<ObservableArrayList<Object>> history;
    public ArrayList<String> recentDeviceIds;
    public ArrayList<String> recentLayoutIndexes;

    public SearchState() {
        rootItems = new ObservableArrayList<Object>();
        currentItems = new ObservableArrayList<Object>();
        history = new Stack<ObservableArrayList<Object>>();
        recentDeviceIds = new ArrayList<String>();
        recentLayoutIndexes = new ArrayList<String>();
    }

    public ObservableArrayList<Object> getCurrentItems() {
        return currentItems;
    }

    public ObservableArrayList<Object> getRootItems() {
        return rootItems;
    }

    public ArrayList<String> getRecentDeviceIds() {
        return recentDeviceIds;
    }

    public ArrayList<String> getRecentLayoutIndexes() {
        return recentLayoutIndexes;
    }

    public Stack<ObservableArrayList<Object>> getHistory() {
        return history;
    }


    public void setCurrentItems(ObservableArrayList<Object> currentItems) {
        // Swaps the reference; anything holding the previous list keeps that list.
        this.currentItems = currentItems;
    }

    public void setRecentDeviceIds(ArrayList<String> recentDeviceIds) {
        this.recentDeviceIds = recentDeviceIds;
    }

    public void setRecentLayoutIndexes(ArrayList<String> recentLayoutIndexes) {
        this.recentLayoutIndexes = recentLayoutIndexes;
    }

}
