/*
 * Subclasses supply the layout id and log tag, and implement ResultActionListener, whose
 * exitResult decides the back key and whose enableHomeButton is called when the rate dialog
 * closes. Moving back to an editor goes through the ResultNavigator, which starts the editor by
 * class name and hands over the path list this screen was started with. The ResultHelper holds the
 * rate dialog, which writes HasRated to the app's preferences and sets rateShown, and builds the
 * share intent for a saved file through a FileProvider. The preview is a full-screen dialog built
 * in code around a ViewPager2.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.obrobex.rate.view.StarCheckView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.Unbinder;
import unnamed.AppLog;
import unnamed.BaseFragment;
import unnamed.DimenUtils;
import unnamed.ResultActionListener;

/**
 * Base of the result screens: layout and view binding, back to the editor (resultNavigator),
 * home, full-screen preview of the saved pictures, and the rate and share actions
 * (resultHelper).
 */
public abstract class BaseResultActivity extends AppCompatActivity implements ResultActionListener {

    /**
     * Inner instances, so they are created with the activity and can reach its fields, as the rate
     * dialog does with rateShown.
     */
    protected final ResultNavigator resultNavigator = new ResultNavigator();
    protected final ResultHelper resultHelper = new ResultHelper();
    /** Set once the rate dialog has been shown on this screen. */
    protected boolean rateShown;
    /**
     * Set in onCreate from the binding of the decor view; released in onDestroy.
     */
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract String getLogTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(getLogTag(), "onCreate");
        // The layout must be set before binding, since binding looks the views up in the decor
        // view.
        setContentView(getLayoutId());
        mUnbinder = BaseFragment.bind(this, getWindow().getDecorView());
    }

    @Override
    public void onBackPressed() {
        // exitResult returning true means the subclass has handled the key, often by leaving the
        // screen; otherwise the default back handling finishes this activity.
        if (!exitResult()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    /** Closes the result and starts the app afresh from its launcher screen. */
    protected void backToHome() {
        // The intent is null when the package has no launcher activity; then the screen only
        // finishes.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // CLEAR_TASK with NEW_TASK drops every activity of the task, so the launcher screen
            // starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    protected void previewImage(String path) {
        previewImages(Collections.singletonList(path));
    }

    /** Shows the pictures full screen, one page each; a tap closes the preview. */
    protected void previewImages(List<String> paths) {
        // A plain Dialog with the black full-screen theme, so no title bar or status bar frames
        // the pictures.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager2 pager = new ViewPager2(this);
        // Copied, so later changes to the caller's list do not change the page count the adapter
        // reports.
        final List<String> pages = new ArrayList<>(paths);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // ViewHolder is abstract, hence the empty anonymous subclass around the image.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Glide.with(activity) ties the load to this activity's lifecycle; the page's file
                // path is loaded straight into the holder's image.
                Glide.with(BaseResultActivity.this).load(new File(pages.get(position)))
                        .into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        dialog.setContentView(pager);
        dialog.show();
    }

    /** Leaves a result screen for the editor it was saved from. */
    public class ResultNavigator {

        /**
         * Both exits always return true, as backToEditor always starts an editor and finishes this
         * screen.
         */
        public boolean exitBatch(Activity activity) {
            return backToEditor(activity, "com.jalralin.collagemaker.activity.BatchEditActivity");
        }

        public boolean exitFree(Activity activity) {
            return backToEditor(activity, "com.jalralin.collagemaker.activity.ImageFreeActivity");
        }

        private boolean backToEditor(Activity activity, String editor) {
            // The editor is named by class name, so renaming its class needs this string changed
            // too.
            Intent intent = new Intent().setClassName(activity, editor);
            intent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
            // Forwards this screen's path list unchanged; it is null when the starting intent
            // carried none.
            intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS",
                    activity.getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
            activity.startActivity(intent);
            activity.finish();
            return true;
        }
    }

    /** The rate dialog and sharing of a saved picture. */
    public class ResultHelper {

        /**
         * Asks for a rating with five stars; four or five open the store page. Unless forced it
         * is not asked again once the user has rated. Closing it shows the home button.
         */
        public void showRateDialog(boolean force, final Activity activity) {
            if (!force && AppPreferences.getPreferences(activity).getBoolean("HasRated", false)) {
                return;
            }
            rateShown = true;
            // A one-element array so the anonymous star and button listeners can change the chosen
            // rating.
            final int[] rating = {0};
            LinearLayout stars = new LinearLayout(activity);
            stars.setGravity(android.view.Gravity.CENTER);
            final StarCheckView[] views = new StarCheckView[5];
            int size = DimenUtils.dpToPx(activity, 44);
            for (int i = 0; i < views.length; i++) {
                // count is the rating this star gives, 1 to 5.
                final int count = i + 1;
                views[i] = new StarCheckView(activity);
                stars.addView(views[i], new LinearLayout.LayoutParams(size, size));
                views[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rating[0] = count;
                        for (int j = 0; j < views.length; j++) {
                            // Example: tapping the third star sets rating 3, checks stars 0 to 2
                            // and animates only star 2.
                            views[j].setCheckedAnimated(j < count, j == count - 1);
                        }
                    }
                });
            }
            // The positive button gets a null listener here; its real listener is set after
            // show().
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_title)
                    .setView(stars)
                    .setPositiveButton(R.string.rate_submit, null)
                    .setNegativeButton(R.string.rate_later, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            if (activity instanceof ResultActionListener) {
                                ((ResultActionListener) activity).enableHomeButton();
                            }
                        }
                    })
                    .show();
            // getButton returns null until the dialog is shown, and this listener replaces
            // AlertDialog's dismissing one, so a click with no star keeps the dialog open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No star chosen yet: the dialog stays.
                            if (rating[0] == 0) {
                                return;
                            }
                            // Any rating from 1 to 5 counts as rated, so without force the dialog
                            // is not offered again.
                            AppPreferences.getPreferences(activity).edit()
                                    .putBoolean("HasRated", true).apply();
                            // Example: rating 3 is saved and closes the dialog without opening the
                            // store; 4 or 5 also open it.
                            if (rating[0] >= 4) {
                                openStorePage(activity);
                            }
                            // Dismissing fires the dismiss listener, which gives back the home
                            // button; the later button and the back key reach it the same way.
                            dialog.dismiss();
                        }
                    });
        }

        private void openStorePage(Activity activity) {
            String id = activity.getPackageName();
            try {
                // The market: link opens the store app; if no app handles it, the web page of the
                // same id is opened.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + id)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            }
        }

        /**
         * Shares the picture with the app whose package is the tag of the tapped item's view, or
         * through the system chooser when it has none or that app is missing.
         */
        public void shareImage(Activity activity, RecyclerView.ViewHolder holder, String path) {
            if (path == null || path.isEmpty()) {
                return;
            }
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Object target = holder == null ? null : holder.itemView.getTag();
            if (target instanceof String) {
                intent.setPackage((String) target);
            }
            // resolveActivity is null when the tagged app is not installed.
            if (intent.getPackage() == null
                    || intent.resolveActivity(activity.getPackageManager()) == null) {
                // The package is cleared first so the chooser lists every app that takes images,
                // not only the missing one.
                intent.setPackage(null);
                intent = Intent.createChooser(intent, null);
            }
            activity.startActivity(intent);
        }
    }
}
