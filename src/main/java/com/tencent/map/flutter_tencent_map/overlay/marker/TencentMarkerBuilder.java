/*
 * Collects marker settings into one MarkerOptions before a marker exists, so build can hand them
 * to the map in a single step. The options start at latitude and longitude 0,0, and every setter
 * writes into that same object, so a later call overwrites an earlier one. The fixing point is not
 * put into the options at all; it is kept in the fields exposed by the getters, for use once the
 * marker has been created.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * MarkerOptionsBuilder
 */
public class TencentMarkerBuilder implements TencentMarkerOptionsSink {

  private boolean fixingPointEnable = false;
  private int fixingPointX = 0;
  private int fixingPointY = 0;
  /**
   * Becomes true only through setFixingPoint, so the default 0,0 can be told apart from an
   * explicit point at 0,0.
   */
  private boolean fixingPointSet = false;
  private final MarkerOptions options = new MarkerOptions(new LatLng(0, 0));

  /**
   * Returns the same instance on every call, not a copy, so setters called after build still
   * change it.
   */
  public MarkerOptions build() {
    return options;
  }

  public int getFixingPointX() {
    return fixingPointX;
  }

  public int getFixingPointY() {
    return fixingPointY;
  }

  public boolean hasFixingPoint() {
    return fixingPointSet;
  }

  public boolean isFixingPointEnable() {
    return fixingPointEnable;
  }

  @Override
  public void setAlpha(float alpha) {
    options.alpha(alpha);
  }

  @Override
  public void setAnchor(float u, float v) {
    options.anchor(u, v);
  }

  @Override
  public void setClickable(boolean clickable) {
    // not support
  }

  @Override
  public void setClockwise(boolean clockwise) {
    options.clockwise(clockwise);
  }

  @Override
  public void setCollisionRelation(MarkerCollisionRelation relation) {
    // A NoSuchMethodError from a map SDK without this method is swallowed, leaving the options
    // without a relation; a null relation also leaves them unchanged.
    try {
      if (relation != null)
          options.setCollisionRelation(relation);
    } catch (NoSuchMethodError err) {
        // ignore
    }
  }

  @Override
  public void setCollisions(MarkerCollisionItem... items) {
    try {
      // 兼容处理, 传入空表示设置为 NONE
      if (items == null || items.length == 0) {
        options.collisionBy(MarkerCollisionItem.NONE);
        options.infoWindowCollisionBy(MarkerCollisionItem.NONE);
      } else {
        // The same items drive both the marker and its info window collision, so the two can't be
        // set apart through this builder.
        options.collisionBy(items);
        options.infoWindowCollisionBy(items);
      }
    } catch (NoSuchMethodError err) {
        // ignore
    }
  }

  @Override
  public void setDraggable(boolean draggable) {
    options.draggable(draggable);
  }

  @Override
  public void setFixingPoint(int x, int y) {
    this.fixingPointX = x;
    this.fixingPointY = y;
    this.fixingPointSet = true;
  }

  @Override
  public void setFixingPointEnable(boolean fixingPointEnable) {
    this.fixingPointEnable = fixingPointEnable;
  }

  @Override
  public void setIcon(BitmapDescriptor icon) {
    // A null icon keeps whatever icon the options already hold, rather than clearing it.
    if (icon != null)
      options.icon(icon);
  }

  @Override
  public void setInfoWindowAnchor(float u, float v) {
    options.infoWindowAnchor(u, v);
  }

  @Override
  public void setInfoWindowEnable(boolean enable) {
    options.infoWindowEnable(enable);
  }

  @Override
  public void setLevel(int level) {
    options.level(level);
  }

  @Override
  public void setPosition(LatLng position) {
    // Null is ignored, so the position stays at the constructor's 0,0 unless a non-null one
    // arrives.
    if (position != null)
      options.position(position);
  }

  @Override
  public void setRotation(float rotation) {
    options.rotation(rotation);
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    // not support
  }

  @Override
  public void setSnippet(String snippet) {
    // Null snippet and title are skipped, leaving the options' previous values.
    if (snippet != null)
      options.snippet(snippet);
  }

  @Override
  public void setTitle(String title) {
    if (title != null)
      options.title(title);
  }

  @Override
  public void setVisible(boolean visible) {
    options.visible(visible);
  }

  @Override
  public void setZIndex(float index) {
    this.options.zIndex(index);
  }
}
