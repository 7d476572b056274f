package com.telvelia.app;

/**
 * Immutable pair of epoch-millisecond bounds.
 */
public class TimeRange
{
    public final long startMillis;
    public final long endMillis;

    public TimeRange(long start, long end)
    {
        this.startMillis = start;
        this.endMillis = end;
    }
}
