/*
 * Sends one HTTP POST to a tracking URL, with the stored name-value pairs as a form-encoded body
 * when there are any. Each sendData call builds and shuts down its own client, so one instance can
 * send more than once. The call blocks until the request completes and returns false after
 * printing the trace on a protocol or I/O failure.
 */
package com.sytedex.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Track {
	private String Track_Url;
	/**
	 * Starts as a new list that setUrl_Paras can replace. The getter returns this same list, so
	 * callers can add pairs to it before sending.
	 */
	private List<NameValuePair> Url_Paras;
	
	public Track(String sUrl){
		setTrack_Url(sUrl);
		Url_Paras = new ArrayList<NameValuePair>();
	}
	
	public boolean sendData(){
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Track_Url);
		
		try {
			// With no pairs, the POST goes out without a body.
			if(Url_Paras.size()>0){
				httppost.setEntity(new UrlEncodedFormEntity(Url_Paras));
			}
			httpclient.execute(httppost);
			return true;
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	// Runs after both success and failure and releases the client's connections.
        	httpclient.getConnectionManager().shutdown();
        }
        
        return false;
	}

	public void setTrack_Url(String track_Url) {
		Track_Url = track_Url;
	}

	public String getTrack_Url() {
		return Track_Url;
	}

	public void setUrl_Paras(List<NameValuePair> url_Paras) {
		Url_Paras = url_Paras;
	}

	public List<NameValuePair> getUrl_Paras() {
		return Url_Paras;
	}
}
