package unnamed;

/**
 * One entry of the background list: a built-in choice (White, Blur, Color, Custom, the colour
 * picker Select, the G1 patterns, Store) or a pattern pack with its store info in config.
 */
public class BgItem {
    public String id;
    public String letter;
    /**
     * Set only for store packs. Built-in entries use titleRes.
     */
    public String title;
    public int titleRes;
    public int iconRes;
    public BgDownloadInfo config;
    /**
     * True for store packs whose files are not downloaded yet.
     */
    public boolean locked;

    public BgItem(String id, int titleRes, int iconRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
