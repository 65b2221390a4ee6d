/*
 * Drives WeChat login. On creation it sets up the shared EddApplication.api and passes the
 * launching intent to it, and the SDK calls back onReq or onResp. A successful auth response
 * yields a code. That code is exchanged through HttpAsyncTask for an access token and openid
 * (request type 0), which are then used to fetch the user profile (type 1). The profile JSON is
 * broadcast within the app as "wx_login_success". Refusals, cancels and other results show a toast
 * and close the activity.
 */
package com.minolor.ccj.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.minolor.ccj.EddApplication;
import com.minolor.ccj.app.BaseWebActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXEntryActivity extends BaseWebActivity implements IWXAPIEventHandler{
	
	Gson gson = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        loginWithWeixin();
        // Gson is first used in an async callback, which runs on the main thread only after
        // onCreate returns, so creating it after the login call is early enough.
        gson = new Gson();
	}
	
	@Override
	protected boolean hasBanner() {
		return false;
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		//App登陆时用
		String result = null;
		if (resp != null) { 
			// The response is kept in EddApplication.resp, and the success branch reads it back
			// from there.
			EddApplication.resp = resp; 
		} 
		switch (resp.errCode) { 
		case 0:
			//App登陆成功后重写，读取Code
			if(EddApplication.resp.getType() == 1){
				String code = ((SendAuth.Resp) EddApplication.resp).code;
				showProgressDialog();
				getAccessTokenByCode(code);
			}
			break;
		case -4:
			dismissProgressDialog();
			result = "登陆被拒绝"; 
			Toast.makeText(this, result, Toast.LENGTH_LONG).show(); 
			finish(); 
			break; 
		case -2:
			dismissProgressDialog();
			result = "取消登陆"; 
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			finish(); 
			break; 
		default: 
			dismissProgressDialog();
			result = "登陆返回";
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			finish(); 
			break; 
			} 
	}
	
	/**
	 * 若微信接口返回结果正确
	 */
	public boolean isResultOk(Map<String,String> map){
		// Example: the task's failure text "{errcode:1}" parses to a map with the key errcode and
		// fails this check. A null or empty map fails as well.
		if(map!=null && map.size()>0 && !map.containsKey("errcode") ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 根据AccessToken，微信OpenId获取用户信息
	 */
	public void getUserInfo(String accessToken,String openId){
		String path = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId;
		httpWx(path, "GET", null,1);
	}

	public void getAccessTokenByCode(String code){
		String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=WX_APP_ID_PLACEHOLDER&secret=WX_APP_SECRET_PLACEHOLDER&code="+code+"&grant_type=authorization_code";
		httpWx(path, "GET", null,0);
	}
	
	private void httpWx(String path,String method,Wxuser wxuser,final int type){
		//创建一个HTTP异步任务
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,wxuser,type);
		asyncTask.setFinishListener(new HttpAsyncTask.DataFinishListener() {
			@Override
			public void dataFinishSuccessfully(String result, int type) {
				//异步任务完成后需要执行的程序
				Map<String,String> map = null;
				// Type 0 is the token exchange. Only a map that passes isResultOk starts the
				// profile request, whose callback then arrives with type 1.
				if(type == 0){
					//根据Code获取AccessToken，微信OpenId后执行
					map = gson.fromJson(result, new TypeToken<Map<String,String>>(){}.getType());
					if(isResultOk(map)){
						getUserInfo(map.get("access_token"),map.get("openid"));
					}
				}
				if(type == 1){
					//获取用户信息后执行
					if(result!=null && !result.contains("errcode")){
						//将微信用户信息发送至APP
						Intent bdintent=new Intent("wx_login_success");
						bdintent.setPackage(WXEntryActivity.this.getPackageName());
						bdintent.putExtra("wxuser", result);
						WXEntryActivity.this.sendBroadcast(bdintent);
					}
				}
				// Runs after both callbacks, including the type 0 callback that has just started
				// the profile request.
				dismissProgressDialog();
				finish();
			}
		});
		//执行异步任务,并将请求的url，post或者get送到异步任务类
		asyncTask.execute(path,method);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Replacing the intent keeps getIntent current when the activity is relaunched while
            // it already exists.
            setIntent(intent);
            //当App唤起微信后，微信接口返回结果体，执行onResp
            EddApplication.api.handleIntent(intent, this);
    }
	
	/**
	 * 唤起微信进行登陆认证
	 */
	private void loginWithWeixin() {
    	// The API object is shared through EddApplication and created only once.
    	if(EddApplication.api == null)
    		EddApplication.api = WXAPIFactory  
                    .createWXAPI(this, "WX_APP_ID_PLACEHOLDER",  
                            false); 
        
        // When WeChat is not installed, only a toast is shown; the activity is not finished here.
        if (!EddApplication.api.isWXAppInstalled()) {
                Toast.makeText(this, "请先安装微信客户端！", Toast.LENGTH_SHORT)  
                        .show();
        } else {
                //初始化微信SDK
                EddApplication.api.registerApp("WX_APP_ID_PLACEHOLDER");
                //当App唤起微信后，微信接口返回结果体，执行onResp
                EddApplication.api.handleIntent(getIntent(), this);
        }
	}
}
