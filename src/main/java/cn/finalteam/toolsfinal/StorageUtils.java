/*
 * Picks a directory for cached files. It prefers an app folder on external storage when that
 * storage is mounted and writable, then the context's internal cache directory, then a fixed path
 * under /data/data. Every public method ends in the four-argument getCacheDirectory, which reads
 * the storage state and applies the fallbacks in that order. Only the external branch creates its
 * folder and the .nomedia marker. The public methods never return null, because the last fallback
 * always builds a File.
 */
package cn.finalteam.toolsfinal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 获取缓存目录工具
 */
public final class StorageUtils {
    /**
     * 获取应用默认的缓存路径，默认是 "cache"
     *
     * @param context 上下文
     * @return File
     */
    public static File getCacheDirectory(Context context) {
        // Tries external storage first and falls back to internal storage. The name "cache" only
        // affects the external path and the hard-coded last-resort path.
        return getCacheDirectory(context, true, "cache");
    }

    /**
     * 获取应用下子缓存路径，创建失败时返回默认缓存路径
     */
    public static File getIndividualCacheDirectory(Context context, String cacheName) {
        // If the subfolder is missing and cannot be created, the shared root cache directory is
        // returned instead of null.
        File root = getCacheDirectory(context);
        // cacheName is resolved inside the chosen root. For example, root .../cache and "images"
        // give .../cache/images.
        File subCache = new File(root, cacheName);
        // mkdir makes only one level. If the root itself does not exist, which can happen with the
        // /data/data fallback, this fails and the root is returned.
        if (!subCache.exists() && !subCache.mkdir()) {
            return root;
        }
        return subCache;
    }

    /**
     * 获取缓存路径
     *
     * @param context    上下文
     * @param preferSdCard 传给SD卡缓存路径的标志
     * @param cacheName   缓存名称
     * @return File
     */
    public static File getCacheDirectory(Context context, boolean preferSdCard, String cacheName) {
        // The external storage attempt is always enabled on this route.
        return getCacheDirectory(context, true, preferSdCard, cacheName);
    }

    /**
     * 处理缓存路径
     *
     * @param context    上下文
     * @param sdCard       是否尝试使用SD卡缓存
     * @param preferSdCard 传给SD卡缓存路径的标志
     * @param cacheName   缓存名称
     * @return File
     */
    public static File getCacheDirectory(Context context, boolean sdCard, boolean preferSdCard, String cacheName) {
        File cacheDir = null;
        String sdState = "";
        // If the state cannot be read, sdState stays empty, so external storage is treated as
        // unavailable.
        try {
            sdState = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // 无法获取外部存储状态时按不可用处理
        }
        // External storage is used only when it is mounted and the write permission is granted.
        if (sdCard && "mounted".equals(sdState) && hasExternalStoragePermission(context)) {
            cacheDir = getExternalCacheDir(context, preferSdCard, cacheName);
        }
        if (cacheDir == null) {
            // The internal cache dir ignores cacheName.
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            // Last resort. For example, package com.example and "cache" give
            // "/data/data/com.example/cache/". The directory is not created here.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/" + cacheName + "/";
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    /**
     * 获取应用下名为 "cache" 的子缓存路径
     */
    public static File getIndividualCacheDirectory(Context context) {
        return getIndividualCacheDirectory(context, "cache");
    }

    /**
     * 获取SD卡上的缓存路径
     *
     * @param context    上下文
     * @param preferSdCard 未使用
     * @param cacheName   缓存名称
     * @return File，创建失败时为 null
     */
    private static File getExternalCacheDir(Context context, boolean preferSdCard, String cacheName) {
        // Gives <storage root>/Android/data/<package>/<cacheName>, for example
        // .../Android/data/com.example/cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(
                new File(dataDir, context.getPackageName()), cacheName);
        // An existing path is returned as it is. Nothing checks that it is a directory or that it
        // can be written.
        if (!appCacheDir.exists()) {
            // Returning null on mkdirs failure lets the caller fall back to internal storage.
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                // The .nomedia marker is written only when the directory is newly created. Failure
                // to write it is ignored.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {

            }
        }
        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts an IPC caller's permission. Only
        // PERMISSION_GRANTED returns true.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
