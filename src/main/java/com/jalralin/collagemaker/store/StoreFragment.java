/*
 * Lists store packs in a RecyclerView and keeps each row's state label current. The view setup
 * registers this fragment for download callbacks and preference changes, draws the packs already
 * known, then asks StoreDataManager to refresh and redraws when that finishes; onDestroyView
 * undoes both registrations. Subclasses choose the packs, whether a pack needs unlocking and what
 * a tap does, through getPacks, needUnlock and onPackClick, which the adapter calls while binding
 * rows.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.c;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inshot.neonphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.StoreElement;

/**
 * The store's background packs, opened from the background list's Store entry: each row shows a
 * pack and its download state, and a tap downloads it. Unlocks and pro redraw the rows.
 */
public class StoreFragment extends BaseFragment implements StoreDataManager.DownloadListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    /**
     * Created once per fragment, so it outlives a destroyed view; each refreshList replaces its
     * list.
     */
    private final PackAdapter mAdapter = new PackAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_layout;
    }

    /** The packs this page lists. */
    protected List<? extends StoreElement> getPacks() {
        return StoreDataManager.getInstance().getBgBeans();
    }

    /** Whether a row's pack is offered to unlock instead of downloaded. */
    protected boolean needUnlock(StoreElement element) {
        // Always false here, so background rows never show the unlock label; StoreDetailFragment
        // overrides it.
        return false;
    }

    /**
     * Called for every row tap; a subclass overrides it to offer an unlock before downloading.
     */
    protected void onPackClick(StoreElement element) {
        StoreDataManager.getInstance().download(element, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.store_list);
        mEmptyView = view.findViewById(R.id.store_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.store_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        // Paired with the removals in onDestroyView, so the manager stops calling back once the
        // view is gone.
        StoreDataManager.getInstance().addListener(this);
        c.registerPreferenceListener(this);
        // Draws the packs already known before the refresh finishes, so the list is not blank
        // while it runs.
        refreshList();
        StoreDataManager.getInstance().refresh(new Runnable() {
            @Override
            public void run() {
                // The refresh can complete after the view has been destroyed, so the list is only
                // redrawn while a view exists.
                if (getView() != null) {
                    refreshList();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StoreDataManager.getInstance().removeListener(this);
        c.unregisterPreferenceListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change redraws every row, so a changed unlock shows up at once in the rows'
        // labels.
        mAdapter.notifyDataSetChanged();
    }

    protected void refreshList() {
        // Copies the packs, so later changes to the manager's list do not reach the adapter until
        // the next refresh.
        mAdapter.mPacks = new ArrayList<>(getPacks());
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mAdapter.mPacks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDownloadStart(String packageName) {
        // Each download callback ignores packageName and redraws all rows; a row reads its own
        // percentage from the manager when it is bound.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadProgress(String packageName, int progress) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadSuccess(String packageName) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadFailed(String packageName) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadPaused(String packageName) {
        mAdapter.notifyDataSetChanged();
    }

    private class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<StoreElement> mPacks = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_pack, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final StoreElement element = mPacks.get(position);
            StoreDataManager manager = StoreDataManager.getInstance();
            ImageView icon = holder.itemView.findViewById(R.id.store_item_icon);
            File localIcon = new File(element.localIconPath);
            // A downloaded icon file is preferred; otherwise the icon is fetched from iconURL.
            Glide.with(icon).load(localIcon.exists() ? localIcon : element.iconURL).into(icon);
            ((TextView) holder.itemView.findViewById(R.id.store_item_name))
                    .setText(element.packageName + " (" + element.itemCount + ")");
            // The order of checks matters: a pack being downloaded shows its progress, e.g. "42%",
            // even if it would also need unlocking, and the unlock label wins over the downloaded
            // one.
            String state;
            if (manager.isDownloading(element.packageName)) {
                state = manager.getProgress(element.packageName) + "%";
            } else if (needUnlock(element)) {
                state = getString(R.string.store_unlock);
            } else if (manager.isDownloaded(element)) {
                state = getString(R.string.store_downloaded);
            } else {
                state = getString(R.string.store_download);
            }
            ((TextView) holder.itemView.findViewById(R.id.store_item_state)).setText(state);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's pack as bound, so a tap acts on what the
                    // row shows.
                    onPackClick(element);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPacks.size();
        }
    }
}
