/*
 * A frame that shows a sponsored header's text and image and opens the header's link in a browser
 * when tapped. setData fills the views and installs the tap handler; until it is called, taps on
 * the frame do nothing here.
 */
package com.taldato.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netnuus.android.R;
import com.taldato.rest.model.SponsoredHeader;

public class SponsoredHeaderView extends FrameLayout {

    @BindView(R.id.sponsoredHeaderText)
    TextView text;

    @BindView(R.id.sponsoredHeaderImage)
    SimpleDraweeView image;


    private View container;
    private SponsoredHeader data;

    public SponsoredHeaderView(Context context) { super(context); init(); }
    public SponsoredHeaderView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public SponsoredHeaderView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SponsoredHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        addView(container = inflate(getContext(), R.layout.sponsored_header, null));
        ButterKnife.bind(this);
    }

    /**
     * data must be non-null. getImageURL is passed to Uri.parse, which throws NullPointerException
     * on null.
     */
    public void setData(final SponsoredHeader data){
        this.data = data;

        text.setText(data.getText());
        Uri uri = Uri.parse(data.getImageURL());
        image.setImageURI(uri);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at tap time from the captured data. It must be non-null, since
                // startsWith is called on it.
                String url = data.getUrl();
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(browserIntent);
            }
        });
    }
    
}
