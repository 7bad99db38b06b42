/*
 * FrameLayout that pairs a Switch with a text label, an optional border view and a container of
 * nested SwitchWithText rows, plus a key string for callers. The checked flag lives in this class.
 * A tap on the container or on the switch flips it, notifies the checkChanged listener and updates
 * the switch. The border and sub-settings methods return this so calls can be chained, and refresh
 * pushes the stored flag and text to the views.
 */
package com.taldato.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.R;

public class SwitchWithText extends FrameLayout
{


    private View border;
    private Switch switcher;
    private LinearLayout subSettings;
    private TextView textview;
    private View mainContainer;
    private boolean checked;
    private checkChanged listener;
    private String value;
    /**
     * When set, refresh and init show this instead of value.
     */
    private SpannableStringBuilder spannableStringBuilder;
    private String key;


    public SpannableStringBuilder getSpannableStringBuilder()
    {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder( SpannableStringBuilder spannableStringBuilder )
    {
        this.spannableStringBuilder = spannableStringBuilder;
    }


    /**
     * Unlike the checkbox variant, this updates the label at once, and it also overwrites any text
     * shown from the styled builder.
     */
    public void setValue(String value)
    {
        textview.setText(value);
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * Updates the flag and notifies the listener only. The switch view follows on toggle or
     * refresh.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        if (listener != null)
            listener.onCheckChanged(this);
    }

    /**
     * Can only make the border visible; passing false leaves its visibility as it was. The view is
     * the one with id border_top.
     */
    public SwitchWithText setBorderBottom(boolean activate)
    {
        if ( activate)
            border.setVisibility(VISIBLE);
        return this;
    }

    public SwitchWithText setSubSettingsVisiblity(boolean activate)
    {
        if ( activate )
        {
            subSettings.setVisibility(VISIBLE);
        }
        else
        {
            subSettings.setVisibility(GONE);
        }

        return this;
    }

    public void setCheckListener(checkChanged listener){
        this.listener = listener;
    }

    public boolean getChecked()
    {
        return checked;
    }


    public SwitchWithText(Context context)
    {
        super(context);
        init();
    }

    /**
     * key is assigned before init runs, so it is already set when the view is built.
     */
    public SwitchWithText(Context context,String key)
    {
        super(context);
        this.key = key;
        init();
    }


    public SwitchWithText( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init();
    }

    public SwitchWithText( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets the switch to the stored flag without animation, then shows the styled text if present,
     * otherwise value.
     */
    public void refresh()
    {
        switcher.setChecked(getChecked());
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
     * Nested rows go into the subSettings container, which shows them only after
     * setSubSettingsVisiblity(true).
     */
    public SwitchWithText addSubSettings(SwitchWithText switchWithText)
    {
        subSettings.addView(switchWithText);
        return this;
    }

    private void init()
    {
        mainContainer = inflate(getContext(), com.netnuus.android.R.layout.switch_withtext, null);

        switcher = mainContainer.findViewById(R.id.checkbox);
        textview = mainContainer.findViewById(com.netnuus.android.R.id.textview);
        subSettings = mainContainer.findViewById(com.netnuus.android.R.id.subSettings);
        border = mainContainer.findViewById(com.netnuus.android.R.id.border_top);

        switcher.setChecked(getChecked());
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

        // The Switch flips its own state on a click before this listener runs. toggle then sets it
        // to the same new value, so the view and the flag stay in step as long as they matched
        // before.
        switcher.setOnClickListener(new OnClickListener()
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
     * The listener is notified inside setChecked, before the switch view is set to the new state.
     */
    private void toggle()
    {
        setChecked(!getChecked());
        switcher.setChecked(getChecked());
    }





    public interface checkChanged
    {
        void onCheckChanged(SwitchWithText checkBox);
    }
}
