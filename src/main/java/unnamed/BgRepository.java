/*
 * Builds one shared list of background entries: seven built-in ids in a fixed order, then one
 * entry per store pattern pack. load must run before the getters, which otherwise return empty
 * lists. Every method holds the class lock, so a reader never sees a half-built list.
 */
package unnamed;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.store.StoreDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The background list: the built-in entries, then the store's pattern packs. The free editor
 * shows every entry (Store first, the colour picker at 1, Custom at 2); the multi-fit editor has
 * no colour picker and no store entry.
 */
public class BgRepository {
    private static final List<BgItem> ITEMS = new ArrayList<>();

    public static synchronized void load() {
        // Clearing first makes a second load rebuild the list instead of adding the entries twice.
        ITEMS.clear();
        ITEMS.add(new BgItem("Store", R.string.store, R.drawable.icon_bg_store));
        ITEMS.add(new BgItem("Select", R.string.bg_select, R.drawable.icon_bg_select));
        ITEMS.add(new BgItem("Custom", R.string.custom, R.drawable.icon_bg_custom));
        ITEMS.add(new BgItem("Blur", R.string.text_blur, R.drawable.icon_bg_blur));
        ITEMS.add(new BgItem("White", R.string.bg_white, R.drawable.icon_bg_white));
        ITEMS.add(new BgItem("Color", R.string.color, R.drawable.icon_bg_color));
        ITEMS.add(new BgItem("G1", R.string.bg_pattern, R.drawable.icon_bg_pattern));
        StoreDataManager store = StoreDataManager.getInstance();
        for (BackgroundStoreElement pack : store.getBgBeans()) {
            BgItem item = new BgItem(pack.packageName, R.string.bg_pattern, R.drawable.icon_bg_pattern);
            item.title = pack.packageName;
            item.config = new BgDownloadInfo(pack, !store.isDownloaded(pack));
            // A pack that is not yet downloaded stays locked.
            item.locked = item.config.needDownload;
            ITEMS.add(item);
        }
    }

    public static synchronized List<BgItem> getList() {
        // The list is a copy, but the BgItem objects in it are shared with ITEMS.
        return new ArrayList<>(ITEMS);
    }

    public static synchronized List<BgItem> getBgItems() {
        List<BgItem> items = new ArrayList<>();
        for (BgItem item : ITEMS) {
            // For example, seven built-ins and two packs give seven entries: the five remaining
            // built-ins and both packs.
            if (!"Store".equals(item.id) && !"Select".equals(item.id)) {
                items.add(item);
            }
        }
        return items;
    }
}
