package com.telvelia.camkeeper;

/**
 * One ONVIF request and its parsed state, composed and parsed by TelveliaJNILib.
 * command: 1 = GetSystemDateAndTime, 2 = FindEvents, 3 = GetEventSearchResults.
 */
public class ONVIFCommand {
    public int command = 0;
    public String timezone = null;
    public int dst = 0;
    public long searchStart = 0;
    public long searchEnd = 0;
    public String searchToken = null;
    /** 1 while a search has more results to fetch. */
    public int searchState = 0;
    /** false once the device's TZ was rewritten into a GMT offset. */
    public boolean posixTimezone = true;
}
