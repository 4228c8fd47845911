package unnamed;

/**
 * The ratio panel of the free editor as its FreeRatioPresenter sees it.
 */
public interface IFreeRatioView {
}
