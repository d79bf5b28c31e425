// Stand-in for a media playback engine's data connection.
package connection;

public class Connection {
}
