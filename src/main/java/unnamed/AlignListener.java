package unnamed;

/**
 * Told whether a moved item now lines up with its frame's centre, across and down.
 */
public interface AlignListener {
    /**
     * Both axes come in one call, so a listener can update each guide on its own.
     */
    void onAlign(boolean alignedX, boolean alignedY);
}
