package com.telvelia.util;

import java.util.Comparator;

/**
 * Orders the text of two objects ignoring case. Subclasses compare their own fields through
 * super.compare.
 */
public class CaseInsensitiveComparator implements Comparator<Object> {

    @Override
    public int compare(Object left, Object right) {
        return String.valueOf(left).compareToIgnoreCase(String.valueOf(right));
    }
}
