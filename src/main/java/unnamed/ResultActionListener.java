package unnamed;

/**
 * What a result screen does when the user is done with it.
 */
public interface ResultActionListener {

    /** Shows the home button. */
    void enableHomeButton();

    /** Goes back to the editor; true when it left the screen. */
    boolean exitResult();
}
