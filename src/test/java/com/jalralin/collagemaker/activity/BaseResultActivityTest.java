/*
 * Checks the rate dialog shown from a result screen. Picking five stars and pressing the positive
 * button should close the dialog, enable the home button, start the store page for the app's
 * package, and store HasRated so that the dialog is not shown again. Result is a minimal
 * BaseResultActivity that records calls to enableHomeButton, and findStars locates the star row in
 * the dialog's view tree.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.obrobex.rate.view.StarCheckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseResultActivityTest {

    public static class Result extends BaseResultActivity {
        boolean homeEnabled;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected String getLogTag() {
            return "Result";
        }

        @Override
        public void enableHomeButton() {
            homeEnabled = true;
        }

        @Override
        public boolean exitResult() {
            return false;
        }
    }

    /**
     * Depth-first search for the first ViewGroup whose first child is a StarCheckView. Groups are
     * tried in child order, and a plain view or a subtree without such a group gives null.
     */
    private static ViewGroup findStars(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.getChildCount() > 0 && group.getChildAt(0) instanceof StarCheckView) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup found = findStars(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTheDialogIsNotAskedAgain() {
        Result result = Robolectric.buildActivity(Result.class).setup().get();
        result.resultHelper.showRateDialog(false, result);
        assertTrue(result.rateShown);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 4 is the fifth star. It is clicked before the positive button so that the
        // five-star path is taken.
        findStars(dialog.getWindow().getDecorView()).getChildAt(4).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(result.homeEnabled);
        Intent store = shadowOf(result).getNextStartedActivity();
        assertTrue(store.getData().toString().endsWith("id=" + result.getPackageName()));
        assertTrue(AppPreferences.getPreferences(result).getBoolean("HasRated", false));

        result.resultHelper.showRateDialog(false, result);
        // The second call shows no new dialog, so the latest dialog is still the dismissed one and
        // reports that it is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
