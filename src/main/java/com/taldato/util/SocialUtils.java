package com.taldato.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SocialUtils {

    /**
     * An e-mail to the given address with the subject filled in. Only mail apps answer
     * ACTION_SENDTO with a mailto address, so the caller checks that one resolves before starting it.
     */
    public static Intent createFeedbackIntent(String mailto, String subject, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailto));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }
}
