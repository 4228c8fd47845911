package com.jalralin.collagemaker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inshot.neonphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ToastUtils;

/**
 * The start screen: a grid of the photos in the Pictures and DCIM folders of external storage,
 * newest first. A tap ticks or unticks a photo; the confirm buttons open the free collage editor
 * or the multi-fit editor with the ticked paths, in the order they were ticked, and close the
 * selector. Opened by the free editor with FROM_FREE, it takes at most 15 minus FREE_COUNT photos
 * and hands them back as ADD_PATHS. A screen that sends the user back here finds the photos ticked
 * as they were when the selector was left.
 */
public class ImageSelectorActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ImageSelectorActivity";
    private static final String KEY_PICKED = "KEY_PICKED";
    /**
     * The limit counts the whole collage; the free editor sends how many photos it already holds
     * as FREE_COUNT.
     */
    private static final int MAX_COUNT = 15;
    private static final int SPAN_COUNT = 4;

    /** The ticks of the last selection that opened an editor. */
    private static final ArrayList<String> sLastPicked = new ArrayList<>();

    private final ArrayList<String> mPaths = new ArrayList<>();
    private final ArrayList<String> mPicked = new ArrayList<>();
    private final ImageAdapter mAdapter = new ImageAdapter();
    private boolean mFromFree;
    private int mMaxCount = MAX_COUNT;
    private TextView mCountText;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        mFromFree = getIntent().getBooleanExtra("FROM_FREE", false);
        if (mFromFree) {
            // For example, FREE_COUNT 12 leaves 3 to add. A FREE_COUNT of 15 or more gives 0 or
            // less, so every new tick is refused.
            mMaxCount = MAX_COUNT - getIntent().getIntExtra("FREE_COUNT", 0);
        }
        // Restored ticks come before sLastPicked. Adding photos to the free editor never starts
        // from the ticks of an earlier selection.
        if (savedInstanceState != null) {
            mPicked.addAll(savedInstanceState.getStringArrayList(KEY_PICKED));
        } else if (!mFromFree) {
            mPicked.addAll(sLastPicked);
        }

        mCountText = findViewById(R.id.selector_count);
        mEmptyText = findViewById(R.id.selector_empty);
        RecyclerView grid = findViewById(R.id.selector_grid);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        grid.setAdapter(mAdapter);
        // Adding photos to the free editor has one button; a new selection has one per editor.
        findViewById(R.id.btn_add).setVisibility(mFromFree ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_free).setVisibility(mFromFree ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_multifit).setVisibility(mFromFree ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_free).setOnClickListener(this);
        findViewById(R.id.btn_multifit).setOnClickListener(this);
        if (mFromFree) {
            ((TextView) findViewById(R.id.selector_title)).setText(R.string.selector_add_title);
        }
        // The count shows before the photo list loads; showImages later drops ticks whose photos
        // are gone.
        updateCount();

        // Android 13 and later read images with READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // The request code is not checked when the result comes back.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the grid stays empty and says so.
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_PICKED, mPicked);
    }

    /** Lists the photos off the main thread; the grid fills when the list is ready. */
    private void loadImages() {
        new Thread(() -> {
            ArrayList<String> paths = listImages();
            runOnUiThread(() -> showImages(paths));
        }, TAG).start();
    }

    /**
     * This is static and touches no views, so it can run on the worker thread.
     */
    static ArrayList<String> listImages() {
        ArrayList<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        // Newest modified comes first. Equal times fall back to path order, so the list keeps the
        // same order between loads.
        Collections.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : a.compareTo(b));
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void collectImages(File dir, List<File> out) {
        // listFiles returns null for a folder that is missing or can't be read, for example
        // without the storage permission.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The name is lower-cased so that extensions match in any case, such as IMG.JPG.
            String name = child.getName().toLowerCase();
            // Hidden folders such as DCIM/.thumbnails hold no photos of the user's.
            if (child.isDirectory() && !name.startsWith(".")) {
                collectImages(child, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".bmp")) {
                out.add(child);
            }
        }
    }

    private void showImages(ArrayList<String> paths) {
        mPaths.clear();
        mPaths.addAll(paths);
        // Ticks of photos that are gone are dropped.
        mPicked.retainAll(paths);
        mEmptyText.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        mCountText.setText(getString(R.string.selector_count, mPicked.size(), mMaxCount));
    }

    private void toggle(String path) {
        // remove returns false when the photo was not ticked, so this one call both unticks and
        // tests.
        if (!mPicked.remove(path)) {
            // The limit only blocks new ticks; unticking always works.
            if (mPicked.size() >= mMaxCount) {
                ToastUtils.show(getString(R.string.selector_max_hint, mMaxCount), Toast.LENGTH_SHORT);
                return;
            }
            mPicked.add(path);
        }
        // The tick numbers of the photos after it change as well.
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    public void onClick(View v) {
        // Every button needs at least one ticked photo.
        if (mPicked.isEmpty()) {
            ToastUtils.show(getString(R.string.selector_none_hint), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        // A copy, so that later changes to mPicked don't reach the extra.
        intent.putStringArrayListExtra(mFromFree ? "ADD_PATHS" : "EXTRA_KEY_LIST_PATHS",
                new ArrayList<>(mPicked));
        // Add returns the paths as the free editor's result. The other buttons remember the ticks
        // for a later return and open an editor.
        if (v.getId() == R.id.btn_add) {
            setResult(RESULT_OK, intent);
        } else {
            sLastPicked.clear();
            sLastPicked.addAll(mPicked);
            intent.setClass(this, v.getId() == R.id.btn_free
                    ? ImageFreeActivity.class : BatchEditActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image_selector, parent, false);
            // Square cells: each is a quarter of the screen width tall, matching the four columns.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            String path = mPaths.get(position);
            // The cell's scale type crops the thumbnail, so Glide only scales it down.
            Glide.with(ImageSelectorActivity.this).load(new File(path)).dontTransform().into(holder.mImage);
            // The tick number is 1-based, in tick order. indexOf gives -1 for a photo that is not
            // ticked, and then the label is hidden.
            int pick = mPicked.indexOf(path);
            holder.mCheck.setVisibility(pick >= 0 ? View.VISIBLE : View.GONE);
            holder.mCheck.setText(String.valueOf(pick + 1));
            // The listener holds this cell's path; binding the cell again replaces it.
            holder.itemView.setOnClickListener(v -> toggle(path));
        }

        @Override
        public int getItemCount() {
            return mPaths.size();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mCheck;

        ImageHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.item_image);
            mCheck = itemView.findViewById(R.id.item_check);
        }
    }
}
