package com.taldato.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class HuaweiUtil {

    public static void startAppGallery(Context context) {
        String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("appmarket://details?id=" + appPackageName));

        PackageManager pm = context.getPackageManager();
        // Lists every activity that can handle the appmarket URI; only one from
        // com.huawei.appmarket is used, so if it is absent nothing is launched and no error is
        // raised.
        List<ResolveInfo> shareResInfo = pm.queryIntentActivities(intent, 0);
        if (!shareResInfo.isEmpty()) {
            for (ResolveInfo resInfo : shareResInfo) {
                String packageName = resInfo.activityInfo.applicationInfo.packageName;
                if (packageName.equals("com.huawei.appmarket")) {
                    ComponentName comp = new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name);
                    // NEW_TASK lets a non-activity context start it; the clear and reset flags
                    // bring an existing market task to the front in a fresh state.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(comp);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }

}
