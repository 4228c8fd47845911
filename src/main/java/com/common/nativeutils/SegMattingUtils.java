/*
 * Loads two native libraries, prepares a model file named "pub" in the app cache, and passes it
 * with configuration values to a native initializer. The static block tries the system loader
 * first and records which libraries loaded; init falls back to NativeLibLoader for any that did
 * not, then checks or recopies the cached file, parses the JSON config and calls nInit. init
 * returns -100 when the file cannot be prepared and -101 when the config cannot be parsed;
 * otherwise it returns the result of nInit.
 */
package com.common.nativeutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NativeLibLoader;
import unnamed.StringUtils;

public final class SegMattingUtils {
    public static final SegMattingUtils INSTANCE = new SegMattingUtils();
    public static final boolean segmattingLoaded;
    /**
     * cer is loaded after segmatting inside the same try, so a segmatting failure leaves this
     * false as well.
     */
    public static final boolean cerLoaded;

    @Keep
    public final native void release(long session);

    @Keep
    public final native int run(long session, Bitmap input, Bitmap output);

    static {
        boolean segmatting = false;
        boolean cer = false;
        // UnsatisfiedLinkError is an Error rather than an Exception, so it is caught by name;
        // either way the locals keep whatever was set before the throw.
        try {
            System.loadLibrary("segmatting");
            segmatting = true;
            System.loadLibrary("cer");
            cer = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        segmattingLoaded = segmatting;
        cerLoaded = cer;
    }

    public final long init(Context context, String configJson, String extraA, String extraB) throws IOException {
        if (!segmattingLoaded) {
            NativeLibLoader.load(context, "segmatting");
        }
        if (!cerLoaded) {
            NativeLibLoader.load(context, "cer");
        }
        // The parent of this path is the cache directory, which is created if it is missing.
        String pubPath = StringUtils.join(context.getCacheDir().getAbsolutePath(), File.separator, "pub");
        File file = new File(pubPath);
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The cached "pub" file is reused only if its MD5 matches, otherwise it is copied again from the assets.
            boolean valid = false;
            if (file.exists()) {
                // md5 stays null if any read or digest step throws, so the comparison below fails
                // and the file is copied again.
                String md5 = null;
                FileInputStream fileInputStream = null;
                try {
                    byte[] buffer = new byte[8192];
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    fileInputStream = new FileInputStream(file);
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        messageDigest.update(buffer, 0, read);
                    }
                    fileInputStream.close();
                    byte[] digest = messageDigest.digest();
                    // Signum 1 makes the digest a positive number, so toString(16) gives lowercase
                    // hex without a minus sign.
                    md5 = new BigInteger(1, digest).toString(16);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }
                valid = TextUtils.equals("bec17ab3f328e833accd10200cdcfa23", md5);
            }
            if (!valid) {
                boolean copied;
                // Opening the output stream truncates the stale file before the asset is written
                // over it; both streams close on exit.
                try (FileOutputStream fileOutputStream = new FileOutputStream(pubPath);
                     InputStream input = context.getAssets().open("pub")) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    copied = false;
                }
                // A failed copy clears the path, so init returns -100 instead of passing a partial
                // file to native code.
                if (!copied) {
                    pubPath = null;
                }
            }
        } else {
            pubPath = null;
        }
        if (pubPath == null || pubPath.length() == 0) {
            return -100L;
        }
        String[] sha1List;
        String packageName;
        String sign;
        try {
            // The config must hold a sha1 string array plus packageName and sign values; malformed
            // JSON or a missing key throws and yields -101.
            JSONObject jsonObject = new JSONObject(configJson);
            JSONArray jsonArray = jsonObject.getJSONArray("sha1");
            int length = jsonArray.length();
            sha1List = new String[length];
            for (int i = 0; i < length; i++) {
                sha1List[i] = jsonArray.getString(i);
            }
            packageName = jsonObject.getString("packageName");
            sign = jsonObject.getString("sign");
        } catch (Exception e) {
            e.printStackTrace();
            return -101L;
        }
        // The two ints and two booleans are fixed here, so every call passes the same width,
        // height and flags.
        return nInit(pubPath, sha1List, packageName, sign, extraA, extraB, 320, 512, true, true);
    }

    @Keep
    private final native long nInit(String modelPath, String[] sha1List, String packageName, String sign, String extraA, String extraB, int width, int height, boolean isPersonSegmatting, boolean is181Output);
}
