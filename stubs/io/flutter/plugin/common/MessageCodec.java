// Stand-in for Flutter's MessageCodec: values pass in-process, so nothing is encoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
