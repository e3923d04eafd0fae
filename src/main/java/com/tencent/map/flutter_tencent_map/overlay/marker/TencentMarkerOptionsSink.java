/*
 * Lists every marker setting that can be written into either target: TencentMarkerBuilder, which
 * fills MarkerOptions before the marker is created, or TencentMarkerController, which applies the
 * same calls to a marker already on the map. Each implementation decides which settings it keeps,
 * forwards or ignores.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;

/**
 * MarkerOptionsSink
 */
public interface TencentMarkerOptionsSink {

  void setAlpha(float opacity);
  void setAnchor(float u, float v);
  void setClickable(boolean clickable);
  void setClockwise(boolean clockwise);
  void setCollisionRelation(MarkerCollisionRelation relation);
  /**
   * Null or no items mean NONE in both implementations.
   */
  void setCollisions(MarkerCollisionItem ...items);
  void setDraggable(boolean draggable);
  void setFixingPoint(int x, int y);
  void setFixingPointEnable(boolean enable);
  void setIcon(BitmapDescriptor icon);
  void setInfoWindowAnchor(float u, float v);
  void setInfoWindowEnable(boolean enable);
  void setLevel(int level);
  void setPosition(LatLng position);
  void setRotation(float degree);
  void setScale(float u, float v);
  void setSnippet(String snippet);
  void setTitle(String title);
  void setVisible(boolean visible);
  void setZIndex(float zIndex);
}
