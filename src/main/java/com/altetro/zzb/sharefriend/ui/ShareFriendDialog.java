/*
 * Shows a bottom dialog of share targets and routes a tap on a target to the matching share call.
 * getInstance builds a fresh instance from a Bundle, which also configures the shared ShareSdk.
 * showShareFriendDialog then fills a grid for the Bundle's share_type and stores the dialog in a
 * static field, so isShowing and dismiss act on the most recently shown dialog. The class-ring
 * target instead asks for confirmation, posts the title to the server on a worker thread, and
 * reports the outcome through a Handler that shows a toast.
 */
package com.altetro.zzb.sharefriend.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.sharefriend.ShareAdapter;
import com.altetro.zzb.sharefriend.ShareApp;
import com.altetro.zzb.sharefriend.ShareDateProvider;
import com.altetro.zzb.sharefriend.ShareSdk;
import com.altetro.zzb.utils.DisplayUtil;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ClassRingService;

public class ShareFriendDialog{

    private static final String TAG = ShareFriendDialog.class.getSimpleName();

    /**
     * 发送成功
     */
    private static final int hanOk = 200;
    /**
     * 发送失败
     */
    private static final int hanFail = 202;

    /**
     * Replaced on every getInstance call, so only the newest instance is referenced here.
     */
    private static ShareFriendDialog shareFriendDialog = null;
    /**
     * Static so that the static isShowing and dismiss can reach it without an instance; it holds
     * the dialog from the last showShareFriendDialog call.
     */
    private static Dialog shareDialog = null;

    /**
     * Selects which apps ShareDateProvider lists; read from share_type, 0 when the key is absent.
     */
    private int mShareType;

    private Context mContext;
    private Bundle mParams;

    private ShareSdk mShareSdk;

    private ShareAdapter mShareAdapter;

    /**
     * The worker thread overwrites this with the server's reply before it sends the result
     * message.
     */
    private ResultMsg rm = new ResultMsg();
    // 网络接口实例
    private ClassRingService cs = new ClassRingService();
    // 被分享的信息
    private String title;
    private String common;
    private String classCircle;
    private String typejft;
    /**
     * Captured once at construction; the class-ring check reads GlobalVariables.user afresh
     * instead.
     */
    private User user = GlobalVariables.user;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates this
     * object, so that thread must have one, normally the main thread, and the toasts run there.
     * disLoadingDialog runs first for every message; codes other than hanOk and hanFail get no
     * toast.
     */
    Handler sharehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadDialogView.disLoadingDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case hanOk:
                    MyToast.show(mContext, "分享成功");
                    break;
                case hanFail:
                    MyToast.show(mContext, "分享失败");
                    break;
            }
        }
    };

    /**
     * The title, common, classCircle and type keys feed the class-ring path, while the whole
     * Bundle goes to ShareSdk for the other channels. A null Bundle throws at the first getString.
     */
    private ShareFriendDialog(Context context, Bundle shareParams){
        this.mContext = context;
        this.mParams = shareParams;
        title = shareParams.getString("title");
        common = shareParams.getString("common");
        classCircle = shareParams.getString("classCircle");
        typejft = shareParams.getString("type");
        mShareType = mParams.getInt("share_type", 0);
        mShareSdk = ShareSdk.getInstance(context).setShareParams(mParams);
    }

    /**
     * Never reuses an instance: each call constructs a new one and stores it in the static field.
     */
    public static ShareFriendDialog getInstance(Context context, Bundle shareParams){
        shareFriendDialog = new ShareFriendDialog(context, shareParams);
        return shareFriendDialog;
    }

    public void showShareFriendDialog(){
        // 对话框全屏填充内容
        shareDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        shareDialog.setContentView(R.layout.dialog_layout_share_friend);

        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting the window width to the screen width makes the bottom dialog span edge to edge.
        lp.width = DisplayUtil.getScreenWidth(mContext);
        window.setAttributes(lp);

        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        GridView gridView = (GridView) window.findViewById(R.id.gv_share);

        mShareAdapter = new ShareAdapter(mContext, ShareDateProvider.getShareApps(mShareType));
        gridView.setAdapter(mShareAdapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView.setOnItemClickListener(new ShareGridOnItemClickListener());

        shareDialog.show();
    }

    /**
     * Returns false when no dialog was ever shown or after dismiss cleared the reference.
     */
    public static boolean isShowing(){
        return shareDialog != null ? shareDialog.isShowing() : false;
    }

    /**
     * Clears the static reference only when the dialog was showing; a dialog closed another way,
     * such as by cancel, stays referenced until the next show.
     */
    public static void dismiss(){
        if(shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
            shareDialog = null;
        }
    }


    private class ShareGridOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A cell without a ViewHolder tag cannot name its ShareApp, so the tap is only logged.
            if(view.getTag() == null){
                Log.e(TAG, "view.getTag() == null");
            }else{
                ShareAdapter.ViewHolder viewHolder = (ShareAdapter.ViewHolder)view.getTag();
                ShareApp shareApp = viewHolder.getShareApp();
                // Selects the channel by the ShareApp id. Unknown ids do nothing. Only CLASS_RING
                // closes this dialog; all other branches leave it open.
                switch (shareApp.getId()){
                    case ShareDateProvider.WECHAT_FRIENDS:
                        mShareSdk.shareByWeChatFriends();
                        break;
                    case ShareDateProvider.WECHAT_FRIENDS_CIRCLE:
                        mShareSdk.shareByWeChatFriendsCircle();
                        break;
                    case ShareDateProvider.TENCENT_QQ:
                        mShareSdk.shareByTencentQQ();
                        break;
                    case ShareDateProvider.TENCENT_QZONE:
                        mShareSdk.shareByTencentQzone();
                        break;
                    case ShareDateProvider.EASYCHAT_FRIENDS:
                        mShareSdk.shareByEasyChatFriends();
                        break;
                    case ShareDateProvider.EASYCHAT_FRIENDS_CIRCLE:
                        mShareSdk.shareByEasyChatFriendsCircle();
                        break;
                    case ShareDateProvider.SMS:
                        mShareSdk.shareBySms();
                        break;
                    case ShareDateProvider.EMAIL:
                        mShareSdk.shareByEmail();
                        break;
                    case ShareDateProvider.CLASS_RING:
                        // 判断是否已加入班级
                        if (GlobalVariables.user.getClassID() != null
                                && !GlobalVariables.user.getClassID().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    mContext);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setTitle("分享");
                            // The confirmation shows the shared title as its message, and only the
                            // positive button leads to a network call.
                            builder.setMessage(title);
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // The network call runs off the main thread. A
                                            // refusal of the server or any exception is reported
                                            // as failure through sharehandler.
                                            new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        // Sends the title with the fixed arguments "0" and
                                                        // "". A reply whose code is the string "200" becomes
                                                        // hanOk; any other code, null included, becomes
                                                        // hanFail, since "200".equals(null) is false.
                                                        rm = cs.shareClassRing("0", title, "");
                                                        sharehandler.sendMessage(sharehandler.obtainMessage("200".equals(rm.getCode()) ? hanOk : hanFail));
                                                    } catch (Exception e) {
                                                        sharehandler.sendMessage(sharehandler.obtainMessage(hanFail));
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    });
                            builder.setNeutralButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // 取消
                                        }
                                    });
                            builder.create().show();
                        }else{
                            MyToast.show(mContext, "亲，未加入班级，不能分享到朋友圈哦！");
                        }
                        // Runs in both branches, so the share grid closes whether or not the
                        // confirmation opened; the static reference is not cleared here.
                        shareDialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
