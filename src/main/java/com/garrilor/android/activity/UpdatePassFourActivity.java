/*
 * Final screen of password recovery: its back_login image opens LoginActivity, passing along the
 * intent_flag extra this activity received, and then finishes.
 */
package com.garrilor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garrilor.android.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class UpdatePassFourActivity extends Activity{
	
	private ImageView back_login;
	private PushAgent mPushAgent;//友盟推送 
	private String intent_flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏   
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_removepassfour);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		back_login = (ImageView) findViewById(R.id.back_login);
		 // Null when the caller set no such extra; it is forwarded to LoginActivity unchanged
		 // either way.
		 intent_flag=getIntent().getStringExtra("intent_flag");
		back_login.setOnClickListener(new View.OnClickListener(){
	        @Override
	          public void onClick(View v) {
	        	        Intent intent = new Intent(UpdatePassFourActivity.this,LoginActivity.class);
						intent.putExtra("intent_flag", intent_flag);
						startActivity(intent);
						finish();
					}  
				}
		);
	}
	/**
	 * Paired with onPause for this screen's analytics session.
	 */
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Only finishes, unlike back_login, which opens LoginActivity first.
	 */
	public void back_pass(View v) {
		finish();
	}
	

	
}
