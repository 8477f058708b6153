/*
 * Uploads a bitmap as JPEG in a single-part multipart/form-data POST and returns the response body
 * as text. asyncRequestUpload runs uploadBitmap on a new thread and passes its result to the
 * listener on that same thread. uploadBitmap does the blocking work and returns null when the
 * bitmap is null, the status is not 200, or any exception occurs.
 */
package com.talsaren.android.personcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传bitmap类
 */
public class TalsaRenUploadBitmapFile {
	private static final String TAG = "TalsaRenUploadBitmapFile";

	public static void asyncRequestUpload(final Context context, final String requestUrl, final Bitmap bitmap, 
			final String fileName, final TalsaRen.IRequestUploadFbListener requestListener) {
		
		// An empty url returns without calling the listener, and a null url throws here.
		if (requestUrl.equals("")) {
			TalsaRenUtil.logd(TAG, "Async request url is empty.");
			return ;
		}
		Thread workThread = new Thread() {

			public void run() {
				String result = uploadBitmap(context, requestUrl, bitmap, fileName);

				// The listener is called on the worker thread, not the UI thread, and it also
				// receives null results.
				requestListener.onComplete(result);
			}
		};
		workThread.start();
	}
	
	public static String uploadBitmap(Context context, String urlStr, Bitmap bitmap, String filename) {
		TalsaRenLogUtil.i(TAG, "sendFile begin");
		// The same boundary value goes into the Content-Type header, the opening delimiter and the
		// closing delimiter below.
		String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f"; //边界标识
		HttpURLConnection conn = null;
		String result = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read timeouts are each 100 seconds.
			conn.setReadTimeout(100 * 1000); // 读取超时时间
			conn.setConnectTimeout(100 * 1000); // 连接时间
			conn.setDoInput(true); // 允许输入
			conn.setDoOutput(true); // 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);
			if (bitmap != null) {
				/** * 当文件格式不为空时执行上传 */
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				// The form field is named purchase_image_file, and filename is placed between the
				// quotes as given.
				sb.append("Content-Disposition: form-data; name=\"purchase_image_file\"; filename=\"" + filename + "\"\r\n");
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
				sb.append("\r\n");
				byte[] data = sb.toString().getBytes();
				dos.write(data);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// At quality 100 the whole image is encoded into memory first, then copied to the
				// connection in 1024-byte chunks.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				InputStream is = new ByteArrayInputStream(baos.toByteArray());
				
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
					
				}
				is.close();
				
				// A CRLF ends the file part, and the boundary followed by two dashes closes the
				// body.
				dos.write("\r\n".getBytes());
				byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
				dos.write(end_data);
				dos.flush();
				dos.close();
				/** * 获取响应码 200=成功 * 当响应成功，获取响应的流 */
				int res = conn.getResponseCode();
				Log.e(TAG, "response code:" + res);
				if (res == HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "request success");
					InputStream input = conn.getInputStream();
					InputStreamReader reader = new InputStreamReader(input, "UTF-8");
					StringBuffer sb1 = new StringBuffer();
					int ss;
					// The body is read one char at a time, decoded as UTF-8.
					while ((ss = reader.read()) != -1) {
						sb1.append((char) ss);
					}
					reader.close();
					result = sb1.toString();
					Log.e(TAG, "result : " + result);
				} else {
					Log.e(TAG, "request error");
				}
			} else {
				TalsaRenLogUtil.i(TAG, "file is NULL");
			}
		} catch (Exception e) {
			// Errors are only printed; result stays null and is returned as such.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
