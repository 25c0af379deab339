package cn.zaldavia.tfboys.module.video;

import static cn.zaldavia.tfboys.module.family.Screens.waitShown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.family.Screens;
import cn.zaldavia.tfboys.module.video.activity.VideoViewActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    @Rule
    public Screens screens = new Screens();

    @Test
    public void showsTheVideoFromTheServer() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("key_id", "303").putExtra("key_title", "MV");
        VideoViewActivity a = Robolectric.buildActivity(VideoViewActivity.class, i).setup().get();
        assertEquals("MV", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitShown(a.findViewById(R.id.tv_title), "MV·家族合唱");
        waitShown(a.findViewById(R.id.tv_content), "MV·家族合唱");
    }
}
