/*
 * Application singleton holding state shared across screens: device images grouped by bucket, the
 * chosen bucket, the selected images, and the music category lists. On start it stores itself in
 * the static instance, checks connectivity, and when online requests the category list over HTTP
 * with Retrofit, rebuilding the static lists once a body arrives. loadBucketImages must run before
 * getBucketImages, which reads the map it creates.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.audio.select.SelectedSong;
import app.audio.select.MusicCategory;
import app.mediapicker.AudioStatusService;
import app.mediapicker.MediaModels.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends GlobalApplication {
    /**
     * Maps each bucket id to its images in cursor order; null until loadBucketImages runs, and
     * replaced by a new map on each run.
     */
    public static HashMap<String, ArrayList<ImageItem>> bucketImages;
    public static MyApplication instance;
    /**
     * Every category record from the last response, duplicates included, while categories keeps
     * one entry per distinct category name.
     */
    public static ArrayList<MusicCategory> allData = new ArrayList();
    public static ArrayList<MusicCategory> categories;
    public static ArrayList<String> categoryNames;
    public SelectedSong selectedSong;
    public boolean defaultMusic;
    // The song server; the system property "songserver.url" points it elsewhere (e.g. the stand-in in stubs/).
    public String baseUrl = System.getProperty("songserver.url", "http://203.0.113.10:3030/");
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Empty until loadBucketImages sets it to the first row's bucket or a folder is opened.
     */
    public String currentBucket = "";
    public boolean isOnline;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Counts as online only when the active network exists, is available and is connected; any
        // exception from the lookup leaves it false.
        boolean isOnline = false;
        try {
            NetworkInfo activeNetwork = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                isOnline = true;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            Log.e("Connectivity Exception", message);
        }
        if (isOnline) {
            fetchCategories();
        }
    }

    /**
     * Builds a new client on each call with five-minute connect, write and read timeouts; enqueue
     * runs the request off the calling thread and reports back through exactly one of the two
     * callbacks.
     */
    public final void fetchCategories() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5, TimeUnit.MINUTES);
        clientBuilder.writeTimeout(5, TimeUnit.MINUTES);
        clientBuilder.readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient httpClient = clientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(this.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(httpClient);
        AudioStatusService service = builder.build().create(AudioStatusService.class);
        Log.e("kkk...", ".....request........request........." + service);
        Call<MusicCategory> call = service.getAudioStatus();
        Log.e("kkk...", ".............call1........." + call);
        call.enqueue(new Callback<MusicCategory>() {
            @Override
            public void onResponse(Call<MusicCategory> requestCall, Response<MusicCategory> response) {
                // An error status has no body; the lists stay as they are, as on a failure.
                if (response.body() != null) {
                    // Only the children of the top-level response are turned into categories.
                    MyApplication.processCategories(response.body().children);
                }
            }

            @Override
            public void onFailure(Call<MusicCategory> requestCall, Throwable throwable) {
                Log.e("kkk..", ".........t......." + throwable);
            }
        });
    }

    /**
     * Replaces all three static lists, then fills them in one pass. For records with categories A,
     * B, A, allData gets three entries, categoryNames gets [A, B], and categories gets two new
     * objects carrying only those names. A null argument throws when iterated.
     */
    public static void processCategories(ArrayList<MusicCategory> response) {
        categoryNames = new ArrayList();
        allData = new ArrayList();
        categories = new ArrayList();
        Iterator it = response.iterator();
        while (it.hasNext()) {
            MusicCategory details = (MusicCategory) it.next();
            Log.e("kkk..", ".........sampleResponse.........getCategory......." + details.getCategory());
            if (!categoryNames.contains(details.getCategory())) {
                MusicCategory cat = new MusicCategory();
                categoryNames.add(details.getCategory());
                cat.setCategory(details.getCategory());
                categories.add(cat);
                Log.e("lll....", "....categoryname_list............ :: " + categories.size());
            }
            allData.add(details);
        }
        Log.e("lll....", "....All_data............ :: " + allData.size());
        Log.e("lll....", "....name.11111..all :: " + categories.toString());
        Log.e("lll....", "....name.22222222..all :: " + categories.size());
    }

    public ArrayList<ImageItem> getBucketImages(String bucketId) {
        // An unknown id gets a fresh empty list rather than null, so callers can size and index
        // it; changes to that list are not stored in the map.
        ArrayList<ImageItem> result = bucketImages.get(bucketId);
        return result == null ? new ArrayList() : result;
    }

    /**
     * Rebuilds the map from a MediaStore query of external images, keeping every row whose path
     * does not end in .gif.
     */
    public void loadBucketImages() {
        String bucketId;
        bucketImages = new HashMap<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "_display_name", "bucket_display_name", "bucket_id"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // The current bucket becomes the first row's bucket even if that row is a .gif; with
            // no rows, this read throws and the catch leaves the map empty.
            this.currentBucket = cursor.getString(cursor.getColumnIndex("bucket_id"));
            do {
                ImageItem photo = new ImageItem();
                cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                photo.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                // The test is case sensitive, so paths ending in .GIF are kept.
                if (!photo.path.endsWith(".gif")) {
                    bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    // Gets or starts the list for this bucket and puts it back, so the first image
                    // of a bucket creates its map entry.
                    ArrayList<ImageItem> photos = bucketImages.get(bucketId);
                    if (photos == null) {
                        photos = new ArrayList<>();
                    }
                    photo.setFolderName(bucketName);
                    photo.init();
                    photos.add(photo);
                    bucketImages.put(bucketId, photos);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Positions past the end are ignored; otherwise one entry is removed and that item's
     * selectedCount drops by one, for example from 2 to 1, which the image grid then shows as "01"
     * with the ring still on.
     */
    public void removeSelected(int position) {
        if (position < this.selectedImages.size()) {
            ImageItem current = this.selectedImages.remove(position);
            current.selectedCount--;
        }
    }
}
