/*
 * Button that starts hidden and, while a RecyclerView is attached, scrolls it back to the top when
 * tapped and notifies a listener. show makes it visible and schedules dismiss three seconds later.
 */
package com.taldato.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.netnuus.android.R;

public class ScrollToTopButton extends AppCompatButton implements View.OnClickListener
{

    /**
     * This is the nested OnClickListener interface, which shadows View.OnClickListener inside this
     * class.
     */
    OnClickListener onClickListener;
    RecyclerView recyclerView;

    public ScrollToTopButton( Context context )
    {
        super(context);
        init();
    }

    public ScrollToTopButton( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init();
    }

    public ScrollToTopButton( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    /**
     * An overload for the nested interface that only stores the callback. init passes this, a
     * View.OnClickListener, so that call reaches View's own setter and wires onClick.
     */
    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick( View view )
    {
        // Without a RecyclerView a tap does nothing. With one, the callback is called without a
        // null check, so it must be set too.
        if ( recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
            onClickListener.onClick();
        }
    }

    private void init()
    {
        setVisibility(GONE);
        setText(R.string.scroll_to_top_button_text);
        setOnClickListener(this);
        setTextColor(ContextCompat.getColor(getContext(), com.taldato.ugc.R.color.white));
        // The ripple background is applied only on API levels above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ripple));
    }


    public void show()
    {
        setVisibility(VISIBLE);
        // new Handler() binds to the calling thread's looper, so show must run on a thread that
        // has one. Earlier posts are not cancelled, so a repeated show can be hidden by the first
        // call's timer less than three seconds after the second.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
            }
        }, 3000);
    }

    public void dismiss()
    {
        setVisibility(GONE);
    }








    public interface OnClickListener
    {
        public void onClick();
    }

}
