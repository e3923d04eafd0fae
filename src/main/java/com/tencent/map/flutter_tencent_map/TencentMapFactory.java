package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;

import java.util.Collections;
import java.util.Map;

import l.p0_2;
import l.r0_2;

import nf.d_2;
import nf.o_2;

import rf.h_2;
import rf.i_2;

public class TencentMapFactory extends i_2 {

    private final d_2 messenger;

    private final LifecycleProvider lifecycleProvider;

    public TencentMapFactory(@p0_2 d_2 messenger,
            @p0_2 LifecycleProvider lifecycleProvider) {
        super(o_2.b);
        this.messenger = messenger;
        this.lifecycleProvider = lifecycleProvider;
    }

    @p0_2
    @Override
    public h_2 create(@p0_2 Context context, int id, @r0_2 Object args) {
        // Null or non-map creation args become an empty map, so the lookups below see missing keys
        // instead of failing.
        Map<String, Object> params =
                args instanceof Map ? (Map<String, Object>) args : Collections.emptyMap();

        Map<String, Object> apiKeyParams =
                params.get("apiKey") instanceof Map ? (Map<String, Object>) params.get("apiKey") : null;
        // androidKey is null when apiKey is missing, is not a map, or has no androidKey entry.
        String androidKey = apiKeyParams != null ? (String) apiKeyParams.get("androidKey") : null;

        // These are static fields, so the context of the most recently created view sets them for
        // every ConvertUtil user.
        ConvertUtil.density = context.getResources().getDisplayMetrics().density;
        ConvertUtil.assetManager = context.getAssets();

        return new TencentMapPlatformView(context, id, messenger, lifecycleProvider,
                androidKey, params);
    }
}
