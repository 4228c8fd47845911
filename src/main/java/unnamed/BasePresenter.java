package unnamed;

/**
 * Base of the screens' presenters: holds the view (the screen that created it) between
 * attachView and detachView.
 */
public abstract class BasePresenter<V> {

    /**
     * Null before attachView and after detachView, so callers check it before each use.
     */
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
