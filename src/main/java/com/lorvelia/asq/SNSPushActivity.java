/*
 * Lets the user edit a share text and post it, with an optional image, to QQ or Sina Weibo, the
 * target chosen by the "type" intent extra with QQ as the default. onCreate fills the editor from
 * the intent, keeps a live count against the 100-character limit and wires the send button. The
 * send button reads stored login info through LoginManager and either opens the matching login
 * screen or calls sendqq or sendsina. A login screen reports back through onActivityResult, which
 * repeats the send. A QQ share whose image is local first goes through sendpictoService, which
 * rewrites imgurl to the upload address before sendqq reads it; the inner sendsharelistener then
 * closes the screen or asks QQ to re-authorise.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.FileItem;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.LoginManager;
import com.lorvelia.asq.util.MD5Util;
import com.lorvelia.asq.util.ScreenSwitch;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import weibo.sdk.android.api.StatusesAPI;

public class SNSPushActivity extends Activity {
    /**
     * Starting text from the "text" extra; it is read only once, to fill the editor.
     */
    private String text;
    /**
     * Image address for the QQ share. A value without "http" is replaced by sendpictoService with
     * the computed upload address.
     */
    private String imgurl;
    /**
     * Local image file path from the "navimgurl" extra. It is shown as the preview, uploaded for
     * Sina, and sent to the upload service for QQ.
     */
    private String imgnavurl;
    /**
     * The text limit is 100 characters. cansend records whether the current text fits and gates
     * the send button.
     */
    private int maxtextlength = 100;
    private TextView limitTextview;
    private EditText mEditText;
    private boolean cansend = true;
    /**
     * Set by each sendqq call and reused by sendsharelistener for reAuth, so it always belongs to
     * the latest QQ share.
     */
    Tencent mTencent;
    /**
     * Request codes passed to the login screens and matched in onActivityResult to tell which
     * network's login returned.
     */
    private int request_qq = 2;
    private int request_sina = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_sns_publish_layout);
        limitTextview = (TextView) findViewById(R.id.sns_publish_limit);
        text = this.getIntent().getStringExtra("text");
        imgurl = this.getIntent().getStringExtra("imgurl");
        imgnavurl = this.getIntent().getStringExtra("navimgurl");
        View back = findViewById(R.id.btn_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no path the preview view is left untouched; a path that fails to decode gives a
        // null bitmap and so an empty view.
        if (imgnavurl != null) {
            ImageView img = (ImageView) findViewById(R.id.share_pic);
            img.setImageBitmap(BitmapFactory.decodeFile(imgnavurl));
        }
        Button send = (Button) findViewById(R.id.btn_right);
        send.setBackgroundResource(R.drawable.base_send);
        // mEditText is assigned further down, but this handler reads it only on a click, after
        // onCreate has finished, so it is already set by then.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: over the limit first, then empty text, and only then
                // the network-specific send.
                if (!cansend) {
                    Toast.makeText(SNSPushActivity.this, "字数超出", 1500).show();
                } else if (mEditText.getText().toString().length() == 0) {
                    Toast.makeText(SNSPushActivity.this, "请填写内容", 1500).show();
                } else {
                    // A missing "type" extra counts as QQ.
                    if (SNSPushActivity.this.getIntent().getIntExtra("type", Confing.SHARE_TYPE_QQ) == Confing.SHARE_TYPE_QQ) {
                        Map<String, String> maps = new LoginManager(SNSPushActivity.this).getSnsQQinfo();
                        // With no stored QQ login, the QQ login screen opens with request_qq and
                        // the send resumes in onActivityResult.
                        if (maps == null) {
                            // This check reads the extra under the Confing.SHARE_TYPE key, again
                            // with QQ as the default.
                            if (getIntent().getIntExtra(Confing.SHARE_TYPE, Confing.SHARE_TYPE_QQ) == Confing.SHARE_TYPE_QQ) {
                                ScreenSwitch.switchActivity(SNSPushActivity.this, QQLoginActivity.class, null, request_qq);
                                return;
                            }
                        } else {
                            if (maps != null) {
                                // An imgurl without "http" is treated as local, so the local file
                                // is uploaded first and the share then carries its new address.
                                if((imgurl!=null)&&(!imgurl.contains("http")))
                                {
                                    sendpictoService(imgnavurl);
                                }
                                sendqq(maps);
                            }
                        }
                    }
                   // Same shape as the QQ branch: with no stored Sina login, SinaLoginActivity
                   // opens with request_sina; otherwise sendsina posts at once.
                   if (SNSPushActivity.this.getIntent().getIntExtra("type", Confing.SHARE_TYPE_QQ) == Confing.SHARE_TYPE_SINA) {
                        Map<String, String> maps = new LoginManager(SNSPushActivity.this).getSnsSinainfo();
                        if (maps == null) {
                            if (getIntent().getIntExtra("type", Confing.SHARE_TYPE_QQ) == Confing.SHARE_TYPE_SINA) {
                                ScreenSwitch.switchActivity(SNSPushActivity.this, SinaLoginActivity.class, null, request_sina);
                                return;
                            }
                        } else {
                            Log.i("osme","sina:ddd");
                            if (maps != null) {
                                sendsina(maps);
                            }
                        }
                    }
                    // The QQ and Sina requests are asynchronous, so this toast comes before any
                    // reply. A QQ share closes the screen when its reply arrives, which may first
                    // need re-authorisation on this screen.
                    Toast toast = Toast.makeText(SNSPushActivity.this, "已发送", 1500);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Only non-QQ shares close here; a QQ share stays open until sendsharelistener
                    // handles the reply.
                    if (SNSPushActivity.this.getIntent().getIntExtra("type", Confing.SHARE_TYPE_QQ) != Confing.SHARE_TYPE_QQ) {
                        finish();
                    }
                }
            }
        });
        mEditText = (EditText) findViewById(R.id.sns_publish_edit);
        mEditText.setText(text);
        // The watcher below is added after setText, so the initial text is counted here by hand.
        // Example: 80 characters shows 20 left and allows sending; 103 shows an excess of 3 and
        // blocks sending.
        int length = mEditText.getText().toString().length();
        // A length equal to 100 still counts as within the limit.
        if ((length < maxtextlength || length == maxtextlength)) {
            limitTextview.setText(Html.fromHtml("还可可以输入" + "<font color='#1992e6'>" + (maxtextlength - length) + "</font>"));
            cansend = true;
        } else {
            limitTextview.setText(Html.fromHtml("超出" + "<font color='#f21c26'>" + (length - maxtextlength) + "</font>"));
            cansend = false;
        }
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same limit rule runs again after every edit, so cansend always follows the
                // current text.
                int length = mEditText.getText().toString().length();
                if (length < maxtextlength || length == maxtextlength) {
                    limitTextview.setText(Html.fromHtml("还可可以输入" + "<font color='#1992e6'>" + (maxtextlength - length) + "</font>"));
                    cansend = true;
                } else {
                    limitTextview.setText(Html.fromHtml("超出" + "<font color='#f21c26'>" + (length - maxtextlength) + "</font>"));
                    cansend = false;
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 together with the QQ request code rereads the stored QQ info and
        // repeats the send, including the local-image upload; any other code does nothing here.
        if (resultCode == 2 && requestCode == request_qq) {
            Map<String, String> maps = new LoginManager(this).getSnsQQinfo();
            if (maps != null) {
                if((imgurl!=null)&&(!imgurl.contains("http")))
                {
                    sendpictoService(imgnavurl);
                }
                sendqq(maps);
                // The screen closes when the share's reply arrives, and only when QQ info was
                // found. An empty result keeps the user on this screen.
            }

        }
          // Sina retry. The Sina listeners only log, so the screen stays open after this send.
          if (resultCode == 2 && requestCode == request_sina) {
            Map<String, String> maps = new LoginManager(this).getSnsSinainfo();
            if (maps != null) {
            sendsina(maps);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Builds the QQ share from the current editor text and imgurl and posts it asynchronously to
     * share/add_share. The map must hold expires_in, AccressToken and OPenid under these exact
     * keys.
     */
    public void sendqq(Map<String, String> maps)
    {
        mTencent = Tencent.createInstance(Confing.QQ_APPID, getApplicationContext());
        // The lifetime given to the SDK is (expires_in − current time in milliseconds) / 1000, as
        // a string. For example, expires_in 1 060 000 with the clock at 1 000 000 gives "60". A
        // missing or non-numeric expires_in throws NumberFormatException.
        String time = String.valueOf((Long.parseLong(maps.get("expires_in")) - System.currentTimeMillis()) / 1000);
        mTencent.setAccessToken(maps.get("AccressToken"), time);
        mTencent.setOpenId(maps.get("OPenid"));
        Bundle bundle = new Bundle();
        bundle.putString("title", "装修管家");
        // Without imgurl, the share goes out with no image.
        if(imgurl!=null) {
            bundle.putString("images", imgurl);
        }
        bundle.putString("comment", mEditText.getText().toString());
        bundle.putString("site", "示例家装网");
        bundle.putString("fromurl", "http://www.decorapp.example/apps/");
        bundle.putString("url", "http://www.decorapp.example/apps/");
        // The reply goes to sendsharelistener, which closes this screen or starts
        // re-authorisation.
        mTencent.requestAsync("share/add_share", bundle, "POST", new sendsharelistener(), null);
    }

    /**
     * Posts the editor text to Sina Weibo with a token built from expires_in and AccressToken,
     * using the same lifetime arithmetic as sendqq. The result is only logged and never shown to
     * the user.
     */
    public void sendsina(Map<String, String> maps)
    {
        Log.i("osme","sendsina");
        String time = String.valueOf((Long.parseLong(maps.get("expires_in")) - System.currentTimeMillis()) / 1000);
        Oauth2AccessToken accesstoken =new Oauth2AccessToken(maps.get("AccressToken"),time);
        StatusesAPI wbapi=new StatusesAPI(accesstoken);
        // Without a local image, the text-only update call is used; otherwise upload sends the
        // local file path, not imgurl.
        if(imgnavurl==null) {
            wbapi.update(mEditText.getText().toString(), "0.0", "0.0",
                    new RequestListener() {
                        @Override
                        public void onIOException(IOException e) {
                            Log.i("osme","sina:"+e.getMessage());

                        }

                        @Override
                        public void onError(WeiboException e) {
                            Log.i("osme","sina:"+e.getMessage());
                        }

                        @Override
                        public void onComplete(String response) {
                            Log.i("osme","sina:"+response.toString());
                        }
                    });
        }else {
            wbapi.upload(mEditText.getText().toString(),imgnavurl,"0.0","0.0",
                    new RequestListener() {
                        @Override
                        public void onIOException(IOException e) {
                            Log.i("osme","sina:"+e.getMessage());

                        }

                        @Override
                        public void onError(WeiboException e) {
                            Log.i("osme","sina:"+e.getMessage());
                        }

                        @Override
                        public void onComplete(String response) {
                            Log.i("osme","sina:"+response.toString());
                        }
                    });
        }
    }

    /**
     * Uploads a local image and points imgurl at the address it will have. That address is built
     * on the client from the same filename sent as a parameter, so imgurl is set before the
     * request starts and nothing depends on the reply.
     */
    public void sendpictoService(String navpic) {
        if ((this != null) && (navpic != null)) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String filename = System.currentTimeMillis() + imei + ".png";
            String md5name = MD5Util.getMD5String(filename);
            String md5filename = md5name.substring(0, 6);
            Log.i("osme", md5filename);
            // The first six characters of the digest form three two-character folders. For
            // example, a digest starting "a1b2c3" gives .../vm/a1/b2/c3/<digest>.png.
            imgurl = "http://pic.decorapp.example/vm/" + md5filename.substring(0, 2) + "/" + md5filename.substring(2, 4) + "/" + md5filename.substring(4, 6) + "/" + md5name + ".png";
            To8toParameters parameters = new To8toParameters();
            FileItem filitem = new FileItem(new File(navpic));
            parameters.addAttachment("image", filitem);
            parameters.addParam("filename", filename);
            parameters.addParam("requestype", "post");
            parameters.addParam("url", "http://decorapp.example/mobileapp/xnjz/index.php?controller=share&action=image");
            // Both callbacks are empty, so neither success nor failure of the upload changes
            // anything here; the QQ share still carries the computed address.
            new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
                @Override
                public void onException(Exception e, String tag) {

                }

                @Override
                public void onComplete(JSONObject json, String tag) {

                }
            }, this,"1");
        }
    }
