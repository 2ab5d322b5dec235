/*
 * Sends files to a server as multipart/form-data POST requests and reports progress and outcome
 * through an UploadCallback. uploadFile checks the file, then runs doUpload on a new thread.
 * doUpload writes the multipart body by hand over HttpURLConnection and reports byte counts and a
 * CODE_* result through the callback stored by setCallback. postFiles, postFile and
 * postFileWithName instead build the body with MultipartEntityBuilder and run on the caller's
 * thread; they report percentage progress, pass the HTTP status to onResult, and return the
 * response body or a fileId taken from it. createHandlerCallback wraps a callback so that results
 * become Message objects posted to an activity's handler, and the timeouts set on an instance
 * apply to both request paths.
 */
package com.zd.myd.util;

import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zd.myd.app.BaseActivity;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.Attachment;
import com.zd.myd.net.ProgressEntity;
import com.zd.myd.session.AppProfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传请求工具类
 */
public class UploadUtil {
	/**
	 * 上传成功
	 */
	public static final int CODE_SUCCESS = 1;
	/**
	 * 文件不存在
	 */
	public static final int CODE_FILE_MISSING = 2;
	/**
	 * 其他错误，包括超时、服务器异常等
	 */
	public static final int CODE_ERROR = 3;

	private static final String LOG_TAG = "UploadUtil";

	private static final String CHARSET_UTF8 = "utf-8";

	/**
	 * Generated once when the class loads, so every request from every instance in the process
	 * uses the same boundary; doUpload sends it in the Content-Type header and before each part so
	 * the server can split the body.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	private static final String MULTIPART_TYPE = "multipart/form-data";
	private static final String CRLF = "\r\n";
	private static final String BOUNDARY_PREFIX = "--";

	protected static final int TYPE_FILE = 1;

	protected static final int TYPE_TEXT = 2;
	
	/**
	 * Overwritten by each doUpload run and disconnected in its finally block, so it refers only to
	 * the connection of the most recent upload.
	 */
	private HttpURLConnection connection;
	/**
	 * Set by setCallback; uploadFile and doUpload report through it without a null check, so it
	 * must be set before an upload starts.
	 */
	private UploadCallback callback;
	
	/**
	 * Timeouts in milliseconds, read when doUpload opens its connection or createHttpClient builds
	 * a client, so the setters affect only requests started afterwards.
	 */
	private int readTimeout = 10000;//-----10s
	private int connectTimeout= 10000;
	
	/**
	 * Whole seconds from the start of doUpload until the response code arrived, truncated; e.g.
	 * 2,750 ms gives 2. It is reset to 0 at each start and stays 0 if the request fails before a
	 * response code.
	 */
	private int lastUploadSeconds = 0;
	
	private UploadUtil() {
		super();
	}

	/**
	 * Returns a fresh instance on each call; the class-level lock only serializes these calls, and
	 * instances share no state except the static constants.
	 */
	public synchronized static UploadUtil newInstance() {
		return new UploadUtil();
	}

	/**单个文件上传
	 * @param uploadFile
	 * @param fileKey
	 * @param url
	 * @param params
	 */

	public void uploadFile(String uploadFile,final String fileKey, final String url,final Map<String, String> params) {
		// A null path reports CODE_FILE_MISSING on the caller's thread and starts no upload.
		if(uploadFile==null){
			dispatchResult(CODE_FILE_MISSING,"文件不存在");
			return;
		}
		// Any exception thrown before the File overload starts its thread is also reported as a
		// missing file; errors inside the upload thread are reported by doUpload instead.
		try {
			uploadFile(new File(uploadFile), fileKey, url, params);
		} catch (Exception e) {
			dispatchResult(CODE_FILE_MISSING,"文件不存在");
			e.printStackTrace();
		}
	
	}
	
