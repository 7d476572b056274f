/*
 * Turns a layout resource id plus an inflated root view into a new ViewDataBinding, and answers
 * the reverse lookups the data binding library asks for. getDataBinder converts the R.layout id to
 * a small local constant through layoutIds and insists the root view carries a tag. It then picks
 * a helper by splitting the constants into groups of 50, and that helper checks the tag against
 * the one exact string for the layout before it constructs the binding. getLayoutId maps such a
 * tag string back to its R.layout id, convertBrIdToString maps a numeric binding variable id to
 * its name, and collectDependencies hands over the base adapters mapper. The tables are static and
 * filled once by static initializers, and the code here only reads them afterwards; adding a
 * layout means touching layoutIds, a switch case and the tag map together.
 */
package app.binding;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.DeviceListBinding;
import app.databinding.AddDeviceBinding;
import app.databinding.LoginBinding;
import app.databinding.ProgressBinding;
import app.databinding.DeviceItemBinding;
import app.databinding.FragmentContainerBinding;
import app.databinding.ProtectionSettingsBinding2;
import app.databinding.AccountBinding;
import app.databinding.DeviceListFragmentBindingImpl;
import app.databinding.ListDialogBinding;
import app.databinding.CrowdControlBindingImpl;
import app.databinding.DeviceItemBindingImpl;
import app.databinding.MessageLayoutBindingImpl;
import app.databinding.WifiListBinding;
import app.databinding.WebViewBinding2;
import app.databinding.TimePickerBindingImpl;
import app.databinding.FirmwareItemBinding;
import app.databinding.UpgradeInfoBinding;
import app.databinding.TreeItemBinding;
import app.databinding.NicknameDialogBinding;
import app.databinding.TitleMessageBindingImpl;
import app.databinding.CameraItemBinding;
import app.databinding.MenuItemBinding;
import app.databinding.EventItemBinding;
import app.databinding.SignalItemBinding;
import app.databinding.CameraListItemBinding;
import app.databinding.MenuItemBinding2;
import app.databinding.GeneralSettingsBinding;
import app.databinding.MessageItemBindingImpl;
import app.databinding.DeviceItemBindingImpl2;
import app.databinding.MenuBindingImpl;
import app.databinding.CameraSettingsBinding;
import app.databinding.InfoActivityBinding;
import app.databinding.NotificationDetailBinding;
import app.databinding.SsidEditorBinding;
import app.databinding.AccountBindingImpl;
import app.databinding.PasscodeBinding2;
import app.databinding.AuthDialogBinding;
import app.databinding.CameraSettingsBinding2;
import app.databinding.DeviceConnectionBinding;
import app.databinding.TitleBarBinding2;
import app.databinding.TitleBarBinding;
import app.databinding.AlarmSwitchBinding;
import app.databinding.SettingsFragmentBinding;
import app.databinding.SettingsPrivacyPolicyActivityBinding;
import app.databinding.ShareDeviceListBinding;
import app.databinding.CameraSettingsSwitchesBinding;
import app.databinding.PrivacyPolicyNewVBinding;
import app.databinding.DeleteAccountBindingImpl;
import app.databinding.LoginFormBinding;
import app.databinding.ProgressBinding2;
import app.databinding.TextBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No instance state is held, so separate instances of this mapper share the same static tables and
 * behave identically.
 */
public class LayoutBinderMapper extends DataBinderMapper {
  /**
   * Local constants start at 1 rather than 0 because SparseIntArray.get returns 0 for a missing
   * key, and getDataBinder treats any value above 0 as a mapped layout; a constant of 0 could not
   * be told apart from an unknown resource id.
   */
  final static int LAYOUT_ABOUT = 1;

  final static int LAYOUT_ACCOUNTINFOACTIVITY = 2;

  final static int LAYOUT_ACTIVITYALARMMANAGEMENT = 3;

  final static int LAYOUT_ACTIVITYCROWDCONTROL = 4;

  final static int LAYOUT_ADDP2PPAGE = 5;

  final static int LAYOUT_ADDWIFICAMERA = 6;

  final static int LAYOUT_ADDWIFICAMERADONE = 7;

  final static int LAYOUT_CAMERANOTDETECT = 8;

  final static int LAYOUT_CAMERASETTINGS = 9;

  final static int LAYOUT_CHANGEPASSWORDACTIVITY = 10;

  final static int LAYOUT_CSNIGHTVIEWACTIVITY = 11;

  final static int LAYOUT_CSVIDEOORIENTATIONACTIVITY = 12;

  final static int LAYOUT_DELETEACCOUNTACTIVITY = 13;

  final static int LAYOUT_DEVICELISTACTIVITY2 = 14;

  final static int LAYOUT_DEVICELISTITEM2 = 15;

  final static int LAYOUT_DEVICESEARCHACTIVITY = 16;

  final static int LAYOUT_DEVICESEARCHITEM = 17;

