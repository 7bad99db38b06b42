/*
 * Three-field date entry for day, month and year that reports the typed date to a listener. Each
 * field gets a MinMaxFilter that rejects keystrokes that take its number out of range, and this
 * view serves as the focus, text and editor-action listener for all three fields. Two characters
 * in day or month move focus to the next field. Each focus change records whether that field is
 * non-empty and calls reportCompletion, which passes the parsed numbers and a complete flag to the
 * OnCompleteListener. Pressing Done clears focus, which sends one more report, and hides the
 * keyboard.
 */
package com.taldato.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.netnuus.android.R;

import java.util.Calendar;

public class InlineDateFields extends LinearLayout implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener
{

    @BindView(R.id.day)
    TextInputEditText day;
    @BindView(R.id.month)
    TextInputEditText month;
    @BindView(R.id.year)
    TextInputEditText year;

    private OnCompleteListener onCompleteListener;
    /**
     * The entered flags change only on focus events, so they reflect each field as of the last
     * time it gained or lost focus.
     */
    private boolean dayEntered;
    private boolean monthEntered;
    private boolean yearEntered;
    private boolean complete;


    public InlineDateFields( Context context )
    {
        super(context);
        init(context);
    }

    public InlineDateFields( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init(context);
    }

    public InlineDateFields( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.inline_date_fields, this);

        ButterKnife.bind(this);

        day.setFilters(new InputFilter[]{ new MinMaxFilter( 1,31)});
        day.setOnFocusChangeListener(this);
        day.addTextChangedListener(this);
        day.setOnEditorActionListener(this);

        month.setFilters(new InputFilter[]{ new MinMaxFilter( 1,12)});
        month.setOnFocusChangeListener(this);
        month.addTextChangedListener(this);
        month.setOnEditorActionListener(this);


        // The upper bound for the year is read once, when the view is built.
        year.setFilters(new InputFilter[]{ new MinMaxFilter( 1,Calendar.getInstance().get(Calendar.YEAR))});
        year.setOnFocusChangeListener(this);
        year.addTextChangedListener(this);
        year.setOnEditorActionListener(this);

    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener)
    {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Runs on both gaining and losing focus, since the flag b is ignored, so each field's flag is
     * updated and a report is sent either way.
     */
    @Override
    public void onFocusChange( View view, boolean b )
    {
        int id = view.getId();
        if (id == R.id.day)
        {
            dayEntered = day.getText().toString().length() > 0;
        }
        else if (id == R.id.month)
        {
            monthEntered = month.getText().toString().length() > 0;
        }
        else if (id == R.id.year)
        {
            yearEntered = year.getText().toString().length() > 0;
        }


        reportCompletion();
    }

    /**
     * Precondition: setOnCompleteListener must be called before any field changes focus, because
     * the listener is called without a null check.
     */
    private void reportCompletion()
    {
        complete = dayEntered && monthEntered && yearEntered;

        onCompleteListener.onCompleteListener(toInt(day.getText().toString()), toInt(month.getText().toString()), toInt(year.getText().toString()),complete);
    }


    /**
     * Empty or non-numeric text gives 0, so the listener receives 0 for a blank field.
     */
    private int toInt(String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            return 0;
        }

    }

    @Override
    public void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2 )
    {

    }

    @Override
    public void onTextChanged( CharSequence charSequence, int i, int i1, int i2 )
    {

    }



    /**
     * Finds which field changed by comparing hashes of the edited Editable and each field's text.
     * A two-character day moves focus to month, and a two-character month moves it to year.
     */
    @Override
    public void afterTextChanged( Editable editable )
    {
        if (day.getText().hashCode() == editable.hashCode() && day.getText().toString().length() > 1)
        {
            month.requestFocus();
        }
        else if (month.getText().hashCode() == editable.hashCode() && month.getText().toString().length() > 1)
        {
            year.requestFocus();
        }


    }

    @Override
    public boolean onEditorAction( TextView textView, int i, KeyEvent keyEvent )
    {
        // Clearing focus sends one last focus event and report. Returning false lets the default
        // Done handling run too.
        if (i == EditorInfo.IME_ACTION_DONE)
        {
            textView.clearFocus();
            InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getWindowToken(), 0);

        }
        return false;
    }


    public interface OnCompleteListener
    {
        void onCompleteListener( int day, int month, int year, boolean complete );
    }

    class MinMaxFilter implements InputFilter
    {

        /**
         * The bounds are inclusive, and either one may be the larger.
         */
        private int mIntMin, mIntMax;

        public MinMaxFilter( int minValue, int maxValue )
        {
            this.mIntMin = minValue;
            this.mIntMax = maxValue;
        }

        /**
         * Integer.parseInt throws NumberFormatException if either string is not a whole number.
         */
        public MinMaxFilter( String minValue, String maxValue )
        {
            this.mIntMin = Integer.parseInt(minValue);
            this.mIntMax = Integer.parseInt(maxValue);
        }

        /**
         * Returning null keeps the keystroke and returning "" drops it. Example in the day field
         * holding "3": typing "5" gives 35, which is above 31 and is rejected, while "1" gives 31
         * and is kept. A first digit of "0" parses to 0, below 1, so leading zeros cannot be
         * typed.
         */
        @Override
        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
        {
            try
            {
                // Checks the existing text with the new input appended
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(mIntMin, mIntMax, input))
                    return null;
            }
            catch (NumberFormatException nfe)
            {
            }
            return "";
        }

        private boolean isInRange( int min, int max, int value )
        {
            return max > min ? value >= min && value <= max : value >= max && value <= min;
        }

    }
}
