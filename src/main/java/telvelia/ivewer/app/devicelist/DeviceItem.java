package telvelia.ivewer.app.devicelist;

import telvelia.ivewer.app.DeviceInfo;

/**
 * One entry of the recent-picks grid, built by DeviceListItemFactory2: a is the icon resource, b
 * the description, c the device (the icon's tag) and d the layout index (the title's tag).
 */
public class DeviceItem {
    public int a;
    public String b;
    public DeviceInfo c;
    public Integer d;

    public DeviceItem(int a, String b, DeviceInfo c, Integer d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
