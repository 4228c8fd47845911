/*
 * Calls c's static methods against a Robolectric activity whose content view is one FrameLayout
 * with the id full_screen_fragment_container, which the tests pass as the container. Panel and
 * Child are two minimal fragment classes, so class-based lookups can be told apart. Panel's view
 * carries CHILD_CONTAINER, which gives a nested fragment manager a place to add into. Most calls
 * that change fragments are followed by idling the main looper, so posted work has run before the
 * assertions read state. The last test checks free space against a temporary folder.
 */
package androidx.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.inshot.neonphotoeditor.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made with View.generateViewId, so it cannot clash with the app's resource ids. Panel's root
     * takes it so that Child can be added into it through Panel's child fragment manager.
     */
    static final int CHILD_CONTAINER = View.generateViewId();

    public static class Panel extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setId(CHILD_CONTAINER);
            return view;
        }
    }

    /**
     * Child exists only as a distinct class, so the assertion that Child is not shown while Panel
     * is has something to tell apart.
     */
    public static class Child extends Panel {
    }

    private AppCompatActivity startActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.full_screen_fragment_container);
        activity.setContentView(root);
        return activity;
    }

    @Test
    public void fragmentsAreShownFoundAndRemovedInAnActivity() {
        AppCompatActivity activity = startActivity();
        Bundle args = new Bundle();
        args.putInt("CENTRE_X", 7);

        c.showFragment(activity, Panel.class, args, false, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFragmentShown(activity, Panel.class));
        assertEquals(7, c.findFragment(activity, Panel.class).getArguments().getInt("CENTRE_X"));
        assertEquals(1, c.getBackStackCount(activity));
        assertFalse(c.isFragmentShown(activity, Child.class));

        // No looper idle follows this call, so the next two assertions expect its result to be
        // visible at once.
        c.removeFragmentNow(activity, Panel.class);
        assertNull(c.findFragment(activity, Panel.class));
        assertEquals(0, c.getBackStackCount(activity));

        // Off the back stack a panel is removed directly; pop-all clears the stacked ones.
        c.addFragment(activity, Panel.class, null, R.id.full_screen_fragment_container, false, false);
        c.addFragment(activity, Child.class, null, R.id.full_screen_fragment_container, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        c.popAllFragments(activity);
        c.removeFragment(activity, Panel.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.isFragmentShown(activity, Panel.class));
        assertFalse(c.isFragmentShown(activity, Child.class));
        assertEquals(0, c.getBackStackCount(activity));
    }

    @Test
    public void childFragmentsAreShownAndHiddenInAFragmentManager() {
        AppCompatActivity activity = startActivity();
        // Panel needs its view created before Child can go into CHILD_CONTAINER, hence the idle
        // before its child fragment manager is used.
        c.addFragment(activity, Panel.class, null, R.id.full_screen_fragment_container, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment parent = c.findFragment(activity, Panel.class);
        FragmentManager fm = parent.getChildFragmentManager();

        c.addFragment(fm, new Child(), Child.class, CHILD_CONTAINER);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFragmentShown(fm, Child.class));
        assertNotNull(c.findChildFragment(parent, Child.class));

        // Hiding and then showing, each followed by an idle, checks that isFragmentShown follows
        // the change both ways.
        c.setFragmentShown(fm, Child.class, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.isFragmentShown(fm, Child.class));
        c.setFragmentShown(fm, Child.class, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFragmentShown(fm, Child.class));
    }

    @Test
    public void freeSpaceCheckRefusesMoreThanIsFree() throws Exception {
        File dir = tmp.newFolder();
        // Usable space in whole megabytes: 5,000,000,000 bytes / 1,048,576 gives 4768. Asking for
        // 1024 MB more must fail, while 1 MB must pass on any disk with at least that much free.
        long freeMb = dir.getUsableSpace() / (1024L * 1024L);
        assertFalse(c.hasFreeSpace(dir.getPath(), freeMb + 1024));
        assertTrue(c.hasFreeSpace(dir.getPath(), 1L));
    }
}
