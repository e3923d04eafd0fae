// Stand-in for Flutter's FlutterLifecycleAdapter: the Lifecycle of the attached activity.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterLifecycleAdapter {
    /**
     * Needs an activity that is a LifecycleOwner, else ClassCastException; Flutter's adapter reads
     * the lifecycle the binding carries.
     */
    public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
        return ((LifecycleOwner) binding.getActivity()).getLifecycle();
    }
}
