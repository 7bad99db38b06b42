/*
 * Text view that turns the first <b>…</b> pair in its text into a bold span and removes the tags.
 * It does this once on the text present at construction, and again on each call to the String
 * overload of setText.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs after the superclass constructor has applied any text from the AttributeSet, so
        // tagged text set in a layout is styled too.
        setSpannableText(getText().toString());
    }

    private void setSpannableText(String text) {
        String keyStart = "<b>";
        String keyEnd = "</b>";
        // Only the first pair is styled, but replace strips every tag. Example: "a <b>bc</b> d"
        // gives start 2 and end 7 - 3 = 4, which after removal spans "bc" in "a bc d".
        if(text.contains(keyStart) && text.contains(keyEnd)) {
            int start = text.indexOf(keyStart);
            // the end index shifts left by the length of the removed "<b>" tag
            int end = text.indexOf(keyEnd) - 3;
            SpannableStringBuilder str;
            text = text.replace(keyStart, "");
            text = text.replace(keyEnd, "");
            str = new SpannableStringBuilder(text);
            str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A SpannableStringBuilder binds to setText(CharSequence), not this class's String
            // overload, so this call does not recurse.
            setText(str);
        }
    }

    public void setText(String text) {
        super.setText(text);
        setSpannableText(text);
    }
}