	/**
	 *上传文件，异步线程
	 * @param uploadFile
	 * @param fileKey
	 * @param url
	 * @param params
	 */
	public void uploadFile(final File uploadFile,final String fileKey, final String url,final Map<String, String> params) {
		// A missing file is reported on the caller's thread, while results of an upload that does
		// start arrive on the upload thread, so callbacks cannot assume which thread they run on.
		if(uploadFile==null||!uploadFile.exists()){
			dispatchResult(CODE_FILE_MISSING,"文件不存在");
			return;
		}
		Log.i(LOG_TAG, "请求的URL=" + url);
		Log.i(LOG_TAG, "请求的fileName=" + uploadFile.getName());
		Log.i(LOG_TAG, "请求的fileKey=" + fileKey);
		// Returns at once; onTotalLength, onProgress and onResult are then called from this new
		// thread, not the UI thread.
		new Thread(new Runnable() { //开启线程上传文件
			@Override
			public void run() {
				doUpload(uploadFile, fileKey, url, params);
			}
		}).start();
	}

	/**
	 * Builds the body in this order: one part per text parameter, then the single file part, then
	 * the closing boundary. The outcome is reported through dispatchResult as CODE_SUCCESS with
	 * the response text or CODE_ERROR with a message.
	 */
	private void doUpload(File uploadFile,String fileKey,String url,Map<String, String> params){
		String end = CRLF;
		lastUploadSeconds=0;
		long startTime = System.currentTimeMillis();
		String twoHyphens = BOUNDARY_PREFIX;
		try {
			// A malformed url ends in the MalformedURLException branch and is reported as
			// CODE_ERROR with the exception message.
			URL url1 = new URL(url);
			connection = (HttpURLConnection) url1.openConnection();
			connection.setReadTimeout(readTimeout);
			connection.setConnectTimeout(connectTimeout);
			connection.setDoInput(true);// 允许输入流
			connection.setDoOutput(true);// 允许输出流
			connection.setUseCaches(false);// 不允许使用缓存
			connection.setRequestMethod("POST");// 请求方式
			connection.setRequestProperty("Charset", CHARSET_UTF8);// 设置编码
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.setRequestProperty("Content-Type", MULTIPART_TYPE + ";boundary=" + BOUNDARY);

			// Getting the output stream opens the connection, so connect failures and timeouts
			// surface here as IOException.
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			
			if (params != null && params.size() > 0) {
				// 首先组拼文本类型的参数
				Set<String> keySet = params.keySet();
				// Each parameter becomes one text part; e.g. key a with value 1 writes --BOUNDARY
				// CRLF, the Content-Disposition line naming a, a blank line, then 1 CRLF. A null
				// value is written as the text null, and the bytes use the platform default
				// charset.
				for(String key :keySet){
					StringBuffer sb = new StringBuffer();
					sb.append(twoHyphens).append(BOUNDARY).append(CRLF);
					sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF);
					sb.append(CRLF);
					sb.append(params.get(key) + CRLF);
					String str = sb.toString();
					Log.i(LOG_TAG, key + "=" + str + "##");
					out.write(str.getBytes());
				}
			}
			// 发送文件内容
			StringBuffer sb = new StringBuffer();
			sb.append(twoHyphens).append(BOUNDARY).append(CRLF);
			// The file part declares image/pjpeg whatever the file holds, and its filename is the
			// file's own name.
			sb.append("Content-Disposition:form-data; name=\""+fileKey+"\"; filename=\"" + uploadFile.getName() + "\""+CRLF);
			sb.append("Content-Type:image/pjpeg" + CRLF);
			sb.append(CRLF);
			String str=sb.toString();
			Log.i(LOG_TAG, uploadFile.getName() + "=" + str + "##");
			out.write(str.getBytes());
			// The inner finally closes the file stream even if writing or a callback throws; the
			// exception still reaches the outer catch blocks.
			InputStream is = new FileInputStream(uploadFile);
			try {
			// Reported before any file bytes are sent, with the file length cast to int.
			callback.onTotalLength((int)uploadFile.length());
			byte[] bytes = new byte[1024];
			int len = 0;
			int totalLen =0;
			// Progress is the running byte count, reported after each read of at most 1,024 bytes;
			// e.g. a 2,500-byte file read in full chunks reports 1024, 2048, then 2500.
			while ((len = is.read(bytes)) != -1) {
				totalLen +=len;
				out.write(bytes, 0, len);
	            callback.onProgress(totalLen);
			}
			} finally {
				is.close();
			}
			// A CRLF ends the file data, then --BOUNDARY-- CRLF closes the multipart body.
			out.write(end.getBytes());
			byte[] end_data = (twoHyphens + BOUNDARY + twoHyphens + end).getBytes();
			out.write(end_data);
			out.flush();
			// 得到响应码
			int res = connection.getResponseCode();
			// Set only on paths that reach a response code, so it covers both sending the body and
			// waiting for the server's reply.
			lastUploadSeconds=(int) ((System.currentTimeMillis()-startTime)/1000);
			Log.e(LOG_TAG, "response code:" + res);
			// Only HTTP 200 counts as success: the whole reply is read byte by byte and decoded as
			// UTF-8 before CODE_SUCCESS is dispatched. Any other status, including other 2xx
			// codes, gives CODE_ERROR with the status in the message.
			if (res == HttpURLConnection.HTTP_OK) {
				Log.e(LOG_TAG, "request success");
				InputStream input = connection.getInputStream();
				ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
				int ss;
				while ((ss = input.read()) != -1) {
					sb1.write(ss);
				}
				String result = sb1.toString(CHARSET_UTF8);
				input.close();
				Log.e(LOG_TAG, "result : " + result);
				dispatchResult(CODE_SUCCESS,result);
			} else {
				Log.e(LOG_TAG, "request error");
				dispatchResult(CODE_ERROR,"上传失败：code=" + res);
			}
			// Returning here still runs the finally block, so the connection is disconnected on
			// success too.
			return;
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so its branch must come before
			// the IOException branch to compile; all three branches report the same way.
			dispatchResult(CODE_ERROR,"上传失败：error=" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			dispatchResult(CODE_ERROR,"上传失败：error=" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			dispatchResult(CODE_ERROR,"上传失败：error=" + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on every path, success or failure, so each doUpload call releases the
			// connection it opened.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
    /**
     * Calls the stored callback directly on the current thread, so it requires setCallback to have
     * been called first.
     */
    private void dispatchResult(int resultCode, String result) {
        callback.onResult(resultCode, result);
    }

	/**
	 * 上传提交后的回调
	 */
	public abstract class UploadCallback {
		/**
		 * 处理回调结果，onProgress之后进行回调
		 * @param resultCode 返回结果代码
		 * @param resultMessage 返回结果消息
		 */
		public abstract void onResult(int resultCode, String resultMessage);
		
		
		/**
		 * 设置文件大小<br>
		 * 当开始提交时回调
		 * @param totalLength
		 */
		public void onTotalLength(int totalLength){};
		
		/**
		 * 任意时刻提交被取消时回调
		 */
		public void onCancel(){};
		
		/**
		 * 设置上传进度，在onTotalLength后回调
		 * @param currentLenth
		 */
		public void onProgress(int currentLenth){};
		/**
		 * Set by postFiles, postFile and postFileWithName to the client they create, so a callback
		 * can shut that client down from onCancel; the uploadFile path never sets it.
		 */
		protected HttpClient httpClient;
	}
	
	/**
	 * 通过Handler调用UIThread进行回调
	 * @param activity
	 * @param isVoucher
	 * @param tag
	 * @param callback
	 * @return
	 */
	public UploadCallback createHandlerCallback(@NonNull final BaseActivity activity, final boolean isVoucher,final String tag, final UploadCallback callback){
		// Returns null when activity is null, so callers get no callback in that case.
		UploadCallback realCallback=null;
		if(activity==null){
			return realCallback;
		}
		// 消息码：0 凭证上传成功，1 开始上传，2 图片上传成功，3 上传失败，4 retcode为000002
		realCallback=new UploadCallback(){

			// Picks a message code from the JSON field retcode. The success code depends on
			// isVoucher (0 versus 2), while the other two outcomes are the same in both branches.
			@Override
			public void onResult(int resultCode, String resultMessage) {
				if(activity!=null){
					// A non-JSON message, such as the plain-text failure strings from uploadFile,
					// raises JSONException. Message 3 is then sent, and the wrapped
					// callback is still called.
					if(isVoucher && resultMessage!=null){
						try {
							// Only retcode and retinfo are read. On success the tag goes in obj
							// and retinfo in the message's data bundle; otherwise retinfo itself
							// becomes obj.
							JSONObject obj = new JSONObject(resultMessage);
							String retcode = obj.optString("retcode");
							Message msg = new Message();
							if ("000000".equals(retcode)) {
								msg.what = 0;
								msg.obj = tag;
								msg.getData().putString("retinfo", obj.optString("retinfo"));
							} else if ("000002".equals(retcode)) {
								msg.what = 4;
								msg.obj = obj.optString("retinfo");
							} else {
								msg.what = 3;
								msg.obj = obj.optString("retinfo");
							}
							// onResult may run on an upload thread or on the caller's thread, and
							// the activity receives the outcome only through its handler.
							activity.handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 3;
							activity.handler.sendMessage(msg);
						}
					}else if(!isVoucher && resultMessage!=null){
						try {
							JSONObject obj = new JSONObject(resultMessage);
							String retcode = obj.optString("retcode");
							Message msg = new Message();
							if ("000000".equals(retcode)) {
								msg.what = 2;
								msg.obj = tag;
								msg.getData().putString("retinfo", obj.optString("retinfo"));
							} else if ("000002".equals(retcode)) {
								msg.what = 4;
								msg.obj = obj.optString("retinfo");
							} else {
								msg.what = 3;
								msg.obj = obj.optString("retinfo");
							}
							activity.handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 3;
							activity.handler.sendMessage(msg);
						}
					}else{
						// A null message gives message 3 with no obj. The post methods pass null
						// on any non-200 status, or when an exception comes before the body is
						// read.
						Message msg = new Message();
						msg.what = 3;
						msg.obj = null;
						activity.handler.sendMessage(msg);
					}
					
					// The wrapped callback runs after the message is sent and gets the code and
					// message unchanged; for the post methods the code is an HTTP status, not a
					// CODE_* value.
					if(callback!=null){
						callback.onResult(resultCode, resultMessage);
					}
				}

			}

			// Only onResult is forwarded to the wrapped callback; this method, onProgress and
			// onCancel are not.
			@Override
			public void onTotalLength(int totalLength) {

				// Message 1 marks the start of an upload and carries tag so the activity can tell
				// which item began.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = tag;
				activity.handler.sendMessage(msg);
			}

			// Progress is not passed to the activity or to the wrapped callback.
			@Override
			public void onProgress(int currentLenth) {

			}

			@Override
			public void onCancel() {
				// httpClient is set only when this callback has been passed to one of the post
				// methods; shutting down its connection manager closes the connections that client
				// holds.
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
			}
			
		};
		return realCallback;
	}
	
	/**
	 * Same as the four-argument form with no wrapped callback, so only handler messages are
	 * produced.
	 */
	public UploadCallback createHandlerCallback(@NonNull final BaseActivity activity, final boolean isVoucher, final String tag){
		return createHandlerCallback(activity, isVoucher, tag, null);
	}
	
	/**
	 * 设置提交后的回调
	 * @param callback
	 */
	public void setCallback(UploadCallback callback) {
		// Used only by the uploadFile path; the post methods take their callback as a parameter
		// instead.
		this.callback = callback;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Meaningful only after onResult has fired for an uploadFile upload, since doUpload resets it
	 * to 0 at the start.
	 */
	public int getLastUploadSeconds() {
		return lastUploadSeconds;
	}

	/**
	 * Builds a new client on each call with the instance's current timeouts, in milliseconds.
	 */
	public HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);
		HttpClient client = new DefaultHttpClient(params);
		return client;
	}
	
	
	
	/**
	 * Runs on the caller's thread and blocks until the response arrives, so on Android it must not
	 * be called on the UI thread. It requires a non-null callback.
	 */
	public String postFiles(String url, Map<String, String> params, List<Attachment> attachments, final UploadCallback callback){
		int status = 0;
		String response = null;
		try {
			final LengthHolder holder = new LengthHolder();
			MultipartEntityBuilder mpbuilder = MultipartEntityBuilder.create();
			mpbuilder.setCharset(Charset.forName(CHARSET_UTF8));
			HttpPost post = new HttpPost(url);
			post.setHeader("Connection","Keep-Alive");
			HttpClient httpClient = createHttpClient();
			// Stored on the callback so that onCancel can shut down this request's client from
			// another thread.
			callback.httpClient=httpClient;
			// temp only builds a URL-like string for the log; the parameters travel as text parts
			// in the body.
			StringBuffer temp = new StringBuffer(url+"?");
			// 拼接请求参数
			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					String value = params.get(key);
					if (value != null) {
						temp.append("&" + key + "=" + value);
						mpbuilder.addTextBody(key, value, ContentType.create("text/plain", Consts.UTF_8));
					}
				}
				// The session token is added as a part only when params is non-empty, has no token
				// of its own and a token exists; with null or empty params no token is sent.
				if (!StringUtils.isEmpty(AppProfile.getToken()) && !params.containsKey("token")) {
					mpbuilder.addTextBody("token", AppProfile.getToken(), ContentType.create(
							"text/plain", Consts.UTF_8));
				}
			}
			LogUtils.info("post_url", "post_url: " + temp);

			HttpEntity multipart = null;
			if (attachments != null) {
				// Attachments with a null path or a missing file are skipped, and an unknown type
				// adds no part; the request still goes out with whatever parts remain.
				for (int i = 0; i < attachments.size(); i++) {
					Attachment attachment = attachments.get(i);
					if (attachment.getPath() == null) {
						continue;
					}
					File file = new File(attachment.getPath());
					if (file == null || !file.exists()) {
						continue;
					}
					// Each type maps to a fixed field name and content type, and the filename is
					// the text after the last slash; e.g. dir/b.gif gives b.gif.
					if ("fileData".equals(attachment.getType())) {
						mpbuilder.addBinaryBody("fileData", file, ContentType
								.create("application/octet-stream", Consts.UTF_8), attachment.getPath()
								.substring(attachment.getPath().lastIndexOf("/") + 1));
					} else if ("image".equals(attachment.getType())) {
						// Only a lower-case .gif suffix gets image/gif; any other image, including
						// .GIF or .png, is sent as image/jpg.
						if(attachment.getPath().endsWith(".gif")){
							mpbuilder.addBinaryBody("image", file, ContentType.create("image/gif",
									Consts.UTF_8), attachment.getPath().substring(
									attachment.getPath().lastIndexOf("/") + 1));
						}else{
							mpbuilder.addBinaryBody("image", file, ContentType.create("image/jpg",
									Consts.UTF_8), attachment.getPath().substring(
									attachment.getPath().lastIndexOf("/") + 1));
						}
					} else if ("taggedimage".equals(attachment.getType())) {
						mpbuilder.addBinaryBody("taggedimage", file, ContentType.create("image/jpg",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					} else if ("voice".equals(attachment.getType())) {
						mpbuilder.addBinaryBody("voice", file, ContentType.create("audio/amr",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					} else if ("video".equals(attachment.getType())) {
						mpbuilder.addBinaryBody("video", file, ContentType.create("video/mp4",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					} else if ("file".equals(attachment.getType())) {
						// With more than one attachment the field is file plus the 1-based list
						// position, counted over all attachments including skipped ones; e.g. the
						// item at index 2 of three is sent as file3. A single attachment uses
						// plain file.
						String filename = "file";
						if(attachments!=null && attachments.size()>1){
							filename = filename+(i+1);
						}
						String name = attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1).toLowerCase();
						// The lower-cased name gets .jpg appended unless it contains .jpg or .png
						// anywhere; e.g. Scan.PDF becomes scan.pdf.jpg, while a.png.bak is kept as
						// is.
						if (!name.contains(".jpg") && !name.contains(".png")) {
							name = name + ".jpg";
						}
						mpbuilder.addBinaryBody(filename, file, ContentType.create("image/jpg",
								Consts.UTF_8), name);
					}
				}
			}
			multipart = mpbuilder.build();
			// onTotalLength gets the length of the whole body, text parts and boundaries included,
			// before sending, so it exceeds the sum of the file sizes.
			holder.totalLength = multipart.getContentLength();
			callback.onTotalLength((int)holder.totalLength);
			ProgressEntity allEntity = new ProgressEntity(multipart ,new ProgressEntity.ProgressListener() {
				@Override
				public void onProgress(long current) {
					// Progress here is a percentage of the whole multipart body, not a byte count
					// as in doUpload, e.g. 512 of 2048 bytes gives 25. The zero check means no
					// progress is reported when the body length is zero.
					if (holder.totalLength != 0) {
						callback.onProgress((int) (current * 100 / holder.totalLength));
					}

				}
			});
			post.setEntity(allEntity);
			// Common parameters from ApiClient are sent as HTTP headers, not as body parts, and
			// entries with null values are skipped.
			Map<String, String> commonParams = ApiClient.getCommonParams();
			if (commonParams != null && commonParams.size() > 0) {
				for (String key : commonParams.keySet()) {
					String value = commonParams.get(key);
					if (value != null) {
						post.setHeader(key, value);
					}
				}
			}
			HttpResponse httpResponse = httpClient.execute(post);
			
			status = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 reads the body; any other status leaves response null, and onResult
			// gets that status with a null message.
			if (status == 200) {
				HttpEntity entity = httpResponse.getEntity();
				response = EntityUtils.toString(entity, "UTF-8").trim();
				entity.consumeContent();
			}
			LogUtils.info("", "uploade : response :====== " + response);
			// onResult receives the HTTP status as its code, not CODE_SUCCESS or CODE_ERROR.
			callback.onResult(status, response);
			post.abort();
		} catch (Exception e) {
			LogUtils.error("", "uploade : error :====== " + e.getMessage());
			// On an exception, onResult gets status 0 if no response arrived yet, or the real
			// status if a later step failed. The response is null, or the body text when it was
			// already read before the failure.
			callback.onResult(status, response);
			e.printStackTrace();
		}
		// The return value is doc.fileId when the body is JSON with a doc object, e.g.
		// {"doc":{"fileId":"f1"}} returns f1; a doc without fileId yields an empty string.
		// Otherwise it is the raw body, or null on a non-200 status or an early failure.
		String resault = response;
		try {
			if(response!=null){
				JSONObject json = new JSONObject(response);
				if(json!=null){
					JSONObject doc = json.optJSONObject("doc");
					if(doc!=null){
						resault = doc.optString("fileId");
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resault;
	}
	
	
	
	/**
	 * Same flow as postFiles for one attachment, with two differences. A null path or missing file
	 * returns an empty string without calling the callback, and a file-type attachment is sent
	 * under the field pictureFile. A null attachment sends only the text parts.
	 */
	public String postFile(String url, Map<String, String> params, Attachment attachment, final UploadCallback callback){
		int status = 0;
		String response = null;
		try {
			final LengthHolder holder = new LengthHolder();
			MultipartEntityBuilder mpbuilder = MultipartEntityBuilder.create();
			mpbuilder.setCharset(Charset.forName(CHARSET_UTF8));
			HttpPost post = new HttpPost(url);
			post.setHeader("Connection","Keep-Alive");
			HttpClient httpClient = createHttpClient();
			callback.httpClient=httpClient;
			StringBuffer temp = new StringBuffer(url+"?");
			// 拼接请求参数
			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					String value = params.get(key);
					if (value != null) {
						temp.append("&" + key + "=" + value);
						mpbuilder.addTextBody(key, value, ContentType.create("text/plain", Consts.UTF_8));
					}
				}
				if (!StringUtils.isEmpty(AppProfile.getToken()) && !params.containsKey("token")) {
					mpbuilder.addTextBody("token", AppProfile.getToken(), ContentType.create(
							"text/plain", Consts.UTF_8));
				}
			}
			LogUtils.info("post_url", "post_url: " + temp);

			HttpEntity multipart = null;
			
			if (attachment != null) {
				if (attachment.getPath() == null) {
					// Callers see this case only as the empty return value; neither onTotalLength
					// nor onResult is called.
					return "";
				}
				File file = new File(attachment.getPath());
				if (file == null || !file.exists()) {
					return "";
				}
				if ("fileData".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("fileData", file, ContentType
							.create("application/octet-stream", Consts.UTF_8), attachment.getPath()
							.substring(attachment.getPath().lastIndexOf("/") + 1));
				} else if ("image".equals(attachment.getType())) {
					if(attachment.getPath().endsWith(".gif")){
						mpbuilder.addBinaryBody("image", file, ContentType.create("image/gif",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					}else{
						mpbuilder.addBinaryBody("image", file, ContentType.create("image/jpg",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					}
				} else if ("taggedimage".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("taggedimage", file, ContentType.create("image/jpg",
							Consts.UTF_8), attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1));
					
				} else if ("voice".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("voice", file, ContentType.create("audio/amr",
							Consts.UTF_8), attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1));
				} else if ("video".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("video", file, ContentType.create("video/mp4",
							Consts.UTF_8), attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1));
				} else if ("file".equals(attachment.getType())) {
					String name = attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1).toLowerCase();
					// Same naming rule as postFiles: e.g. photo.jpeg becomes photo.jpeg.jpg, since
					// it contains neither .jpg nor .png.
					if (!name.contains(".jpg") && !name.contains(".png")) {
						name = name + ".jpg";
					}
					mpbuilder.addBinaryBody("pictureFile", file, ContentType.create("image/jpg",
							Consts.UTF_8), name);
				}
				
			}
			multipart = mpbuilder.build();
			holder.totalLength = multipart.getContentLength();
			callback.onTotalLength((int)holder.totalLength);
			ProgressEntity allEntity = new ProgressEntity(multipart ,new ProgressEntity.ProgressListener() {
				@Override
				public void onProgress(long current) {
					if (holder.totalLength != 0) {
						// The multiplication is done in long before the division, so large bodies
						// do not overflow int; e.g. 30,000,000 of 60,000,000 bytes gives 50.
						callback.onProgress((int) (current * 100 / holder.totalLength));
					}
				}
			});
			post.setEntity(allEntity);
			Map<String, String> commonParams = ApiClient.getCommonParams();
			if (commonParams != null && commonParams.size() > 0) {
				for (String key : commonParams.keySet()) {
					String value = commonParams.get(key);
					if (value != null) {
						post.setHeader(key, value);
					}
				}
			}
			HttpResponse httpResponse = httpClient.execute(post);
			
			status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				HttpEntity entity = httpResponse.getEntity();
				response = EntityUtils.toString(entity, "UTF-8").trim();
				entity.consumeContent();
			}
			LogUtils.info("", "uploade : response :====== " + response);
			callback.onResult(status, response);
			post.abort();
		} catch (Exception e) {
			LogUtils.error("", "uploade : error :====== " + e.getMessage());
			callback.onResult(status, response);
			e.printStackTrace();
		}
		// Same result rule as postFiles: fileId from doc when present, otherwise the raw body or
		// null.
		String resault = response;
		try {
			if(response!=null){
				JSONObject json = new JSONObject(response);
				if(json!=null){
					JSONObject doc = json.optJSONObject("doc");
					if(doc!=null){
						resault = doc.optString("fileId");
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resault;
	}
	
	
	
	/**
	 * Like postFile, except that a file-type attachment sends attachment.getData() under the field
	 * file1 instead of the file itself, although its path must still name an existing file. The
	 * body is built and measured only inside the attachment check.
	 */
	public String postFileWithName(String url, Map<String, String> params, Attachment attachment, final UploadCallback callback){
		int status = 0;
		String response = null;
		try {
			final LengthHolder holder = new LengthHolder();
			MultipartEntityBuilder mpbuilder = MultipartEntityBuilder.create();
			mpbuilder.setCharset(Charset.forName(CHARSET_UTF8));
			HttpPost post = new HttpPost(url);
			post.setHeader("Connection","Keep-Alive");
			HttpClient httpClient = createHttpClient();
			callback.httpClient=httpClient;
			StringBuffer temp = new StringBuffer(url+"?");
			// 拼接请求参数
			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					String value = params.get(key);
					if (value != null) {
						temp.append("&" + key + "=" + value);
						mpbuilder.addTextBody(key, value, ContentType.create("text/plain", Consts.UTF_8));
					}
				}
				if (!StringUtils.isEmpty(AppProfile.getToken()) && !params.containsKey("token")) {
					mpbuilder.addTextBody("token", AppProfile.getToken(), ContentType.create(
							"text/plain", Consts.UTF_8));
				}
			}
			LogUtils.info("post_url", "post_url: " + temp);

			HttpEntity multipart = null;
			
			if (attachment != null) {
				if (attachment.getPath() == null) {
					return "";
				}
				File file = new File(attachment.getPath());
				if (file == null || !file.exists()) {
					return "";
				}
				if ("fileData".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("fileData", file, ContentType
							.create("application/octet-stream", Consts.UTF_8), attachment.getPath()
							.substring(attachment.getPath().lastIndexOf("/") + 1));
				} else if ("image".equals(attachment.getType())) {
					if(attachment.getPath().endsWith(".gif")){
						mpbuilder.addBinaryBody("image", file, ContentType.create("image/gif",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					}else{
						mpbuilder.addBinaryBody("image", file, ContentType.create("image/jpg",
								Consts.UTF_8), attachment.getPath().substring(
								attachment.getPath().lastIndexOf("/") + 1));
					}
				} else if ("taggedimage".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("taggedimage", file, ContentType.create("image/jpg",
							Consts.UTF_8), attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1));
					
				} else if ("voice".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("voice", file, ContentType.create("audio/amr",
							Consts.UTF_8), attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1));
				} else if ("video".equals(attachment.getType())) {
					mpbuilder.addBinaryBody("video", file, ContentType.create("video/mp4",
							Consts.UTF_8), attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1));
				} else if ("file".equals(attachment.getType())) {
					String name = attachment.getPath().substring(
							attachment.getPath().lastIndexOf("/") + 1).toLowerCase();
					if (!name.contains(".jpg") && !name.contains(".png")) {
						name = name + ".jpg";
					}
					mpbuilder.addBinaryBody("file1", attachment.getData(), ContentType.create("image/jpg",
							Consts.UTF_8), name);
				}
				
				multipart = mpbuilder.build();
				// holder.totalLength stays 0 when attachment is null, so onTotalLength then gets 0
				// and the progress listener never reports.
				holder.totalLength = multipart.getContentLength();
			}
			callback.onTotalLength((int)holder.totalLength);
			ProgressEntity allEntity = new ProgressEntity(multipart ,new ProgressEntity.ProgressListener() {
				@Override
				public void onProgress(long current) {
					if (holder.totalLength != 0) {
						callback.onProgress((int) (current * 100 / holder.totalLength));
					}
				}
			});
			post.setEntity(allEntity);
			Map<String, String> commonParams = ApiClient.getCommonParams();
			if (commonParams != null && commonParams.size() > 0) {
				for (String key : commonParams.keySet()) {
					String value = commonParams.get(key);
					if (value != null) {
						post.setHeader(key, value);
					}
				}
			}
			HttpResponse httpResponse = httpClient.execute(post);
			
			status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				HttpEntity entity = httpResponse.getEntity();
				response = EntityUtils.toString(entity, "UTF-8").trim();
				entity.consumeContent();
			}
			LogUtils.info("", "uploade : response :====== " + response);
			callback.onResult(status, response);
			post.abort();
		} catch (Exception e) {
			LogUtils.error("", "uploade : error :====== " + e.getMessage());
			callback.onResult(status, response);
			e.printStackTrace();
		}
		String resault = response;
		try {
			if(response!=null){
				JSONObject json = new JSONObject(response);
				if(json!=null){
					JSONObject doc = json.optJSONObject("doc");
					if(doc!=null){
						resault = doc.optString("fileId");
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resault;
	}
	
	

	
	/**
	 * Carries the body length into the anonymous progress listeners, which read it on each
	 * progress call; it starts at 0, and the listeners skip reporting while it is 0.
	 */
	class LengthHolder {
		long totalLength = 0;
	}
}
