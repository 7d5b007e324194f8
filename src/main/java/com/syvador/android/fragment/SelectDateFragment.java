package com.syvador.android.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes the picked date into the given EditText as "MMM dd,yyyy" (for example
 * "Mar 05,1990"), the form Utils.changeApiFormatDate reads. It starts on the date already in the
 * field when that parses, otherwise on today.
 */
public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String DATE_FORMAT = "MMM dd,yyyy";

    private EditText mDate_et;

    /**
     * Used when the system re-creates the fragment; it then has no field to write into.
     */
    public SelectDateFragment() {
    }

    @SuppressLint("ValidFragment")
    public SelectDateFragment(EditText dateEditText) {
        mDate_et = dateEditText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (mDate_et != null) {
            try {
                calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(mDate_et.getText().toString()));
            } catch (ParseException e) {
                // not a date yet: start on today
            }
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mDate_et != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            mDate_et.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
        }
    }
}
