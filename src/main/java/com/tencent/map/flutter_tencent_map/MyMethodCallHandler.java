/*
 * Contract for handling one Flutter MethodCall and answering it through the given
 * MethodChannel.Result.
 */
package com.tencent.map.flutter_tencent_map;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface MyMethodCallHandler {
    void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result);
}
