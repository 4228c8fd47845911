package unnamed;

/** A sticker pack of the store. */
public class StickerStoreElement extends StoreElement {
}
