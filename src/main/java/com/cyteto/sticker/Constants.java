/*
 * Holds shared compile-time constants: sticker category IDs, service URLs, a success code, storage
 * directories and sizes.
 */
package com.cyteto.sticker;

public class Constants {

    /**
     * Packaged category IDs are all negative, so they never collide with the recently-used ID,
     * which is Integer.MAX_VALUE.
     */
    public static final int PACKAGED_STICKER_CATE_ID_0 = -10;
    public static final int PACKAGED_STICKER_CATE_ID_1 = -1;
    public static final int PACKAGED_STICKER_CATE_ID_2 = -2;
    public static final int PACKAGED_STICKER_CATE_ID_3 = -3;
    public static final int PACKAGED_STICKER_CATE_ID_4 = -4;
    public static final int PACKAGED_STICKER_CATE_ID_5 = -5;
    public static final int PACKAGED_STICKER_CATE_ID_6 = -6;
    public static final int PACKAGED_STICKER_CATE_ID_7 = -7;

    /**
     * category id for recently used stickers
     */
    public static final int STICKER_CATE_RECENTLY = Integer.MAX_VALUE;

    /**
     * Both endpoint URLs below are built by concatenating onto this base, so changing it moves
     * both.
     */
    public final static String URL_BASE = "http://sticker-service.example/web/stickNew/";
    public final static String URL_STICKER_CATE_LIST = URL_BASE + "getStickList.do";
    public final static String URL_STICKER_PREVIEW = URL_BASE + "getStickThumb.do";

    public static final int RESPONSE_STATE_SUCCESS = 10000;

    /**
     * Both directory constants are relative paths with no leading slash, so where they point
     * depends on the parent path they are joined with.
     */
    public static final String STICKER_DIR = ".stickerapp/store";
    public static final String RECOMMEND_DIR = ".stickerapp/recommend";
    public static final int RECENTLY_STICKER_COUNT = 20;

    public static final String STICKER_CATE_PREVIEW_FILE_NAME = "preview.png";

}
