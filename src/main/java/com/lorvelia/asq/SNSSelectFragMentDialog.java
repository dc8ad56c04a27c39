/*
 * Shows a four-item grid of share targets in a dialog and carries out the tapped one, using the
 * text, local image path and image address given to the constructor. Sina, and QQ when the Qzone
 * app is missing, open SNSPushActivity with these values and a type extra. QQ with Qzone installed
 * goes straight to Qzone's publish screen through an explicit intent. The two WeChat targets are
 * sent in place through the WeChat SDK, as an image message or, without a readable image, a text
 * message. The SDK handle is registered in onCreateView, before any tap can need it, and the
 * dialog dismisses itself after every tap.
 */
package com.lorvelia.asq;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.lorvelia.asq.adapter.SNSAdapter;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.bean.SNS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:分享框
 */
public class SNSSelectFragMentDialog extends DialogFragment {
    /**
     * Four share targets in a fixed order. Click positions are compared with the Confing share
     * types, the last being the WeChat timeline.
     */
    private GridView gridview;
    private String text;
    private String navimgpath;
    private String imgurl;
    int i = 0;
    /**
     * Needed so the system can re-create the fragment; the values then come back from the saved
     * arguments.
     */
    public SNSSelectFragMentDialog() {
    }

    /**
     * navimgpath is a local image path and may be null. A null path selects the text-only WeChat
     * message and leaves the Qzone share without an image. The values travel in the arguments, so
     * the system can rebuild the dialog with them.
     */
    public SNSSelectFragMentDialog(String text, String navimgpath, String imgurl) {
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("navimgpath", navimgpath);
        args.putString("imgurl", imgurl);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = getArguments().getString("text");
        navimgpath = getArguments().getString("navimgpath");
        imgurl = getArguments().getString("imgurl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the WeChat API here. super returns no view, because the dialog's content comes
        // from onCreateDialog.
        regToWx();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private IWXAPI api;

    /**
     * Creates a fresh IWXAPI each time the view is created and registers the app id with it;
     * sendToWx and sendToWxNoimg use the latest one.
     */
    public void regToWx() {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Sends the local image to WeChat with the share text as its title. type is the scene: the
     * grid passes 0 for a chat and 1 for the timeline.
     */
    public void sendToWx(int type) {
        Bitmap bmp = BitmapFactory.decodeFile(navimgpath);
        // 图片读不出来时只发文字
        if (bmp == null) {
            sendToWxNoimg(type);
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = text;
        int with=bmp.getWidth();
        int height=bmp.getHeight();
        int newwith=120;
        // The thumbnail is 120 pixels wide, with its height kept in proportion by integer
        // arithmetic. For example, 800×600 gives 120×90, and 1000×333 gives 120×39.
        int newheight=height*newwith/with;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, newwith, newheight, true);
        Log.i("osme","with:"+newheight);
        // The thumbnail is recycled after encoding, while the full bitmap stays in the image
        // object.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }
    /**
     * Text-only message in which text fills both the text object and the description; the send
     * result is only logged.
     */
    public void sendToWxNoimg(int type) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = type;
        Log.i("osme","发送微信:"+api.sendReq(req)+"text:0+"+text);
    }
    /**
     * Encodes as PNG, which ignores the quality value, and recycles the bitmap when asked, after
     * which it must not be drawn again. The bytes are taken before closing the stream, and a close
     * failure is only printed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
            Log.i("osme",result.length+"ss");
        return result;
    }

    /**
     * A transaction id is the type followed by the current time in milliseconds; for example,
     * "img" at 12345 gives "img12345". A null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Probes the Qzone package. getPackageInfo throws NameNotFoundException when the package is
     * absent, which turns into false.
     */
    public boolean QzoneInstalled()
    {
        PackageInfo packageInfo=null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(
                    "com.qzone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if(packageInfo == null){
            return false;
        }else{
            return true;
        }
    }
    public void sendQQbyCilent()
    {
        // 通过QzonePublishMoodActivity分享
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if(navimgpath!=null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(navimgpath)));
            shareIntent.setType("image/*");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text); //选填
        shareIntent.setClassName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity");
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(shareIntent);
            return;
        }
        // Reached only when resolveActivity finds nothing. The start is still tried and any
        // exception is dropped, so the tap ends with just the dialog closing.
        try {
            startActivity(shareIntent);
        } catch (Exception e) {


        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Custom dialog with the snsselectdialog style; the inflated grid layout becomes its whole
        // content.
        Dialog dialog = new Dialog(getActivity(), R.style.snsselectdialog);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.biz_sns_select_layout, null);
        gridview = (GridView) view.findViewById(R.id.select_grid);

        List<SNS> snss = new ArrayList<SNS>();
        SNS s1 = new SNS("qq空间", R.drawable.sns_qzone_icon);
        SNS s2 = new SNS("新浪微博", R.drawable.sns_sina_icon);
        SNS s3 = new SNS("微信好友", R.drawable.sns_weixin_icon);
        SNS s4 = new SNS("朋友圈", R.drawable.sns_weixin_timeline_icon);
        snss.add(s1);
        snss.add(s2);
        snss.add(s3);
        snss.add(s4);

        SNSAdapter adapter = new SNSAdapter(getActivity(), snss);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every tap builds this SNSPushActivity intent, but only the Sina branch and the
                // no-Qzone QQ branch start it.
                Intent intent=new Intent(getActivity(),SNSPushActivity.class);
                intent.putExtra("text", text);
                intent.putExtra("navimgurl", navimgpath);
                intent.putExtra("imgurl", imgurl);
                // Positions 0 to 3 follow the list order and are compared with the Confing share
                // types in independent if statements.
                if(position==Confing.SHARE_TYPE_SINA)
                {
                    intent.putExtra("type",Confing.SHARE_TYPE_SINA);
                    startActivity(intent);
                }
                if(position==Confing.SHARE_TYPE_QQ) {
                    if(QzoneInstalled())
                    {
                        sendQQbyCilent();
                    }else {
                        intent.putExtra("type",Confing.SHARE_TYPE_QQ);
                        startActivity(intent);
                    }
                }
                // Both WeChat branches choose by whether navimgpath is null. A non-null path that
                // fails to decode still falls back to text inside sendToWx.
                if(position==Confing.SHARE_TYPE_WX)
                {
                    // 0  会话  1 朋友圈 2 收藏
                    if(navimgpath==null)
                    {
                        sendToWxNoimg(0);
                    }
                    else
                    {
                        sendToWx(0);
                    }
                }
                if(position==Confing.SHARE_TYPE_WXF)
                {
                    if(navimgpath==null)
                    {
                        sendToWxNoimg(1);
                    }
                    else
                    {
                        sendToWx(1);
                    }
                }


                // Dismisses after every tap, including positions that match no share type.
                SNSSelectFragMentDialog.this.dismiss();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }
}
