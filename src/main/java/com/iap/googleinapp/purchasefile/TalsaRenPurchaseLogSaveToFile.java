/*
 * Records purchase details to a local log file and uploads that file to a server.
 * readStrFromGooglePlayConsume builds one newline-terminated text record from the TalsaRen statics
 * and the purchase arguments. saveToFile appends such records to a file, getInfoFromFile reads a
 * whole file back as a string, and sendFile posts a file as a multipart upload to
 * TalsaRen.PURCHASE_LOG_FILE. checkTodayDate and createFileName derive a date-based name for such
 * a file. All the work is done through static methods, and the singleton instance holds no state.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

/***
 * 储存log日志 上传服务器
 **/
public class TalsaRenPurchaseLogSaveToFile {
    /**
     * Shared instance, created lazily by getInsatnce; it stays null until the first call.
     */
    public static TalsaRenPurchaseLogSaveToFile insatance;
    /**
     * Used for both the connect and read timeouts in sendFile, in milliseconds: 10 * 10000 =
     * 100000 ms, which is 100 seconds.
     */
    private static final int TIME_OUT = 10 * 10000; // 超时时间
    /**
     * Declared in the Charset request header and in the file part's Content-Type; it does not
     * change how any bytes are encoded.
     */
    private static final String CHARSET = "utf-8"; // 设置编码
    private static final String TAG = "uploadFile";


    /**
     * The constructor keeps nothing from the context, so the instance carries no per-context
     * state.
     */
    public TalsaRenPurchaseLogSaveToFile(Context context) {

    }

    /***
     * 单例
     * @param context
     * @return
     */
    public synchronized static TalsaRenPurchaseLogSaveToFile getInsatnce(Context context) {
        // The class-level lock makes the null check and the assignment atomic, so concurrent first
        // callers share one instance; contexts passed on later calls are ignored.
        if (insatance == null) {
            insatance = new TalsaRenPurchaseLogSaveToFile(context);
        }
        return insatance;
    }


    /***
     * 今日日期字符串
     * @return
     */

    public static String checkTodayDate() {
        // Year, month and day are joined as plain numbers with no padding or separator; for
        // example, month 3 and day 7 give the four-digit year followed by 37.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to make January 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String datatime = "" + year + month + day;
        return datatime;
    }

    /**
     * Uses the same date rule as checkTodayDate, followed by _, TalsaRen.GAME_ID, _ and .log; a
     * game id of 100 gives the date string followed by _100_.log.
     */
    public static StringBuilder createFileName(Context context) {
        StringBuilder fileName = new StringBuilder();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String datatime = "" + year + month + day;
        fileName.append(datatime).append("_").append(TalsaRen.GAME_ID).append("_");
        return fileName.append(".log");
    }

