package com.telvelia.util;

import java.util.Comparator;

/**
 * Orders dotted version strings by Version.
 */
public class VersionComparator implements Comparator<String> {

    @Override
    public int compare(String left, String right) {
        return new Version(left).compareTo(new Version(right));
    }
}
