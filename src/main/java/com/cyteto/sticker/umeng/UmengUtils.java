/*
 * Names analytics events and sends each one through its nested class's private onEvent hook. Store
 * picks a background or sticker download event from a store type and builds the name by appending
 * the numeric id. Sticker sends fixed event names for the sticker store, emoji, emoji1 and tag
 * actions.
 */
package com.cyteto.sticker.umeng;

import android.content.Context;

import com.cyteto.sticker.bean.StoreType;

public class UmengUtils {

    /**
     * Download events carry the item id in the event name, so each id makes its own event.
     */
    public static class Store {
        private static final String EVENT_NAME = "STORE";

        private static void onEvent(Context context, String eventName) {
        }

        private static void backgroundDownload(Context context, int id) {
            onEvent(context, "edit_background_store_download_" + id);
        }

        private static void stickerDownload(Context context, int id) {
            onEvent(context, "edit_sticker_store_download" + id);
        }

        /**
         * A type matching neither StoreType constant sends no event.
         */
        public static void download(Context context, int type, int id) {
            if (type == StoreType.TYPE_BACKGROUND) {
                backgroundDownload(context, id);
            } else if (type == StoreType.TYPE_STICKER) {
                stickerDownload(context, id);
            }
        }
    }

    public static class Sticker {
        private static final String EVENT_NAME = "STICKER";

        private static void onEvent(Context context, String eventName) {
        }

        public static void stickerStore(Context context) {
            onEvent(context, "edit_sticker_store");
        }
        public static void stickerEmoji(Context context) {
            onEvent(context, "edit_sticker_emoji");
        }
        public static void stickerEmoji1(Context context) {
            onEvent(context, "edit_sticker_emoji1");
        }
        public static void stickerTag(Context context) {
            onEvent(context, "edit_sticker_tag");
        }

    }
}
