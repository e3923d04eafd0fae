/*
 * Serves the com.tencent.map/initializer method channel, dispatching calls by method name. The
 * handled calls are the plugin log switch, SDK log configuration, SDK start, privacy consent and
 * cache clearing. Every handled branch answers success with null, except clearCache, which returns
 * whether the cache was cleared. Unknown names get notImplemented. The handler is set in the
 * constructor and cleared by dispose, so calls after dispose no longer reach this instance.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.compat.InitCompat;
import com.tencent.map.flutter_tencent_map.compat.SdkCompat;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;

import java.util.Map;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TencentMapInitializerChannel implements MethodChannel.MethodCallHandler {

    private final Context applicationContext;

    private final MethodChannel channel;

    /**
     * 本实例内 start() 仅真正调用一次的去重标记。
     */
    private volatile boolean sdkStarted = false;

    public TencentMapInitializerChannel(@NonNull BinaryMessenger messenger,
            @NonNull Context applicationContext) {
        this.applicationContext = applicationContext;
        channel = new MethodChannel(messenger, "com.tencent.map/initializer");
        channel.setMethodCallHandler(this);
    }

    public void dispose() {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // 先打印收到的方法名
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android initializer: method=" + call.method);
        }
        String method = call.method;
        switch (method) {
            case "enableFlutterPluginLog":
                // 打开 Java 端 PluginLog，并打印 SDK 探测日志
                PluginLog.setEnabled(true);
                SdkCompat.printDetectLogIfNeeded();
                PluginLog.d("[FlutterTencentMap] Android initializer: enableFlutterPluginLog applied");
                result.success(null);
                return;
            case "enableSdkLog":
                // 只读取 android 子项中的配置
                Object androidArgs = call.argument("android");
                if (androidArgs instanceof Map) {
                    // Absent or non-map android arguments leave SdkLogConfig unchanged but still
                    // answer success.
                    SdkLogConfig.configure((Map<String, Object>) androidArgs);
                }
                result.success(null);
                return;
            case "start":
                // 本实例内 start 最多真正调用一次
                if (!sdkStarted) {
                    InitCompat.startIfAvailable(applicationContext);
                    // The flag is set after the call even when InitCompat skipped or failed the
                    // start, so a failed start is not retried on this instance.
                    sdkStarted = true;
                }
                result.success(null);
                return;
            case "setAgreePrivacy":
                // A missing or non-Boolean agreePrivacy value is treated as false.
                boolean agree = Boolean.TRUE.equals(call.argument("agreePrivacy"));
                // InitCompat 先尝试 setAgreePrivacy(Context, boolean)，失败时回退到 setAgreePrivacy(boolean)
                InitCompat.setAgreePrivacy(applicationContext, agree);
                result.success(null);
                return;
            case "clearCache":
                // SDK 不支持 clearCache 或调用失败时返回 false
                result.success(InitCompat.clearCacheIfAvailable());
                return;
            default:
                // Any other method name gets result.notImplemented() instead of a value.
                result.notImplemented();
        }
    }
}
