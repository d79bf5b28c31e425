// Stand-in for a Flutter engine platform view part whose f(boolean) sets a flag.
package io.flutter.plugin.platform;

public class n_2 {
    public boolean flag = true;

    public void f(boolean value) {
        flag = value;
    }
}
