/*
 * Keeps the pack catalog in memory, takes a copy from preferences at construction, then asks the
 * server for a newer one. Catalog fetches and pack downloads both run on one background executor,
 * so they run one at a time in the order they are submitted. Every download event goes through
 * postEvent, which updates the running-download table on the main thread before it tells the
 * listeners. A pack counts as downloaded only when its preference flag is set and its unpacked
 * folder exists.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppDataPaths;
import com.jalralin.collagemaker.appdata.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.BackgroundStoreElement;
import unnamed.FilterStoreElement;
import unnamed.FontStoreElement;
import unnamed.RemoteConfig;
import unnamed.StickerStoreElement;
import unnamed.StoreElement;

/**
 * The store's data: the catalog read from the store server (its address is the setting
 * KEY_SERVER_URL in the default preferences), and the packs downloaded from it and unpacked under
 * AppDataPaths. The catalog and which packs are downloaded are kept in the "StoreData"
 * preferences, so both outlast the process.
 */
public class StoreDataManager {

    /**
     * When this key is missing, refresh fetches nothing and only runs its callback.
     */
    public static final String KEY_SERVER_URL = "StoreServerUrl";

    /**
     * Hears the store's downloads, by package name, on the main thread: start, progress in
     * percent, success once unpacked, failure when the server refuses it or it cannot be unpacked,
     * pause when the connection breaks off (a tap downloads it again).
     */
    public interface DownloadListener {
        default void onDownloadStart(String packageName) {
        }

        default void onDownloadProgress(String packageName, int progress) {
        }

        default void onDownloadSuccess(String packageName) {
        }

        default void onDownloadFailed(String packageName) {
        }

        default void onDownloadPaused(String packageName) {
        }
    }

    /**
     * Event codes for postEvent; any code outside START..FAILED reaches listeners as a pause,
     * through the default branch.
     */
    private static final int START = 0, PROGRESS = 1, SUCCESS = 2, FAILED = 3, PAUSED = 4;

    private static StoreDataManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Main-looper handler: listener callbacks, refresh callbacks and the table updates made in
     * postEvent all run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so a download submitted after a refresh waits until that catalog fetch
     * has finished.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<DownloadListener> mListeners = new ArrayList<>();
    /**
     * Package name to last reported percent; an entry is present only while its download runs.
     * download puts 0 at once, and START/PROGRESS events update it. SUCCESS, FAILED and PAUSED
     * remove it.
     */
    private final Map<String, Integer> mDownloading = new HashMap<>();
    /**
     * A finished refresh replaces this list as a whole, so a list a caller got earlier keeps the
     * old catalog.
     */
    private List<StoreElement> mElements = new ArrayList<>();

    public static synchronized StoreDataManager getInstance() {
        // A new instance is built when the application context differs from the one held;
        // listeners and download states of the old instance are not carried over.
        if (sInstance == null || sInstance.mContext != CollageMakerApplication.getAppContext()) {
            sInstance = new StoreDataManager(CollageMakerApplication.getAppContext());
        }
        return sInstance;
    }

