/*
 * Holds the app's static configuration: server endpoint URLs, third-party share keys and
 * endpoints, request key names, int codes and local storage paths. Most values are final
 * constants. Several URLs, the screen size fields and the share type codes are plain statics, so
 * reassigning one changes it for every reader. getFile prepares a cache directory on external
 * storage, with a .nomedia marker, and returns it.
 */
package com.lorvelia.asq.api;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Confing {

	/**
	 * Not final, so it can be reassigned at runtime; qq_cilentid below is a separate final
	 * constant with the same value.
	 */
	public static String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String HOSTURL = "http://decor-app.example/mobileapp/zxhelper.php";
	// 设置屏幕的高度
	public static int screenheight = 800;
	// 设置屏幕的宽度
	public static int screenwith = 480;
	/*
	 * 微信 app id
	 */
	public static final String WXAPPID = "YOUR_WX_APP_ID";
	public static final int REPUESR_CODE = 1;
	public static final int REPUESR_CODE2 = 2;
	public static final String PHONENUMBER_ZD = "4000000002";
	public static final String PHONENUMBER = "4000000001p";
	public static final String WXAPP_ID = "YOUR_WX_APP_ID_2";

	public static final String SENDDIARY_URL = "http://decor-app.example/mobileapp/zxdiary.php?action=postthread";
	public static final String RIZI_URL = "http://www.decor-app.example/mobileapp/zxdiary.php?action=getdiary";
	// 获取用户信息
	public final static String CILENT_URL = "http://www.decor-app.example/mobileapp/zxhelper.php?action=getuserinfo";
	// 获取选择公司的列表
	public final static String COMPANY_URL = "http://www.decor-app.example/mobileapp/zxhelperandroid.php?action=getcomp&source=1";
	// 免费报价的接口
	public static final String TYPE_FREE_URL = "http://www.decor-app.example/mobileapp/zxhelper.php?action=freeapply";
	// 设置智能报价的借口
	public static final String Zhinengbaojia_URL = "http://www.decor-app.example/mobileapp/zxhelper.php?action=setbaojia";
	// 用来请求效果图的常量
	public static final String XIAOGUOTU_ACTION = "getimg";
	/**
	 * FILENAME and filename hold the same key string, so either name yields the same request key.
	 */
	public static final String TID = "tid";
	public static final String PID = "pid";
	public static final String FILENAME = "filename";

	public static final String HINT = "hint";
	public static final String qq_sharewithimg_url = "https://graph.qq.com/shuoshuo/add_topic";
	public static final String cphoto = "cphoto";
	public static final String oldcid = "oldcid";
	public static final String content = "content";
	public static final String cname = "cname";
	public static final String sina_sharewithimg_url = "https://upload.api.weibo.com/2/statuses/upload.json";

	public static final String title = "title";
	public static final String uid = "uid";
	public static final String zone = "zone";
	public static final String likenum = "likenum";
	public static final String casenum = "casenum";
	public static final String imgs = "imgs";

	public static final String name = "name";

	public static final String width = "width";
	public static final String height = "height";
	/**
	 * Four distinct selection codes numbered 1 to 4, read by switch or comparison.
	 */
	public static final int SELECT_KONGJIAN = 1;
	public static final int SELECT_STYLE = 2;
	public static final int SELECT_PART = 3;
	public static final int SELECT_FANGXING = 4;
	public static final String style = "style";
	public static final String TYPE = "type";
	public static final String TYPEID = "typeid";
	public static final String RURL = "rurl";
	public static final String filename = "filename";
	public static final String SUBJECT = "subject";

	public static final String id = "id";
	public static final String status = "status";

	public static final String getkaizhimingxi = "http://decor-app.example/mobileapp/zxhelper.php";

	public static final String qq_cilentid = "YOUR_QQ_APP_ID";


	/*
	 * 图片缓存目录
	 */
	public static final String CACH_IMG_PATH = "/sdcard/tushihui/";
	// 登陆接口
	public static String Login = "http://www.decor-app.example/mobileapp/ask_model.php?action=verify_to8to_ask";
	// 保存图片的地址
	public static String savepic = Environment.getExternalStorageDirectory()
			+ "/to8tocollect";
	/**
	 * camerfilepath and to8to_cach resolve to the same directory string, which getFile builds
	 * again.
	 */
	public static String camerfilepath = Environment
			.getExternalStorageDirectory() + File.separator + "to8tocach";
	public static String to8to_cach = Environment.getExternalStorageDirectory()
			+ File.separator + "to8tocach";
	public static String qq_login_to8to = "http://decor-app.example/mobileapp/ask_model.php";
	public static String getsolvepronumber = "http://decor-app.example/mobileapp/ask_model.php?action=getresolvednum";// 问答解决的问题
	public static String getquestionanserlist = "http://www.decor-app.example/mobileapp/ask_model.php?action=answer_ask";
	public static String getansercomment = "http://www.decor-app.example/mobileapp/ask_model.php?action=getanswer_comment";
	public static String getquestionlist = "http://www.decor-app.example/mobileapp/ask_model.php?action=list_all_ask";// 获取问题
	public static String getOtherAsklist = "http://www.decor-app.example/mobileapp/ask_model.php?action=ask_relation";// 获取相关提问
	public static String submitAnserComent = "http://www.decor-app.example/mobileapp/ask_model.php?action=answer_comment";// 提交评论
	public static String getAboutquestion = "http://www.decor-app.example/mobileapp/ask_model.php?action=solr_search";// 获取所有相关的问题

	/*
	 * 第三方分享的三个参数
	 */
	public static final String sina_appkey = "YOUR_SINA_APP_KEY";
	public static final String sina_rederecturl = "http://www.decor-app.example";
	public static final String tencent_blog_appkey = "YOUR_TENCENT_APP_KEY";

	/*
	 * 回答的请求
	 */
	public static String submitAnser = "http://www.decor-app.example/mobileapp/ask_model.php?action=reply_ask";
	public static String submitBuchong = "http://www.decor-app.example/mobileapp/ask_model.php?action=ask_more";
	public static String submitask = "http://www.decor-app.example/mobileapp/ask_model.php?action=quiz_ask";
	public static String acceptanser = "http://www.decor-app.example/mobileapp/ask_model.php?action=accept_ask";
	/**
	 * Holds the same URL as getAboutquestion above; the two differ only in case.
	 */
	public static String getaboutquestion = "http://www.decor-app.example/mobileapp/ask_model.php?action=solr_search";

	/* 发送预算的接口 */
	public static String sendyusuan = "http://www.decor-app.example/mobileapp/zxhelper.php?action=setyushuan";
	/* 获取用户信息的接口 */
	public static final String getto8touserinfo = "http://www.decor-app.example/mobileapp/zxhelper.php?action=getuserinfo";
	/* 获取预算记录的地址 */
	public static final String getyusuan = "http://www.decor-app.example/mobileapp/zxhelper.php?action=getyushuan";
	/* 获取城市的列表的地址 */
	public static final String getCityArea = "http://www.decor-app.example/mobileapp/zxhelper.php?action=gettown";
	/* 免费报价的接口 */
	public static final String fzbUrl = "http://www.decor-app.example/mobileapp/freeapply.php";
	public static final String MESSAGE = "message";
	/* 发送多次记账的接口 */
	public static final String sendmultitermjizhang = "http://decor-app.example/mobileapp/zxhelper.php?action=setmultijizhang&source=1";
	// 讨论区获取用户信息的接口
	public static String getuserinfolist = "http://www.decor-app.example/mobileapp/ask_model.php?action=list_user_askoranswer";

	public final static String TO8TO_LOGIN = "to8to_login";
	public static String SHARE_TYPE = "sharetype";
	/**
	 * Share type codes 0 to 3 are plain ints, not final, so they can be reassigned.
	 */
	public static int SHARE_TYPE_QQ = 0;
	public static int SHARE_TYPE_SINA = 1;
	public static int SHARE_TYPE_WX = 2;
	public static int SHARE_TYPE_WXF = 3;
	/*
	 * 上传日记的图片请求地址
	 */
	public static final String Uploadrizhipric = "http://www.decor-app.example/mobileapp/api.php?app=zxgj-posts&action=uploadfile";
	/**
	 * Shared static state that every call to getFile overwrites.
	 */
	private static File camerFile;


	private static File file;

	/**
	 * If storage is not mounted, returns whatever file held from the last successful call, or null
	 * if no call has succeeded.
	 */
	public static File getFile() {
		if (sdcardisok()) {
			file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "to8tocach");
			camerFile = new File(camerfilepath);
			// camerFile points at the same path as file, so this creates the directory when
			// missing; mkdir makes only the last path part, and its false return is ignored.
			if (!camerFile.exists()) {
				file.mkdir();
			}
			if (!file.exists()) {
				file.mkdir();
			}
			// A .nomedia file makes the media scanner skip this folder, keeping cached images out
			// of galleries. createNewFile returns false without throwing when the file exists, and
			// an IOException is only logged while the directory is still returned.
			File nfile = new File(file, ".nomedia");
			try {
				nfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * True only for MEDIA_MOUNTED; read-only or absent storage gives false.
	 */
	public static boolean sdcardisok() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
