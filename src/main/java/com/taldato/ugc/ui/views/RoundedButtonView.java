/*
 * Pill-shaped button built in code from an icon followed by a label. The default icon and label
 * are replaced by setIcon and setText after inflation.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldato.ugc.R;

public class RoundedButtonView extends LinearLayout {

    private TextView text;
    private ImageView icon;

    public RoundedButtonView(Context context) {
        super(context);
        init(context);
    }

    public RoundedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // A 150 px corner radius with a 2 px light grey outline gives the rounded shape.
        drawable.setCornerRadius(150);
        drawable.setStroke(2, Color.LTGRAY);
        setBackground(drawable);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = new ImageView(context);
        // This default icon and the "Kamera" label below stay until setIcon or setText is called.
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_video_upload_method_01_camera));
        addView(icon);

        // 16 dp is converted to pixels for the current screen and used as the gap between icon and
        // label; at density 2.0 it is 32 px.
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LayoutParams l;
        l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l.setMargins(leftMargin, 0, 0, 0);
        text = new TextView(context);
        text.setText("Kamera");
        // setTextSize(float) takes scaled pixels, so the 24 follows the user's font scale.
        text.setTextSize(24);
        text.setLayoutParams(l);
        addView(text);
    }

    public void setText(String message) {
        text.setText(message);
    }

    /**
     * drawableId must be a drawable resource id; it is resolved against this view's context.
     */
    public void setIcon(int drawableId) {
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
    }
}
