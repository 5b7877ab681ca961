/*
 * A DatePickerDialog whose title can be set after it is built; year, month and day are passed
 * straight to the platform dialog.
 */
package app.prompts;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The birthday date picker, with a title of the caller's choice.
 */
public class BirthdayPickerDialog extends DatePickerDialog {

    public BirthdayPickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void setPickerTitle(String title) {
        setTitle(title);
    }
}