  final static int LAYOUT_DEVICESEARCHITEMWRAPPER = 18;

  final static int LAYOUT_DRAWERLISTITEM = 19;

  final static int LAYOUT_DRAWERLISTITEMACCOUNT = 20;

  final static int LAYOUT_IMGTEXTITEMH = 21;

  final static int LAYOUT_INFOACTIVITY = 22;

  final static int LAYOUT_INPUTDLOG = 23;

  final static int LAYOUT_IVEWERADDNEWCAMERA = 24;

  final static int LAYOUT_LISTITEMALARMMANAGEMENT = 25;

  final static int LAYOUT_LOGIN = 26;

  final static int LAYOUT_LOGIN2 = 27;

  final static int LAYOUT_MAINPAGE = 28;

  final static int LAYOUT_MESSAGELAYOUT = 29;

  final static int LAYOUT_MESSAGELAYOUTSIMPLE = 30;

  final static int LAYOUT_NICKNAMEACTIVITY = 31;

  final static int LAYOUT_NOTIFICATIONLISTITEM = 32;

  final static int LAYOUT_NOTIFICATIONSETTINGSACTIVITY = 33;

  final static int LAYOUT_NOTIFICATIONSETTINGSMUTEOPTIONSACTIVITY = 34;

  final static int LAYOUT_NOTIFYCENTERMAIN = 35;

  final static int LAYOUT_PASSCODEACTIVITY = 36;

  final static int LAYOUT_PRIVACYPOLICYNEWH = 37;

  final static int LAYOUT_PRIVACYPOLICYNEWV = 38;

  final static int LAYOUT_PROGRESSLAYOUT = 39;

  final static int LAYOUT_PROGRESSLAYOUTSIMPLE = 40;

  final static int LAYOUT_PROTECTIONSETTINGSACTIVITY = 41;

  final static int LAYOUT_RESTORECAMERA = 42;

  final static int LAYOUT_SELECTCAMERA = 43;

  final static int LAYOUT_SELECTWIFI = 44;

  final static int LAYOUT_SELECTWIFILISTITEM = 45;

  final static int LAYOUT_SETTINGS = 46;

  final static int LAYOUT_SETTINGSPRIVACYPOLICYACTIVITY = 47;

  final static int LAYOUT_SETUPCAMERA = 48;

  final static int LAYOUT_SETUPWIFI = 49;

  /**
   * 50 is the last value group 0 can hold: (50 - 1) / 50 = 0, so its case must live in
   * binderForLayouts1To50.
   */
  final static int LAYOUT_SHAREDEVICELIST = 50;

  final static int LAYOUT_SINGLEVIEW = 51;

  /**
   * Constants from here on belong to the second group, so their cases must sit in
   * binderForLayouts51To56; a case placed in the other helper's switch would never be reached for
   * them.
   */
  final static int LAYOUT_SPINNERITEM2 = 52;

  final static int LAYOUT_UPGRADEFIRMWARE = 53;

  final static int LAYOUT_UPGRADEFIRMWAREITEM2 = 54;

  final static int LAYOUT_VIDEOEXPORTACTIVITY = 55;

  /**
   * The largest constant, which also matches the initial capacity of layoutIds and of the tag map.
   * Values up to 100 would still land in group 1, since (100 - 1) / 50 = 1, but 101 would give
   * group 2, which the switch in getDataBinder has no case for, so getDataBinder would return null
   * for it.
   */
  final static int LAYOUT_WEBVIEWACTIVITY = 56;

  /**
   * Keys are R.layout resource ids and values are the local constants 1 to 56. Layouts whose
   * binding is not built (activity_alarm_management has no binding class, and layouts no screen
   * inflates) keep their constant but get no entry.
   */
  private final static android.util.SparseIntArray layoutIds = new android.util.SparseIntArray(56);

