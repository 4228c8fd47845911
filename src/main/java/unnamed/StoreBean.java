package unnamed;

/**
 * A store pack as the filter panel reads it: its purchase key and how many items it holds.
 */
public class StoreBean {
    public String productId;
    public int itemCount;
}
