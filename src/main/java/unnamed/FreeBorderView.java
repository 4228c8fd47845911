package unnamed;

/**
 * The border panel of the free editor as its FreeBorderPresenter sees it.
 */
public interface FreeBorderView {
    /** Photos came onto the canvas (isEmpty false) or there are none. */
    void onItemsAvailable(boolean isEmpty);
}
