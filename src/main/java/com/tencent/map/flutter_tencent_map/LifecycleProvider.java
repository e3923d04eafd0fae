package com.tencent.map.flutter_tencent_map;

import androidx.lifecycle.i_2;

import l.r0_2;

/**
 * Each map view reads this lazily. The plugin's implementation returns null while no activity is
 * attached.
 */
@FunctionalInterface
public interface LifecycleProvider {

    @r0_2
    i_2 getLifecycle();
}
