package unnamed;

import android.text.TextUtils;

import com.jalralin.collagemaker.store.StoreDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the filter list: its name, the colour transform it applies and, for a store
 * filter, the pack it comes from.
 */
public class FilterItem {
    /**
     * These arrays go by position: name i pairs with SAT_CON 2i and 2i+1 and with TINTS i. They
     * must stay at 22 names, 44 values and 22 tints.
     */
    private static final String[] NAMES = {"Mono", "Noir", "Sepia", "Vivid", "Fade", "Warm",
            "Cool", "Punch", "Soft", "Rose", "Lime", "Ocean", "Amber", "Dusk", "Mint", "Retro",
            "Chrome", "Pastel", "Lilac", "Gold", "Steel", "Silver"};
    // saturation, contrast per name
    private static final float[] SAT_CON = {0f, 1f, 0f, 1.35f, 0f, 1f, 1.6f, 1.1f, 0.6f, 0.8f,
            1.1f, 1f, 1f, 1f, 1.3f, 1.3f, 0.85f, 0.85f, 1f, 1f, 1f, 1f, 0.9f, 1.05f, 1.1f, 1.05f,
            0.8f, 1.1f, 0.9f, 1f, 0.7f, 0.9f, 1.2f, 1.2f, 0.5f, 0.9f, 0.9f, 1f, 0.8f, 1.1f, 0.3f,
            1.15f, 0f, 0.7f};
    private static final int[] TINTS = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFDDAA, 0xFFFFFFFF,
            0xFFFFFFFF, 0xFFFFE6C8, 0xFFC8E1FF, 0xFFFFFFFF, 0xFFFFF5F0, 0xFFFFC8D2, 0xFFDCFFB4,
            0xFFB4DCF0, 0xFFFFD28C, 0xFFE6BEDC, 0xFFC8FFE6, 0xFFF0DCB4, 0xFFF0F5FF, 0xFFFFF0FA,
            0xFFDCC8FF, 0xFFFFE68C, 0xFFD2E1F0, 0xFFFFFFFF};

    private final String name;
    private final String displayName;
    private final FilterParams filterParams;
    private StoreElement storeBean;
    private String downloadUrl;

    public FilterItem(String name, String displayName, FilterParams filterParams) {
        this.name = name;
        this.displayName = displayName;
        this.filterParams = filterParams;
    }

    /**
     * The built-in filters, the original ("No Filter") first, then the filters of the store's
     * filter packs: a pack of itemCount images 1.png, 2.png, ... each tinting with its colour.
     * They carry the pack's name, its lock key, and are there (downloaded) or not yet.
     */
    public static List<FilterItem> createFilterList() {
        List<FilterItem> list = new ArrayList<>();
        // Index 0 is always the original, which indexOf falls back to.
        list.add(new FilterItem("No Filter", "No Filter", new FilterParams()));
        // For example, Sepia at i 2 takes saturation SAT_CON[4], contrast SAT_CON[5] and tint
        // TINTS[2].
        for (int i = 0; i < NAMES.length; i++) {
            list.add(new FilterItem(NAMES[i], NAMES[i],
                    new FilterParams(SAT_CON[2 * i], SAT_CON[2 * i + 1], TINTS[i])));
        }
        StoreDataManager store = StoreDataManager.getInstance();
        for (FilterStoreElement pack : store.getFilterBeans()) {
            // Pack images count from 1. For example, itemCount 3 gives 1.png, 2.png and 3.png in
            // the pack's folder.
            for (int i = 1; i <= pack.itemCount; i++) {
                // All of a pack's items share its packageName as their name, so only the file path
                // tells them apart.
                FilterItem item = new FilterItem(pack.packageName,
                        pack.packageName.replace("filter_", "") + " " + i, new FilterParams());
                item.filterParams.setFilterPath(store.getPackDir(pack) + "/" + i + ".png");
                item.storeBean = pack;
                item.downloadUrl = pack.packageURL;
                list.add(item);
            }
        }
        return list;
    }

    /** Filter index of the list as a photo's filter state, with these params. */
    public static FilterItem create(int index, FilterParams params) {
        // The list is rebuilt on every call, so indices follow the store packs present at that
        // moment.
        List<FilterItem> filters = createFilterList();
        if (index < 0 || index >= filters.size()) {
            return null;
        }
        // Takes the name and pack of the list entry, but the caller's params.
        FilterItem item = new FilterItem(filters.get(index).name, filters.get(index).displayName,
                params);
        item.storeBean = filters.get(index).storeBean;
        return item;
    }

    /** Where a photo's filter state stands in the list; the original (0) for none. */
    public static int indexOf(FilterItem state) {
        List<FilterItem> filters = createFilterList();
        // A match needs both the same name and the same file path, since a pack's filters all
        // share one name.
        for (int i = 0; state != null && i < filters.size(); i++) {
            if (TextUtils.equals(filters.get(i).name, state.name) && TextUtils.equals(
                    filters.get(i).filterParams.getFilterPath(),
                    state.filterParams.getFilterPath())) {
                return i;
            }
        }
        // When nothing matches, or the state is null, the result is the original.
        return 0;
    }

    /** A copy of a photo's filter params; the original's for none. */
    public static FilterParams paramsOf(FilterItem state) {
        try {
            // A clone, so changing the result does not change the state's own params object.
            return state == null ? new FilterParams() : (FilterParams) state.filterParams.clone();
        } catch (CloneNotSupportedException e) {
            return new FilterParams();
        }
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public FilterParams getFilterParams() {
        return filterParams;
    }

    public StoreElement getStoreBean() {
        return storeBean;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** A store pack that is not free; whether it is still locked is the store's answer. */
    public boolean isPaid() {
        // Any activeType other than 0 counts as paid here, which is wider than BgDownloadInfo's
        // pro test of 2.
        return storeBean != null && storeBean.activeType != 0;
    }
}
