/*
 * Stand-in for MPAndroidChart (not served by a registry), with only the members the audio
 * detection screen calls.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
