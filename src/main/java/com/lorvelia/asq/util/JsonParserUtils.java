/*
 * Turns server JSON responses into bean objects and application state. Each list parser reads the
 * "data" array from a JSONObject and maps it with a Gson that fills only fields marked @Expose.
 * getConfig and the login parsers write into To8toApplication: the sorted city list, the yz_num
 * count, the uid and the login flag. getQuestionDetaile builds one QuestionDetaile from the
 * optional ask, user, accept and answer sections. JSONException is caught inside each method, so
 * on an org.json error a caller gets false, an empty string, an empty or null list, or a partly
 * filled object.
 */
package com.lorvelia.asq.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.asq.To8toApplication;
import com.lorvelia.asq.bean.AboutQuestion;
import com.lorvelia.asq.bean.MyQuestion;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.bean.QuestionDetaile;
import com.lorvelia.asq.bean.QuestionNewState;
import com.lorvelia.asq.bean.SerchFilter;
import com.lorvelia.asq.bean.Wd_Anser;
import com.lorvelia.asq.bean.Wd_AnserComment;
import com.lorvelia.asq.bean.Wd_User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {
	
	/**
	 * Shared instance, created by getInstance on its first call; the list parsers are static and
	 * need no instance.
	 */
	public static JsonParserUtils utils;
	
	public static JsonParserUtils getInstance(){
		
		if(utils==null){
			utils=new JsonParserUtils();
		}
		return utils;
		
	}
	/**
	 * Key names used to look up fields in server JSON; only some of them are read within this
	 * class.
	 */
	public static final  String ADDS="adds";
	
	public static final  String COMPANY="company";
	
	public static final  String CASES="cases";
	
	public static final  String ADDRESS="address";
	
	public static final  String CQYS_QTFS="cqys_qtfs";
	
	public static final  String ZLSH="zlsh";
	
	public static final  String PROGRESS="progress";
	
	public static final  String PRICES="prices";
	
	public static final  String ZONE="zone";
	
	public static final  String STYLE="style";
	
	public static final  String CITY="city";
	
	public static final  String JUBU="jubu";
	
	public static final  String MAINSTYLE="mainstyle";
	
	public static final  String HOMETYPE="hometype";
	
	public static final  String SHYS="shys";
	
	public static final  String OAREA="oarea";
	
	public static final  String GONGDI="gongdi";
	
	public static final  String HTGFX="htgfx";
	
	public static final  String CQSJ="cqsj";
	
	public static final  String SHSJ="shsj";
	
	public static final  String GSGM="gsgm";
	
	public static final  String INTRODUCE="introduce";
	
	public static final  String KOUBEI="koubei";
	
	public static final  String CLZL="clzl";
	
	public static final  String FIRSTCASE="firstcase";
	
	public static final  String CASENUM="casenum";
	
	public static final  String ZHENGSHU="zhengshu";
	
	public static final  String PHONE="phone";
	
	public static final  String STARTTIME="starttime";
	
	public static final  String ENDTIME="endtime";
	
	public static final  String DETAILS="details";
	
	public static final  String IMGS="imgs";
	
	public static final  String FILENAME="filename";
	
	public static final  String HEIGHT="height";
	
	public static final  String WIDTH="width";
	
	public static final  String IMAGES="images";
	
	public static final  String SUBNUMBER="subnumber";
	
	public static final  String OLDCID="oldcid";
	
	public static final  String ADD_MONTHYEAR="add_monthyear";
	
	public static final  String ADD_DAY="add_day";
	
	public static final  String ADD_TIME="add_time";
	
	public static final  String NAME="name";
	
	public static final  String CONTENT="content";
	
	public static final  String DATA="data";
	
	public static final  String TIPS="tips";
	
	public static final  String PNAME="pname";
	
	public static final  String TOWNID="townid";
	
	public static final  String GID="gid";
	
	public static final  String CPHOTO="cphoto";
	
	public static final  String CNAME="cname";
	
	public static final  String TOWNNAME="townname";
	
	public static final  String IMGLISTS="imglists";
	
	/**
	 * Holds the same key string as CASENUM, so either constant looks up the same field.
	 */
	public static final String CASEUNM="casenum";
	
	public static final  String GNUM="gnum";
	
	public static final  String LIKENUM="likenum";
	
	public static final  String VIEWNUMS="viewnums";
	
	public static final  String PAYFIEST="payfirst";
	
	public static final  String WORKFIRST="workfirst";
	
	public static final  String ID="id";
	public static final  String TITLE="title";
	public static final  String UID="uid";
	public static final  String HEADPHOTO="headphoto";
	public static final  String PINYIN="pinyin";
	public static final  String STATUS="status";
	
	
	/**判断是否成功*/
	public boolean getIsPost(String data){
		// The result is true only when the body parses and its status reads as the integer 1; a
		// missing status, any other value or unparseable text gives false.
		try {
			JSONObject newJSONObject=new JSONObject(data);
			int status=newJSONObject.getInt("status");
			if(status==1){
				return true;
			}
		} catch (JSONException e) {
		}
		
		return false;
	}
	
	public String getConfig(String data){
		// On success the input text is returned unchanged, and on a JSONException the result is an
		// empty string, so a caller can test for "" to detect failure.
		String str="";
		try {
			JSONObject newJSONObject=new JSONObject(data);
		    JSONObject job=newJSONObject.getJSONObject(CONTENT);
		    // yz_num is stored before any array is read, so the count can change even if a later
		    // step throws.
		    if(!job.isNull("yz_num")){
		    	To8toApplication.fwyznum=job.getInt("yz_num");
		    }
		    
		    // Each getJSONArray call throws if its key is missing or is not an array, which ends
		    // the method before the city list is stored.
		    JSONArray zonejary=job.getJSONArray(ZONE);
        
		    JSONArray stylejary=job.getJSONArray(STYLE);
		    
		    JSONArray JUBUjary=job.getJSONArray(JUBU);
		    
		    JSONArray MAINSTYLEjary=job.getJSONArray(MAINSTYLE);
		    
		    JSONArray cityjary=job.getJSONArray(CITY);
		    
		    JSONArray PRICESjary=job.getJSONArray(PRICES);
		    
		    JSONArray HOMETYPEjary=job.getJSONArray(HOMETYPE);
		    
		    JSONArray zxysjary=job.getJSONArray("zxys");
		    
		    
		    // Fields without @Expose are skipped, so only annotated SerchFilter fields are filled
		    // from each city entry.
		    GsonBuilder mGsonBuilder=new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson=mGsonBuilder.create();
			java.lang.reflect.Type type=new TypeToken<List<SerchFilter>>(){}.getType();
			List<SerchFilter> citylist=mGson.fromJson(cityjary.toString(), type);
			// Sorting puts cities in pinyin order before they are stored.
			Collections.sort(citylist, new IComparator());
			// The sorted list goes to the application instance, where other screens can read it.
			To8toApplication.getInstance().setCityList(citylist);
			str=data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static List<Wd_AnserComment> getAnsercomment(JSONObject job){
		// The result stays null, rather than an empty list, when the data array is missing or not
		// an array.
		List<Wd_AnserComment> ansercomments=null;
		try {
			JSONArray jary=job.getJSONArray(DATA);
			GsonBuilder mGsonBuilder=new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson=mGsonBuilder.create();
			java.lang.reflect.Type type=new TypeToken<List<Wd_AnserComment>>(){}.getType();
			ansercomments=mGson.fromJson(jary.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ansercomments;
	}
	
	public boolean getQQLogin(String data){
		try {
			JSONObject js=new JSONObject(data);
			// Login counts as successful only when tips is the string "1"; any other value, or a
			// parse error, returns false without touching the stored uid.
			String tip=js.getString(TIPS);
			if("1".equals(tip)){
				// getString returns the data value as text, which is parsed again as its own
				// object to read the uid.
				JSONObject u=new JSONObject(js.getString(DATA));
				To8toApplication.getInstance().setUid(u.getString(UID));
				// The login flag is set only once the uid has been read.
				To8toApplication.getInstance().setTo8ToLogin(true);
				return true;
			}
		} catch (JSONException e) {
		}
		return false;
	}
	
	public boolean getTo8ToLogin(String data){
		try {
			// Any body with a top-level uid counts as success: the uid is stored and the login
			// flag set, with no tips or status check.
			JSONObject jd=new JSONObject(data);
			String uid=jd.getString(UID);
			To8toApplication.getInstance().setUid(uid);
			To8toApplication.getInstance().setTo8ToLogin(true);
			return true;
		} catch (JSONException e) {
		}
	
		return false;
	}
	
	/**提问列表*/
	public static List<Question> getquestions(JSONObject job){
		// Starting from an empty list means a missing data array gives an empty result, not null.
		List<Question> biaos=new ArrayList<Question>();
		try {
			JSONArray jary=job.getJSONArray(DATA);
			GsonBuilder mGsonBuilder=new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson=mGsonBuilder.create();
			java.lang.reflect.Type type=new TypeToken<List<Question>>(){}.getType();
			List<Question> ps=mGson.fromJson(jary.toString(), type);
			// The null check covers Gson returning null, so the returned list is still empty
			// rather than null.
			if(ps!=null)
				biaos.addAll(ps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biaos;
	}
	
	
	public static List<MyQuestion> getmyquestions(JSONObject job){
		// Same steps as getquestions, with each entry mapped to MyQuestion.
		List<MyQuestion> biaos=new ArrayList<MyQuestion>();
		try {
			JSONArray jary=job.getJSONArray(DATA);
			GsonBuilder mGsonBuilder=new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson=mGsonBuilder.create();
			java.lang.reflect.Type type=new TypeToken<List<MyQuestion>>(){}.getType();
			List<MyQuestion> ps=mGson.fromJson(jary.toString(), type);
			if(ps!=null)
				biaos.addAll(ps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biaos;
	}
	
	public static List<AboutQuestion> getaboutquestions(JSONObject job){
		// Same steps as getquestions, with each entry mapped to AboutQuestion.
		List<AboutQuestion> biaos=new ArrayList<AboutQuestion>();
		try {
			JSONArray jary=job.getJSONArray(DATA);
			GsonBuilder mGsonBuilder=new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson=mGsonBuilder.create();
			java.lang.reflect.Type type=new TypeToken<List<AboutQuestion>>(){}.getType();
			List<AboutQuestion> ps=mGson.fromJson(jary.toString(), type);
			if(ps!=null)
				biaos.addAll(ps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biaos;
	}
	
	public static QuestionDetaile getQuestionDetaile(JSONObject job){
		// Each section is optional and is skipped when its key is absent or null, but a section
		// present without a usable data entry throws, leaving the sections after it unset. The
		// sections are read in the order ask, user, accept, answer.
		QuestionDetaile qsdt=new QuestionDetaile();
		try {
			if(!job.isNull("ask")){
				JSONObject jobb=job.getJSONObject("ask").getJSONObject("data");
				// A plain Gson is used here, so every matching field is filled, not only those
				// marked @Expose.
				Gson gson=new Gson();
				java.lang.reflect.Type type=new TypeToken<QuestionNewState>(){}.getType();
				QuestionNewState mNewState=gson.fromJson(jobb.toString(), type);
				qsdt.setmQuestionNewState(mNewState);
			}
			
			if(!job.isNull("user")){
				JSONObject jobb=job.getJSONObject("user").getJSONObject("data");
				Gson gson=new Gson();
				java.lang.reflect.Type type=new TypeToken<Wd_User>(){}.getType();
				Wd_User mWd_User=gson.fromJson(jobb.toString(), type);
				qsdt.setmWd_User(mWd_User);
			}
			
			if(!job.isNull("accept")){
				
				// The accepted answer is parsed only when accept.tips is exactly "1"; any other
				// value sets it to null.
				if(job.getJSONObject("accept").getString("tips").equals("1")){
					JSONObject jobb=job.getJSONObject("accept").getJSONObject("data");
					Gson gson=new Gson();
					java.lang.reflect.Type type=new TypeToken<Wd_Anser>(){}.getType();
					Wd_Anser mWd_Anser=gson.fromJson(jobb.toString(), type);
					Log.i("osme","access::"+jobb.toString());
					qsdt.setAcceptAnser(mWd_Anser);
				}else{
					qsdt.setAcceptAnser(null);
				}
				
			}
			
			if(!job.isNull("answer")){
				
				// The answer data must be an array, and each element becomes one Wd_Anser in the
				// list.
				JSONArray jobb=job.getJSONObject("answer").getJSONArray("data");
				Gson gson=new Gson();
				java.lang.reflect.Type type=new TypeToken<List<Wd_Anser>>(){}.getType();
				List<Wd_Anser> mansers=gson.fromJson(jobb.toString(), type);
				qsdt.setMansers(mansers);
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return qsdt;
	}
	
	
	
}
