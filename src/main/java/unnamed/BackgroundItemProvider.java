package unnamed;

import android.content.Context;
import android.net.Uri;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.appdata.BackgroundColors;
import com.jalralin.collagemaker.store.StoreDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a background entry holds: the built-in patterns ("G1"), the pictures of a downloaded
 * pattern pack, and the two paid colour palettes as packs to unlock.
 */
public class BackgroundItemProvider {
    /**
     * These are the built-in patterns, in the order entry G1 lists them.
     */
    private static final int[] BASIC_PATTERNS = {R.drawable.pattern_basic_001,
            R.drawable.pattern_basic_002, R.drawable.pattern_basic_003,
            R.drawable.pattern_basic_004};

    /** The colour palette whose unlock key is id ("color_morandi", "color_trendy"), or null. */
    public static StoreElement findItem(String id) {
        // Only the two palette keys are known; any other id, null included, gives null.
        List<String> colors = "color_morandi".equals(id) ? BackgroundColors.MORANDI_COLORS
                : "color_trendy".equals(id) ? BackgroundColors.TRENDY_COLORS : null;
        if (colors == null) {
            return null;
        }
        BackgroundStoreElement element = new BackgroundStoreElement();
        element.packageName = id;
        // Both the packageName and the productId are the unlock key itself.
        element.productId = id;
        // For example, a palette of 12 colours gives itemCount 12.
        element.itemCount = colors.size();
        return element;
    }

    /** The pictures of the entry bgId: the built-in patterns for "G1", else the pack's files. */
    public static List<Uri> getPatterns(Context context, String bgId) {
        List<Uri> uris = new ArrayList<>();
        // G1 needs no download, since its pictures come from the app's resources.
        if ("G1".equals(bgId)) {
            for (int resId : BASIC_PATTERNS) {
                uris.add(DimenUtils.resourceIdToUri(context, resId));
            }
            return uris;
        }
        StoreElement pack = StoreDataManager.getInstance().getBgItem(bgId);
        // A bgId the store does not know gives an empty list, never null.
        if (pack != null) {
            for (String path : StoreDataManager.getInstance().getPackFiles(pack)) {
                uris.add(Uri.fromFile(new File(path)));
            }
        }
        return uris;
    }
}