    private StoreDataManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("StoreData", Context.MODE_PRIVATE);
        try {
            // The default "{}" has no "packs" array, so parse gives an empty list; on a
            // JSONException the empty list from the field stays.
            mElements = parse(new JSONObject(mPrefs.getString("catalog", "{}")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The kept catalog serves until the server's current one has arrived.
        refresh(null);
    }

    /** Reads the catalog from the server; onLoaded runs on the main thread either way. */
    public void refresh(final Runnable onLoaded) {
        final String server = AppPreferences.getPreferences(mContext).getString(KEY_SERVER_URL, null);
        // With no server, the callback is still posted, so callers may count on it running.
        if (server == null) {
            if (onLoaded != null) {
                mHandler.post(onLoaded);
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole body is read into memory and decoded as UTF-8.
                    String json = new String(fetch(server + "/catalog.json"), "UTF-8");
                    JSONObject catalog = new JSONObject(json);
                    List<StoreElement> elements = parse(catalog);
                    // optJSONObject gives null when the catalog has no "config" object.
                    RemoteConfig.update(mContext, catalog.optJSONObject("config"));
                    for (StoreElement element : elements) {
                        // parse defaults activeType to 1, so only packs that state 0 are unlocked
                        // here.
                        if (element.activeType == 0) {
                            StoreManager.getInstance().setUnlocked(element, true);
                        }
                        File icon = new File(element.localIconPath);
                        try {
                            // An icon is fetched only if it is not already on disk and its folder
                            // exists or can be made; a failed icon does not stop the other packs.
                            if (!icon.exists() && (icon.getParentFile().isDirectory() || icon.getParentFile().mkdirs())) {
                                save(fetch(element.iconURL), icon);
                            }
                        } catch (IOException e) {
                            // the list loads the icon from iconURL instead
                            e.printStackTrace();
                        }
                    }
                    // The catalog is saved and swapped in only after every step above succeeds;
                    // any exception before this leaves both the stored and the in-memory catalog
                    // unchanged.
                    mPrefs.edit().putString("catalog", json).apply();
                    mElements = elements;
                } catch (IOException | JSONException | RuntimeException e) {
                    e.printStackTrace();
                }
                // Posted whether the fetch succeeded or not.
                if (onLoaded != null) {
                    mHandler.post(onLoaded);
                }
            }
        });
    }

    private List<StoreElement> parse(JSONObject catalog) throws JSONException {
        List<StoreElement> elements = new ArrayList<>();
        JSONArray packs = catalog.optJSONArray("packs");
        for (int i = 0; packs != null && i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            // getString throws when "type" or "packageName" is missing, which fails the whole
            // parse, not just this pack.
            String type = pack.getString("type");
            // Any type other than "bg", "filter" or "font" becomes a sticker pack.
            StoreElement element = "bg".equals(type) ? new BackgroundStoreElement()
                    : "filter".equals(type) ? new FilterStoreElement()
                    : "font".equals(type) ? new FontStoreElement() : new StickerStoreElement();
            element.packageName = pack.getString("packageName");
            element.productId = element.packageName;
            element.activeType = pack.optInt("activeType", 1);
            element.itemCount = pack.optInt("count");
            element.iconURL = pack.optString("iconURL");
            element.packageURL = pack.optString("packageURL");
            // One icon file per pack, named after its package name.
            element.localIconPath = AppDataPaths.rootPath + "NeonPhotoEditor/storeIcons/" + element.packageName + ".png";
            elements.add(element);
        }
        return elements;
    }

    public List<StoreElement> getElements() {
        return mElements;
    }

    public List<BackgroundStoreElement> getBgBeans() {
        List<BackgroundStoreElement> list = new ArrayList<>();
        for (StoreElement element : mElements) {
            if (element instanceof BackgroundStoreElement) {
                list.add((BackgroundStoreElement) element);
            }
        }
        return list;
    }

    public List<FilterStoreElement> getFilterBeans() {
        List<FilterStoreElement> list = new ArrayList<>();
        for (StoreElement element : mElements) {
            if (element instanceof FilterStoreElement) {
                list.add((FilterStoreElement) element);
            }
        }
        return list;
    }

    /** The pack of this name, or null. */
    public StoreElement getStoreBean(String packageName) {
        for (StoreElement element : mElements) {
            if (TextUtils.equals(element.packageName, packageName)) {
                return element;
            }
        }
        return null;
    }

    public BackgroundStoreElement getBgItem(String packageName) {
        StoreElement element = getStoreBean(packageName);
        return element instanceof BackgroundStoreElement ? (BackgroundStoreElement) element : null;
    }

    public static boolean isUnlocked(StoreElement element) {
        return StoreManager.getInstance().isUnlocked(element);
    }

    public File getPackDir(StoreElement element) {
        return new File(AppDataPaths.rootPath + "NeonPhotoEditor/store/" + element.packageName);
    }

    public boolean isDownloaded(StoreElement element) {
        // Both conditions are needed; a pack whose folder was deleted counts as not downloaded,
        // even with its flag set.
        return mPrefs.getBoolean(element.packageName, false) && getPackDir(element).isDirectory();
    }

    public boolean isDownloading(String packageName) {
        return mDownloading.containsKey(packageName);
    }

