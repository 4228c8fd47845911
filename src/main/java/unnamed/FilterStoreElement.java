package unnamed;

/** A filter pack of the store. */
public class FilterStoreElement extends StoreElement {
}
