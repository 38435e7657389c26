/*
 * Serves three copies of a bundled mp3 in two category folders from a local song server and points
 * the "songserver.url" system property at it before the Robolectric application starts. The test
 * then checks the lists MyApplication fills at start. It polls allData every 100 ms, up to 100
 * times (about 10 s), until three titles appear, copying the list before each read. Songs are
 * expected in category order, then title order, and each audio URL is the server's base URL
 * followed by the song's relative path.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.select.MusicCategory;
import songserver.SongServer;

/** Its one test is the one app start with the song server up (two fetches at once would mix their lists). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static HttpServer server;
    /**
     * Holds the property's value from before the class ran, put back after the test.
     */
    private static String defaultUrl;

    /** The song server stand-in holds two categories; the app starts with the setting pointing at it. */
    @BeforeClass
    public static void startSongServer() throws Exception {
        File songs = new File(System.getProperty("buildDir"), "songs");
        for (String song : new String[]{"Love/Forever.mp3", "Love/Rain.mp3", "Birthday/Candles.mp3"}) {
            File file = new File(songs, song);
            file.getParentFile().mkdirs();
            // REPLACE_EXISTING lets the copies overwrite files left in buildDir by an earlier run.
            Files.copy(new File("src/main/res/raw/_1.mp3").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        server = SongServer.start(songs, 0);
        defaultUrl = System.setProperty("songserver.url", SongServer.baseUrl(server));
    }

    @AfterClass
    public static void stopSongServer() {
        System.setProperty("songserver.url", defaultUrl);
        server.stop(0);
    }

    @Test
    public void appStartFetchesTheSongListFromTheSongServer() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int wait = 0; wait < 100 && titles.size() < 3; wait++) {
            Thread.sleep(100);
            // Titles are rebuilt from scratch on each round, so a partly filled list is never
            // counted twice.
            titles.clear();
            for (MusicCategory song : new ArrayList<>(MyApplication.allData)) {
                titles.add(song.category + "/" + song.title);
            }
        }
        assertEquals(Arrays.asList("Birthday/Candles", "Love/Forever", "Love/Rain"), titles);
        assertEquals(Arrays.asList("Birthday", "Love"), MyApplication.categoryNames);
        assertEquals("Love", MyApplication.categories.get(1).getCategory());
        // Index 2 is Love/Rain, the last entry in the sorted order.
        assertEquals(SongServer.baseUrl(server) + "Love/Rain.mp3", MyApplication.allData.get(2).audio);
    }
}
