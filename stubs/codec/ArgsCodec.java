// Stand-in for the Flutter engine's message codec type: this host routes calls without a wire
// codec, so a codec only names the encoding that a platform view factory's arguments use.
package codec;

public interface ArgsCodec {
}
