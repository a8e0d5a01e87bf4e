/*
 * Runs the app's start-up setup in one static pass. It sets up the file helpers and the save
 * folder first, then the image loader, shared preferences, fonts, camera and local photo groups,
 * and finally templates. initImageLoad can also be called on its own. It returns at once if the
 * global ImageLoader is already set up, so a repeat call keeps the first configuration.
 */
package com.cyteto;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyteto.bus.SharePreDataManager;
import com.cyteto.bus.TemplateDataManager;
import com.cyteto.collage.R;
import com.cyteto.util.AppDataInitManager;
import com.cyteto.util.ContentResolverUtils;
import com.cyteto.util.FileUtil;
import com.cyteto.util.LocalPhoto.LocalPhotoManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DataInitWork {
    public static void init(Context context) {
        FileUtil.init(context);
        // Comes after FileUtil.init, so FileUtil already holds the context when the save folder is
        // made.
        FileUtil.createFolder(Constants.SAVE_FOLDER_PATH);

        initImageLoad(context);

        SharePreDataManager.getInstance().init(context);
        AppDataInitManager.getInstance().initFont(context);

        LocalPhotoManager.getInstance(context).setInitCamera(context);
        ContentResolverUtils.getImageGroupByDir(context);
        TemplateDataManager.getInstance().initData(context);

    }

    public static void initImageLoad(Context context) {
        // ImageLoader is a process-wide singleton, and this guard keeps a second call from
        // building and passing a new configuration.
        if (ImageLoader.getInstance().isInited()) return;
        // One placeholder image covers loading, an empty URI and failure. RGB_565 uses 2 bytes per
        // pixel instead of 4, halving the memory of each decoded bitmap. IN_SAMPLE_INT downsamples
        // by whole-number factors.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.new_collage_load_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.new_collage_load_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.new_collage_load_default)  // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build(); // 构建完成
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(640, 640)//ImageOnLoad调用时的默认大小
                .diskCacheFileCount(3000)//SD卡中文件图片的最大数量,没超过一定数量，则根据硬盘空间自动清除
                .diskCacheSize(200*1024*1024)//硬盘中缓存总量大小，超过这个值会进行历史图片删除
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())

                .threadPoolSize(3)//同时加载线程数量
                .threadPriority(Thread.NORM_PRIORITY - 1)//加载线程优先级
                .defaultDisplayImageOptions(options)//默认显示配置
                .build();//开始构建
        // These options become the defaults for every display call that does not pass its own
        // options.
        ImageLoader.getInstance().init(config);
    }
}
