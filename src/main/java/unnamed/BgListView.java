package unnamed;

/**
 * A background panel of the free editor (the list, or the detail of one entry) as its
 * BgListPresenter sees it.
 */
public interface BgListView {
}
