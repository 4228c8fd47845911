/*
 * Puts each background choice of the panel on all cards through GlItemUtils, stores the choice
 * with saveBackground under an id, then asks the view to redraw. The constructor records the last
 * stored id and the first card's background, and cancel writes that record back on every card.
 * keep is the one place where storing and redrawing happen.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.glitems.GlItem;
import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;

import java.util.List;

/**
 * Puts the panel's choices on every card at once and keeps them (GlItemUtils.saveBackground
 * under the entry they belong to); cancel puts back the background the panel opened with.
 */
public class BatchBackgroundPresenter extends BasePresenter<BatchBackgroundView> {
    private final Context context = CollageMakerApplication.getAppContext();
    private final String bgId;
    private final String oldBgId;
    /**
     * With no first card at construction the record keeps these defaults: colour type, zero colour
     * and blur level, no pattern or custom URI.
     */
    private int oldType = GlItem.BG_TYPE_COLOR;
    private int oldColor;
    private int oldBlurLevel;
    private Uri oldPatternUri;
    private Uri oldCustomUri;

    public BatchBackgroundPresenter(String bgId) {
        this.bgId = bgId;
        oldBgId = AppPreferences.getLastBgId(context);
        // Only the first card is read; cancel later puts its values on every card.
        GlItem item = GlItemUtils.getItem(0);
        if (item != null) {
            oldType = item.getBgType();
            oldColor = item.getBgColor();
            oldBlurLevel = item.getBlurLevel();
            oldPatternUri = item.getPatternUri();
            oldCustomUri = item.getCustomBgUri();
        }
    }

    public void applyColor(int mode, int color) {
        GlItemUtils.setBackgroundColor(color);
        keep("Color");
    }

    /** The blur of each photo, or of the custom picture when there is one. */
    public void setBlurLevel(int level) {
        GlItemUtils.setBlurBackground(level);
        GlItem item = GlItemUtils.getItem(0);
        // The stored id is chosen after the blur is set: a first card with a custom picture is
        // kept as Custom, any other case as Blur.
        keep(item != null && item.getCustomBgUri() != null ? "Custom" : "Blur");
    }

    public void applyPattern(int mode, Uri uri) {
        GlItemUtils.setPatternBackground(uri);
        keep(bgId);
    }

    /** The pattern at this position of the entry's list. */
    public void selectPattern(int position) {
        // Any position outside the list, for example -1 or the list size, changes nothing.
        List<Uri> patterns = BackgroundItemProvider.getPatterns(context, bgId);
        if (position >= 0 && position < patterns.size()) {
            applyPattern(8, patterns.get(position));
        }
    }

    public void cancel() {
        // The old type's setter is called after the custom, blur and colour setters, so it is the
        // last call before updateBackground; a colour type needs no extra call.
        for (GlItem item : GlItemUtils.getItems()) {
            item.setCustomBackground(oldCustomUri);
            item.setBlurBackground(oldBlurLevel);
            item.setBackgroundColor(oldColor);
            if (oldType == GlItem.BG_TYPE_PATTERN) {
                item.setPatternBackground(oldPatternUri);
            } else if (oldType == GlItem.BG_TYPE_BLUR) {
                item.setBlurBackground(oldBlurLevel);
            }
            item.updateBackground();
        }
        // Stores the id that was kept before the panel opened, so the restored cards and the
        // stored entry match.
        keep(oldBgId);
    }

    /**
     * Saving happens even with no view attached; only the redraw is skipped.
     */
    private void keep(String id) {
        GlItemUtils.saveBackground(context, id);
        if (mView != null) {
            mView.requestRender();
        }
    }
}
