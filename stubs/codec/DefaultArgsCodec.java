// Stand-in for the Flutter engine's standard message codec: arguments pass as they are.
package codec;

public final class DefaultArgsCodec implements ArgsCodec {
    public static final DefaultArgsCodec INSTANCE = new DefaultArgsCodec();
}
