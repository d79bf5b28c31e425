// Stand-in for a Flutter engine channel reply handler.
package channel;

public interface ReplyHandler {
    void reply(Object reply);
}
