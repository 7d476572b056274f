package com.telvelia.app;

/**
 * One alarm of a device, as listed by the cloud's /api/alarm/list (parsed with Gson).
 */
public class AlarmItems {
    private int id;
    private boolean enable;

    public int getId() {
        return id;
    }

    public boolean isEnable() {
        return enable;
    }
}