    /** Percent done of a running download, -1 when none runs. */
    public int getProgress(String packageName) {
        Integer progress = mDownloading.get(packageName);
        return progress == null ? -1 : progress;
    }

    /** The unpacked files of a downloaded pack, in name order. */
    public List<String> getPackFiles(StoreElement element) {
        List<String> paths = new ArrayList<>();
        File[] files = getPackDir(element).listFiles();
        if (files != null) {
            // All files share one folder, so sorting them by path sorts them by file name.
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    public void addListener(DownloadListener listener) {
        // Adding a listener twice has no effect; each listener is held until removeListener is
        // called.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    /** Downloads the pack from its own address; a downloaded one is downloaded again only if force. */
    public void download(StoreElement element, boolean force) {
        // For a downloaded pack no network is used: a SUCCESS event at 100 is posted straight
        // away.
        if (!force && isDownloaded(element)) {
            postEvent(SUCCESS, element.packageName, 100);
            return;
        }
        download(element, element.packageURL);
    }

    /** Downloads the pack from url and unpacks it; a second call while it runs does nothing. */
    public void download(final StoreElement element, final String url) {
        final String name = element.packageName;
        if (isDownloading(name)) {
            return;
        }
        // The mark is set at once on the caller's thread, so a second call made before the worker
        // starts already returns early.
        mDownloading.put(name, 0);
        postEvent(START, name, 0);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The archive goes to the cache folder under the package's name and is deleted on
                // every path below that writes it.
                File zip = new File(mContext.getCacheDir(), name + ".zip");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // A status other than 200 counts as a refusal: FAILED is posted and no archive
                    // is written.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        postEvent(FAILED, name, 0);
                        return;
                    }
                    // getContentLength gives -1 when the length is unknown; progress then stays 0,
                    // and no PROGRESS event is posted.
                    int total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n, last = 0;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: total 2,000,000 and done 8,192 gives 0; at done 20,000 it
                            // gives 1. An event is posted only when the percent rises, so there
                            // are at most 100 PROGRESS events.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress > last) {
                                last = progress;
                                postEvent(PROGRESS, name, progress);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    zip.delete();
                    // An I/O error while connecting or transferring deletes the partial archive
                    // and reports a pause, not a failure.
                    postEvent(PAUSED, name, 0);
                    return;
                }
                try {
                    unzip(zip, getPackDir(element));
                    // The downloaded flag is written only after a successful unpack.
                    mPrefs.edit().putBoolean(name, true).apply();
                    postEvent(SUCCESS, name, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                    postEvent(FAILED, name, 0);
                } finally {
                    zip.delete();
                }
            }
        });
    }

    /**
     * Reads the whole response into memory, with 10-second connect and read timeouts;
     * HttpURLConnection raises an IOException from getInputStream for an error status.
     */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static void save(byte[] data, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Unpacks every entry of the archive flat into dir, replacing what was there. */
    private static void unzip(File zip, File dir) throws IOException {
        // Files of an earlier unpack are deleted before the archive is read, so a broken archive
        // still leaves the folder emptied.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last part of each entry's path is kept, so files in subfolders land
                // flat in dir; a later entry with the same file name overwrites an earlier one.
                try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                count++;
            }
        }
        // An archive with no file entries is treated as an unpack failure, which download reports
        // as FAILED.
        if (count == 0) {
            throw new IOException("empty pack " + zip);
        }
    }

    private void postEvent(final int what, final String name, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The table is updated before the listeners run, so a listener that calls
                // isDownloading or getProgress sees the new state.
                if (what == PROGRESS || what == START) {
                    mDownloading.put(name, progress);
                } else {
                    mDownloading.remove(name);
                }
                // Iterating over a copy lets a listener add or remove listeners during its
                // callback.
                for (DownloadListener listener : new ArrayList<>(mListeners)) {
                    switch (what) {
                        case START:
                            listener.onDownloadStart(name);
                            break;
                        case PROGRESS:
                            listener.onDownloadProgress(name, progress);
                            break;
                        case SUCCESS:
                            listener.onDownloadSuccess(name);
                            break;
                        case FAILED:
                            listener.onDownloadFailed(name);
                            break;
                        default:
                            listener.onDownloadPaused(name);
                            break;
                    }
                }
            }
        });
    }
}
