/*
 * Loads typefaces from app assets once per path and reuses them from a static map. init must run
 * before getTypeface, since assets stays null until then; calling init again keeps the first
 * AssetManager but empties the cache.
 */
package com.garrolix.libs.android.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private final static Map<String, Typeface> cache =new HashMap<>();
    private static AssetManager assets = null;

    public static void init(Context context) {
        if (assets == null) {
            assets = context.getAssets();
        }
        cache.clear();
    }

    /**
     * A missing asset makes createFromAsset throw, and nothing is cached for that path.
     */
    public static Typeface getTypeface(String assetPath) {
        if (cache.containsKey(assetPath)) {
            return cache.get(assetPath);
        } else {
            Typeface typeface = Typeface.createFromAsset(assets, assetPath);
            cache.put(assetPath, typeface);
            return typeface;
        }
    }
}
