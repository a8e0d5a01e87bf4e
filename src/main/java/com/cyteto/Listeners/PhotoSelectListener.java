/*
 * Callback reporting a photo path and whether it is now selected.
 */
package com.cyteto.Listeners;

public interface PhotoSelectListener {
    void onPhotoSelected(String path, boolean isSelected);
}
