package com.taldato.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.taldato.host.Host;

import org.robolectric.android.controller.ActivityController;

/**
 * The start command's walk through the app: each part's tour looks at its screens through this, which prints the
 * screen's texts and saves its screenshot under target/screens/.
 */
public class Tour {

    private int screens;
    /** The main screen, once the first run has reached it. */
    public Activity main;

    /** Starts the activity that the intent names, lets it settle for the given time, and looks at it. */
    public <T extends Activity> T show(Intent intent, String name, long settleMillis) throws Exception {
        ActivityController<T> controller = Host.start(intent);
        Host.pass(settleMillis);
        see(controller.get(), name);
        return controller.get();
    }

    /** Prints the screen's texts and saves its screenshot. */
    public void see(Activity activity, String name) throws Exception {
        Host.pass(600); // rows fade in
        String file = String.format("%02d-%s", ++screens, name.replace(' ', '-'));
        System.out.println("\n== Screen " + screens + ": " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Host.texts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   [screenshot " + Host.screenshot(activity, file) + "]");
    }

    /** Prints the texts of a dialog over the screen and saves its screenshot. */
    public void see(Dialog dialog, String name) throws Exception {
        Host.pass(300);
        View window = dialog.getWindow().getDecorView();
        String file = String.format("%02d-%s", ++screens, name.replace(' ', '-'));
        System.out.println("\n== Screen " + screens + ": " + name + " (" + dialog.getClass().getSimpleName() + ")");
        for (String text : Host.texts(window)) {
            System.out.println("   " + text);
        }
        System.out.println("   [screenshot " + Host.screenshot(window, file) + "]");
    }

    /** Prints a line of the tour's story. */
    public void say(String line) {
        System.out.println("\n-- " + line);
    }
}