/**
 * Receives the QQ share reply. As an inner class, it can close the activity and reuse mTencent.
 */
class sendsharelistener implements IRequestListener
{

    @Override
    public void onComplete(JSONObject response, Object state) {
        try {
            // A ret of 100030 triggers reAuth for "add_share" and leaves the screen open. Its
            // listener only logs, so the share is not sent again. Any other ret value, success or
            // not, closes the screen.
            if(response.getInt("ret")==100030) {
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        mTencent.reAuth(SNSPushActivity.this,
                                "add_share", new IUiListener() {

                                    @Override
                                    public void onComplete(JSONObject jsonObject) {
                                        Log.i("osme","reAuth:"+jsonObject.toString());
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                };
                // runOnUiThread makes reAuth run on the main thread, whatever thread delivered
                // this reply.
                SNSPushActivity.this.runOnUiThread(r);
            } else {
                finish();
            }
        } catch (JSONException e) {
            // A reply without an integer ret also closes the screen.
            e.printStackTrace();
            finish();
        }

    }

    /**
     * All failure callbacks below only log and close the screen, so the user gets no error message.
     */
    @Override
    public void onConnectTimeoutException(
            ConnectTimeoutException e, Object state) {
        finish();
        Log.i("osme",e.getMessage());

    }

    @Override
    public void onHttpStatusException(HttpStatusException e,
            Object state) {
        finish();
        Log.i("osme",e.getMessage());
    }

    @Override
    public void onIOException(IOException e, Object state) {
        finish();
        Log.i("osme",e.getMessage());
    }

    @Override
    public void onJSONException(JSONException e, Object state) {
        finish();
        Log.i("osme",e.getMessage());

    }

    @Override
    public void onMalformedURLException(MalformedURLException e,
            Object state) {
        finish();
        Log.i("osme",e.getMessage());
    }

    @Override
    public void onNetworkUnavailableException(
            NetworkUnavailableException e, Object state) {
        finish();
        Log.i("osme",e.getMessage());
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException e,
            Object state) {
        finish();
        Log.i("osme",e.getMessage());
    }

    @Override
    public void onUnknowException(Exception e, Object state) {
        finish();
        Log.i("osme",e.getMessage());
    }

}
}
