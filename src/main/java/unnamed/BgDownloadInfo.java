package unnamed;

/**
 * A background pack of the store as the background lists hold it: the store's pack with its id,
 * whether only pro opens it, and whether its files still have to be downloaded.
 */
public class BgDownloadInfo extends BackgroundStoreElement {
    public String id;
    public boolean isPro;
    public boolean needDownload;

    /**
     * Copies the store pack's fields. The pack's package name also serves as the id.
     */
    public BgDownloadInfo(StoreElement pack, boolean needDownload) {
        packageName = pack.packageName;
        activeType = pack.activeType;
        iconURL = pack.iconURL;
        packageURL = pack.packageURL;
        localIconPath = pack.localIconPath;
        productId = pack.productId;
        itemCount = pack.itemCount;
        id = pack.packageName;
        // Only activeType 2 counts as pro, so isPro is false for every other value.
        isPro = pack.activeType == 2;
        this.needDownload = needDownload;
    }
}
