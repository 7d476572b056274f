/*
 * Runs the device list screen: text search, the server/camera type filter, breadcrumb-style back
 * navigation, and a history of recently opened items. Static binding adapters receive each bound
 * view plus this view model and forward to instance methods that attach adapters and listeners.
 * All list state is held in one SearchState: root items (search matches), current items
 * (type-filtered view), a navigation stack, and two parallel recent lists. Typing filters
 * deviceList into the root items, reapplies the type filter and refreshes visibility and presence
 * flags. Picking a search result records it in the history and opens LiveViewActivity, while
 * picking a grid item returns it to the caller.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import app.databinding.DeviceListFragmentBinding;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.util.prefs.PreferenceHelper;
import com.telvelia.view.AdvanceEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.LiveViewActivity;

public class DeviceListViewModel2 extends BaseObservable {
    private String title;
    private String searchText;
    /**
     * Set only when the result ListView is bound, so it stays null until then; every use checks
     * for null first.
     */
    private DeviceSearchAdapter listAdapter;
    private int hintVisibility = View.GONE;
    private int headerVisibility = View.VISIBLE;
    private int toolbarVisibility = View.GONE;
    private int clearButtonVisibility = View.GONE;
    private int resultListVisibility = View.GONE;
    private int loadingVisibility = View.GONE;
    private int listFooterVisibility = View.GONE;
    private int breadcrumbVisibility = View.VISIBLE;
    private int noResultVisibility = View.GONE;
    private int statusVisibility = View.GONE;
    private boolean serverItemsPresent = false;
    private boolean cameraItemsPresent = false;

    private Activity activity;
    private SearchState state;
    private DeviceInfoList deviceList = null;
    private DeviceListFragmentBinding binding;
    /**
     * Holds the id of the checked filter radio button; filterDevices reads it to reapply a server
     * or camera filter after each new search.
     */
    public ObservableInt filterSelection = new ObservableInt(R.id.btn_all);
    public ObservableBoolean searchActive = new ObservableBoolean(false);
    /**
     * When non-null, getLayoutInfoList returns this one list for every device UID instead of
     * loading that device's list.
     */
    private LayoutInfoList layoutInfoOverride = null;

    public DeviceListViewModel2(Activity activity, DeviceInfoList deviceList, DeviceListFragmentBinding binding) {
        this.activity = activity;
        this.deviceList = deviceList;
        this.binding = binding;
        state = new SearchState();

        // The recent lists must be in place before a grid adapter is attached, because the
        // adapter's getCount reads them straight away.
        restoreRecentHistory();
    }



    /**
     * Data binding calls each of these static adapters with the bound view and the view model
     * given in the layout.
     */
    @BindingAdapter("gridItems")
    public static void bindGrid(GridView view, DeviceListViewModel2 viewModel) {
        viewModel.setupGrid(view);
    }

    @BindingAdapter("searchTextChange")
    public static void bindSearchText(AdvanceEditText view, DeviceListViewModel2 viewModel) {
        viewModel.attachSearchListeners(view);
    }

    private void setupGrid(GridView view) {
        // Each binding builds a new adapter over the recent-history lists, not over the search
        // results.
        view.setAdapter(new DeviceListAdapter2(this.activity, this.deviceList, this));
    }

    @BindingAdapter("setGridViewOnItemClick")
    public static void bindGridItemClick(GridView view, DeviceListViewModel2 viewModel) {
        viewModel.setupGridItemClick(view);
    }

    private void setupGridItemClick(GridView view) {
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View selectedView, int position, long id) {
                // The picked item is recovered from tags on the cell's image and text views: a
                // DeviceInfo and an Integer layout index.
                DeviceInfo deviceInfo = (DeviceInfo) selectedView.findViewById(R.id.image).getTag();
                int layoutInfoIndex = (Integer) selectedView.findViewById(R.id.text).getTag();

                Intent result = new Intent();
                result.putExtra("DeviceInfo", deviceInfo);
                result.putExtra("LayoutIndex", layoutInfoIndex);
                // The picked device and layout index go back to the calling activity as an OK
                // result, and this screen closes.
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        });
    }

    @BindingAdapter({"bind:viewModel", "bind:animation"})
    public static void bindViewModel(View view, DeviceListViewModel2 viewModel, boolean animation) {
    }

    @BindingAdapter("listItems")
    public static void bindListItems(ListView view, DeviceListViewModel2 viewModel) {
        viewModel.setupList(view);
    }

    @BindingAdapter("checkChange")
    public static void bindCheckChange(RadioGroup view, DeviceListViewModel2 viewModel) {
        view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkButtonId) {
                // applyFilter takes the button id as its argument, so it does not depend on
                // filterSelection already holding the new value.
                viewModel.applyFilter(checkButtonId);
                viewModel.filterSelection.set(checkButtonId);
            }
        });
    }

    @BindingAdapter("setOnItemClick")
    public static void bindListItemClick(ListView view, DeviceListViewModel2 viewModel) {
        viewModel.setupListItemClick(view);
    }

    @Bindable
    public int getHintVisibility() {
        return this.hintVisibility;
    }

    @Bindable
    public int getResultListVisibility() {
        return this.resultListVisibility;
    }

    public ObservableArrayList<Object> getSelectedItems() {
        return state.getCurrentItems();
    }

    @Bindable
    public int getListFooterVisibility() { return this.listFooterVisibility; }

    @Bindable
    public int getClearButtonVisibility() {
        return this.clearButtonVisibility;
    }

    public void onClickCancel(View view) {
        this.activity.finish();
    }

    /**
     * Empties the search text, hides the hint and marks search as active.
     */
    public void onClickClearSearch(View view) {
        setSearchText("");
        setHintVisibility(View.GONE);
        searchActive.set(true);
    }

    public void attachSearchListeners(final AdvanceEditText view) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { //Start of search
                // Filtering runs first because the visibility checks below and updateItemPresence
                // read the new root items.
                filterDevices(charSequence.toString());

                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                //Update the visibility of the result list and the no-result message
                if (charSequence.length() > 0) {
                    // The field is assigned directly here, so unlike setSearchText no property
                    // change is sent.
                    searchText = charSequence.toString();

                    // A non-empty query with no matches shows the no-result message in place of
                    // the list.
                    if (state.getRootItems().isEmpty()) {
                        setResultListVisibility(View.GONE);
                        setNoResultVisibility(View.VISIBLE);
                    }
                    else {
                        setResultListVisibility(View.VISIBLE);
                        setNoResultVisibility(View.GONE);
                    }
                } else { //if there's nothing being typed, hide result list and no-result message
                    setResultListVisibility(View.GONE);
                    setNoResultVisibility(View.GONE);
                }

                // Presence flags come from the unfiltered root items, so the current type filter
                // does not affect them.
                updateItemPresence();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    setClearButtonVisibility(View.GONE);
                }
                else {
                    setClearButtonVisibility(View.VISIBLE);
                }
            }
        });

        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed (returns true); any other action
                // returns false and gets default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) { //End of search
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    setTitle(activity.getString(R.string.Device_list));
                    // Moving focus to the root layout takes it off the search field.
                    binding.rootLayout.requestFocus(); //Un-focus toolbar search bar

                    return true;
                }
                return false;
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // The hint is shown only while the search field is unfocused.
                setHintVisibility(isFocused ? View.GONE : View.VISIBLE);
            }
        });

        // The back key inside the search field shows the hint, hides the keyboard and moves focus
        // out of the field, like the search action.
        view.setBackKeyListener(new AdvanceEditText.BackKeyListener() {
            @Override
            public void onBackKey() {
                setHintVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                binding.rootLayout.requestFocus(); //Un-focus toolbar search bar
            }
        });
    }

    @Bindable
    public int getToolbarVisibility() {
        return toolbarVisibility;
    }

    /**
     * Rebuilds the root items from scratch on every text change, skipping the favorites and hidden
     * entries. Example: an empty query matches every name, so every other device is added. When
     * the selection is not btn_all, the type filter is applied again afterwards so the current
     * items follow the new matches.
     */
    protected void filterDevices(String text) {
        state.getRootItems().clear();

        for (int i = 0; i < deviceList.datalist.size(); i++) {
            DeviceInfo device = (DeviceInfo) deviceList.datalist.get(i);

            if (device.UID.equals(AppConstants.myFavoriteName)) {
                continue;
            }
            // Pattern.quote makes the query literal, so typing "a.b" matches only the exact text
            // "a.b" in any letter case.
            Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE); //Case-insensitive literal match of the search text
            Matcher matcher = pattern.matcher(device.Name); //find returns true if there's a match
            boolean searchResult = matcher.find();

            // A hidden device is skipped even when its name matches.
            if (device.UID.equals(AppConstants.hiddenDeviceUid)) {
                continue;
            }

            if (searchResult) {
                state.getRootItems().add(device);
            }
        }

        //Reapply filter
        if (filterSelection.get() != R.id.btn_all)
            applyFilter(filterSelection.get());
    }

    /**
     * Each setter stores the value and then notifies data binding so the bound views refresh.
     */
    public void setCameraItemsPresent(boolean cameraItemsPresent) {
        this.cameraItemsPresent = cameraItemsPresent;
        notifyPropertyChanged(44);
    }

    public void setServerItemsPresent(boolean serverItemsPresent) {
        this.serverItemsPresent = serverItemsPresent;
        notifyPropertyChanged(45);
    }

    public void setNoResultVisibility(int noResultVisibility) {
        this.noResultVisibility = noResultVisibility;
        notifyPropertyChanged(33);
    }

    public void setHintVisibility(int visibility) {
        this.hintVisibility = visibility;
        notifyPropertyChanged(2);
    }

    public void setResultListVisibility(int visibility) {
        this.resultListVisibility = visibility;
        notifyPropertyChanged(11);
    }

    public void setClearButtonVisibility(int visibility) {
        this.clearButtonVisibility = visibility;
        notifyPropertyChanged(20);
    }

    public void setBreadcrumbVisibility(int breadcrumbVisibility) {
        this.breadcrumbVisibility = breadcrumbVisibility;
        notifyPropertyChanged(24);
    }

    protected void setupList(ListView list) {
        // The adapter is kept so that search, filtering and navigation can call
        // notifyDataSetChanged on it.
        list.setAdapter(this.listAdapter = new DeviceSearchAdapter(this.activity, this.deviceList, this.binding, this));
    }

    public void setupListItemClick(ListView view) {
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // These are the live lists held by the state, so the edits below change the
                // history in place. Index j in one list always pairs with index j in the other.
                ArrayList<String> recentDeviceIds = state.getRecentDeviceIds();
                ArrayList<String> recentLayoutIndexes = state.getRecentLayoutIndexes();

                //Get View components
                Object tag = view.findViewById(R.id.icon).getTag();
                String recentDeviceId = "";
                int layoutIndex = -1;

                DeviceInfo device = null;
                // A DeviceInfo tag stands for a whole device with layout index -1. Any other tag
                // is read as a LayoutInfo: its owning device is looked up by GroupName and its
                // index by camera ID.
                if (tag instanceof DeviceInfo) {
                    DeviceInfo deviceInfo = (DeviceInfo) tag;
                    recentDeviceId = deviceInfo.UID;
                    device = deviceInfo;
                }
                else {
                    LayoutInfo layoutInfo = (LayoutInfo) tag;
                    recentDeviceId = layoutInfo.CameraID;
                    device = deviceList.findDeviceByUid(layoutInfo.GroupName);
                    layoutIndex = findCameraIndex(layoutInfo.CameraID);
                }

                //Save into history
                if (recentDeviceIds.contains(recentDeviceId)) {
                    // An id already in the history is removed from its old position, so re-adding
                    // it moves it to the front and no duplicate is created.
                    for (int j = 0; j < recentDeviceIds.size(); j++) {
                        if (recentDeviceIds.get(j).equals(recentDeviceId)) {
                            recentDeviceIds.remove(j);
                            recentLayoutIndexes.remove(j);
                            break;
                        }
                    }
                }
                else if (recentDeviceIds.size() >= 6) {
                    // The history holds at most 6 entries. Example: with 6 stored and a new id,
                    // the sixth and oldest pair is dropped, the new one goes in at index 0, and
                    // the size stays 6.
                    recentDeviceIds.remove(recentDeviceIds.size() - 1);
                    recentLayoutIndexes.remove(recentLayoutIndexes.size() - 1);
                }
                // The same index is used in both lists so the pairs stay aligned.
                recentDeviceIds.add(0, recentDeviceId);
                recentLayoutIndexes.add(0, String.valueOf(layoutIndex));

                // Both lists are saved as ArrayList.toString text, such as "[A, B]", which
                // restoreRecentHistory parses back.
                PreferenceHelper.putString(activity, AppConstants.recentSearchedDeviceKey, "DEVICE_ID", recentDeviceIds.toString());
                PreferenceHelper.putString(activity, AppConstants.recentSearchedDeviceKey, "LAYOUT_INDEX", recentLayoutIndexes.toString());

                DeviceListAdapter.setTrackedDevice(device);
                /// OPEN SELECTED DEVICE
                Intent intent = new Intent();
                intent.setClass(activity, LiveViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceInfo", device);
                bundle.putBoolean("Reload", true);
                bundle.putInt("LayoutIndex", layoutIndex);
                intent.putExtras(bundle);
                // The static flag is set before startActivity so it is already in place when
                // LiveViewActivity starts.
                LiveViewActivity.deviceListMode = true;
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns true when a navigation level was popped, so the caller can treat the back press as
     * handled; returns false when the stack was already empty.
     */
    public boolean navigateBack() {
        Stack<ObservableArrayList<Object>> navigationStack = state.getHistory();

        if (!navigationStack.isEmpty()) {
            navigationStack.pop();

            // Popping the last level returns to the top-level view with the default title and the
            // breadcrumb shown.
            if (navigationStack.isEmpty()) {
                //BACK TO DEFAULT DISTRIBUTION
                setTitle(activity.getString(R.string.Device_list));
                setBreadcrumbVisibility(View.VISIBLE);
            }
            else {
                //BACK TO ONE BREADCRUMB UP
                state.setCurrentItems(navigationStack.peek());
                // The last element of the level brought back is treated as the item that was
                // opened to reach the next level; its name becomes the title and it is then taken
                // out of the list.
                Object clickedItem = state.getCurrentItems().get(state.getCurrentItems().size() - 1);

                if (clickedItem instanceof DeviceInfo) {
                    DeviceInfo deviceInfo = (DeviceInfo) clickedItem;

                    setTitle(deviceInfo.Name);
                    state.getCurrentItems().remove(deviceInfo);
                }
            }

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    @Bindable
    public int getNoResultVisibility() {
        return noResultVisibility;
    }

    @Bindable
    public int getLoadingVisibility() {
        return this.loadingVisibility;
    }

    @Bindable
    public int getBreadcrumbVisibility() {
        return breadcrumbVisibility;
    }

    @Bindable
    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
        notifyPropertyChanged(38);
    }

    @Bindable
    public int getHeaderVisibility() {
        return headerVisibility;
    }

    @Bindable
    public ArrayList<String> getRecentDeviceIds() {
        return state.getRecentDeviceIds();
    }

    public ObservableArrayList<Object> getFilteredDevices() { return state.getRootItems(); }

    @Bindable
    public ArrayList<String> getRecentLayoutIndexes() {
        return state.getRecentLayoutIndexes();
    }

    @Bindable
    public Stack<ObservableArrayList<Object>> getNavigationStack() {
        return state.getHistory();
    }

    @Bindable
    public boolean getCameraItemsPresent() {
        return cameraItemsPresent;
    }

    @Bindable
    public boolean getServerItemsPresent() {
        return serverItemsPresent;
    }

    @Bindable
    public int getStatusVisibility() {
        return this.statusVisibility;
    }

    @Bindable
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(48);
    }

    /**
     * Scans the root items and sets one flag when any server-type device or layout is present and
     * another when any camera-type one is. Other types set neither flag.
     */
    protected void updateItemPresence() {
        boolean serverPresent = false;
        boolean cameraPresent = false;

        for (Object item : state.getRootItems()) {
            if (item instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) item;
                int typeId = deviceInfo.Type;

                if (typeId == AppConstants.typeServer || typeId == AppConstants.typeServerV2) {
                    serverPresent = true;
                } else if (typeId == AppConstants.typeCamera || typeId == AppConstants.typeCameraV2) {
                    cameraPresent = true;
                }
            }

            if (item instanceof LayoutInfo) {
                LayoutInfo layoutInfo = (LayoutInfo) item;
                int typeId = layoutInfo.LayoutType;

                if (typeId == AppConstants.layoutTypeServer || typeId == AppConstants.layoutTypeMvaasTunnel) {
                    serverPresent = true;
                } else if (typeId == AppConstants.layoutTypeCamera || typeId == AppConstants.layoutTypeMvaasLocal) {
                    cameraPresent = true;
                }
            }
        }

        setServerItemsPresent(serverPresent);
        setCameraItemsPresent(cameraPresent);
    }

    /**
     * The server and camera buttons copy only the matching root items into the current items. Any
     * other id, including btn_all, leaves the current items empty after the clear.
     */
    protected void applyFilter(int filterId) {
        state.getCurrentItems().clear();

        if (filterId == R.id.btn_server) {

            for (Object item : state.getRootItems()) {
                if (item instanceof DeviceInfo) {
                    DeviceInfo deviceInfo = (DeviceInfo) item;
                    int typeId = deviceInfo.Type;

                    if (typeId == AppConstants.typeServer || typeId == AppConstants.typeServerV2) {
                        state.getCurrentItems().add(deviceInfo);
                    }
                }

                if (item instanceof LayoutInfo) {
                    LayoutInfo layoutInfo = (LayoutInfo) item;
                    int typeId = layoutInfo.LayoutType;

                    if (typeId == AppConstants.layoutTypeServer || typeId == AppConstants.layoutTypeMvaasTunnel) {
                        state.getCurrentItems().add(layoutInfo);
                    }
                }
            }
        } else if (filterId == R.id.btn_camera) {

            for (Object item : state.getRootItems()) {
                if (item instanceof DeviceInfo) {
                    DeviceInfo deviceInfo = (DeviceInfo) item;
                    int typeId = deviceInfo.Type;

                    if (typeId == AppConstants.typeCamera || typeId == AppConstants.typeCameraV2) {
                        state.getCurrentItems().add(deviceInfo);
                    }
                }

                if (item instanceof LayoutInfo) {
                    LayoutInfo layoutInfo = (LayoutInfo) item;
                    int typeId = layoutInfo.LayoutType;

                    if (typeId == AppConstants.layoutTypeCamera || typeId == AppConstants.layoutTypeMvaasLocal) {
                        state.getCurrentItems().add(layoutInfo);
                    }
                }
            }
        }

        if (this.listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the two lists that setupListItemClick saved. When a key is missing, the default ""
     * gives an empty list. Also sets the default title.
     */
    protected void restoreRecentHistory() {
        String savedRecentSearchedDeviceIds = PreferenceHelper.getString(activity, AppConstants.recentSearchedDeviceKey, "DEVICE_ID", "");
        String savedRecentLayoutIndexes = PreferenceHelper.getString(activity, AppConstants.recentSearchedDeviceKey, "LAYOUT_INDEX", "");

        if (savedRecentSearchedDeviceIds.isEmpty() == false) {
            // substring drops the surrounding brackets and split(", ") undoes toString's
            // separator. Example: "[A, B]" gives "A, B" and then the list A, B.
            ArrayList<String> recentDeviceIds = new ArrayList<>(Arrays.asList(savedRecentSearchedDeviceIds.substring(1, savedRecentSearchedDeviceIds.length() - 1).split(", ")));
            this.state.setRecentDeviceIds(recentDeviceIds);
        } else {
            this.state.setRecentDeviceIds(new ArrayList<String>());
        }
        if (savedRecentLayoutIndexes.isEmpty() == false) {
            ArrayList<String> recentLayoutIndexes = new ArrayList<>(Arrays.asList(savedRecentLayoutIndexes.substring(1, savedRecentLayoutIndexes.length() - 1).split(", ")));
            this.state.setRecentLayoutIndexes(recentLayoutIndexes);
        } else {
            this.state.setRecentLayoutIndexes(new ArrayList<String>());
        }

        setTitle(activity.getString(R.string.Device_list));
    }

    /**
     * Returns the camera's index within its own device's layout list, not a global position.
     * Devices are scanned in list order and the favorites entry is skipped; -1 means no layout
     * list has that camera.
     */
    private int findCameraIndex(String cameraUid) {
        for (int i = 0; i < this.deviceList.datalist.size(); i++) {
            DeviceInfo curDevice = (DeviceInfo) this.deviceList.datalist.get(i);

            if (curDevice.UID.equals(AppConstants.myFavoriteName)) {
                continue;
            }

            LayoutInfoList layoutInfoList = getLayoutInfoList(this.activity, curDevice.UID);
            for (int j = 0; j < layoutInfoList.getList().size(); j++) {
                LayoutInfo layoutInfo = layoutInfoList.getList().get(j);

                if (layoutInfo != null && layoutInfo.CameraID.equals(cameraUid)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Gives the same list for every device while an override is set; otherwise it fetches the
     * device's layout list from CameraListManager on each call.
     */
    public LayoutInfoList getLayoutInfoList(Context context, String deviceUid) {
        if (this.layoutInfoOverride != null) {
            return this.layoutInfoOverride;
        }
        else return CameraListManager.getLayoutList(context, deviceUid);
    }
}
