package unnamed;

import android.content.Context;

import java.io.File;

public final class NativeLibLoader {

    private NativeLibLoader() {
    }

    /**
     * Loads lib<name>.so from the app's native library folder, for when System.loadLibrary
     * could not find it. Returns whether it was loaded.
     */
    public static boolean load(Context context, String name) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        if (dir == null) {
            return false;
        }
        // mapLibraryName adds the platform's prefix and suffix: "foo" becomes "libfoo.so" on
        // Android.
        File file = new File(dir, System.mapLibraryName(name));
        try {
            System.load(file.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }
}
