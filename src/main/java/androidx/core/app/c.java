package androidx.core.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;

import unnamed.GestureHub;
import unnamed.RotateGestureDetector;
import unnamed.TouchGestureDetector;

/**
 * The app's own helper: fragments shown in an activity or a FragmentManager under their class
 * name as tag, storage checks, the save-error dialog, device checks, purchase state and touch
 * geometry.
 */
public class c {

    // ---- fragments in an activity ----

    /** Back stack depth of the activity: 0 means no panel is open. */
    public static int getBackStackCount(AppCompatActivity activity) {
        // Each panel shown with addToBackStack adds one entry, so the count is the number of open
        // panels on the back stack.
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /** The fragment of this class added to the activity, or null. */
    public static Fragment findFragment(AppCompatActivity activity, Class cls) {
        // A null activity gives null rather than throwing, so callers may pass one that is already
        // gone.
        if (activity == null) {
            return null;
        }
        // Fragments are tagged with their class name, so a lookup finds at most one per class;
        // adding two of the same class leaves one unreachable here.
        return activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The fragment of this class added among the child fragments of a fragment, or null. */
    public static Fragment findChildFragment(Fragment parent, Class cls) {
        // getChildFragmentManager throws on a fragment that is not attached to a host, hence the
        // isAdded check.
        if (parent == null || !parent.isAdded()) {
            return null;
        }
        return parent.getChildFragmentManager().findFragmentByTag(cls.getName());
    }

    /** True while a fragment of this class is added to the activity and not hidden. */
    public static boolean isFragmentShown(AppCompatActivity activity, Class cls) {
        Fragment fragment = findFragment(activity, cls);
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** Shows a new fragment of this class in the activity's full-screen container. */
    public static void showFragment(AppCompatActivity activity, Class cls, Bundle args,
                                    boolean openAnim, boolean addToBackStack, boolean animIn) {
        addFragment(activity, cls, args, R.id.full_screen_fragment_container, addToBackStack,
                openAnim || animIn);
    }

    /**
     * Adds a new fragment of this class into containerId, tagged and (optionally) put on the back
     * stack under its class name; with anim it slides in from the bottom.
     */
    public static void addFragment(AppCompatActivity activity, Class cls, Bundle args,
                                   int containerId, boolean addToBackStack, boolean anim) {
        // The fragment comes from the manager's FragmentFactory, so the class needs a constructor
        // that factory can call (public and no-argument for the default one), just as on restore.
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), cls.getName());
        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after them, so this must come before
        // ft.add.
        if (anim) {
            ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in,
                    R.anim.bottom_out);
        }
        ft.add(containerId, fragment, cls.getName());
        if (addToBackStack) {
            // The entry is named after the class, which removeFragment relies on to find and pop
            // it.
            ft.addToBackStack(cls.getName());
        }
        // Committing after onSaveInstanceState would throw; this allows it, but the change can be
        // lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /** Pops every panel off the activity's back stack. */
    public static void popAllFragments(AppCompatActivity activity) {
        // A null name with INCLUSIVE pops every entry. Like every pop here it is queued, not run
        // at once.
        activity.getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Removes the fragment of this class: pops its back stack entry when it has one, otherwise
     * removes it.
     */
    public static void removeFragment(AppCompatActivity activity, Class cls) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        // Popping the fragment's own entry lowers getBackStackCount with it; a plain remove would
        // leave the entry behind. INCLUSIVE also pops every entry added after this one.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (cls.getName().equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(cls.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Like removeFragment, but the removal is carried out at once when the activity's state
     * allows it.
     */
    public static void removeFragmentNow(AppCompatActivity activity, Class cls) {
        removeFragment(activity, cls);
        // Once state is saved the removal stays queued and runs later.
        if (activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    // ---- fragments in a FragmentManager ----

    /** True while a fragment of this class is added to the manager and not hidden. */
    public static boolean isFragmentShown(FragmentManager fm, Class cls) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** Adds the fragment into containerId under its class name. */
    public static void addFragment(FragmentManager fm, Fragment fragment, Class cls,
                                   int containerId) {
        fm.beginTransaction().add(containerId, fragment, cls.getName()).commitAllowingStateLoss();
    }

    /** Shows or hides the fragment of this class, if the manager holds one. */
    public static void setFragmentShown(FragmentManager fm, Class cls, boolean show) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (show) {
            ft.show(fragment);
        } else {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    // ---- storage and the save-error dialog ----

    /** True when external storage is mounted. */
    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the folder at path has at least needMb megabytes free. */
    public static boolean hasFreeSpace(String path, long needMb) {
        if (path == null) {
            return false;
        }
        // needMb is in MiB: 10 needs 10 485 760 usable bytes.
        return new File(path).getUsableSpace() >= needMb * 1024L * 1024L;
    }

    public static void showSaveError(Activity activity, String message, int errorCode) {
        showSaveError(activity, message, errorCode, null);
    }

    /** Tells the user a save failed: the message, its error code and the cause if known. */
    public static void showSaveError(Activity activity, String message, int errorCode,
                                     Throwable cause) {
        // A dialog cannot be shown in a finishing activity's window, so the error is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: "Save failed" with code 3 gives "Save failed (3)", followed by the cause's
        // toString on a new line when there is one.
        String text = message + " (" + errorCode + ")";
        if (cause != null) {
            text += "\n" + cause;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // ---- device ----

    /** Whether views may draw in a hardware layer: not on low-memory devices. */
    public static boolean canUseHardwareLayer(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the device is treated as not low on memory.
        return am == null || !am.isLowRamDevice();
    }

    /** True when a network connection is up. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hides the soft keyboard the activity may have left open. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view; with no focus nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- purchase state (kept in the app's preferences) ----

    private static SharedPreferences prefs(Context context) {
        return AppPreferences.getPreferences(context);
    }

    /** True when the user holds the pro subscription ("SubscribePro"). */
    public static boolean i(Context context) {
        // A missing key counts as not subscribed.
        return prefs(context).getBoolean("SubscribePro", false);
    }

    /** True while the item stored under key is still locked (not unlocked or bought). */
    public static boolean c(Context context, String key) {
        // A key never written counts as locked; only a stored true unlocks.
        return !prefs(context).getBoolean(key, false);
    }

    /** True when ads are to be shown: the user has no pro subscription. */
    public static boolean a(Context context) {
        return !i(context);
    }

    /** Stops the animation the ad button runs. */
    public static void stopAdAnimation(View adView) {
        if (adView == null) {
            return;
        }
        // Both are stopped because either a view animation or an animated drawable may be running.
        adView.clearAnimation();
        if (adView instanceof ImageView) {
            Drawable drawable = ((ImageView) adView).getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
        }
    }

    /**
     * Each listener registered here should be unregistered with the same instance when its owner
     * goes away.
     */
    public static void registerPreferenceListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(CollageMakerApplication.getAppContext())
                .registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPreferenceListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(CollageMakerApplication.getAppContext())
                .unregisterOnSharedPreferenceChangeListener(listener);
    }

    // ---- touch geometry ----

    /** Scale, scroll and rotate detection for an editor view. */
    public static TouchGestureDetector createTouchGestureDetector(Context context,
            GestureHub.GestureListener listener,
            RotateGestureDetector.OnRotateListener rotateListener) {
        return new TouchGestureDetector(context, listener, rotateListener);
    }

    /** Distance between two points. */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /** Distance from (px, py) to the line through (x1, y1) and (x2, y2). */
    public static double distanceToLine(float x1, float y1, float x2, float y2, float px,
                                        float py) {
        // The distance is |cross product| / length. Example: line (0,0)-(4,0) and point (1,3) give
        // |4 * (0 - 3) - (0 - 1) * 0| / 4 = 3.
        double length = Math.hypot(x2 - x1, y2 - y1);
        // Both ends are the same point, so there is no line: the distance to that point is used
        // instead of dividing by zero.
        if (length == 0) {
            return Math.hypot(px - x1, py - y1);
        }
        return Math.abs((x2 - x1) * (y1 - py) - (x1 - px) * (y2 - y1)) / length;
    }

    /** Angle in degrees of point around center, in (-180, 180]. */
    public static float angle(PointF point, PointF center) {
        // Screen y grows downwards, so positive angles turn clockwise: a point straight below the
        // centre gives 90.
        return (float) Math.toDegrees(Math.atan2(point.y - center.y, point.x - center.x));
    }

    /** Angle in degrees of the line between the first two pointers. */
    public static float pointerAngle(MotionEvent event) {
        // Needs at least two pointers down; index 1 does not exist otherwise.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1)));
    }

    /** Distance between the first two pointers. */
    public static float pointerDistance(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }
}
