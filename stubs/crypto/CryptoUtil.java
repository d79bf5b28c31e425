// Stand-in for a media playback engine's sample decryption: XORs the payload with each key in turn.
package crypto;

public final class CryptoUtil {
    public static byte[] transform(byte[] payload, collect.ImmutableList keys) {
        byte[] out = payload.clone();
        for (Object key : keys) {
            for (int i = 0; i < out.length; i++) {
                out[i] ^= ((Number) key).byteValue();
            }
        }
        return out;
    }
}
