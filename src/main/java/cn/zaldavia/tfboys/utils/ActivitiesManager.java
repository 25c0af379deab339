package cn.zaldavia.tfboys.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities (BaseActivity adds and removes itself), so all can be closed at once.
 */
public class ActivitiesManager {
    private static final ActivitiesManager INSTANCE = new ActivitiesManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivitiesManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void closeAllActivity() {
        // Loops over a copy, so a removeActivity during the loop cannot break the iteration.
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        // Cleared here, so later removeActivity calls find nothing to remove.
        activities.clear();
    }
}
