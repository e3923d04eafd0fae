// Stand-in for the map SDK: privacy consent, start, and the SDK's cache folder (cache/tencentmapsdk).
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

import java.io.File;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;
    private static Context context;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        context = ctx.getApplicationContext();
        agreePrivacy = agree;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }

    /** Makes the SDK's cache folder. */
    public static void start(Context ctx) {
        context = ctx.getApplicationContext();
        new File(context.getCacheDir(), "tencentmapsdk").mkdirs();
    }

    /** Deletes the SDK's cache folder and what it holds. */
    public static void clearCache(boolean all) {
        if (context != null) {
            delete(new File(context.getCacheDir(), "tencentmapsdk"));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
