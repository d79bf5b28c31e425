// Stand-in for the video player plugin's message codec: this host routes calls without a wire
// codec, so its platform view arguments arrive as PlatformViewMessage objects.
package playerapi;

import codec.ArgsCodec;

public final class PlayerApiCodecs {
    private static final ArgsCodec CODEC = new ArgsCodec() {
    };

    public static ArgsCodec codec() {
        return CODEC;
    }
}
