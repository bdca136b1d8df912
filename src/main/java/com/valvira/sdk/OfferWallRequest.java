package com.valvira.sdk;

import text.TextFormatter;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Обеспечивает построение URL и запросы GET и POST
 * 
 * 
 */
public class OfferWallRequest {
	// singleton
	private static volatile OfferWallRequest INSTANCE;
	
	// setting
	private boolean is_use_unsecured_schema = false;
	/**
	 * A null isDev is stored as is and throws NullPointerException on unboxing the next time
	 * buildDomain runs.
	 */
	private Boolean isDev = false;
	/**
	 * Only buildInitUrl reads the sub ids, and it leaves out any that are null or empty.
	 */
	private String subid1 = "";
	private String subid2 = "";
	private String subid3 = "";
	
	// dev domain
	public String dev_domain = "jp.dev.";
	
	/**
	 * Возвращает схему и домен запроса
	 * @return
	 */
	private String buildDomain() {
		String scheme = "https://";
		// The unsecured flag is checked first so that the isDev branch below can override the
		// scheme. In dev mode http is always used, whatever this flag says.
		if (is_use_unsecured_schema) {
			scheme = "http://";
		}
		
		String domain = "offerwall.example";
		if (isDev) {
			// в dev-режиме всегда используется http
			scheme = "http://";
			// dev_domain goes between the scheme and the path exactly as given, so it must be a
			// bare host with no scheme.
			domain = dev_domain;
		}
		
		// No trailing slash here. Every caller appends a path that starts with "/".
		return TextFormatter.join("", scheme, domain);
	}
	
	/**
	 * Выполняет GET запрос к серверу
	 * 
	 * @param url
	 * @return String
	 * @throws Exception
	 */
	public static String callGetRequestURL(String url) throws Exception {
		URL obj = new URL(url);
		StringBuffer response = new StringBuffer();
		
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		
		InputStream inputStream = con.getInputStream();
		
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		String inputLine;
		
		// readLine strips line terminators, so a multi-line body comes back with its lines run
		// together.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		
		inputStream.close();
		in.close();
		con.disconnect();
		
		return response.toString();
	}
	
