/*
 * Copies the content behind a Uri into a cache file on a background thread and reports the result
 * to a Handler as a Message. copyBitmapFromUriAsync sends back the cache path, and
 * decoderBitmapFromUriAsync sends a Bitmap decoded at a requested size with the file's rotation
 * angle. Both first read through the ContentResolver, then fall back to a path from
 * STImageUtils.getRealPath, which openInputStream opens as a local file or as an http(s) URL. Both
 * methods share the Handler and the success and failure what codes given to the constructor. Each
 * non-null call starts its own thread and ends by sending one message.
 */
package com.cyteto.stappsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDecoder {

    /**
     * Both timeouts are in milliseconds (10 seconds) and apply only when the fallback path is an
     * http(s) URL.
     */
    private static final int CONNECTION_TIME_OUT = 10000;
    private static final int READ_TIME_OUT = 10000;

    private Context mContext;
    private int mMsgWhatFailed;
    private int mMsgWhatSuccess;
    /**
     * Messages are delivered on the thread of this handler's Looper, not on the worker thread.
     */
    private Handler mHandler;

    public BitmapDecoder(Context context, Handler handler,int msgWhatSuccess,int msgWhatFailed) {
        this.mContext = context;
        this.mMsgWhatFailed = msgWhatFailed;
        this.mMsgWhatSuccess = msgWhatSuccess;
        this.mHandler = handler;
    }

    /**
     * On success the message's obj is cachePath and its what is the success code. On failure obj
     * is left unset. A null uri sends the failure message at once on the caller's thread, without
     * starting a thread.
     */
    public void copyBitmapFromUriAsync(final Uri uri, final String cachePath){
        if(uri!=null){
            new Thread(){
                @Override
                public void run() {
                    String path=null;
                    InputStream inputStream;
                    // Starts as success and is switched to failure when the resolver gives a null
                    // stream or any step throws. That switch is what triggers the fallback below.
                    int what=mMsgWhatSuccess;
                    try {
                        inputStream = mContext.getContentResolver().openInputStream(uri);
                        if(inputStream!=null){
                            copyFile(inputStream,cachePath);
                            path=cachePath;
                        }else{
                            what=mMsgWhatFailed;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        what=mMsgWhatFailed;
                    }

                    // Fallback: the copy is retried from the resolved real path. copyFile
                    // truncates the target, so a partial file left by the first attempt is
                    // overwritten. If this attempt also yields no stream or throws, what stays
                    // failed and path stays null.
                    if(what==mMsgWhatFailed){
                        String realPath=STImageUtils.getRealPath(mContext,uri);
                        if(!TextUtils.isEmpty(realPath)){
                            try {
                                inputStream=openInputStream(realPath);

                                if(inputStream!=null){
                                    copyFile(inputStream,cachePath);
                                    path=cachePath;
                                    what=mMsgWhatSuccess;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // obtainMessage takes a pooled Message already targeted at mHandler.
                    Message message = mHandler.obtainMessage();
                    message.what=what;
                    if(path!=null){
                        message.obj=path;
                    }
                    mHandler.sendMessage(message);

                }
            }.start();
        }else{
            Message message = mHandler.obtainMessage();
            message.what=mMsgWhatFailed;
            mHandler.sendMessage(message);
        }
    }

    /**
     * expectWidth and expcetHeight are passed unchanged to
     * STImageUtils.decodeSampledBitmapFromFile. obj is set only when a Bitmap was actually
     * produced, so receivers should check obj even on the success code.
     */
    public void decoderBitmapFromUriAsync(final Uri uri, final String cachePath,final int expectWidth,final int expcetHeight){
        if(uri!=null){
            new Thread(){
                @Override
                public void run() {
                    Bitmap bitmap=null;
                    InputStream inputStream;
                    int what=mMsgWhatSuccess;
                    try {
                        inputStream = mContext.getContentResolver().openInputStream(uri);
                        if(inputStream!=null){
                            copyFile(inputStream,cachePath);
                            // Decodes from the cached copy, because both STImageUtils calls in
                            // loadBitmap take a file path and not a stream.
                            bitmap=loadBitmap(cachePath, expectWidth, expcetHeight);
                        }else{
                            what=mMsgWhatFailed;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        what=mMsgWhatFailed;
                    }

                    // Also reached when loadBitmap throws after a good copy. In that case the
                    // whole copy and decode is repeated from the real path.
                    if(what==mMsgWhatFailed){
                        String realPath=STImageUtils.getRealPath(mContext,uri);
                        if(!TextUtils.isEmpty(realPath)){
                            try {
                                inputStream=openInputStream(realPath);

                                if(inputStream!=null){
                                    copyFile(inputStream,cachePath);
                                    bitmap=loadBitmap(cachePath, expectWidth, expcetHeight);
                                    what=mMsgWhatSuccess;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Message message = mHandler.obtainMessage();
                    message.what=what;
                    if(bitmap!=null){
                        message.obj=bitmap;
                    }
                    mHandler.sendMessage(message);

                }
            }.start();
        }else{
            Message message = mHandler.obtainMessage();
            message.what=mMsgWhatFailed;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Reads the whole input into memory and then writes it in one call, so the target file is
     * created or truncated first. Closes inputStream and the file, also when a read or write
     * fails. Reads are made in chunks of up to 1 MiB.
     */
    private void copyFile(InputStream inputStream, String cachePath) throws IOException {
        File cacheFile = new File(cachePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024*1024];
            int len ;
            while((len=inputStream.read(buffer))!=-1){
                outputStream.write(buffer,0,len);
            }
            outputStream.flush();
            outputStream.close();

            fileOutputStream.write(outputStream.toByteArray());
            fileOutputStream.flush();
        } finally {
            inputStream.close();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Reads the rotation angle first so that the sampled decode can apply it together with the
     * target size.
     */
    private Bitmap loadBitmap(String imgpath, int expectWidth, int expectHeight) throws Exception{
        //获取图片的旋转角度
        int angle = STImageUtils.getImageAngle(imgpath);
        //优化图片
        return STImageUtils.decodeSampledBitmapFromFile(imgpath,expectWidth,expectHeight,angle);
    }

    private InputStream openInputStream(String path) throws IOException {
        InputStream inputStream;
        //判断是否是网址
        if(path.startsWith("https://")||path.startsWith("http://")){//本地文件是以/开头的
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(READ_TIME_OUT);
            connection.setConnectTimeout(CONNECTION_TIME_OUT);

            // This call performs the request. For HTTP error statuses HttpURLConnection throws an
            // IOException, which leaves the caller's state at failed.
            inputStream = connection.getInputStream();

        }else{//本地文件读取
            inputStream=new FileInputStream(new File(path));
        }
        return inputStream;
    }

}
