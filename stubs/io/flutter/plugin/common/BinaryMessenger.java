// Stand-in for Flutter's BinaryMessenger: one end of an in-process channel link. Messages are
// method calls, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets, or with null clears, the handler for calls that arrive on this end for the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to the other end; its answer, or notImplemented, comes back to callback. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
