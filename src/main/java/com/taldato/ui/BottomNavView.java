/*
 * A bottom navigation bar whose items depend on remote settings read through FirebaseUtil. On
 * construction it inflates menu_bottom and removes the video tab unless the settings exist and
 * report the video feature as active. settingsActive remembers the flag last applied, so onResume
 * rebuilds the menu only when that flag changes. The host must call onResume itself, because the
 * view does not watch any lifecycle.
 */
package com.taldato.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.netnuus.android.R;
import com.taldato.rest.model.Firebase.NetnuusFirebaseSettings;
import com.taldato.util.FirebaseUtil;

public class BottomNavView extends BottomNavigationView {

    public static String FIREBASE_SETTINGS_KEY = "settings";
    /**
     * The video flag last applied to the menu; it stays false when no settings were available.
     */
    private boolean settingsActive;
    private int defaultSelectedID;
    private NetnuusFirebaseSettings settings = null;

    public BottomNavView(@NonNull Context context) {
        super(context);
        init();
    }

    public BottomNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setDefaultSelected(int defaultTab) {
        defaultSelectedID = defaultTab;
    }

    private void init() {
        getNavSettingFromFB();
    }

    private void getNavSettingFromFB() {
        settings = FirebaseUtil.getSettings();
        loadItems();
    }

    private void loadItems() {
        // Clearing first stops a rebuild from adding a second copy of every item.
        getMenu().clear();
        if (settings != null) {
            settingsActive = settings.getNetvideoActive();
            inflateMenu(R.menu.menu_bottom);
            if (!settingsActive) {
                //remove the video tab from the menu
                getMenu().removeItem(R.id.navigation_video);
            }
        } else {
            //no settings
            inflateMenu(R.menu.menu_bottom);
            //remove the video tab from the menu
            getMenu().removeItem(R.id.navigation_video);
        }
    }


    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; returns
     * null when the chain ends in a context that is not a wrapper.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The settings field is replaced even when the menu stays as it is, and a null result leaves
     * the current menu untouched. Example: settingsActive is false and the new flag is true, so
     * the menu is inflated again with the video tab.
     */
    public void onResume() {
       FirebaseUtil.initSettings();
       NetnuusFirebaseSettings settingsObj =  FirebaseUtil.getSettings();
       settings = settingsObj;
       if(settingsObj!=null) {
           if (settingsObj.getNetvideoActive() != settingsActive) {
               getNavSettingFromFB();
           }

       }
    }


}
