// Stand-in for the map SDK: what every overlay shares: a unique id and removal from its map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Overlay {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final String id = getClass().getSimpleName() + NEXT_ID.getAndIncrement();
    private final List<? super Overlay> owner;

    protected Overlay(List<? super Overlay> owner) {
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    /**
     * Only leaves the owner list; the SDK also erases it onscreen.
     */
    public void remove() {
        owner.remove(this);
    }
}
