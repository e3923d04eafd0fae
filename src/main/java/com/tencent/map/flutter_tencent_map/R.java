package com.tencent.map.flutter_tencent_map;

public final class R {
    private R() {
    }
}
