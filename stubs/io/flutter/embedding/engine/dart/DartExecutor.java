// Stand-in for Flutter's DartExecutor: no Dart VM runs. It links two in-process messenger ends:
// the platform end (getBinaryMessenger) used by the app and its plugins, and the Dart end
// (getDartMessenger) played by the runner and the tests. A call sent from one end reaches the
// handler set on the other end for that channel; with none, the caller gets notImplemented. A
// handler that throws a RuntimeException answers with the error "error" and its message, as
// Flutter's MethodChannel does.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    private final End platform = new End();
    private final End dart = new End();

    public DartExecutor() {
        platform.peer = dart;
        dart.peer = platform;
    }

    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    public End getDartMessenger() {
        return dart;
    }

    /** Hears calls on any channel of its end that has no handler of its own. */
    public interface ChannelListener {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    public static final class End implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        private ChannelListener listener;
        private End peer;

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        public void setListener(ChannelListener listener) {
            this.listener = listener;
        }

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result callback) {
            MethodChannel.Result result = callback != null ? callback : new MethodChannel.Result() {
                @Override
                public void success(Object value) {
                }

                @Override
                public void error(String code, String message, Object details) {
                }

                @Override
                public void notImplemented() {
                }
            };
            MethodChannel.MethodCallHandler handler = peer.handlers.get(channel);
            if (handler != null) {
                try {
                    // The handler runs at once on the caller's thread, so the answer reaches the
                    // callback before send returns; Flutter's messenger answers later, after the
                    // other side has run.
                    handler.onMethodCall(call, result);
                } catch (RuntimeException e) {
                    result.error("error", e.getMessage(), null);
                }
            } else if (peer.listener != null) {
                peer.listener.onMethodCall(channel, call, result);
            } else {
                result.notImplemented();
            }
        }
    }
}