  static {
    // Keys are resource ids from the app's R class and values are the local constants.
    // SparseIntArray keeps its keys sorted and finds them by binary search, so the order of these
    // puts does not matter, but a second put with the same key would silently replace the first
    // value.
    layoutIds.put(telvelia.ezconnect.app.R.layout.about, LAYOUT_ABOUT);
    layoutIds.put(telvelia.ezconnect.app.R.layout.account_info_activity, LAYOUT_ACCOUNTINFOACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.activity_crowd_control, LAYOUT_ACTIVITYCROWDCONTROL);
    layoutIds.put(telvelia.ezconnect.app.R.layout.add_p2p_page, LAYOUT_ADDP2PPAGE);
    layoutIds.put(telvelia.ezconnect.app.R.layout.add_wifi_camera, LAYOUT_ADDWIFICAMERA);
    layoutIds.put(telvelia.ezconnect.app.R.layout.add_wifi_camera_done, LAYOUT_ADDWIFICAMERADONE);
    layoutIds.put(telvelia.ezconnect.app.R.layout.camera_not_detect, LAYOUT_CAMERANOTDETECT);
    layoutIds.put(telvelia.ezconnect.app.R.layout.camera_settings, LAYOUT_CAMERASETTINGS);
    layoutIds.put(telvelia.ezconnect.app.R.layout.change_password_activity, LAYOUT_CHANGEPASSWORDACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.cs_night_view_activity, LAYOUT_CSNIGHTVIEWACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.cs_video_orientation_activity, LAYOUT_CSVIDEOORIENTATIONACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.delete_account_activity, LAYOUT_DELETEACCOUNTACTIVITY);
    // This resource name keeps its underscore before the 2, and the tag checked for it later is
    // spelled the same way, device_list_activity_2_0, while device_list_item2 on the next line has
    // none; each tag must match its resource name exactly.
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_list_activity_2, LAYOUT_DEVICELISTACTIVITY2);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_list_item2, LAYOUT_DEVICELISTITEM2);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_search_activity, LAYOUT_DEVICESEARCHACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_search_item, LAYOUT_DEVICESEARCHITEM);
    layoutIds.put(telvelia.ezconnect.app.R.layout.device_search_item_wrapper, LAYOUT_DEVICESEARCHITEMWRAPPER);
    layoutIds.put(telvelia.ezconnect.app.R.layout.drawer_list_item, LAYOUT_DRAWERLISTITEM);
    layoutIds.put(telvelia.ezconnect.app.R.layout.drawer_list_item_account, LAYOUT_DRAWERLISTITEMACCOUNT);
    layoutIds.put(telvelia.ezconnect.app.R.layout.img_text_item_h, LAYOUT_IMGTEXTITEMH);
    layoutIds.put(telvelia.ezconnect.app.R.layout.info_activity, LAYOUT_INFOACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.ivewer_add_new_camera, LAYOUT_IVEWERADDNEWCAMERA);
    layoutIds.put(telvelia.ezconnect.app.R.layout.list_item_alarm_management, LAYOUT_LISTITEMALARMMANAGEMENT);
    layoutIds.put(telvelia.ezconnect.app.R.layout.login, LAYOUT_LOGIN);
    layoutIds.put(telvelia.ezconnect.app.R.layout.login2, LAYOUT_LOGIN2);
    layoutIds.put(telvelia.ezconnect.app.R.layout.main_page, LAYOUT_MAINPAGE);
    layoutIds.put(telvelia.ezconnect.app.R.layout.message_layout_simple, LAYOUT_MESSAGELAYOUTSIMPLE);
    layoutIds.put(telvelia.ezconnect.app.R.layout.nickname_activity, LAYOUT_NICKNAMEACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.notification_list_item, LAYOUT_NOTIFICATIONLISTITEM);
    layoutIds.put(telvelia.ezconnect.app.R.layout.notification_settings_activity, LAYOUT_NOTIFICATIONSETTINGSACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.notification_settings_mute_options_activity, LAYOUT_NOTIFICATIONSETTINGSMUTEOPTIONSACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.notify_center_main, LAYOUT_NOTIFYCENTERMAIN);
    layoutIds.put(telvelia.ezconnect.app.R.layout.passcode_activity, LAYOUT_PASSCODEACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.privacy_policy_new_h, LAYOUT_PRIVACYPOLICYNEWH);
    layoutIds.put(telvelia.ezconnect.app.R.layout.privacy_policy_new_v, LAYOUT_PRIVACYPOLICYNEWV);
    layoutIds.put(telvelia.ezconnect.app.R.layout.progress_layout, LAYOUT_PROGRESSLAYOUT);
    layoutIds.put(telvelia.ezconnect.app.R.layout.progress_layout_simple, LAYOUT_PROGRESSLAYOUTSIMPLE);
    layoutIds.put(telvelia.ezconnect.app.R.layout.protection_settings_activity, LAYOUT_PROTECTIONSETTINGSACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.restore_camera, LAYOUT_RESTORECAMERA);
    layoutIds.put(telvelia.ezconnect.app.R.layout.select_camera, LAYOUT_SELECTCAMERA);
    layoutIds.put(telvelia.ezconnect.app.R.layout.select_wifi, LAYOUT_SELECTWIFI);
    layoutIds.put(telvelia.ezconnect.app.R.layout.select_wifi_list_item, LAYOUT_SELECTWIFILISTITEM);
    layoutIds.put(telvelia.ezconnect.app.R.layout.settings, LAYOUT_SETTINGS);
    layoutIds.put(telvelia.ezconnect.app.R.layout.settings_privacy_policy_activity, LAYOUT_SETTINGSPRIVACYPOLICYACTIVITY);
    layoutIds.put(telvelia.ezconnect.app.R.layout.setup_camera, LAYOUT_SETUPCAMERA);
    layoutIds.put(telvelia.ezconnect.app.R.layout.setup_wifi, LAYOUT_SETUPWIFI);
    layoutIds.put(telvelia.ezconnect.app.R.layout.share_device_list, LAYOUT_SHAREDEVICELIST);
    // LAYOUT_SPINNERITEM2 is keyed by R.layout.spinner_item, and likewise
    // LAYOUT_UPGRADEFIRMWAREITEM2 below by R.layout.upgrade_firmware_item; the tag checks for both
    // use the resource names, spinner_item_0 and upgrade_firmware_item_0, not the constant names.
    layoutIds.put(telvelia.ezconnect.app.R.layout.spinner_item, LAYOUT_SPINNERITEM2);
    layoutIds.put(telvelia.ezconnect.app.R.layout.upgrade_firmware, LAYOUT_UPGRADEFIRMWARE);
    layoutIds.put(telvelia.ezconnect.app.R.layout.upgrade_firmware_item, LAYOUT_UPGRADEFIRMWAREITEM2);
    layoutIds.put(telvelia.ezconnect.app.R.layout.video_export_activity, LAYOUT_VIDEOEXPORTACTIVITY);
    // This is the 52nd put; every key here has a matching case in one of the two helpers and a
    // matching tag entry in InnerLayoutIdLookup, which keeps getLayoutId and getDataBinder
    // consistent for the same layout.
    layoutIds.put(telvelia.ezconnect.app.R.layout.web_view_activity, LAYOUT_WEBVIEWACTIVITY);
  }

  /**
   * Returns null for a resource id not in layoutIds, throws RuntimeException when the id is known
   * but the root has no tag, and otherwise delegates to the helper for the constant's group, which
   * either returns a new binding or throws IllegalArgumentException on a wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unmapped id comes back as 0, the SparseIntArray default, for any R.layout id absent from
    // the puts above.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be mapped, so views of unmapped layouts are
      // never inspected and a missing tag on them does not throw.
      final Object tag = view.getTag();
      // A null tag raises a plain RuntimeException here, before any helper runs; a non-null tag
      // that is merely wrong is reported later as IllegalArgumentException, so callers can see
      // either type.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Shifts the constant to zero-based and divides by 50 with integer division: 1 gives 0 / 50
      // = 0, 50 gives 49 / 50 = 0, and 56 gives 55 / 50 = 1.
      int groupNumer = (localizedLayoutId - 1) / 50;
      // There is no default branch, so a group number other than 0 or 1 would skip both cases and
      // reach the null return below; with the current maximum of 56, only groups 0 and 1 occur.
      switch(groupNumer) {
        case 0: {
          // The tag already read and null-checked above is passed along, so the helper compares it
          // without calling getTag again.
          return binderForLayouts1To50(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Constants 51 to 56 are routed here.
          return binderForLayouts51To56(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unmapped resource ids, and for any group number other than 0 or 1.
    return null;
  }

  /**
   * Picks the binding for constants 1 through 50. Each branch compares the tag with one literal
   * string and, on a match, constructs a new binding object from the component and view, so two
   * calls with the same view yield two distinct objects; on a mismatch it throws instead of trying
   * another layout.
   */
  private final ViewDataBinding binderForLayouts1To50(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // The switch is on the local constant that getDataBinder looked up, not on the R.layout id.
    switch(localizedLayoutId) {
      case  LAYOUT_ABOUT: {
        // Tags take the form layout/ plus the resource name plus _0. Calling equals on the literal
        // means a tag that is not a String, or a String with another suffix such as _1, fails the
        // match rather than throwing from equals itself.
        if ("layout/about_0".equals(tag)) {
          return new TitleBarBinding(component, view);
        }
        // The message concatenates the received tag, so a non-String tag appears through its
        // toString, while the layout name in the message is fixed for each case.
        throw new IllegalArgumentException("The tag for about is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTINFOACTIVITY: {
        if ("layout/account_info_activity_0".equals(tag)) {
          return new AccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for account_info_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCROWDCONTROL: {
        if ("layout/activity_crowd_control_0".equals(tag)) {
          return new CrowdControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_crowd_control is invalid. Received: " + tag);
      }
      case  LAYOUT_ADDP2PPAGE: {
        if ("layout/add_p2p_page_0".equals(tag)) {
          return new AddDeviceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_p2p_page is invalid. Received: " + tag);
      }
      case  LAYOUT_ADDWIFICAMERA: {
        if ("layout/add_wifi_camera_0".equals(tag)) {
          return new CameraItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_wifi_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_ADDWIFICAMERADONE: {
        if ("layout/add_wifi_camera_done_0".equals(tag)) {
          return new CameraListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_wifi_camera_done is invalid. Received: " + tag);
      }
      case  LAYOUT_CAMERANOTDETECT: {
        if ("layout/camera_not_detect_0".equals(tag)) {
          return new MessageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for camera_not_detect is invalid. Received: " + tag);
      }
      case  LAYOUT_CAMERASETTINGS: {
        if ("layout/camera_settings_0".equals(tag)) {
          return new CameraSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for camera_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEPASSWORDACTIVITY: {
        if ("layout/change_password_activity_0".equals(tag)) {
          return new AccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_password_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_CSNIGHTVIEWACTIVITY: {
        if ("layout/cs_night_view_activity_0".equals(tag)) {
          return new CameraSettingsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for cs_night_view_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_CSVIDEOORIENTATIONACTIVITY: {
        if ("layout/cs_video_orientation_activity_0".equals(tag)) {
          return new CameraSettingsSwitchesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for cs_video_orientation_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DELETEACCOUNTACTIVITY: {
        if ("layout/delete_account_activity_0".equals(tag)) {
          return new DeleteAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for delete_account_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICELISTACTIVITY2: {
        if ("layout/device_list_activity_2_0".equals(tag)) {
          return new DeviceListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for device_list_activity_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICELISTITEM2: {
        if ("layout/device_list_item2_0".equals(tag)) {
          return new DeviceItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for device_list_item2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICESEARCHACTIVITY: {
        if ("layout/device_search_activity_0".equals(tag)) {
          return new DeviceListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_search_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICESEARCHITEM: {
        if ("layout/device_search_item_0".equals(tag)) {
          return new DeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_search_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICESEARCHITEMWRAPPER: {
        if ("layout/device_search_item_wrapper_0".equals(tag)) {
          return new TreeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for device_search_item_wrapper is invalid. Received: " + tag);
      }
      case  LAYOUT_DRAWERLISTITEM: {
        if ("layout/drawer_list_item_0".equals(tag)) {
          return new MenuItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DRAWERLISTITEMACCOUNT: {
        if ("layout/drawer_list_item_account_0".equals(tag)) {
          return new MenuItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_list_item_account is invalid. Received: " + tag);
      }
      case  LAYOUT_IMGTEXTITEMH: {
        if ("layout/img_text_item_h_0".equals(tag)) {
          return new DeviceItemBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for img_text_item_h is invalid. Received: " + tag);
      }
      case  LAYOUT_INFOACTIVITY: {
        if ("layout/info_activity_0".equals(tag)) {
          return new InfoActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for info_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_IVEWERADDNEWCAMERA: {
        if ("layout/ivewer_add_new_camera_0".equals(tag)) {
          return new DeviceConnectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for ivewer_add_new_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMALARMMANAGEMENT: {
        if ("layout/list_item_alarm_management_0".equals(tag)) {
          return new AlarmSwitchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_alarm_management is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGIN: {
        if ("layout/login_0".equals(tag)) {
          return new LoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
      }
      // login and login2 are separate resources with constants 26 and 27; a root inflated from
      // login carries layout/login_0, so passing R.layout.login2 with that root fails this check
      // and throws.
      case  LAYOUT_LOGIN2: {
        if ("layout/login2_0".equals(tag)) {
          return new LoginFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for login2 is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINPAGE: {
        if ("layout/main_page_0".equals(tag)) {
          return new FragmentContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for main_page is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGELAYOUTSIMPLE: {
        if ("layout/message_layout_simple_0".equals(tag)) {
          return new MessageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_layout_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_NICKNAMEACTIVITY: {
        if ("layout/nickname_activity_0".equals(tag)) {
          return new NicknameDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for nickname_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONLISTITEM: {
        if ("layout/notification_list_item_0".equals(tag)) {
          return new EventItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONSETTINGSACTIVITY: {
        if ("layout/notification_settings_activity_0".equals(tag)) {
          return new GeneralSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_settings_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONSETTINGSMUTEOPTIONSACTIVITY: {
        if ("layout/notification_settings_mute_options_activity_0".equals(tag)) {
          return new MenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_settings_mute_options_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFYCENTERMAIN: {
        if ("layout/notify_center_main_0".equals(tag)) {
          return new NotificationDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notify_center_main is invalid. Received: " + tag);
      }
      case  LAYOUT_PASSCODEACTIVITY: {
        if ("layout/passcode_activity_0".equals(tag)) {
          return new PasscodeBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for passcode_activity is invalid. Received: " + tag);
      }
      // For R.layout.privacy_policy_new_h with a root tagged layout/privacy_policy_new_v_0, the
      // lookup yields 37, this equals fails, and the exception names privacy_policy_new_h, because
      // the tag must belong to the same layout as the id.
      case  LAYOUT_PRIVACYPOLICYNEWH: {
        if ("layout/privacy_policy_new_h_0".equals(tag)) {
          return new TitleBarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_policy_new_h is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYPOLICYNEWV: {
        if ("layout/privacy_policy_new_v_0".equals(tag)) {
          return new PrivacyPolicyNewVBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_policy_new_v is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRESSLAYOUT: {
        if ("layout/progress_layout_0".equals(tag)) {
          return new ProgressBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_layout is invalid. Received: " + tag);
      }
      // progress_layout and progress_layout_simple each construct their own binding class;
      // whole-string equality keeps the shorter tag layout/progress_layout_0 from matching this
      // case.
      case  LAYOUT_PROGRESSLAYOUTSIMPLE: {
        if ("layout/progress_layout_simple_0".equals(tag)) {
          return new ProgressBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_layout_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_PROTECTIONSETTINGSACTIVITY: {
        if ("layout/protection_settings_activity_0".equals(tag)) {
          return new ProtectionSettingsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for protection_settings_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_RESTORECAMERA: {
        if ("layout/restore_camera_0".equals(tag)) {
          return new TitleMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for restore_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTCAMERA: {
        if ("layout/select_camera_0".equals(tag)) {
          return new WifiListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for select_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTWIFI: {
        if ("layout/select_wifi_0".equals(tag)) {
          return new ListDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for select_wifi is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTWIFILISTITEM: {
        if ("layout/select_wifi_list_item_0".equals(tag)) {
          return new SignalItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for select_wifi_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGS: {
        if ("layout/settings_0".equals(tag)) {
          return new SettingsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSPRIVACYPOLICYACTIVITY: {
        if ("layout/settings_privacy_policy_activity_0".equals(tag)) {
          return new SettingsPrivacyPolicyActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_privacy_policy_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SETUPCAMERA: {
        if ("layout/setup_camera_0".equals(tag)) {
          return new SsidEditorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for setup_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_SETUPWIFI: {
        if ("layout/setup_wifi_0".equals(tag)) {
          return new AuthDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for setup_wifi is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREDEVICELIST: {
        if ("layout/share_device_list_0".equals(tag)) {
          return new ShareDeviceListBinding(component, view);
        }
        // Constant 50, the highest value that group 0 reaches, since (50 - 1) / 50 = 0.
        throw new IllegalArgumentException("The tag for share_device_list is invalid. Received: " + tag);
      }
    }
    // Reached only for an id in the 1 to 50 range that has no case above. As every put above has
    // a case, this cannot happen, but it stays reachable if a constant is added without a case.
    return null;
  }

  /**
   * Picks the binding for the constants of group 1 under the same contract as
   * binderForLayouts1To50: a matching tag gives a new binding, a wrong tag throws, and a constant
   * with no case here falls through to null.
   */
  private final ViewDataBinding binderForLayouts51To56(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // The first case of group 1 is local id 52, which is (52-1)/50 = 1.
      case  LAYOUT_SPINNERITEM2: {
        // Checked against spinner_item_0, the tag of the resource this constant is keyed by in
        // layoutIds.
        if ("layout/spinner_item_0".equals(tag)) {
          return new TextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_item is invalid. Received: " + tag);
      }
      case  LAYOUT_UPGRADEFIRMWARE: {
        if ("layout/upgrade_firmware_0".equals(tag)) {
          return new FirmwareItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for upgrade_firmware is invalid. Received: " + tag);
      }
      case  LAYOUT_UPGRADEFIRMWAREITEM2: {
        // upgrade_firmware_item_0 and upgrade_firmware_0 share a prefix, but equals compares whole
        // strings, so a root from one layout never passes the other's check.
        if ("layout/upgrade_firmware_item_0".equals(tag)) {
          return new UpgradeInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for upgrade_firmware_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOEXPORTACTIVITY: {
        if ("layout/video_export_activity_0".equals(tag)) {
          return new TimePickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_export_activity is invalid. Received: " + tag);
      }
      // Constant 56, the highest; (56 - 1) / 50 = 1 routes it here.
      case  LAYOUT_WEBVIEWACTIVITY: {
        if ("layout/web_view_activity_0".equals(tag)) {
          return new WebViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for web_view_activity is invalid. Received: " + tag);
      }
    }
    // Reached only for a group 1 constant with no case above.
    return null;
  }

  /**
   * Array variant of getDataBinder. It returns null for a null or empty array and for any unmapped
   * id; for a mapped id it checks that the first view has a tag and then still returns null, so no
   * layout in this mapper is bound through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The null and length checks come first, so views[0] is never read from an empty or missing
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element's tag is checked; the other elements are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so callers always receive null from this overload.
    return null;
  }

  /**
   * Reverse of the tag checks: turns a root view tag such as layout/login_0 into the R.layout id
   * of login, or 0 when the tag is null or unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning before touching InnerLayoutIdLookup means a null tag does not cause that nested
    // class, and its table, to be initialized.
    if (tag == null) {
      return 0;
    }
    // The first read of sKeys runs the static initializer of InnerLayoutIdLookup, so the map is
    // built on the first non-null lookup and reused afterwards.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing is guarded by the null check; a tag outside the table, for example layout/login_1,
    // yields 0, which is never a valid Android resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding variable id back to its name, for example 29 to message or 51 to
   * viewModel.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key without an entry, so any id outside 0 to 53, such as
    // 54 or -1, comes back as null rather than throwing; the first call also builds the
    // InnerBrLookup table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Declares the one other mapper this one depends on; both the list and the mapper inside it are
   * created anew on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the id-to-name table in its own nested class, so Java class initialization builds it
   * only when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 54 equals the number of puts below, keys 0 through 53 with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(54);

    static {
      // Key 0 holds _all; from key 1 on the names appear in alphabetical order, each id one more
      // than the previous.
      sKeys.put(0, "_all");
      sKeys.put(1, "accessPoint");
      sKeys.put(2, "actionBarVisible");
      sKeys.put(3, "activity");
      sKeys.put(4, "app");
      sKeys.put(5, "cameraController");
      sKeys.put(6, "cameraSettings");
      sKeys.put(7, "control");
      sKeys.put(8, "controller");
      sKeys.put(9, "deviceListActivity2ViewModel");
      sKeys.put(10, "deviceListItem2Model");
      sKeys.put(11, "deviceListVisible");
      sKeys.put(12, "deviceSearchItemModel");
      sKeys.put(13, "deviceSearchItemViewModel");
      sKeys.put(14, "deviceSearchViewModel");
      sKeys.put(15, "dialog");
      sKeys.put(16, "downloadClickable");
      sKeys.put(17, "gridItemModel");
      sKeys.put(18, "gridItemViewModel");
      sKeys.put(19, "gridRecentDevicesVisible");
      sKeys.put(20, "imgClearInput");
      sKeys.put(21, "infoActivity");
      sKeys.put(22, "isDisableEditText");
      sKeys.put(23, "itemModel");
      sKeys.put(24, "layoutSearchVisible");
      sKeys.put(25, "linkDescVisible");
      sKeys.put(26, "loginViewModel");
      sKeys.put(27, "logoVisible");
      sKeys.put(28, "main");
      sKeys.put(29, "message");
      sKeys.put(30, "model");
      sKeys.put(31, "navigation");
      sKeys.put(32, "noRecentSearchVisible");
      sKeys.put(33, "noSearchResultVisible");
      sKeys.put(34, "playback");
      sKeys.put(35, "progress");
      sKeys.put(36, "radioGroupVisible");
      sKeys.put(37, "recentSearchVisible");
      sKeys.put(38, "searchText");
      sKeys.put(39, "searchedDevices");
      sKeys.put(40, "searchedLayoutIndex");
      sKeys.put(41, "sensor");
      sKeys.put(42, "settingsViewModel");
      sKeys.put(43, "subListStack");
      sKeys.put(44, "tabCameraEnable");
      sKeys.put(45, "tabServerEnable");
      sKeys.put(46, "text");
      sKeys.put(47, "textRecentSearchVisible");
      sKeys.put(48, "title");
      sKeys.put(49, "upgradeAllClickable");
      sKeys.put(50, "upgradeFirmwareViewModel");
      sKeys.put(51, "viewModel");
      sKeys.put(52, "warning");
      // Last entry, 53; convertBrIdToString returns null for any larger id.
      sKeys.put(53, "wifiController");
    }
  }

  /**
   * Maps each "_0" tag to its R.layout id. The entries mirror layoutIds, and the capacity is
   * sized to the count of local constants.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap resizes once its size passes 0.75 of capacity, and 56 * 0.75 = 42 is below 44
     * entries, so one resize happens while the table is filled. This changes nothing about lookup
     * results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(56);

    static {
      // These tag strings are the same literals the switch cases compare against, each mapped to
      // the R.layout id whose constant selects that case, so feeding getLayoutId(tag) back into
      // getDataBinder reaches the case that accepts the same tag.
      sKeys.put("layout/about_0", telvelia.ezconnect.app.R.layout.about);
      sKeys.put("layout/account_info_activity_0", telvelia.ezconnect.app.R.layout.account_info_activity);
      sKeys.put("layout/activity_crowd_control_0", telvelia.ezconnect.app.R.layout.activity_crowd_control);
      sKeys.put("layout/add_p2p_page_0", telvelia.ezconnect.app.R.layout.add_p2p_page);
      sKeys.put("layout/add_wifi_camera_0", telvelia.ezconnect.app.R.layout.add_wifi_camera);
      sKeys.put("layout/add_wifi_camera_done_0", telvelia.ezconnect.app.R.layout.add_wifi_camera_done);
      sKeys.put("layout/camera_not_detect_0", telvelia.ezconnect.app.R.layout.camera_not_detect);
      sKeys.put("layout/camera_settings_0", telvelia.ezconnect.app.R.layout.camera_settings);
      sKeys.put("layout/change_password_activity_0", telvelia.ezconnect.app.R.layout.change_password_activity);
      sKeys.put("layout/cs_night_view_activity_0", telvelia.ezconnect.app.R.layout.cs_night_view_activity);
      sKeys.put("layout/cs_video_orientation_activity_0", telvelia.ezconnect.app.R.layout.cs_video_orientation_activity);
      sKeys.put("layout/delete_account_activity_0", telvelia.ezconnect.app.R.layout.delete_account_activity);
      sKeys.put("layout/device_list_activity_2_0", telvelia.ezconnect.app.R.layout.device_list_activity_2);
      sKeys.put("layout/device_list_item2_0", telvelia.ezconnect.app.R.layout.device_list_item2);
      sKeys.put("layout/device_search_activity_0", telvelia.ezconnect.app.R.layout.device_search_activity);
      sKeys.put("layout/device_search_item_0", telvelia.ezconnect.app.R.layout.device_search_item);
      sKeys.put("layout/device_search_item_wrapper_0", telvelia.ezconnect.app.R.layout.device_search_item_wrapper);
      sKeys.put("layout/drawer_list_item_0", telvelia.ezconnect.app.R.layout.drawer_list_item);
      sKeys.put("layout/drawer_list_item_account_0", telvelia.ezconnect.app.R.layout.drawer_list_item_account);
      sKeys.put("layout/img_text_item_h_0", telvelia.ezconnect.app.R.layout.img_text_item_h);
      sKeys.put("layout/info_activity_0", telvelia.ezconnect.app.R.layout.info_activity);
      sKeys.put("layout/ivewer_add_new_camera_0", telvelia.ezconnect.app.R.layout.ivewer_add_new_camera);
      sKeys.put("layout/list_item_alarm_management_0", telvelia.ezconnect.app.R.layout.list_item_alarm_management);
      sKeys.put("layout/login_0", telvelia.ezconnect.app.R.layout.login);
      sKeys.put("layout/login2_0", telvelia.ezconnect.app.R.layout.login2);
      sKeys.put("layout/main_page_0", telvelia.ezconnect.app.R.layout.main_page);
      sKeys.put("layout/message_layout_simple_0", telvelia.ezconnect.app.R.layout.message_layout_simple);
      sKeys.put("layout/nickname_activity_0", telvelia.ezconnect.app.R.layout.nickname_activity);
      sKeys.put("layout/notification_list_item_0", telvelia.ezconnect.app.R.layout.notification_list_item);
      sKeys.put("layout/notification_settings_activity_0", telvelia.ezconnect.app.R.layout.notification_settings_activity);
      sKeys.put("layout/notification_settings_mute_options_activity_0", telvelia.ezconnect.app.R.layout.notification_settings_mute_options_activity);
      sKeys.put("layout/notify_center_main_0", telvelia.ezconnect.app.R.layout.notify_center_main);
      sKeys.put("layout/passcode_activity_0", telvelia.ezconnect.app.R.layout.passcode_activity);
      sKeys.put("layout/privacy_policy_new_h_0", telvelia.ezconnect.app.R.layout.privacy_policy_new_h);
      sKeys.put("layout/privacy_policy_new_v_0", telvelia.ezconnect.app.R.layout.privacy_policy_new_v);
      sKeys.put("layout/progress_layout_0", telvelia.ezconnect.app.R.layout.progress_layout);
      sKeys.put("layout/progress_layout_simple_0", telvelia.ezconnect.app.R.layout.progress_layout_simple);
      sKeys.put("layout/protection_settings_activity_0", telvelia.ezconnect.app.R.layout.protection_settings_activity);
      sKeys.put("layout/restore_camera_0", telvelia.ezconnect.app.R.layout.restore_camera);
      sKeys.put("layout/select_camera_0", telvelia.ezconnect.app.R.layout.select_camera);
      sKeys.put("layout/select_wifi_0", telvelia.ezconnect.app.R.layout.select_wifi);
      sKeys.put("layout/select_wifi_list_item_0", telvelia.ezconnect.app.R.layout.select_wifi_list_item);
      sKeys.put("layout/settings_0", telvelia.ezconnect.app.R.layout.settings);
      sKeys.put("layout/settings_privacy_policy_activity_0", telvelia.ezconnect.app.R.layout.settings_privacy_policy_activity);
      sKeys.put("layout/setup_camera_0", telvelia.ezconnect.app.R.layout.setup_camera);
      sKeys.put("layout/setup_wifi_0", telvelia.ezconnect.app.R.layout.setup_wifi);
      sKeys.put("layout/share_device_list_0", telvelia.ezconnect.app.R.layout.share_device_list);
      // spinner_item_0 is the first tag here whose layout falls in group 1; it and the four
      // entries after it lead to binderForLayouts51To56.
      sKeys.put("layout/spinner_item_0", telvelia.ezconnect.app.R.layout.spinner_item);
      sKeys.put("layout/upgrade_firmware_0", telvelia.ezconnect.app.R.layout.upgrade_firmware);
      sKeys.put("layout/upgrade_firmware_item_0", telvelia.ezconnect.app.R.layout.upgrade_firmware_item);
      sKeys.put("layout/video_export_activity_0", telvelia.ezconnect.app.R.layout.video_export_activity);
      // Last of 52 entries, one for each put in layoutIds.
      sKeys.put("layout/web_view_activity_0", telvelia.ezconnect.app.R.layout.web_view_activity);
    }
  }
}
