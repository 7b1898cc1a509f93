/*
 * Shares text, or an image with text, through Android intents. getInstance builds the single
 * instance with the first context it is given, and setShareParams copies the title, text and image
 * fields from a Bundle. shareText, shareImage and shareImageAndText then build an intent from
 * those fields and start it from the stored context. Empty text, and exceptions in the two image
 * methods, produce a short toast instead.
 */
package com.altetro.zzb.sharefriend.shareUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.altetro.zzb.sharefriend.utils.FileUtil;

/**
 * 短信分享工具类
 *
 */
public class SmsShareUtil extends ShareUtil{

    private static final String TAG = SmsShareUtil.class.getSimpleName();
    private static SmsShareUtil mUtil;
    private FileUtil mFileUtil;

    private Bundle mParams;
    private Intent mIntent;

    private Context mContext;
    private  String mTitle;
    private String mText;
    private String mImageUrl;
    /**
     * 本地图片路径
     */
    private String mImagePath;

    /**
     * Only the first call's context is kept; later calls get the same instance with their context
     * ignored, so that first context must stay usable for later toasts and startActivity calls.
     */
    public static SmsShareUtil getInstance(Context context){
        if(mUtil == null){
            mUtil = new SmsShareUtil(context);
        }

        return mUtil;
    }

    private SmsShareUtil(Context context){
        mContext = context;
        mFileUtil = FileUtil.getInstance();
    }

    /**
     * Uses the same fixed keys as the Weibo utility, and absent keys leave null fields. It returns
     * the shared instance, which is null, with an error log, only when getInstance never ran.
     */
    @Override
    public ShareUtil setShareParams(Bundle shareParams){
        mParams = shareParams;
        mTitle = mParams.getString("share_title");
        mText = mParams.getString("share_text");
        mImageUrl = mParams.getString("share_image_url");
        mImagePath = mParams.getString("share_image_path");
        if(mUtil == null){
            Log.e(TAG, "Dear developer, you are so cute, you should call #getInstance() first to initlize the instance.");
        }

        return mUtil;
    }

    @Override
    public Bundle getShareParams(){
        return mParams;
    }

    @Override
    public void shareText(){
        // TextUtils.isEmpty treats null and "" alike, so a missing share_text shows the failure
        // toast instead of opening the SMS app.
        if(!TextUtils.isEmpty(mText)) {
            mIntent = new Intent(Intent.ACTION_SENDTO);
            // The smsto: scheme routes ACTION_SENDTO to an SMS app; no number follows it, and
            // sms_body carries the prefilled text.
            mIntent.setData(Uri.parse("smsto:"));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意一定要加
            mIntent.putExtra("sms_body", mText);

            mContext.startActivity(mIntent);
        }else{
            Toast.makeText(mContext, "分享失败.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareImage(){
        try{
            mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意一定要加
            mIntent.setType("image/*");
            Uri uri = Uri.fromFile(mFileUtil.CreateFile(mImagePath));
            mIntent.putExtra(Intent.EXTRA_STREAM, uri);
            mIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle); // 主题
            // 内容
            mIntent.putExtra(Intent.EXTRA_TEXT, mText);
            // Pins the intent to that compose screen. If it cannot be started, the user is told
            // the share failed.
            mIntent.setClassName("com.android.mms",
                    "com.android.mms.ui.ComposeMessageActivity");
            mContext.startActivity(mIntent);
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareImageAndText(){
        // Builds exactly the same intent as shareImage, with the subject and text as extras beside
        // the image.
        try{
            mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意一定要加
            mIntent.setType("image/*");
            Uri uri = Uri.fromFile(mFileUtil.CreateFile(mImagePath));
            mIntent.putExtra(Intent.EXTRA_STREAM, uri);
            mIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle); // 主题
            // 内容
            mIntent.putExtra(Intent.EXTRA_TEXT, mText);
            mIntent.setClassName("com.android.mms",
                    "com.android.mms.ui.ComposeMessageActivity");
            mContext.startActivity(mIntent);
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareMusic(){

    }

    @Override
    public void shareVideo(){

    }

}
