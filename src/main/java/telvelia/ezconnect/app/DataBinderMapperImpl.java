/*
 * Maps an inflated layout to its data-binding class. A static table turns each known R.layout id
 * into a case number from 1 to 30. getDataBinder for a single view looks up that number, checks
 * the root view's tag against the expected "layout/<name>_0" string and builds the matching
 * binding, throwing when the tag is missing or wrong. getLayoutId goes the other way, from a tag
 * string to a layout id through LayoutIdMap. collectDependencies returns one further mapper, the
 * base adapters mapper of the data binding library.
 */
package telvelia.ezconnect.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import telvelia.ezconnect.app.databinding.AboutBinding;
import telvelia.ezconnect.app.databinding.AddWifiCameraBinding;
import telvelia.ezconnect.app.databinding.AddWifiCameraDoneBinding;
import telvelia.ezconnect.app.databinding.CameraNotDetectBinding;
import telvelia.ezconnect.app.databinding.DeviceListActivity2Binding;
import telvelia.ezconnect.app.databinding.DeviceListItem2Binding;
import telvelia.ezconnect.app.databinding.DeviceSearchActivityBinding;
import telvelia.ezconnect.app.databinding.DeviceSearchItemBinding;
import telvelia.ezconnect.app.databinding.DeviceSearchItemWrapperBinding;
import telvelia.ezconnect.app.databinding.DrawerListItemBinding;
import telvelia.ezconnect.app.databinding.DrawerListItemAccountBinding;
import telvelia.ezconnect.app.databinding.ImgTextItemHBinding;
import telvelia.ezconnect.app.databinding.InputDlogBinding;
import telvelia.ezconnect.app.databinding.IvewerAddNewCameraBinding;
import telvelia.ezconnect.app.databinding.LoginBinding;
import telvelia.ezconnect.app.databinding.MainPageBinding;
import telvelia.ezconnect.app.databinding.PrivacyPolicyNewHBinding;
import telvelia.ezconnect.app.databinding.PrivacyPolicyNewVBinding;
import telvelia.ezconnect.app.databinding.RestoreCameraBinding;
import telvelia.ezconnect.app.databinding.SelectCameraBinding;
import telvelia.ezconnect.app.databinding.SelectWifiBinding;
import telvelia.ezconnect.app.databinding.SelectWifiListItemBinding;
import telvelia.ezconnect.app.databinding.SettingsBinding;
import telvelia.ezconnect.app.databinding.SettingsPrivacyPolicyActivityBinding;
import telvelia.ezconnect.app.databinding.SetupCameraBinding;
import telvelia.ezconnect.app.databinding.SetupWifiBinding;
import telvelia.ezconnect.app.databinding.ShareDeviceListBinding;
import telvelia.ezconnect.app.databinding.UpgradeFirmwareBinding;
import telvelia.ezconnect.app.databinding.UpgradeFirmwareItemBinding;
import telvelia.ezconnect.app.databinding.WebViewActivityBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are case numbers. The initial capacity of 30 matches the
   * thirty entries put below, so the array does not need to grow while the table is filled.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(30);

  static {
    // Each number here must equal the case in getDataBinder that builds that layout's binding.
    // Renumbering one side alone would send the view to another case, whose tag check would then
    // throw.
    layoutIds.put(telvelia.ezconnect.app.R.layout.about, 1);
    layoutIds.put(telvelia.ezconnect.app.R.layout.add_wifi_camera, 2);
    layoutIds.put(telvelia.ezconnect.app.R.layout.add_wifi_camera_done, 3);
    layoutIds.put(telvelia.ezconnect.app.R.layout.camera_not_detect, 4);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_list_activity_2, 5);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_list_item2, 6);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_search_activity, 7);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_search_item, 8);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_search_item_wrapper, 9);
    layoutIds.put(telvelia.ezconnect.app.R.layout.drawer_list_item, 10);
    layoutIds.put(telvelia.ezconnect.app.R.layout.drawer_list_item_account, 11);
    layoutIds.put(telvelia.ezconnect.app.R.layout.img_text_item_h, 12);
    layoutIds.put(telvelia.ezconnect.app.R.layout.input_dlog, 13);
    layoutIds.put(telvelia.ezconnect.app.R.layout.ivewer_add_new_camera, 14);
    layoutIds.put(telvelia.ezconnect.app.R.layout.login, 15);
    layoutIds.put(telvelia.ezconnect.app.R.layout.main_page, 16);
    layoutIds.put(telvelia.ezconnect.app.R.layout.privacy_policy_new_h, 17);
    layoutIds.put(telvelia.ezconnect.app.R.layout.privacy_policy_new_v, 18);
    layoutIds.put(telvelia.ezconnect.app.R.layout.restore_camera, 19);
    layoutIds.put(telvelia.ezconnect.app.R.layout.select_camera, 20);
    layoutIds.put(telvelia.ezconnect.app.R.layout.select_wifi, 21);
    layoutIds.put(telvelia.ezconnect.app.R.layout.select_wifi_list_item, 22);
    layoutIds.put(telvelia.ezconnect.app.R.layout.settings, 23);
    layoutIds.put(telvelia.ezconnect.app.R.layout.settings_privacy_policy_activity, 24);
    layoutIds.put(telvelia.ezconnect.app.R.layout.setup_camera, 25);
    layoutIds.put(telvelia.ezconnect.app.R.layout.setup_wifi, 26);
    layoutIds.put(telvelia.ezconnect.app.R.layout.share_device_list, 27);
    layoutIds.put(telvelia.ezconnect.app.R.layout.upgrade_firmware, 28);
    layoutIds.put(telvelia.ezconnect.app.R.layout.upgrade_firmware_item, 29);
    layoutIds.put(telvelia.ezconnect.app.R.layout.web_view_activity, 30);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, and no case uses 0. Any layout id
    // not listed therefore skips the switch, and the method returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is found in the table, so an untagged view of an
      // unlisted layout returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        // A listed layout whose root has no tag cannot be matched to any variant, so this fails
        // before the switch.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Each case accepts exactly one tag string. For example, the about layout maps to case
          // 1, and a root tagged "layout/about_0" yields an AboutBinding; any other tag throws an
          // IllegalArgumentException that names the layout and echoes the received tag.
          if ("layout/about_0".equals(tag)) {
            return new AboutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for about is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/add_wifi_camera_0".equals(tag)) {
            return new AddWifiCameraBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for add_wifi_camera is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/add_wifi_camera_done_0".equals(tag)) {
            return new AddWifiCameraDoneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for add_wifi_camera_done is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/camera_not_detect_0".equals(tag)) {
            return new CameraNotDetectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for camera_not_detect is invalid. Received: " + tag);
        }
        case  5: {
          // The tag keeps the layout name as written, underscore before the digit included, while
          // the class name joins them as DeviceListActivity2Binding.
          if ("layout/device_list_activity_2_0".equals(tag)) {
            return new DeviceListActivity2Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for device_list_activity_2 is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/device_list_item2_0".equals(tag)) {
            return new DeviceListItem2Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for device_list_item2 is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/device_search_activity_0".equals(tag)) {
            return new DeviceSearchActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for device_search_activity is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/device_search_item_0".equals(tag)) {
            return new DeviceSearchItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for device_search_item is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/device_search_item_wrapper_0".equals(tag)) {
            return new DeviceSearchItemWrapperBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for device_search_item_wrapper is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/drawer_list_item_0".equals(tag)) {
            return new DrawerListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for drawer_list_item is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/drawer_list_item_account_0".equals(tag)) {
            return new DrawerListItemAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for drawer_list_item_account is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/img_text_item_h_0".equals(tag)) {
            return new ImgTextItemHBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for img_text_item_h is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/input_dlog_0".equals(tag)) {
            return new InputDlogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for input_dlog is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/ivewer_add_new_camera_0".equals(tag)) {
            return new IvewerAddNewCameraBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ivewer_add_new_camera is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/login_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/main_page_0".equals(tag)) {
            return new MainPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_page is invalid. Received: " + tag);
        }
        case  17: {
          // privacy_policy_new_h and privacy_policy_new_v are separate layouts with their own
          // cases and binding classes, so each root must carry the tag of its own layout.
          if ("layout/privacy_policy_new_h_0".equals(tag)) {
            return new PrivacyPolicyNewHBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for privacy_policy_new_h is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/privacy_policy_new_v_0".equals(tag)) {
            return new PrivacyPolicyNewVBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for privacy_policy_new_v is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/restore_camera_0".equals(tag)) {
            return new RestoreCameraBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for restore_camera is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/select_camera_0".equals(tag)) {
            return new SelectCameraBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_camera is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/select_wifi_0".equals(tag)) {
            return new SelectWifiBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_wifi is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/select_wifi_list_item_0".equals(tag)) {
            return new SelectWifiListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_wifi_list_item is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/settings_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/settings_privacy_policy_activity_0".equals(tag)) {
            return new SettingsPrivacyPolicyActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_privacy_policy_activity is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/setup_camera_0".equals(tag)) {
            return new SetupCameraBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setup_camera is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/setup_wifi_0".equals(tag)) {
            return new SetupWifiBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setup_wifi is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/share_device_list_0".equals(tag)) {
            return new ShareDeviceListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_device_list is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/upgrade_firmware_0".equals(tag)) {
            return new UpgradeFirmwareBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for upgrade_firmware is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/upgrade_firmware_item_0".equals(tag)) {
            return new UpgradeFirmwareItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for upgrade_firmware_item is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/web_view_activity_0".equals(tag)) {
            return new WebViewActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_view_activity is invalid. Received: " + tag);
        }
      }
    }
    // This line is reached only for an unlisted layout id. A listed one either returns inside its
    // case or throws, so null here never means that a tag check failed.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty view array gives null before any table lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a listed layout, only the first view's tag is checked, and only for being present; its
      // value is not compared with anything.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No case builds a binding from several roots, so every call on this form that does not throw
    // returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value that is returned for a tag not in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.keys.get(tag);
    // Null is checked before unboxing, because returning tmpVal directly would throw a
    // NullPointerException for an unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 fits the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on every call; nothing here keeps it between calls.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
