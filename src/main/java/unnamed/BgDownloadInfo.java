package unnamed;

/**
 * A background pack as the store knows it: its product id, whether it is a paid (pro) pack and
 * whether its files still have to be downloaded.
 */
public class BgDownloadInfo {
    public String id;
    public boolean isPro;
    public boolean needDownload;

    public BgDownloadInfo(String id, boolean isPro, boolean needDownload) {
        this.id = id;
        this.isPro = isPro;
        this.needDownload = needDownload;
    }
}
