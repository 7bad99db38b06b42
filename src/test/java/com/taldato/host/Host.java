package com.taldato.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a user's device does between taps: time passes, replies land, screens are looked at. */
public final class Host {

    private Host() {
    }

    /** Installs Play services on this device (see ShadowGoogleApiAvailability). */
    public static void installPlayServices() {
        Device.installApp("com.google.android.gms");
    }

    /**
     * A finger's drag over the view by the given distance in pixels: down (positive, from its upper part) or up
     * (negative, from its lower part), as a user pulls a list to refresh it or scrolls it.
     */
    public static void drag(View view, int distance) {
        float x = view.getWidth() / 2f;
        float y = distance > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        drag(view, x, y, x, y + distance);
    }

    /**
     * Lets time pass in real time on the main looper (its clock follows the wall clock) until the condition holds or
     * the time is up. Answers whether the condition held.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long tick = System.currentTimeMillis();
        while (true) {
            runDueTasks();
            drawFrame();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (tick > end) {
                return false;
            }
            // The clock moves on with the wall clock, and what fell due runs, before the time is checked, so a wait
            // always lets its time pass in the app however long one round takes on a slow machine. It moves on before
            // the real wait, so what other threads post meanwhile (a server's reply) lands after the frames that fall
            // due in that time, as on a device.
            long now = System.currentTimeMillis();
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + Math.max(1, now - tick));
            tick = now;
            runDueTasks();
            if (now > end) {
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Runs the main looper's tasks that are due now, a bounded number of them. A task that posts itself again at once
     * until some time has passed (a Scroller's animation step, say) makes Robolectric's idle() loop for ever, since
     * its clock stands still while tasks run; on a device the clock moves on meanwhile.
     */
    private static void runDueTasks() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        if (looper.isIdle()) {
            looper.idle(); // the queue's idle handlers
        }
    }

    /**
     * Draws each shown window that changed, as a device's display does on each frame. Robolectric itself draws
     * nothing between screenshots, and what starts on a view's first drawing (a row's fade-in, Fresco's fade to the
     * loaded image) would otherwise start only in the screenshot and show there at its first, blank step.
     */
    private static void drawFrame() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown() && root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
                draw(root, Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            }
        }
    }

    /**
     * Draws the window's views at the clock's time, which the window's frame sets for them as a device's does (view
     * animations such as a row's fade-in run by it; Robolectric never sets it, and they stood still at their start).
     */
    private static void draw(View root, Bitmap bitmap) {
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            if (info != null) {
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        root.draw(new Canvas(bitmap));
    }

    /** Lets the given time pass. */
    public static void pass(long millis) {
        waitFor(() -> false, millis);
    }

    /** The next activity the app started, if any, without taking it off the list. */
    public static Intent peekStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Waits for the app to start an activity, then takes the intent off the list. */
    public static Intent nextStartedActivity(long timeoutMillis) {
        waitFor(() -> peekStartedActivity() != null, timeoutMillis);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drags a finger across the view, from one point to another in the view's own coordinates, in ten moves a frame
     * apart, and lifts it: a swipe, or a pull to refresh.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            pass(16);
            touch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        touch(view, down, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Pulls a SwipeRefreshLayout down as a finger would and lets its spinner move into place. Robolectric plays a
     * view's animation on the clock but never calls the view's own onAnimationEnd, which a device calls after the
     * last frame and where the spinner starts the refresh; this calls it then.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        drag(layout, layout.getWidth() / 2f, layout.getHeight() / 8f, layout.getWidth() / 2f, layout.getHeight() * 7 / 8f);
        pass(400);
        try {
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    onAnimationEnd.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that show on the screen, in drawing order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that show in a window (an activity's or a dialog's), in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Whether a text containing the given one shows on the screen. */
    public static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the screen into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window (an activity's or a dialog's) into target/screens/name.png. */
    public static File screenshot(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The first drawing lets views that move on as they are drawn (a pager's scroll) settle, as a display's
        // frames would have; the second is the one saved.
        draw(root, bitmap);
        bitmap.eraseColor(0);
        draw(root, bitmap);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
