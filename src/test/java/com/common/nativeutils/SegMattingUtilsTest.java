/*
 * Checks the codes returned by the native segmentation wrapper. init is expected to give a
 * negative code for a config with an empty sha1 list, or for a context whose assets are the system
 * ones, and a positive session once both native libraries have loaded. Passing a failed code to
 * run gives -1 and leaves the output as it was, while a real session writes into the output
 * bitmap.
 */
package com.common.nativeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SegMattingUtilsTest {
    /**
     * Has a non-empty sha1 list plus packageName and sign, unlike the empty-list config that the
     * first test expects to be refused with -101.
     */
    private static final String CONFIG = "{\"sha1\":[\"ab:cd\"],\"packageName\":\"p\",\"sign\":\"s\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initRejectsBadConfigAndMissingModelAndItsCodeIsNoSession() throws Exception {
        long code = SegMattingUtils.INSTANCE.init(context, "{\"sha1\":[]}", "a", "b");
        assertEquals(-101L, code);
        Bitmap output = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals(-1, SegMattingUtils.INSTANCE.run(code, output, output));
        assertEquals(0, output.getPixel(4, 4));
        SegMattingUtils.INSTANCE.release(code);
        // Returns the system AssetManager, which holds only framework assets, so the app's own
        // asset files cannot be found.
        Context noAssets = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals(-100L, SegMattingUtils.INSTANCE.init(noAssets, CONFIG, "a", "b"));
    }

    @Test
    public void runWritesMaskIntoOutput() throws Exception {
        assertTrue(SegMattingUtils.segmattingLoaded && SegMattingUtils.cerLoaded);
        long session = SegMattingUtils.INSTANCE.init(context, CONFIG, "a", "b");
        assertTrue(session > 0);
        Bitmap input = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap output = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals(0, SegMattingUtils.INSTANCE.run(session, input, output));
        // The input is all transparent and a new output is all 0, so white at the centre and 0 at
        // corner (0,0) show that run wrote this bitmap.
        assertEquals(Color.WHITE, output.getPixel(4, 4));
        assertEquals(0, output.getPixel(0, 0));
        SegMattingUtils.INSTANCE.release(session);
    }
}
