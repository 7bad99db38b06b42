/*
 * FrameLayout that pairs a SmoothCheckBox with a text label and keeps its own checked flag, value
 * string and optional styled text. Tapping anywhere on the inflated container toggles the flag,
 * notifies the checkChanged listener and animates the checkbox. The setters only store data, and
 * refresh pushes the stored state to the checkbox and label. The container fades in over three
 * seconds when the view is created.
 */
package com.taldato.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.R;

public class SmoothCheckWithText extends FrameLayout
{
    private SmoothCheckBox checkbox;
    private TextView textview;
    private View mainContainer;
    private boolean checked;
    private checkChanged listener;
    private String value;
    /**
     * When set, this takes priority over value for the label text.
     */
    private SpannableStringBuilder spannableStringBuilder;






    public SpannableStringBuilder getSpannableStringBuilder()
    {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder( SpannableStringBuilder spannableStringBuilder )
    {
        this.spannableStringBuilder = spannableStringBuilder;
    }


    /**
     * Only stores the string. The label shows it after the next refresh.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }


    /**
     * Notifies the listener but does not move the checkbox view; refresh or toggle does that.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        if (listener != null)
            listener.onCheckChanged(this);
    }

    public void setCheckListener(checkChanged listener){
        this.listener = listener;
    }

    public boolean getChecked()
    {
        return checked;
    }


    public SmoothCheckWithText(Context context)
    {
        super(context);
        init();
    }


    public SmoothCheckWithText( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init();
    }

    public SmoothCheckWithText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Passes true to setChecked, so the checkbox animates to the stored state. The label uses the
     * styled text if present, otherwise value.
     */
    public void refresh()
    {
        checkbox.setChecked(getChecked(), true);
        if (spannableStringBuilder != null)
        {
            textview.setText(spannableStringBuilder);
        }
        else
        {
            textview.setText(value);
        }



    }

    /**
     * Runs from the constructors, before any setter, so checked is false and both text sources are
     * null; the label starts with null text until refresh.
     */
    private void init()
    {
        // With a null root, the layout root's own layout_ attributes are ignored and it receives
        // this FrameLayout's default params in addView.
        mainContainer = inflate(getContext(), com.netnuus.android.R.layout.smoothcheck_withtext, null);

        // The checkbox id is taken from the imported com.facebook.R class, while the layout and
        // label ids come from com.netnuus.android.R.
        checkbox = mainContainer.findViewById(R.id.checkbox);
        textview = mainContainer.findViewById(com.netnuus.android.R.id.textview);
        checkbox.setChecked(getChecked());
        if (spannableStringBuilder != null)
        {
            textview.setText(spannableStringBuilder);
        }
        else
        {
            textview.setText(value);
        }


        mainContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                toggle();

            }


        });
        addView(mainContainer);


        // The platform fade_in animation is stretched to three seconds and runs once on the
        // container.
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        anim.setDuration(3000);
        mainContainer.setAnimation(anim);
        anim.start();
    }


    /**
     * The listener runs inside setChecked, before the checkbox view is updated, so it sees the new
     * flag while the view still shows the old state.
     */
    private void toggle()
    {
        setChecked(!getChecked());
        checkbox.setChecked(getChecked(), true);
    }





    public interface checkChanged
    {
        void onCheckChanged(SmoothCheckWithText checkBox);
    }
}
