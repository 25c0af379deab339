/*
 * Opens the video screen with an id and title in its intent. It checks that the passed title shows
 * at once, then waits for the loaded video's title and content views to show the served text.
 */
package cn.zaldavia.tfboys.module.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.video.activity.VideoViewActivity;

public class VideoViewActivityTest extends AppTest {
    @Test
    public void showsTheVideoFromTheServer() {
        Intent i = new Intent().putExtra("key_id", "303").putExtra("key_title", "MV");
        VideoViewActivity a = open(VideoViewActivity.class, i);
        assertEquals("MV", text(root(a), R.id.title));
        awaitShown(a.findViewById(R.id.tv_title), "MV·家族合唱");
        awaitShown(a.findViewById(R.id.tv_content), "MV·家族合唱");
    }
}
