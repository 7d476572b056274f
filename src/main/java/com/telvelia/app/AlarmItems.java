package com.telvelia.app;

/**
 * One alarm of a device, as listed by the cloud's /api/alarm/list (parsed with Gson).
 */
public class AlarmItems {
    private int id;

    public int getId() {
        return id;
    }
}
