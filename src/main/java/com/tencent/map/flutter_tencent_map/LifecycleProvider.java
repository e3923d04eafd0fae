/*
 * Supplies an activity Lifecycle on demand; callers must handle a null result.
 */
package com.tencent.map.flutter_tencent_map;

import androidx.lifecycle.Lifecycle;

import androidx.annotation.Nullable;

@FunctionalInterface
public interface LifecycleProvider {

    @Nullable
    Lifecycle getLifecycle();
}
