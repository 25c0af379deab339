/*
 * Runs the whole app under Robolectric so each screen can be inspected by hand. It starts
 * ApiServer on the port given by the "port" system property and publishes its address as
 * tfboys.server, then takes MainActivity through setup. It clicks each visible tab in array order
 * and lets queued work and network replies run for about three seconds. For each tab it prints the
 * tab bar, the non-empty text under R.id.container and the banner picture lists, and saves a PNG
 * of the window. The server is stopped before the last check, which reads only the home grid that
 * is already filled.
 */
package cn.zaldavia.tfboys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.TabItemView;
import server.ApiServer;

/**
 * The start (README): does the host's part. Starts the stand-in server with its seed, points the
 * app at it, launches MainActivity as the launcher would (Robolectric creates MyApp first), and
 * prints what each tab shows: the home tab, then each visible tab in turn, saving a screenshot of
 * each as target/start-TAB.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 0 when -Dport is absent or not a number.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        // Set before the activity is built, so requests made during setup already go to this
        // server.
        System.setProperty("tfboys.server", "http://127.0.0.1:" + server.port());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_home, R.id.tab_info, R.id.tab_answer, R.id.tab_gift, R.id.tab_me};
        for (int id : tabs) {
            TabItemView tab = main.findViewById(id);
            // A tab that is not VISIBLE is neither clicked nor shown in the printed bar.
            if (tab.getVisibility() != View.VISIBLE) continue;
            main.onTabClicked(tab);
            settle();
            StringBuilder bar = new StringBuilder("== tab bar:");
            for (int t : tabs) {
                TabItemView item = main.findViewById(t);
                // The selected tab is wrapped in brackets, so a bar reads like "== tab bar: [A] B
                // C" when A is selected.
                if (item.getVisibility() == View.VISIBLE) bar.append(item.isSelected() ? " [" : " ").append(tabText(item)).append(item.isSelected() ? "]" : "");
            }
            System.out.println(bar);
            print(main.findViewById(R.id.container), "");
            shot(main, "target/start-" + tabText(tab) + ".png");
        }
        server.stop();
        // The grid is read after the server has stopped; its adapter still holds what arrived
        // while the tabs were visited.
        assertTrue("the home tab got no topics from the server", ((GridView) main.findViewById(R.id.lst_top_infos)).getCount() > 0);
    }

    /**
     * Each of the 30 rounds advances the main looper's clock by 100 ms and then sleeps 100 ms of
     * real time, about 3 s in all. That covers delayed UI posts and also replies that network
     * threads hand back to the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Saves what the window shows as a PNG. */
    private static void shot(MainActivity main, String file) throws Exception {
        View v = main.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this depends on setup() having laid
        // out the decor view.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file + ")");
    }

    private static String tabText(TabItemView item) throws Exception {
        // The label is kept in a private field, so it is read by reflection and not through the
        // view.
        Field f = TabItemView.class.getDeclaredField("tabText");
        f.setAccessible(true);
        return (String) f.get(item);
    }

    @SuppressWarnings("unchecked")
    private static void print(View v, String indent) throws Exception {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!v.isShown()) return;
        // Checked before the generic ViewGroup branch, so a banner prints its picture list and not
        // its child views.
        if (v instanceof AdvImgViewPager) {
            Field f = AdvImgViewPager.class.getDeclaredField("advs");
            f.setAccessible(true);
            List<Adv> advs = (List<Adv>) f.get(v);
            System.out.println(indent + "[banner] " + (advs == null ? 0 : advs.size()) + " pictures");
            if (advs != null) for (Adv a : advs) System.out.println(indent + "  " + a.getName() + "  " + a.getPicUrl());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
