package unnamed;

/** A font pack of the store. */
public class FontStoreElement extends StoreElement {
}
