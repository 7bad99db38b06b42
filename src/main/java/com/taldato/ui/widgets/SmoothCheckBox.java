package com.taldato.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box whose state change can be shown with or without its transition.
 */
public class SmoothCheckBox extends AppCompatCheckBox
{

    public SmoothCheckBox( Context context )
    {
        super(context);
    }

    public SmoothCheckBox( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public SmoothCheckBox( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With animate false the box jumps straight to the new state.
     */
    public void setChecked( boolean checked, boolean animate )
    {
        setChecked(checked);
        if (!animate)
            jumpDrawablesToCurrentState();
    }
}