    /*** 获取系统时间,取出待存文档的信息拼接，存入文档
     *
     * String pay_ext, String pay_amount, String pay_currency, String server_id, String item, String package_name
     */
    public static String readStrFromGooglePlayConsume(Context context, String pay_ext, String pay_amount, String pay_currency, String server_id, String item, String package_name, String orderId, String token) {

        // Uses the default locale's calendar, unlike the date helpers above, which ask for
        // Locale.CHINA; the fields are local time in the default time zone.
        Calendar calendar = java.util.Calendar.getInstance();
        int year = calendar.get(java.util.Calendar.YEAR); // 获 取 年
        int month = calendar.get(java.util.Calendar.MONTH) + 1; // 获取月份
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);    //获取日
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);    //小时
        int minute = calendar.get(java.util.Calendar.MINUTE);   //分
        int second = calendar.get(java.util.Calendar.SECOND);
        StringBuilder currentTime = new StringBuilder();
        // The timestamp is year, month, day, hour, minute and second, each followed by its Chinese
        // unit character, with no zero padding.
        currentTime.append(year).append("年").append(month).append("月").append(day).append("日").append(hour).append("时").append(minute).append("分").append(second).append("秒");
        TalsaRenLogUtil.i(TAG, "存入文件时间：" + currentTime);
        StringBuilder googleplayconsume_line = new StringBuilder();
        // Each field is written as label:value followed by " ; ", in a fixed order; the cid and
        // pay_ext labels are followed by a full-width colon instead of ':'. A null argument is
        // appended as the text null. The trailing newline makes each returned string one line, so
        // repeated saveToFile calls build a log with one line per purchase.
        googleplayconsume_line.append("googleplayconsume:").append(currentTime).append("  ")
                .append("product_id:").append(TalsaRen.GAME_ID).append(" ; ")
                .append("union_id:").append(TalsaRen.UNION_ID).append(" ; ")
                .append("child_union_id:").append(TalsaRen.UNION_SUB_ID).append(" ; ")

                .append("game_code:").append(TalsaRen.GAMECODE).append(" ; ")
                .append("v:").append("Android2.0.3").append(" ; ")
                .append("sign:").append(TalsaRen.LOGIN_AUTH_TOKEN).append(" ; ")
                .append("cid：").append("13").append(" ; ")
                .append("pay_ext：").append(pay_ext).append(" ; ")
                .append("pay_amount:").append(pay_amount).append(" ; ")
                .append("pay_currency:").append(pay_currency).append(" ; ")

                .append("server_id:").append(server_id).append(" ; ")
                .append("item:").append(item).append(" ; ")
                .append("package_name:").append(package_name).append(" ; ")
                .append("orderId:").append(orderId).append(" ; ")
                .append("token:").append(token).append(" ; ")
                .append("\n");
        return googleplayconsume_line.toString();
    }

    /***
     * 生成文件和向文件写入信息
     * @param context
     * @param content
     * @param filepath
     * @return
     */

    public static boolean saveToFile(Context context, String content, File filepath) {
        boolean flag = false;
        try {
            boolean append = true;
            // Append mode creates the file if it is absent and writes at its end, so earlier
            // records are kept.
            FileOutputStream fos = new FileOutputStream(filepath, append);
            // getBytes encodes with the platform default charset.
            fos.write(content.getBytes());
            fos.close();
            // The flag becomes true only after write and close both return without throwing; any
            // exception goes to TalsaRenExceptionUtil.handle and false is returned.
            flag = true;
        } catch (Exception e) {
            flag = false;
            TalsaRenExceptionUtil.handle(e);
        }
        return flag;
    }

    public static String getInfoFromFile(Context context, File filepath) {
        String str = "";
        try {

            // Any failure, including a missing file, ends in the catch and yields an empty string,
            // the same result an empty file gives.
            FileInputStream in = new FileInputStream(filepath);

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of file, holding the whole
            // file in memory; the bytes are then decoded with the default charset.
            while ((len = in.read(buf)) != -1) {
                bout.write(buf, 0, len);
            }
            //把读到的数组转换成字符串
            str = new String(bout.toByteArray());
        } catch (Exception e) {
            TalsaRenExceptionUtil.handle(e);
            str = "";
        }
        return str;
    }


    /**
     * Uploads the file as one multipart/form-data part named purchase_log_file and returns the
     * response body when the server answers 200. It returns null on any other status, when
     * filepath is null (nothing is sent then), or when an exception is thrown; the exception goes
     * to TalsaRenExceptionUtil.handle.
     */
    public static String sendFile(Context context, File filepath) {
        TalsaRenLogUtil.i(TAG, "sendFile begin");
        String result = null;
        try {
            // This boundary must match the one named in the Content-Type header below and must not
            // occur inside the file bytes, or the server would split the body in the wrong place.
            String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f"; // 边界标识
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 上传类型
            URL url = new URL(TalsaRen.PURCHASE_LOG_FILE);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary value in this header tells the server how to split the body that is
            // written below.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary" + "=" + BOUNDARY);
            if (filepath != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                // The part header is --boundary, CRLF, the Content-Disposition and Content-Type
                // lines, then an empty line; that blank line is what separates the headers from
                // the file content.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + "purchase_log_file" + "\"; filename=\"" + filepath.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(filepath);
                byte[] bytes = new byte[1024];

                int len = 0;
                // The file bytes are streamed into the request in 1024-byte chunks rather than
                // loaded whole.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                // CRLF ends the file content, then --boundary-- closes the multipart body; without
                // the trailing -- the body has no closing delimiter.
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();

                // getResponseCode completes the request and waits for the status, within the
                // 100-second read timeout.
                int res = conn.getResponseCode();
                Log.e(TAG, "response code:" + res);
                if (res == HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "request success");
                    InputStream input = conn.getInputStream();
                    StringBuffer sb1 = new StringBuffer();
                    int ss;
                    // Reads one byte at a time and casts each to char, so each byte becomes one
                    // character rather than being decoded as UTF-8.
                    while ((ss = input.read()) != -1) {
                        sb1.append((char) ss);
                    }
                    result = sb1.toString();
                    Log.e(TAG, "result : " + result);
                } else {
                    Log.e(TAG, "request error");
                    result = null;
                }
            } else {
                TalsaRenLogUtil.i(TAG, "file is NULL");
            }
        } catch (Exception e) {
            TalsaRenExceptionUtil.handle(e);
        }
        return result;
    }
}
