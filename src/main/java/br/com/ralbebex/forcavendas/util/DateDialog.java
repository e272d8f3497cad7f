/*
 * Shows a date picker for an EditText and writes the chosen date back into it as dd/MM/yyyy text.
 * abrirDateDialog hides the soft keyboard, builds the dialog from the field and its current text,
 * and shows it through a fragment transaction. The field id and the text are also stored in the
 * fragment arguments, so a dialog recreated through the empty constructor can look the field up
 * again in onCreateDialog.
 */
package br.com.ralbebex.forcavendas.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Lint's ValidFragment check is silenced because of the constructor with parameters.
 */
@SuppressLint("ValidFragment")
public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private EditText txtdate;
    private String date;

    /** Used by Android to rebuild the dialog after a rotation; the field is then found by its id. */
    public DateDialog() {
    }

    /**
     * Keeps a direct reference for the normal path; the bundle is the copy used after recreation.
     */
    public DateDialog(View view, String date){
        txtdate = (EditText) view;
        this.date = date;
        Bundle args = new Bundle();
        args.putInt("txtdate", view.getId());
        args.putString("date", date);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // txtdate is null only when the empty constructor built this instance.
        if (txtdate == null) {
            txtdate = getActivity().findViewById(getArguments().getInt("txtdate"));
            date = getArguments().getString("date");
        }
        Calendar c = Calendar.getInstance();
        int day;
        int month;
        int year;

        // Text of exactly 10 characters is read by position as dd/MM/yyyy. Month "03" becomes 2
        // because DatePickerDialog months are 0-based. Text of any other length opens on today's
        // date.
        if (!this.date.isEmpty() && (this.date.length() == 10)) {
            day = Integer.parseInt(this.date.substring(0, 2));
            month = Integer.parseInt(this.date.substring(3, 5))-1;
            year = Integer.parseInt(this.date.substring(6));
        } else {
            day = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);
        }

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Reverses the parse: month 0 becomes "01", day 7 becomes "07", and the year is padded to
        // four digits.
        String date = String.format("%02d", day) +
                "/" + String.format("%02d", (month+1)) +
                "/" + String.format("%04d", year);
        txtdate.setText(date);
    }

    public static void abrirDateDialog(Activity activity, View v, EditText editText, String title) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // v receives the result and editText supplies the starting text; title is passed as the
        // fragment tag.
        DateDialog dialog = new DateDialog(v, String.valueOf(editText.getText()));
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        dialog.show(ft, title);
    }

}
