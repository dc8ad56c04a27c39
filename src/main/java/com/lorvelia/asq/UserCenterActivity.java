/*
 * Shows the user centre: the number of questions stored in the local ZhuagnxiuWendaDB, a logout
 * button and an entry to the favourites screen ShoucangActivity. Logout clears the shared uid and
 * the saved login through LoginManager, then closes the screen.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.db.ZhuagnxiuWendaDB;
import com.lorvelia.asq.util.LoginManager;
import com.lorvelia.asq.util.ScreenSwitch;

import java.util.List;

public class UserCenterActivity extends Activity {

	List<Question> questionList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView loginout=(TextView)findViewById(R.id.btn_right);
		loginout.setText("登出");
		questionList=new ZhuagnxiuWendaDB(UserCenterActivity.this).get();
		TextView textView=(TextView)findViewById(R.id.number);
		// A null list leaves the count text as the layout set it.
		if (questionList!=null)
		{
			textView.setText(""+questionList.size());
		}
		// A uid that is null or shorter than 3 characters counts as logged out, so the logout
		// button is hidden; its listener is still attached either way.
		if (To8toApplication.uid==null||To8toApplication.uid.length()<3) 
		{
			loginout.setVisibility(View.GONE);
		}
		loginout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				To8toApplication.uid="";
				LoginManager manager=new LoginManager(UserCenterActivity.this);
				manager.removeLogin();
				finish();
			}
		});
		
		findViewById(R.id.shoucang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (questionList==null||questionList.size()!=0)
				{
				ScreenSwitch.switchActivity(UserCenterActivity.this, ShoucangActivity.class, null);
				}
			}
		});
	}

}
