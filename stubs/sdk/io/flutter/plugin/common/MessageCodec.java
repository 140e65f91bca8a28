// Stand-in for Flutter's MessageCodec: the codec a message or a view's creation params pass through.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
