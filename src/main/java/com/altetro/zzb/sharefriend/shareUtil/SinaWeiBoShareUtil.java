/*
 * Turns the share fields of a Bundle into a Sina Weibo multi-message and sends it through the
 * Weibo share SDK from the caller's Activity. getInstance must run first so the shared instance
 * exists and holds the current context. setShareParams then copies the Bundle values into fields,
 * and one share method reads those fields, builds a text, image, web page, music or video object
 * and hands the message to doWeiBoShare. The four image-based methods need a local image file at
 * mImagePath; when it is missing they log and finish the Activity instead of sending. All state
 * lives in the one shared instance, so each setShareParams call overwrites what the previous share
 * used.
 */
package com.altetro.zzb.sharefriend.shareUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.altetro.zzb.sharefriend.utils.FileUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

/**
 * 分享给新浪微博好友的工具类
 */
public class SinaWeiBoShareUtil extends ShareUtil{

    private static final String TAG = SinaWeiBoShareUtil.class.getSimpleName();
    /**
     * 新浪微博的应用编号
     */
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * 工具类实例
     */
    private static SinaWeiBoShareUtil mUtil;

    private FileUtil mFileUtil;

    /**
     * Holds the Bundle last passed to setShareParams; getShareParams returns this same object.
     */
    private Bundle mParams;

    private Context mContext;

    private String mTitle;
    private String mText;
    private String mImageUrl;
    /**
     * 本地图片路径
     */
    private String mImagePath;
    /**
     * 跳转链接
     */
    private String mWebUrl;
    /**
     * 音乐资源链接
     */
    private String mMusicUrl;
    /**
     * 视频资源链接
     */
    private String mVideoUrl;

    /**
     * The context kept here is later cast to Activity by finishWithLog and doWeiBoShare, so it must
     * be an Activity.
     */
    public SinaWeiBoShareUtil(Context context){
        mContext = context;
    }

    /**
     * Lazily creates one shared instance. Each call hands it the caller's context, so the current
     * caller's Activity is the one used and finished, and an earlier one is let go.
     */
    public static SinaWeiBoShareUtil getInstance(Context context){
        if(mUtil == null){
            mUtil = new SinaWeiBoShareUtil(context);
        }
        mUtil.mContext = context;

        return mUtil;
    }

    /**
     * Reads each value by its fixed key, and a key absent from the Bundle leaves its field null;
     * the music URL is read only under the key spelled share_muisc_url. A null Bundle throws
     * NullPointerException at the first getString. The result is the shared instance, not
     * necessarily this one, and it is null, after an error log, when getInstance never ran.
     */
    @Override
    public ShareUtil setShareParams(Bundle shareParams){
        mParams = shareParams;
        mTitle = mParams.getString("share_title");
        mText = mParams.getString("share_text");
        mImageUrl = mParams.getString("share_image_url");
        mImagePath = mParams.getString("share_image_path");
        mWebUrl = mParams.getString("share_web_url");
        mMusicUrl = mParams.getString("share_muisc_url");
        mVideoUrl = mParams.getString("share_video_url");
        if(mUtil == null){
            Log.e(TAG, "Dear developer, you are so cute, you shold call #getInstance() first to initlize the instance.");
        }

        return mUtil;
    }

    @Override
    public Bundle getShareParams(){
        return mParams;
    }

    /**
     * Sends only mText; the title, image and URLs are ignored here.
     */
    @Override
    public void shareText() {

        TextObject textObject = new TextObject();
        textObject.text = mText;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.textObject = textObject;
        doWeiBoShare(weiboMessage);
    }

    @Override
    public void shareImage(){
        // mImagePath must be set, because new File(null) throws NullPointerException before the
        // existence check runs.
        File imageFile = new File(mImagePath);
        if(!imageFile.exists()){
            Log.e(TAG, "file is not exist");
            finishWithLog();
        }else{
            ImageObject imageObject = new ImageObject();
            // decodeFile returns null for a file it cannot decode as an image, and that null is
            // passed on to the SDK object.
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
            imageObject.setImageObject(bitmap);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
            weiboMessage.imageObject = imageObject;
            doWeiBoShare(weiboMessage);
        }
    }

    /**
     * Sends a web page card rather than a bare image: the local image becomes the thumbnail,
     * mWebUrl the link, and mText both the description and the default text.
     */
    @Override
    public void shareImageAndText(){
        File imageFile = new File(mImagePath);
        if(!imageFile.exists()){
            Log.e(TAG, "file is not exist");
            finishWithLog();
        }else{
            WebpageObject mediaObject = new WebpageObject();
            // Each card gets a fresh identifier from the SDK's GUID generator.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = mTitle;
            mediaObject.description = mText;
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
            mediaObject.setThumbImage(bitmap);
            mediaObject.actionUrl = mWebUrl;
            mediaObject.defaultText = mText;
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
            weiboMessage.mediaObject = mediaObject;
            doWeiBoShare(weiboMessage);
        }
    }

    /**
     * Builds a music card the same way as shareImageAndText, with mMusicUrl as both the normal and
     * the HD data URL; the image check still applies because the image is the thumbnail.
     */
    @Override
    public void shareMusic(){
        File imageFile = new File(mImagePath);
        if(!imageFile.exists()){
            Log.e(TAG, "file is not exist");
            finishWithLog();
        }else{
            // 初始化一个 MusicObject
            MusicObject musicObject = new MusicObject();
            musicObject.identify = Utility.generateGUID();
            musicObject.title = mTitle;
            musicObject.description = mText;

            // 设置 Bitmap 类型的图片到音乐对象里
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
            musicObject.setThumbImage(bitmap);
            musicObject.actionUrl = mWebUrl;
            musicObject.dataUrl = mMusicUrl;
            musicObject.dataHdUrl = mMusicUrl;
            musicObject.duration = 10;
            musicObject.defaultText = mText;

            // 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = musicObject;
            doWeiBoShare(weiboMessage);
        }
    }

    /**
     * Mirrors shareMusic, with mVideoUrl as both data URLs.
     */
    @Override
    public void shareVideo(){
        File imageFile = new File(mImagePath);
        if(!imageFile.exists()){
            Log.e(TAG, "file is not exist");
            finishWithLog();
        }else{
            // 初始化一个 VideoObject
            VideoObject videoObject = new VideoObject();
            videoObject.identify = Utility.generateGUID();
            videoObject.title = mTitle;
            videoObject.description = mText;

            // 设置 Bitmap 类型的图片到视频对象里
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
            videoObject.setThumbImage(bitmap);
            videoObject.actionUrl = mWebUrl;
            videoObject.dataUrl = mVideoUrl;
            videoObject.dataHdUrl = mVideoUrl;
            videoObject.duration = 10;
            videoObject.defaultText = mText;

            // 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = videoObject;
            doWeiBoShare(weiboMessage);
        }
    }

    /**
     * 构建微博分享请求并发送
     */
    public void doWeiBoShare(WeiboMultiMessage weiboMessage){
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds as text, so a request built at
        // 1234 ms carries "1234".
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Creates a new SDK API object for every send, keyed by WEIBO_APP_KEY; the cast throws
        // ClassCastException if mContext is not an Activity.
        WeiboShareSDK.createWeiboAPI(mContext, WEIBO_APP_KEY).sendRequest((Activity)mContext, request);
    }

    /**
     * Runs when a share cannot start: it logs and closes the hosting Activity, so the screen goes
     * away with nothing sent.
     */
    private void finishWithLog(){
        Log.i(TAG, "exit from " + TAG);
        ((Activity)mContext).finish();
    }

}
