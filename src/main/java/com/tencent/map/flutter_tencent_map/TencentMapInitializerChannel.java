package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.compat.InitCompat;
import com.tencent.map.flutter_tencent_map.compat.SdkCompat;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;

import java.util.Map;

import l.p0_2;

import nf.d_2;
import nf.k_2;
import nf.l_2;

/**
 * Created once per engine attachment and bound to "com.tencent.map/initializer" until dispose.
 */
public class TencentMapInitializerChannel implements l_2.c_2 {

    private final Context applicationContext;

    private final l_2 channel;

    /**
     * 本实例内 start() 仅真正调用一次的去重标记。
     */
    private volatile boolean sdkStarted = false;

    public TencentMapInitializerChannel(@p0_2 d_2 messenger,
            @p0_2 Context applicationContext) {
        this.applicationContext = applicationContext;
        channel = new l_2(messenger, "com.tencent.map/initializer");
        channel.f(this);
    }

    public void dispose() {
        // After this, calls on the channel no longer reach this instance.
        channel.f(null);
    }

    @Override
    public void onMethodCall(@p0_2 k_2 call, @p0_2 l_2.d_2 result) {
        // 先打印收到的方法名
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android initializer: method=" + call.a);
        }
        String method = call.a;
        switch (method) {
            case "enableFlutterPluginLog":
                // 打开 Java 端 PluginLog，并打印 SDK 探测日志
                PluginLog.setEnabled(true);
                SdkCompat.printDetectLogIfNeeded();
                PluginLog.d("[FlutterTencentMap] Android initializer: enableFlutterPluginLog applied");
                result.b(null);
                return;
            case "enableSdkLog":
                // 只读取 android 子项中的配置
                Object androidArgs = call.a("android");
                // A missing or non-map android entry leaves the log config unchanged, but the call
                // still replies with null.
                if (androidArgs instanceof Map) {
                    SdkLogConfig.configure((Map<String, Object>) androidArgs);
                }
                result.b(null);
                return;
            case "start":
                // 本实例内 start 最多真正调用一次
                if (!sdkStarted) {
                    InitCompat.startIfAvailable(applicationContext);
                    // The flag is set even when start was skipped or failed, so later start calls
                    // on this instance do nothing. A new instance on the next engine attach starts
                    // again.
                    sdkStarted = true;
                }
                result.b(null);
                return;
            case "setAgreePrivacy":
                // A missing or non-Boolean agreePrivacy counts as false.
                boolean agree = Boolean.TRUE.equals(call.a("agreePrivacy"));
                // InitCompat 先尝试 setAgreePrivacy(Context, boolean)，失败时回退到 setAgreePrivacy(boolean)
                InitCompat.setAgreePrivacy(applicationContext, agree);
                result.b(null);
                return;
            case "clearCache":
                // SDK 不支持 clearCache 或调用失败时返回 false
                result.b(InitCompat.clearCacheIfAvailable());
                return;
            default:
                // Any other method name gets result.c() instead of a value.
                result.c();
        }
    }
}
