/*
 * Yixin SDK callback activity that shows a toast for each response or incoming request and logs
 * both. The base class gets its API object from getIYXAPI and then calls onResp or onReq. Auth and
 * message responses always close the activity after their toast; other response types and all
 * requests leave it open.
 */
package com.altetro.zzb.yxapi;

import android.util.Log;
import android.widget.Toast;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {
    @Override
    protected IYXAPI getIYXAPI() {
        return YXAPIFactory.createYXAPI(this, "YOUR_YIXIN_ENTRY_APP_ID");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("Yixin.SDK.YXEntryActivity", "onResp called: errCode=" + resp.errCode + ",errStr=" + resp.errStr+",transaction="+resp.transaction);
        // Only types 2 and 1 are handled; the casts below rely on type 2 always being a
        // SendAuthToYX.Resp and type 1 always a SendMessageToYX.Resp.
        switch (resp.getType()) {
        case 2:
            SendAuthToYX.Resp sendAuthResp = (SendAuthToYX.Resp) resp;
            // Codes -4 and -2 show the same text. Any code not listed shows no toast, but the
            // activity still finishes.
            switch (sendAuthResp.errCode) {
            case -1:
                Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
                break;
            case -4:
                Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
                break;
            case 0:
                // On code 0 the toast shows the returned auth code itself.
                Toast.makeText(this, "获取Code成功，code=" + sendAuthResp.code, Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
            // Finishing here closes the activity whatever the error code was.
            finish();
            break;

        case 1:
            SendMessageToYX.Resp sendMsgResp = (SendMessageToYX.Resp) resp;
            switch (sendMsgResp.errCode) {
            case -1:
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                break;
            case -3:
                Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
                break;
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
            finish();
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onReq(BaseReq req) {
        Log.i("YX-SDK-Client", "onReq called: transaction=" + req.transaction);
        // Only type 1 requests show a toast, and that toast uses the message title; the cast
        // assumes a type 1 request is a SendMessageToYX.Req.
        switch (req.getType()) {
            case 1:
                SendMessageToYX.Req messageReq=(SendMessageToYX.Req) req;
                Toast.makeText(this, messageReq.message.title, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
    
}
