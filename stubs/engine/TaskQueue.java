// Stand-in for a Flutter engine task queue: pending tasks and what blocks them.
package engine;

import java.util.ArrayList;

public class TaskQueue {
    public final ArrayList<Object> pending = new ArrayList<>();
    public Object blocker;
}