	/**
	 * Выполняет POST запрос к серверу
	 *
	 * @param url_string
	 * @throws IOException
	 */
	public static void callPostRequestURL(String url_string) throws IOException {
	    try {
	        URL url = new URL(url_string);
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

	        urlConnection.setRequestMethod("POST");
	        urlConnection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
	        urlConnection.setRequestProperty("Accept", "application/json");
	        // Waits at most 10000 ms (10 s) for response data. Only the read is bounded.
	        urlConnection.setReadTimeout(10000);
	        urlConnection.setUseCaches(false);
	        urlConnection.setDoInput(true);
	        urlConnection.setDoOutput(true);

	        OutputStream os = urlConnection.getOutputStream();
	        
	        DataOutputStream wr = new DataOutputStream(os);
		    wr.writeBytes("test");
		    wr.flush();
		    wr.close();
	        
	        InputStream inputStream = urlConnection.getInputStream();
	        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
	        String inputLine;
	        StringBuffer response = new StringBuffer();
	        
	        while ((inputLine = in.readLine()) != null) {
	            response.append(inputLine);
	        }
	        
	        in.close();

	        System.out.println(response.toString() + "\n");
	        urlConnection.disconnect();
	    } catch (IOException e) {
			throw e;
	    } catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Возвращает синглтон
	 * @return OfferWallRequest
	 */
	public static OfferWallRequest getInstance()
	{
		// There is one shared instance, so settings applied through the setters affect every URL
		// built afterwards.
		if (INSTANCE == null) {
			synchronized (OfferWallRequest.class) {
				if (INSTANCE == null) {
					INSTANCE = new OfferWallRequest();
				}
			}
		}
		
		return INSTANCE;
	}
	
	/**
	 * Возвращает адрес для инициализации приложения
	 * @param app_id
	 * @param app_secret_key
	 * @param user_id
	 * @return String URL
	 */
	public String buildInitUrl(String app_id, String app_secret_key, String user_id) {
		// Query order is type, appid, secretkey, user_id, platform, then any non-empty sub ids.
		String url = TextFormatter.concat(buildDomain(), "/sdk/init/");
		url = TextFormatter.concat(url, "?type=sdk");
        url = TextFormatter.concatWith(url, "&appid=", app_id);
        url = TextFormatter.concatWith(url, "&secretkey=", app_secret_key);
        url = TextFormatter.concatWith(url, "&user_id=", user_id);
        url = TextFormatter.concat(url, "&platform=android");
        
        // TextUtils.isEmpty is true for null as well as "", so both leave the parameter out.
        if (!TextUtils.isEmpty(subid1)) {
        	url = TextFormatter.newBuilder(url, "&sub_id_1=").append(subid1).toString();
        }
        
        if (!TextUtils.isEmpty(subid2)) {
        	url = TextFormatter.newBuilder(url, "&sub_id_2=").append(subid2).toString();
        }
        
        if (!TextUtils.isEmpty(subid3)) {
        	url = TextFormatter.newBuilder(url, "&sub_id_3=").append(subid3).toString();
        }
        
        return url;
	}
	
	/**
	 * Возвращает адрес для трека
	 * @param app_id
	 * @param app_secret_key
	 * @param user_id
	 * @return String URL
	 */
	public String buildTrackUrl(String app_id, String app_secret_key, String user_id) {
		// Uses type=android_sdk and has no platform parameter, unlike the init URL.
		String url = TextFormatter.concat(buildDomain(), "/sdk/track/");
		url = TextFormatter.concat(url, "?type=android_sdk");
        url = TextFormatter.concatWith(url, "&appid=", app_id);
        url = TextFormatter.concatWith(url, "&secretkey=", app_secret_key);
        url = TextFormatter.concatWith(url, "&user_id=", user_id);
        // Ends with an empty offer_id value. The caller must append the offer id to get a complete
        // URL.
        url = TextFormatter.concat(url, "&offer_id=");
        
        return url;
	}
	
	/**
	 * Возвращает адрес для GET запроса для получения конверсий пользователя
	 * @param app_id
	 * @param app_secret_key
	 * @param user_id
	 * @param from_timestamp (необязательный)
	 * @return
	 */
	public String buildUserConversions(String app_id, String app_secret_key, String user_id, String from_timestamp) {
		String url = TextFormatter.concat(buildDomain(), "/sdk/get_user_conversions/");
        // With no type parameter, appid is the first query field and takes the "?".
        url = TextFormatter.concatWith(url, "?appid=", app_id);
        url = TextFormatter.concatWith(url, "&secretkey=", app_secret_key);
        url = TextFormatter.concatWith(url, "&user_id=", user_id);
        url = TextFormatter.concat(url, "&platform=android");
        
        // A null or empty timestamp leaves the parameter out entirely.
        if (!TextUtils.isEmpty(from_timestamp)) {
        	url = TextFormatter.concatWith(url, "&from_timestamp=", from_timestamp);
        }
        
		return url;
	}

	/**
	 * Добавляет возможность устанавливать домен. 
	 * Используется при isDev. 
	 * По умолчанию: jp.dev.
	 * @param dev_domain
	 */
	
	
	public void set_dev_domain(String dev_domain) {
		this.dev_domain = dev_domain;
	}
	
	
	/**
	 * Устанавливает настройки запроса
	 * 
	 * @param is_use_unsecured_schema Если true будет использоваться 'http'
	 * @param isDev Если true будет использоваться dev_domain по 'http'
	 */
	public void set_request_settings(Boolean is_use_unsecured_schema, Boolean isDev) {
		// A null is_use_unsecured_schema throws NullPointerException here because the field is a
		// primitive boolean. A null isDev is accepted here and fails later.
		this.is_use_unsecured_schema = is_use_unsecured_schema;
		this.isDev = isDev;
	}
	
	/**
	 * Устанавливает subid
	 * @param subid1
	 * @param subid2
	 * @param subid3
	 */
	public void set_sub_ids(String subid1, String subid2, String subid3) {
		this.subid1 = subid1;
		this.subid2 = subid2;
		this.subid3 = subid3;
	}
}
