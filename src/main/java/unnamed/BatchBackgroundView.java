package unnamed;

/**
 * The multi-fit editor's background panel as its presenter sees it.
 */
public interface BatchBackgroundView {

    /** Redraws the cards after their background changed. */
    void requestRender();
}
