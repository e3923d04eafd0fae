package com.tencent.map.flutter_tencent_map;

import l.p0_2;

import nf.k_2;
import nf.l_2;

/**
 * Its call and result types are the same ones TencentMapInitializerChannel.onMethodCall receives.
 */
public interface MyMethodCallHandler {
    void doMethodCall(@p0_2 k_2 call, @p0_2 l_2.d_2 result);
}
