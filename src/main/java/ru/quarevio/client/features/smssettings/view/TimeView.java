/*
 * Provides a two-field hours and minutes editor that reads and writes a Joda DateTime. The
 * constructor inflates the layout into this view and attaches to the fields two text watchers and
 * a key listener, each given this view. getTime joins the two fields with a colon and parses the
 * result, while setTime writes zero-padded values and puts the cursor at the end of each field.
 */
package ru.quarevio.client.features.smssettings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import org.joda.time.DateTime;

import ru.quarevio.DateTimeFormats;
import ru.quarevio.HoursTextWatcher;
import ru.quarevio.MinutesKeyListener;
import ru.quarevio.MinutesTextWatcher;
import ru.quarevio.client.R;
import ru.quarevio.StringUtils;

@Deprecated
public class TimeView extends LinearLayout {

    public EditText hoursField;
    public EditText minutesField;

    public TimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.sms_settings_view_time, this, true);
        hoursField = root.findViewById(R.id.et_hours);
        minutesField = root.findViewById(R.id.et_minutes);

        hoursField.addTextChangedListener(new HoursTextWatcher(this));
        minutesField.addTextChangedListener(new MinutesTextWatcher(this));
        minutesField.setOnKeyListener(new MinutesKeyListener(this));
    }

    public DateTime getTime() {
        final String time = StringUtils.join(hoursField.getText().toString(), ":", minutesField.getText().toString());
        try {
            // Any IllegalArgumentException from the parse, such as for field text the formatter
            // rejects, gives null instead of an exception, so callers must handle a null time.
            return DateTimeFormats.TIME_FORMATTER.b(time);
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setTime(@NonNull DateTime time) {
        Objects.requireNonNull(time);
        String hours = Integer.toString(time.e().s().c(time.i()));
        // A single-digit value gets a leading zero, so 7 becomes "07"; two-digit values are left
        // unchanged.
        if (hours.length() == 1) {
            hours = StringUtils.concat("0", hours);
        }
        String minutes = Integer.toString(time.e().z().c(time.i()));
        if (minutes.length() == 1) {
            minutes = StringUtils.concat("0", minutes);
        }
        hoursField.setText(hours);
        // Setting the selection after setText puts the cursor after the written digits in each
        // field.
        hoursField.setSelection(hours.length());
        minutesField.setText(minutes);
        minutesField.setSelection(minutes.length());
    }
}
