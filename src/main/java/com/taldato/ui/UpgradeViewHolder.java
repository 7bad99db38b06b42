/*
 * Shows or hides an app-upgrade banner in a section list. The first bind of any instance asks a
 * version service through Retrofit whether an upgrade is needed and stores the answer in static
 * flags. Later binds reuse that answer without another request, and they log a display event when
 * the banner is shown. Every bind also picks the store icon and installs a click handler that
 * opens a store page. The handler chooses its route by whether Google Play services are available.
 */
package com.taldato.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.taldato.analytics.FBAnalytics;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.AppVersion;
import com.taldato.ui.section.SectionViewHolder;
import com.taldato.util.CheckGMS;
import com.taldato.util.HuaweiUtil;
import com.taldato.util.Logger;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeViewHolder extends SectionViewHolder<UpgradeSection> {
    @BindView(R.id.upgradeContainer)
    RelativeLayout upgradeContainer;

    @BindView(R.id.store_icon)
    ImageView store_icon;
    /**
     * Static and shared by all instances: once it is true, this class makes no further version
     * request.
     */
    public static boolean hasCheckedStatus = false;
    public static boolean shouldShow = false;
    private WeakReference<Context> contextRef;
    private static String TAG = UpgradeViewHolder.class.getSimpleName();
    private FBAnalytics mAnalytics = FBAnalytics.getInstance();

    public UpgradeViewHolder() {
        super(null);
        System.out.println("UpgradeViewHolder.UpgradeViewHolder");
    }

    public UpgradeViewHolder(Context context, View view) {
        super(view);
        ButterKnife.bind(this, view);
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    @Override
    public void configureViewHolder(UpgradeSection upgradeSection) {

        if (!hasCheckedStatus) {
            Logger.debug(TAG, "Havent checked status yet. Recheck");
            // Set before the request is sent, so a bind that happens while the request is in
            // flight takes the cached branch. It sees shouldShow still false and hides the banner
            // until the response arrives.
            hasCheckedStatus = true;
            if (contextRef == null || contextRef.get() == null) {
                Log.d(TAG, "Context is null!?");
                return;
            }

            // The app name comes from a string resource. The version literal is the same one sent
            // with both analytics events.
            Call<AppVersion> responseCall = ApiImpl.getVersionInstance().getVersion(contextRef.get().getString(R.string.cmsAppName), "3.4.1");

            responseCall.enqueue(new Callback<AppVersion>() {
                @Override
                public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                    Logger.debug(TAG, response.toString());
                    AppVersion appVersion = response.body();
                    // The banner shows only when a body exists and reports both success and
                    // shouldUpgrade. A null body, as Retrofit gives for an error response, hides
                    // it.
                    if (appVersion != null && appVersion.getSuccess() && appVersion.getShouldUpgrade()) {
                        Logger.debug(TAG, "Showing upgrade message");
                        visibility(true);
                        shouldShow = true;
                    } else {
                        Logger.debug(TAG, "Hide upgrade message");
                        visibility(false);
                        shouldShow = false;
                    }
                }

                @Override
                public void onFailure(Call<AppVersion> call, Throwable t) {
                    // A failed call hides the banner but leaves shouldShow unchanged.
                    Logger.error(TAG, t.getMessage() == null ? "Service call failed." : t.getMessage(), t);
                    visibility(false);
                }
            });
        } else if (shouldShow) {
            visibility(true);
            mAnalytics.logEvent("app_upgrade_header_displayed", new FBAnalytics.AnalyticsBuilder()
                    .addTrackingParam("app_version", "3.4.1")
                    .bundle());
        } else {
            visibility(false);
        }

        // Without Google Play services the icon is swapped for the gallery badge; otherwise the
        // layout's own icon stays.
        if(!CheckGMS.isGMSAvailable()){
            store_icon.setImageResource(R.mipmap.badge_app_gallery);
        }

        // The listener is replaced on every bind, so a recycled holder never keeps an older one.
        // It uses the clicked view's context rather than contextRef.
        upgradeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                mAnalytics.logEvent("app_upgrade_header_tapped", new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("app_version", "3.4.1")
                        .bundle());
                if (CheckGMS.isGMSAvailable()) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.appStoreURL))));
                } else {
                    HuaweiUtil.startAppGallery(context);
                }
            }
        });

    }

    /**
     * Uses the same collapse scheme as the topic card: GONE plus zero size, so the item takes no
     * space. The cast requires RecyclerView.LayoutParams on the container.
     */
    private void visibility(boolean visible) {
        if (visible) {
            upgradeContainer.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) upgradeContainer.getLayoutParams(); //cast the layoutparams as (RecyclerView.LayoutParams)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            upgradeContainer.setLayoutParams(params);
        } else {
            upgradeContainer.setVisibility(View.GONE);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) upgradeContainer.getLayoutParams(); //cast the layoutparams as (RecyclerView.LayoutParams)
            params.height = 0;
            params.width = 0;
            upgradeContainer.setLayoutParams(params);
        }
    }

    public static SectionViewHolder createViewHolder(Context context, View view) {
        return new UpgradeViewHolder(context, view);
    }
}
