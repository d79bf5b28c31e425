// Stand-in for a Flutter plugin's share provider holder: its activity (m) and context (l).
package D1;

public class c_2 {
    public Object m;
    public Object l;
}
