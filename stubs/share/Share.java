// Stand-in for a Flutter share plugin's holder of its activity and its application context.
package share;

public class Share {
    public Object activity;
    public Object context;
}
