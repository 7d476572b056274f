/*
 * Stand-in for MPAndroidChart (not served by a registry), with only the members the audio
 * detection screen calls. Base of the chart parts that can be switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
