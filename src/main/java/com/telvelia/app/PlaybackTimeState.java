package com.telvelia.app;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Bindable playback display state. Times are formatted in GMT because the values passed in already
 * carry the local wall-clock value.
 */
public class PlaybackTimeState
{
    public ObservableBoolean playState = new ObservableBoolean(false);
    public ObservableField<String> dateText = new ObservableField<>("");
    public ObservableField<String> timeText = new ObservableField<>("");
    public ObservableField<String> speedText = new ObservableField<>("x1");
    SimpleDateFormat formatter;

    public PlaybackTimeState()
    {
        formatter = new SimpleDateFormat("MMM.dd.yyyy_HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public void updateDisplay(Date date)
    {
        String displayDate = formatter.format(date);
        // Relies on the fixed 11-character "MMM.dd.yyyy" prefix, with the '_' at index 11 skipped.
        dateText.set(displayDate.substring(0, 11));
        timeText.set(displayDate.substring(12));
    }
}
