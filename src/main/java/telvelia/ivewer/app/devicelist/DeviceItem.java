package telvelia.ivewer.app.devicelist;

import telvelia.ivewer.app.DeviceInfo;

/**
 * One entry of the recent-picks grid, built by DeviceListItemFactory2: the icon resource, the
 * description, the device (the icon's tag) and the layout index (the title's tag).
 */
public class DeviceItem {
    public int iconResId;
    public String description;
    public DeviceInfo device;
    public Integer layoutIndex;

    public DeviceItem(int iconResId, String description, DeviceInfo device, Integer layoutIndex) {
        this.iconResId = iconResId;
        this.description = description;
        this.device = device;
        this.layoutIndex = layoutIndex;
    }
}
