/*
 * TextView that shows the text between the first <b> and </b> in bold. Text set in XML is
 * processed once in the constructors, and setText(String) first sets the plain text and then, if
 * both tags are present, replaces it with a styled copy that has the tags removed.
 */
package com.taldato.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView
{

    public CustomTextView( Context context )
    {
        super(context);
        init();
    }

    public CustomTextView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init();
    }

    public CustomTextView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setSpannableText(getText().toString());
    }


    /**
     * Example: for "Hi <b>Bob</b>!", start is 3 and the closing tag is at 9. Subtracting the three
     * characters of the removed opening tag gives an end of 6, so "Bob" at 3 to 5 of "Hi Bob!"
     * becomes bold.
     */
    private void setSpannableText(String text)
    {


        if ( text.contains("<b>") && text.contains("</b>"))
        {
            int start = text.indexOf("<b>");
            int end = text.indexOf("</b>") - 3;

            // Every tag is removed, but only the span of the first pair is styled.
            text = text.replace("<b>","").replace("</b>","");

            SpannableStringBuilder str = new SpannableStringBuilder(text);
            str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            super.setText(str);

        }

    }

    /**
     * Only the String overload runs the bold handling, so a call with a CharSequence argument
     * shows the tags as typed.
     */
    public void setText(String text) {
        super.setText(text);
        setSpannableText(text);
    }
}
