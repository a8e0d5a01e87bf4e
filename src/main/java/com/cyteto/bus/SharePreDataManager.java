/*
 * Keeps the recently used photo list in memory and persists it through shared preferences as one
 * comma-joined string of paths. init reads that string and keeps only paths whose files still
 * exist. addRecentPhoto moves or inserts a photo at the front and trims the list. saveRecentPhotos
 * writes the list back. init must run first, and changes are lost unless saveRecentPhotos is
 * called.
 */
package com.cyteto.bus;

import android.content.Context;

import com.cyteto.Constants;
import com.cyteto.been.MediaData;
import com.cyteto.util.SharePrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * manage the follow data:
 *   RecentUsePhoto
 */
public class SharePreDataManager {
    private static SharePreDataManager sharePreDataManager = new SharePreDataManager();

    private Context context;
    private List<MediaData> recentUsePhoto = new ArrayList<MediaData>();
    private SharePreDataManager(){
    }

    public static SharePreDataManager getInstance(){
        return sharePreDataManager;
    }

    public void init(Context context){
        this.context = context;
        recentUsePhoto.clear();
        String photoListString = SharePrefUtil.RecentPhoto.getRecentPhotoString(context);
        if(photoListString != null) {
            // Stored as comma-joined paths. The trailing comma from saveRecentPhotos adds no empty
            // entry because split drops trailing empty strings. A path that itself contains a
            // comma is split apart.
            String[] recentPhotoPathArray = photoListString.split(",");
            for(String photoPath : recentPhotoPathArray){
                File photoFile = new File(photoPath);
                if(photoFile.exists()){
                    // Only the path is restored; id, time and size become 0 and the name empty.
                    recentUsePhoto.add(new MediaData(0,photoPath,"",0,0));
                }
            }
        }
    }

    public List<MediaData> getRecentUsePhoto(){
        return recentUsePhoto;
    }

    /**
     * The loop keeps the last entry with an equal path, and only that entry is removed before the
     * new one goes to the front. If no entry matches, remove(null) is called.
     */
    public void addRecentPhoto(MediaData mediaData){
        MediaData oldMediaData = null;
        for(MediaData temp : recentUsePhoto){
            if(mediaData.getPath().equals(temp.getPath())){
                oldMediaData = temp;
            }
        }
        recentUsePhoto.remove(oldMediaData);
        recentUsePhoto.add(0,mediaData);
        // Only one entry is dropped per call. With a limit of 3, adding a fourth distinct path
        // removes the oldest entry at the end.
        if(recentUsePhoto.size() > Constants.MAX_RECENT_NUM){
            recentUsePhoto.remove(recentUsePhoto.size()-1);
        }
    }

    public void saveRecentPhotos(Context context){
        // Every path gets a trailing comma, so two photos a and b are stored as a,b, and init
        // splits this back into two paths.
        String photoListString = "";
        for(MediaData mediaData : recentUsePhoto){
            photoListString += mediaData.getPath()+",";
        }
        SharePrefUtil.RecentPhoto.setRecentPhotoString(context,photoListString);
    }
}
