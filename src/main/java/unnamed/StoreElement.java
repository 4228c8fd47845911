package unnamed;

/**
 * A pack offered by the store. packageName names it everywhere: its download state and folder,
 * and (as the productId the filter panel reads) the key of its lock in the preferences.
 * itemCount is how many items it holds. activeType says how it opens: 0 free, 1 by watching an ad
 * (or going pro), 2 only with pro.
 */
public class StoreElement extends StoreBean {
    public String packageName;
    public int activeType = 1;
    public String iconURL;
    public String packageURL;
    public String localIconPath;
}
