/*
 * Each putInt returns the same builder for chaining, and build returns that one Bundle.
 */
package unnamed;

import android.os.Bundle;

/** Builds fragment arguments. */
public class BundleBuilder {

    private final Bundle mBundle = new Bundle();

    public BundleBuilder putInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Bundle build() {
        return mBundle;
    }
}
