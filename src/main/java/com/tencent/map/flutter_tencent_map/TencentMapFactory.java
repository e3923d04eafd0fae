/*
 * Platform-view factory that turns Flutter creation arguments into a TencentMapPlatformView.
 * Arguments arrive decoded by StandardMessageCodec, and anything that is not a map becomes an
 * empty map. The Android key is taken from params.apiKey.androidKey when present, else it is null.
 * Each create call also overwrites the static density and AssetManager in ConvertUtil from the
 * creating context before building the view.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;

import java.util.Collections;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class TencentMapFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;

    private final LifecycleProvider lifecycleProvider;

    public TencentMapFactory(@NonNull BinaryMessenger messenger,
            @NonNull LifecycleProvider lifecycleProvider) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.lifecycleProvider = lifecycleProvider;
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int id, @Nullable Object args) {
        Map<String, Object> params =
                args instanceof Map ? (Map<String, Object>) args : Collections.emptyMap();

        Map<String, Object> apiKeyParams =
                params.get("apiKey") instanceof Map ? (Map<String, Object>) params.get("apiKey") : null;
        String androidKey = apiKeyParams != null ? (String) apiKeyParams.get("androidKey") : null;

        // These are static and shared, so the values from the most recently created view's context
        // apply to all users of ConvertUtil.
        ConvertUtil.density = context.getResources().getDisplayMetrics().density;
        ConvertUtil.assetManager = context.getAssets();

        return new TencentMapPlatformView(context, id, messenger, lifecycleProvider,
                androidKey, params);
    }
}
