/*
 * Switches the setup screens inside one container through the activity's FragmentManager. Each
 * show method builds a new fragment and passes it to showFragment, which replaces the container
 * content and pushes the transaction onto the back stack. Only tagged screens can be found later
 * by the is...Shown queries. onWifiResult maps a camera Wi-Fi result code to the next screen.
 * addInitialFragment adds the first screen without a back-stack entry.
 */
package com.telvelia.app.wifisetup;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import telvelia.ezconnect.app.R;

public class FragmentNavigator {
    private FragmentManager fragmentManager;


    public FragmentNavigator(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * FragmentManager searches the added fragments first and then those on the back stack. A
     * tagged screen that another screen has replaced therefore still counts as existing.
     */
    protected boolean fragmentExists(String id) {
        return fragmentManager.findFragmentByTag(id) != null;
    }

    public void showCameraDone() {
        WifiDoneFragment fragment = new WifiDoneFragment();

        showFragment(fragment, "camera_done");
    }

    public void showAddCamera(View view) {
        WifiAddFragment fragment = new WifiAddFragment();

        showFragment(fragment, "add_camera");
    }

    /**
     * With no tag, this screen cannot be detected by the query methods.
     */
    public void showCameraNotDetected() {
        CameraNotDetectFragment fragment = new CameraNotDetectFragment();

        showFragment(fragment, null);
    }

    public void showRestoreCamera(View view) {
        RestoreCameraFragment fragment = new RestoreCameraFragment();

        showFragment(fragment, null);
    }

    public void showSelectCamera(View view) {
        SelectCameraFragment fragment = new SelectCameraFragment();

        showFragment(fragment, "select_camera");
    }

    public void showSelectWifi() {
        SelectWifiFragment selectWifiFragment = new SelectWifiFragment();

        showFragment(selectWifiFragment, "select_wifi");
    }

    public void showSetupCamera() {
        SetupCameraFragment setupCameraFragment = new SetupCameraFragment();

        showFragment(setupCameraFragment, "setup_camera");
    }

    public void showWifiSetup(WifiNetwork nw) {
        SetupWifiFragment fragment = new SetupWifiFragment();
        // wifiItem is set before the transaction commits, so the fragment already has the network
        // when its views are created.
        fragment.wifiItem = nw;

        showFragment(fragment, null);
    }

    /**
     * The check is existence, not visibility, so it stays true while the camera list sits on the
     * back stack behind later screens.
     */
    public boolean isSelectCameraShown() {
        return fragmentExists("select_camera");
    }

    public boolean isCameraDoneShown() {
        return isFragmentVisible("camera_done");
    }

    public boolean isAddCameraShown() {
        return isFragmentVisible("add_camera");
    }

    public boolean isSelectWifiShown() {
        return isFragmentVisible("select_wifi");
    }

    /**
     * The fragment must be found and must also report isVisible, meaning it is added, not hidden
     * and attached to a window.
     */
    protected boolean isFragmentVisible(String id) {
        Fragment fragment = fragmentManager.findFragmentByTag(id);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Example: code 200 always opens the Wi-Fi list. Code 401 opens password entry when the camera
     * list fragment exists. Any other code, such as the receiver's default 999, opens the
     * not-detected screen. Codes other than 200 do nothing when the camera list is absent.
     */
    public void onWifiResult(int returnCode) {
        if (returnCode == 200) {
            showSelectWifi();
        } else if (isSelectCameraShown()) {
            if (returnCode == 401) {
                showSetupCamera(); //password retry
            } else {
                showCameraNotDetected();
            }
        }

    }

    protected void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        // The back-stack entry has no name, so Back pops one transaction and restores the previous
        // screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void addInitialFragment() {
        WifiAddFragment fragment = new WifiAddFragment();
        // This add has no back-stack entry, so the manager has nothing to pop on this first
        // screen; SetupActivity finishes instead while add_camera is visible.
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "add_camera").commit();
    }
}
