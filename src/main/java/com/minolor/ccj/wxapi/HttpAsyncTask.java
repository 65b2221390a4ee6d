/*
 * Runs one HTTP request off the main thread and hands the response body to a DataFinishListener,
 * along with the caller's integer type tag. doInBackground picks GET or a form-encoded POST from
 * its second argument, and the request helpers store the body in resultStr. onPostExecute reads
 * that field rather than the returned value, which is always null. Any failure in either request
 * becomes the literal "{errcode:1}". The HttpClient is created per task and shut down after its
 * request, so each instance serves a single request.
 */
package com.minolor.ccj.wxapi;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpAsyncTask extends AsyncTask<String, Integer, String> {
	/**
	 * Only read for POST, where its fields become the form parameters; a null obj sends an empty
	 * form.
	 */
	Wxuser obj;
	HttpClient client;
	Context context;
	/**
	 * Passed back unchanged to the listener, so one callback can tell several requests apart.
	 */
	int type = 0;
	DataFinishListener dataFinishListener;
	
	public HttpAsyncTask(Context context,Wxuser obj,int type){
		this.context = context;
		client = new DefaultHttpClient();
		this.obj = obj;
		this.type = type;
	}
	
	/**
	 * Must be set before execute, since onPostExecute calls it, even after a failure, without a
	 * null check.
	 */
	public void setFinishListener(
			DataFinishListener dataFinishListener) {
		this.dataFinishListener = dataFinishListener;
	}
	

	/**
	 * Set only by the request helpers. It stays null when the method argument is neither null,
	 * "GET" nor "POST", and then the listener is never called.
	 */
	private String resultStr;
	String  path;// 请求的url地址
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A failed request leaves "{errcode:1}" in resultStr, so the listener fires for it too.
		if (resultStr != null){
			dataFinishListener.dataFinishSuccessfully(resultStr,type);
	}
	}
	
	@Override
	protected String doInBackground(String... param) {
		// Expects two arguments, the url and then the method; a null method means GET.
		path = param[0];
		String method = param[1];
		if(method == null)
			HttpClientGet(path);
		if(method!=null && "GET".equals(method))
			HttpClientGet(path);
		if(method!=null && "POST".equals(method)){
			//创建一个链表，用于存放传递的参数
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			if(obj!=null){
				String openid = obj.getOpenid();
				String nickname = obj.getNickname();
				String sex = obj.getSex();
				String province = obj.getProvince();
				String city = obj.getCity();
				String country = obj.getCountry();
				String headimgurl = obj.getHeadimgurl();
				String unionid = obj.getUnionid();
				parameters.add(new BasicNameValuePair("openid",openid));
				parameters.add(new BasicNameValuePair("nickname",nickname));
				parameters.add(new BasicNameValuePair("sex",sex));
				parameters.add(new BasicNameValuePair("province",province));
				parameters.add(new BasicNameValuePair("city",city));
				parameters.add(new BasicNameValuePair("country",country));
				parameters.add(new BasicNameValuePair("headimgurl",headimgurl));
				parameters.add(new BasicNameValuePair("unionid",unionid));
			}
			HttpClientPost(path, parameters);
		}
			
		return null;
	}
	
	public void HttpClientPost(String path,List<NameValuePair> parameters){
		//创建HttpPost对象
		HttpPost httpPost = new HttpPost(path);
		try {
			//把参数封装到httpPost对象中
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			// Any status other than 200 is reported as the error placeholder instead of passing
			// the body through.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				InputStream is = response.getEntity().getContent();
				resultStr = StreamTools.streamToStr(is);
			}
			else
				resultStr = "{errcode:1}";
		} catch (Exception e) {
			
			resultStr = "{errcode:1}";
			e.printStackTrace();
		} finally{
			// Shutting down the connection manager ends this client, which is why the task handles
			// only one request.
			client.getConnectionManager().shutdown();
		}
	}
	
	public void HttpClientGet(String path){
		HttpGet httpGet = new HttpGet(path); // 创建一个GET方式的HTTP请求实例
		try {
			HttpResponse response = client.execute(httpGet);
		    HttpEntity entity = response.getEntity(); // 取出应答信息   
		    // Unlike POST, the status code is not checked here: any response that has a body,
		    // including an error page, is passed on as the result.
		    if (entity != null) {
		    	resultStr = EntityUtils.toString(entity, "utf-8"); // 将应答数据转为字符串
		    } else {
		    	resultStr = "{errcode:1}";
		    }
		} catch (Exception e) {
			resultStr = "{errcode:1}";
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown(); // 关闭链接
		}
	}
	
	/**
	 * Called on the main thread from onPostExecute. result is the body or the error placeholder,
	 * and t is the type given to the constructor.
	 */
	public interface DataFinishListener {
		public void dataFinishSuccessfully(String result, int t);
	}
}
