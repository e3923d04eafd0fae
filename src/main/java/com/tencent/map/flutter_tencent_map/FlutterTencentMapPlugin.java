package com.tencent.map.flutter_tencent_map;

import androidx.lifecycle.i_2;

import df.a_2;

import ef.c_2;

import l.p0_2;

/**
 * Holds the current activity's lifecycle value, or null while no activity is attached.
 */
public class FlutterTencentMapPlugin implements a_2, ef.a_2 {
    private a_2.b_2 flutterPluginBinding;

    private TencentMapInitializerChannel initializerChannel;

    private i_2 lifecycle;

    @Override
    public void onAttachedToActivity(@p0_2 c_2 activityBinding) {
        // Reset on every attach and reattach, so the factory's provider always hands out the value
        // for the current activity.
        lifecycle = hf.a_2.a(activityBinding);
    }

    @Override
    public void onAttachedToEngine(@p0_2 a_2.b_2 flutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding;

        this.initializerChannel =
                new TencentMapInitializerChannel(flutterPluginBinding.b(), flutterPluginBinding.a());

        flutterPluginBinding
                .f()
                .a(
                        "com.tencent.map/tencent_map",
                        new TencentMapFactory(flutterPluginBinding.b(), () -> lifecycle));
    }

    @Override
    public void onDetachedFromActivity() {
        lifecycle = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(@p0_2 a_2.b_2 binding) {
        // The guard makes a repeated detach, or a detach without attach, a no-op.
        if (initializerChannel != null) {
            initializerChannel.dispose();
            initializerChannel = null;
        }
        flutterPluginBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@p0_2 c_2 activityBinding) {
        onAttachedToActivity(activityBinding);
    }
}
