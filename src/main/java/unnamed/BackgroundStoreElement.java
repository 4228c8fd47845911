package unnamed;

/** A background pack of the store. */
public class BackgroundStoreElement extends StoreElement {
}
