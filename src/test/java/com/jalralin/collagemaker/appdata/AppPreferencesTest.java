/*
 * Checks that AppPreferences.getSavePath names an existing directory in which a file can be
 * created and deleted.
 */
package com.jalralin.collagemaker.appdata;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void savePathIsAWritableFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(AppPreferences.getSavePath(context));
        assertTrue(dir.isDirectory());
        File file = new File(dir, "probe.jpg");
        // createNewFile returns false if probe.jpg already exists, so a leftover file fails this
        // check.
        assertTrue(file.createNewFile());
        assertTrue(file.delete());
    }
}
