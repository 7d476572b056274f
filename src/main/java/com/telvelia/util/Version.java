package com.telvelia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version such as "1.0.2.6". Each part counts by its number; text around the digits is
 * ignored, and missing parts count as 0.
 */
public class Version implements Comparable<Version> {

    private final List<Integer> parts = new ArrayList<>();

    public Version(String version) {
        if (version == null)
            return;
        for (String part : version.trim().split("\\.")) {
            String digits = part.replaceAll("^\\D*(\\d*).*$", "$1");
            if (digits.isEmpty()) {
                parts.add(0);
            } else {
                try {
                    parts.add(Integer.parseInt(digits));
                } catch (NumberFormatException e) {
                    parts.add(Integer.MAX_VALUE);
                }
            }
        }
    }

    @Override
    public int compareTo(Version other) {
        int count = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < count; i++) {
            int left = i < parts.size() ? parts.get(i) : 0;
            int right = i < other.parts.size() ? other.parts.get(i) : 0;
            if (left != right)
                return left < right ? -1 : 1;
        }
        return 0;
    }
}
