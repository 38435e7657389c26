/*
 * Drives the saved-videos screen under Robolectric against real files in the app's download
 * folder. Each test builds MyVideoActivity through open() and checks whether the list or the empty
 * view shows. The first test also clicks an item, follows the started intent into PreviewActivity
 * and checks what it plays.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** My videos (from home's My video button): the saved mp4 files newest first, and an item opens the preview. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostMedia.install(app);
    }

    /** The app's folder of saved videos: Download/<app name>. */
    public static File folder() {
        Application app = RuntimeEnvironment.getApplication();
        return new File(Environment.getExternalStorageDirectory(), "Download/" + app.getString(R.string.app_name));
    }

    /** A video of these seconds in that folder, silent and 720x720 as the app's encoder makes it. */
    public static File video(String name, int seconds) throws Exception {
        return HostMedia.ffmpeg(new File(folder(), name),
                "-f", "lavfi", "-i", "color=c=blue:s=720x720:r=30:d=" + seconds, "-pix_fmt", "yuv420p");
    }

    MyVideoActivity open() {
        // setup() runs create, start, postCreate, resume and visible, so the list is filled when
        // this returns.
        return Robolectric.buildActivity(MyVideoActivity.class, new Intent(app, MyVideoActivity.class)).setup().get();
    }

    @Test
    public void listsTheMp4FilesNewestFirstAndAnItemOpensThePreview() throws Exception {
        // Only this file is encoded, and the other three names are byte copies of it. Every listed
        // video is therefore 3 s long, and notes.txt differs from them only by its name.
        File video = video("Video_1.mp4", 3);
        File folder = folder();
        String[] names = {"Video_1.mp4", "1700000000000.mp4", "Video_2.mp4", "notes.txt"};
        // Ages are minutes before now: notes.txt is newest, then 1700000000000.mp4 at 1,
        // Video_2.mp4 at 2 and Video_1.mp4 at 3, the encoded file itself at i = 0.
        long[] ages = {3, 1, 2, 0};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            if (i > 0) {
                Files.copy(video.toPath(), file.toPath());
            }
            file.setLastModified(System.currentTimeMillis() - ages[i] * 60000);
        }
        MyVideoActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.myvideo_rcy);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_noimage).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < MyVideoActivity.videos.size(); i++) {
            shown.add(new File(MyVideoActivity.videos.get(i).path).getName());
        }
        // By time the order is 1700000000000.mp4, Video_2.mp4, Video_1.mp4, while by name Video_1
        // would come before Video_2, so this shows sorting by modification time. notes.txt is
        // absent although it is newest.
        assertEquals(List.of("1700000000000.mp4", "Video_2.mp4", "Video_1.mp4"), shown);
        assertEquals(3, list.getAdapter().getItemCount());

        // The first child is the newest video, so the preview intent must carry its path and its 3
        // s length.
        list.getChildAt(0).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(folder, "1700000000000.mp4").getPath(), preview.getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals(3, preview.getIntExtra("EXTRA_TOTAL_TIME", 0));

        // Building PreviewActivity from that same intent checks that its VideoView starts on the
        // passed path and shows the 3 s as 0:03.
        PreviewActivity player = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ShadowVideoView playing = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(preview.getStringExtra("EXTRA_VIDEO_PATH"), playing.getVideoPath());
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());
        assertEquals("0:03", ((TextView) player.findViewById(R.id.txt_total_time)).getText().toString());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saysNoVideosWhenThereAreNone() {
        // No file was written to the folder in this test, so the empty view shows and the list is
        // hidden.
        MyVideoActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_noimage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.myvideo_rcy).getVisibility());
    }
}
