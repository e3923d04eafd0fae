// Stand-in for the map SDK: the map's view, a plain FrameLayout. Its map loads after the first layout; a tap or a
// long press on it goes to the map; lifecycle calls are logged.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BaseMapView extends FrameLayout {
    private static final String TAG = "TencentMapSDK";
    private final TencentMap map = new TencentMap(this);
    private float downX;
    private float downY;

    public BaseMapView(Context context, TencentMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        TencentDebugMap.LoggerOptions logger = options != null ? options.engineLogger : null;
        if (logger != null && logger.enable && logger.toConsole) {
            Log.println(logger.level.priority, TAG, "engine logger on: level=" + logger.level
                    + ", tags=" + String.join(",", logger.tags) + ", toFile=" + logger.toFile);
        }
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLaidOut();
    }

    /** A press held for the long-press timeout is a long press; a shorter one is a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and long presses reach the map here; drags and pinches never move the camera,
        // unlike the SDK's view, where gestures pan and zoom the map.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                map.onLongPress(downX, downY);
            } else {
                map.onTap(event.getX(), event.getY());
            }
        }
        return true;
    }

    public void onResume() {
        Log.d(TAG, getClass().getSimpleName() + " onResume");
    }

    public void onPause() {
        Log.d(TAG, getClass().getSimpleName() + " onPause");
    }

    public void onStop() {
        Log.d(TAG, getClass().getSimpleName() + " onStop");
    }

    public void onDestroy() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
    }
}
