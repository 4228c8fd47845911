package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.widget.CropImageView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

import java.util.ArrayList;

import unnamed.ImageLoader;

/**
 * The free editor's crop screen for one photo (ORG_FILE_PATH): the photo with a crop frame that
 * moves and resizes. Apply keeps the crop in the photo's item info, where the editor cuts the
 * photo down to it; cancel keeps the crop it had. Either way the free editor opens again on the
 * same photos (EXTRA_KEY_LIST_PATHS) with FROM_CROP.
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView mCropView;
    private FreeItemInfo mItemInfo;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        mCropView = findViewById(R.id.crop_view);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_apply).setOnClickListener(this);

        // ORG_FILE_PATH must be set. It holds a URI string, and only its path part is compared
        // with the item paths.
        String path = Uri.parse(getIntent().getStringExtra("ORG_FILE_PATH")).getPath();
        ArrayList<FreeItemInfo> items = FreeItemManager.getInstance().getItems();
        // There is no break, so if several items share the path, the last one wins. With no match,
        // apply changes nothing.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).getPath().equals(path)) {
                mItemInfo = items.get(i);
            }
        }
        // The photo is decoded at about screen width. setCrop is given this bitmap's size, so the
        // frame is read against these pixels, not the file's.
        mBitmap = ImageLoader.load(path, getResources().getDisplayMetrics().widthPixels);
        mCropView.setImageBitmap(mBitmap);
        if (mItemInfo != null) {
            // The frame starts on the part shown now.
            mCropView.setCropRect(mItemInfo.getCropRect());
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel, or a photo that was not found or not decoded, leaves the crop as it was.
        if (v.getId() == R.id.crop_apply && mItemInfo != null && mBitmap != null) {
            mItemInfo.setCrop(mCropView.getCropRect(), mBitmap.getWidth(), mBitmap.getHeight());
        }
        backToEditor();
    }

    @Override
    public void onBackPressed() {
        backToEditor();
    }

    /**
     * Back and both buttons all end here. The editor is started again with the same path list,
     * passed through unchanged.
     */
    private void backToEditor() {
        Intent intent = new Intent();
        intent.setClass(this, ImageFreeActivity.class);
        intent.putExtra("FROM_CROP", true);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        startActivity(intent);
        finish();
    }
}
