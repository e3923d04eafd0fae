/*
 * Receiver for map option updates; each setter applies one setting. Booleans and ints arrive as
 * plain values. Maps, lists, strings and Doubles are marked @Nullable, so implementations must
 * handle null. setMinMaxZoomPreference takes each bound separately, so either bound may be null on
 * its own.
 */
package com.tencent.map.flutter_tencent_map;

import java.util.List;
import java.util.Map;

import androidx.annotation.Nullable;

public interface TencentMapOptionsSink {

    void setCompassEnabled(boolean compassEnabled);

    void setMapType(int mapType);

    void setMyLocationStyleOptions(@Nullable Map<?, ?> myLocationStyleOptions);

    void setScrollGesturesEnabled(boolean scrollGesturesEnabled);

    void setRotateGesturesEnabled(boolean rotateGesturesEnabled);

    void setZoomGesturesEnabled(boolean zoomGesturesEnabled);

    void setTiltGesturesEnabled(boolean tiltGesturesEnabled);

    void setIndoorViewEnabled(boolean indoorViewEnabled);

    void setScaleEnabled(boolean scaleEnabled);

    void setMapLanguage(@Nullable String language);

    void setMinMaxZoomPreference(@Nullable Double minZoom, @Nullable Double maxZoom);

    void setLimitBounds(@Nullable List<?> bounds);

    void setTouchPoiEnabled(boolean enabled);

    void setTrafficEnabled(boolean trafficEnabled);

    void setBuildingsEnabled(boolean buildings);

    void setLabelsEnabled(boolean labels);

    void setLogoPositionOptions(@Nullable Map<?, ?> logoPositionOptions);
}
