/*
 * Three bindable values for a sensor readout: whether it is shown, its text and a busy flag; they
 * start hidden, empty and idle.
 */
package com.telvelia.app;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class SensorObservables {
    public ObservableBoolean visible = new ObservableBoolean(false);
    public ObservableField<String> text = new ObservableField<>("");
    public ObservableBoolean busy = new ObservableBoolean(false);
}
