/*
 * Checks that MyApplication.processCategories rebuilds its static lists from a flat list of songs,
 * with one category entry per distinct category in first-seen order.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.audio.select.MusicCategory;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static MusicCategory song(String category, String title) {
        MusicCategory song = new MusicCategory();
        song.category = category;
        song.title = title;
        return song;
    }

    @Test
    public void processCategoriesGroupsByCategoryInFirstSeenOrderAndStartsAfresh() {
        // A first call with another category lets the assertions below show that a later call
        // replaces the lists instead of adding to them.
        MyApplication.processCategories(new ArrayList<>(Arrays.asList(song("Old", "x"))));
        ArrayList<MusicCategory> reply = new ArrayList<>(Arrays.asList(
                song("Love", "a"), song("Birthday", "b"), song("Love", "c"), song("Party", "d")));
        MyApplication.processCategories(reply);

        assertEquals(Arrays.asList("Love", "Birthday", "Party"), MyApplication.categoryNames);
        assertEquals(3, MyApplication.categories.size());
        assertEquals("Birthday", MyApplication.categories.get(1).getCategory());
        // Category entries carry only the category name, and the title stays null.
        assertNull(MyApplication.categories.get(1).title);
        // allData is the whole reply, the repeated Love song included.
        assertEquals(reply, MyApplication.allData);
    }
}
