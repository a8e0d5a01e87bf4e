package com.cyteto;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host lists every file below an asset folder with its sub-path; a device lists the folder's
 * own entries. This gives the device's answer: the first part of each name, once.
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) return null;
        LinkedHashSet<String> entries = new LinkedHashSet<>();
        for (String name : all) {
            entries.add(name.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
