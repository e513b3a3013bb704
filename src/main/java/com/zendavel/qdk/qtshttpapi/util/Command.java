/*
 * Runs HTTP requests against one URL fixed at construction, returning response text, decoded
 * bitmaps or downloaded files. The execute overloads, getFileExecute and getFileSize first call
 * checkNetworkConnected with the stored context and server, and stop early when it fails unless
 * told to continue. Overloads without a QBW_CommandResultController return a two-element array of
 * a status string and a payload. Overloads that take a controller report a numeric error code and
 * the HTTP status through it, and return only the data: a one-element array, a bitmap or a byte
 * count. Downloads send progress to an optional percentage listener and can be stopped through
 * CancelGetFile or the controller's cancelled flag.
 */
package com.zendavel.qdk.qtshttpapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_CommandHelper;
import com.lanmetro.common.library.util.QCL_PercentageListener;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * All requests made through one instance share its URL, post body, timeout and listener. Only
 * isDownloading is volatile: CancelGetFile writes it, possibly from another thread, and the
 * download loop reads it.
 */
public class Command
{
	private final static String TAG = "Command";
	
	/**
	 * Connect and read timeout in milliseconds. Every constructor and setTimeout replace a
	 * non-positive value with this 30000 default, so 0 never selects an unlimited wait.
	 */
	private int timeout = 30000;
	/**
	 * Constructors build this by prefixing "http" to the command, and fall back to this loopback
	 * address when the command is null.
	 */
	private String requestURL = "http://127.0.0.1/";
	/**
	 * Body sent when an execute overload is called with "POST". It stays empty unless a
	 * constructor receives a non-empty value, and getCommand appends it to the URL.
	 */
	private String postData = "";
	private QCL_PercentageListener mQcl_PercentageListener = null;
	private volatile boolean isDownloading = true;
	private Context context;
	/**
	 * Requests set the User-Agent header only when this value is non-empty.
	 */
	private String appUserAgentName = "";
	/**
	 * Passed with the context to the network check. It stays null unless a constructor that takes
	 * a server receives a non-null one.
	 */
	private QCL_Server mQCLServer = null;
	
	/**
	 * One MiB, that is 1024 × 1024 = 1,048,576 bytes; the field is public and not final.
	 */
	public static int IO_BUFFER_SIZE = 1024*1024;
	
	public Command(Context context, String command)
	{
		if(context != null)
		{
			this.context = context;
		}
		
		if(command != null)
		{
			requestURL = "http" + command;
		}
		else
		{
			requestURL = "http://127.0.0.1/";
		}
		
		appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(context);
	}
	
	/**
	 * A timeout of 0 or -5 falls back to 30000 ms, the same rule used by setTimeout.
	 */
	public Command(Context context, String command, int timeout)
	{
		this(context, command);
		
		if(timeout > 0)
		{
			this.timeout = timeout;
		}
		else
		{
			this.timeout = 30000;
		}
	}
	
	/**
	 * Same as the timeout constructor, and also keeps a non-null server for later network checks.
	 */
	public Command(Context context, String command, int timeout, QCL_Server server)
	{
		this(context, command);
		
		if(timeout > 0)
		{
			this.timeout = timeout;
		}
		else
		{
			this.timeout = 30000;
		}
		
		if(server != null)
		{
			this.mQCLServer = server;
		}
	}
	
	/**
	 * Unlike the two-argument constructor, this one also stores the post body; a null or empty
	 * body leaves the field empty.
	 */
	public Command(Context context, String command, String postData)
	{
		if(context != null)
		{
			this.context = context;
		}
		
		if(command != null)
		{
			requestURL = "http" + command;
		}
		else
		{
			requestURL = "http://127.0.0.1/";
		}
		
		if(postData != null && !postData.equals(""))
		{
			this.postData = postData;
		}
		
		appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(context);
	}
	
	public Command(Context context, String command, String postData, int timeout)
	{
		this(context, command, postData);
		
		if(timeout > 0)
		{
			this.timeout = timeout;
		}
		else
		{
			this.timeout = 30000;
		}
	}
	
	public Command(Context context, String command, String postData, int timeout, QCL_Server server)
	{
		this(context, command, postData);
		
		if(timeout > 0)
		{
			this.timeout = timeout;
		}
		else
		{
			this.timeout = 30000;
		}

		if(server != null)
		{
			this.mQCLServer = server;
		}
	}
	
	/**
	 * GET through Apache HttpClient that returns {status, payload}. With no network it returns
	 * {"3", null}. HTTP 200 gives "1" with the body, any other status gives "2" with that status
	 * as text, for example {"2", "404"}. A protocol error gives "8" and any other I/O error gives
	 * "4".
	 */
	public String[] execute2()
	{
		if(!checkNetworkConnected())
		{
			return new String[] {String.valueOf(3), null};
		}

		DebugLog.log("+++++++++++++++");
		
		HttpGet request = new HttpGet(requestURL);
		BasicHttpParams params = new BasicHttpParams();
		// Both connection setup and each socket read are limited to timeout milliseconds.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		
		String[] contents = null;
		
		try
		{
			HttpResponse response = httpClient.execute(request);
			
			if(response.getStatusLine().getStatusCode() == 200)
			{
				final String entity = EntityUtils.toString(response.getEntity(), "UTF-8");
				
				contents = new String[] {String.valueOf(1), entity};
			}
			else
			{
				contents = new String[] {String.valueOf(2), String.valueOf(response.getStatusLine().getStatusCode())};
			}
		}
		catch (ClientProtocolException e)
		{
			DebugLog.log(e);
			
			contents = new String[] {String.valueOf(8), null};
		}
		catch (IOException e)
		{
			DebugLog.log(e);
			
			contents = new String[] {String.valueOf(4), null};
		}
		
		DebugLog.log("----------------");
		
		return contents;
	}
	
	/**
	 * With no network it sets error code 85 on the controller and returns null. Otherwise only the
	 * exact, case-sensitive string "POST" routes to the controller variant of post with the stored
	 * body. Any other value, including "post" or "PUT", becomes a GET, and a null method throws.
	 */
	public String[] execute(String method, QBW_CommandResultController commandResultController)
	{
		String[] contents = null;
		
		if(!checkNetworkConnected())
		{
			if(commandResultController != null)
			{
				commandResultController.setErrorCode(85);
			}
			return contents;
		}
		
		String url = requestURL;
		String data = postData;
		
		if(method.equals("POST"))
		{
			contents = post(url, data, commandResultController);
		}
		else
		{
			contents = get(url, commandResultController);
		}
		
		return contents;
	}
	
	/**
	 * Same as the previous overload, except that when bneedContinue is true a failed network check
	 * neither stops the request nor sets an error code.
	 */
	public String[] execute(String method, boolean bneedContinue, QBW_CommandResultController commandResultController)
	{		
		String[] contents = null;
		
		if(!checkNetworkConnected())
		{		
			if(!bneedContinue)
			{
				if(commandResultController != null)
				{
					commandResultController.setErrorCode(85);
				}
				return contents;
			}
		}
		
		String url = requestURL;
		String data = postData;
		
		if(method.equals("POST"))
		{
			contents = post(url, data, commandResultController);
		}
		else
		{
			contents = get(url, commandResultController);
		}
		
		return contents;
	}

	/**
	 * Dispatches like the controller overloads but to the controller-free post and get, so the
	 * result is always a two-element {status, payload} array.
	 */
	public String[] execute(String method)
	{
		if(!checkNetworkConnected())
		{
			return new String[] {String.valueOf(3), null};
		}
		
		String[] contents = null;
		String url = requestURL;
		String data = postData;
		
		if(method.equals("POST"))
		{
			contents = post(url, data);
		}
		else
		{
			contents = get(url);
		}
		
		return contents;
	}
	
	/**
	 * Plain GET through HttpURLConnection that ignores postData. Success returns {"1", body}, a
	 * malformed URL returns "8" and any other I/O failure returns "4".
	 */
	public String[] execute()
	{
		if(!checkNetworkConnected())
		{
			return new String[] {String.valueOf(3), null};
		}
		
		String[] contents = null;
		
		URL url = null;
		HttpURLConnection urlConnection = null;
		BufferedReader bufferedReader = null;
		String line = null;
		
		try
		{
			url = new URL(requestURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setUseCaches(false);
			urlConnection.setDoOutput(false);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	urlConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			// getInputStream sends the request and waits for the response. An HTTP error status
			// surfaces here as an IOException and so ends in the "4" branch.
			bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String result = new String();
			
			// lines are joined without separators
			while((line = bufferedReader.readLine()) != null)
			{
				result += line;
			}
			
			contents = new String[] {String.valueOf(1), result};
		}
		catch (MalformedURLException e)
		{
			contents = new String[] {String.valueOf(8), null};
		}
		catch (IOException e)
		{
			contents = new String[] {String.valueOf(4), null};
		}
		finally
		{
			if(bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch (IOException e)
				{
					DebugLog.log(e);
					// A failure to close the reader replaces whatever result the try block
					// produced, even a successful body.
					contents = new String[] {String.valueOf(8), null};
				}
			}
			
			if(urlConnection != null)
			{
				// Runs on every outcome, including the error branches.
				urlConnection.disconnect();
				urlConnection = null;
			}
		}

		return contents;
	}

	/**
	 * Delegates unchanged to getBitmapFromServer.
	 */
	public Bitmap getBitmapExecute(final String bitmapName, final QBW_CommandResultController commandResultController) throws OutOfMemoryError,Exception
	{	
		return getBitmapFromServer(bitmapName, commandResultController);
	}
	
	/**
	 * Returns the bitmap or null. On a normal return it passes the controller, when one is given,
	 * an error code and the HTTP status. The cache lookup comes before the network check, so a
	 * cached image is returned even with no network.
	 */
	public Bitmap getBitmapFromServer(final String bitmapName, QBW_CommandResultController commandResultController) throws OutOfMemoryError,Exception
	{		
		URL url = null;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		File cacheFile = null;
		
		int errorCode = 85;
		// Receives the HTTP status for the controller and stays 0 unless the error code ends as
		// 97.
		int networkSession = 0;
		
		try
		{	
			final String cacheDirPath = QCL_QNAPCommonResource.getAvailableCacheDirPath(context);
			
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888. A 1000 × 1000
			// image therefore takes about 2 MB instead of 4 MB, and there is no alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;
			
			// Caching is enabled only when both the cache directory path and the bitmap name are
			// non-empty. Otherwise cacheFile stays null and every call goes to the network.
			if(!cacheDirPath.equals("") && bitmapName != null && !bitmapName.equals(""))
			{
				cacheFile = new File(cacheDirPath, bitmapName);
			}
			
			// a cached copy is used when present, otherwise the image is downloaded and cached as PNG
			if(cacheFile != null && cacheFile.exists())
			{
				// A cached file that fails to decode is reported as 89 and is not downloaded again
				// in this call.
				bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opt);
				
				if(bitmap != null)
				{
           errorCode = 81;
				}
				else
				{
					errorCode = 89;
				}
			}
			else if(!checkNetworkConnected())
			{
				errorCode = 85;
			}
			else
			{
				url = new URL(requestURL);
				urlConnection = (HttpURLConnection) url.openConnection();
				
        if(appUserAgentName != null && appUserAgentName.length() > 0) {
        	urlConnection.setRequestProperty("User-Agent", appUserAgentName);
        }
				
				urlConnection.setConnectTimeout(timeout);
				urlConnection.setReadTimeout(timeout);
				if(commandResultController != null)
				{
					// The controller receives the connection before connect() is called.
					commandResultController.setHttpUrlConnection(urlConnection);
				}
				urlConnection.connect();
				
				inputStream = urlConnection.getInputStream();
				
				// decodeStream returns null for bytes that are not a decodable image, which gives
				// error code 89 and writes nothing to the cache.
				bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
				
				if(bitmap != null && cacheFile != null)
				{
					final OutputStream fileOutputStream = new FileOutputStream(cacheFile);
					// PNG is lossless and ignores the quality value. The cache therefore holds the
					// decoded RGB_565 pixels re-encoded, not the bytes the server sent.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
				}
					
				if(bitmap != null)
				{
					errorCode = 81;
				}
				else
				{
					errorCode = 89;
				}
			}
		}
		catch(SocketException e)
		{
			// These handlers must come before the general IOException handler, which would
			// otherwise take these subclasses with code 96.
			DebugLog.log(e);
			
			errorCode = 98;
		}
		catch (SocketTimeoutException e)
		{
			DebugLog.log(e);
			
			errorCode = 84;
		}
		catch (FileNotFoundException e)
		{
			// HttpURLConnection throws FileNotFoundException from getInputStream for error
			// responses such as 404. Opening the cache file for writing can throw it as well, and
			// both cases map to 97.
			DebugLog.log(e);
			
			errorCode = 97;
		}
		catch(MalformedURLException e)
		{
			DebugLog.log(e);
			
			errorCode = 80;
		}	
		catch(IOException e)
		{
			DebugLog.log(e);
			
			System.gc();
			errorCode = 96;
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
			
			// getResponseCode is called only for code 97, so the controller gets the server's
			// status, for example 404, alongside the error code. A failure while reading it turns
			// the code into 96.
			if(errorCode == 97 && urlConnection != null)
			{
				try
				{
					networkSession = urlConnection.getResponseCode();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
		}
		
		if(commandResultController != null)
		{
			commandResultController.setErrorCode(errorCode);
			commandResultController.setNetworkStatusCode(networkSession);
		}
		
		return bitmap;
	}
	
	/**
	 * Downloads with overwriting allowed and no controller, so only the returned number shows the
	 * outcome. It is 0 on failure or with no network, and -1 after a complete download of unknown
	 * length.
	 */
	public int getFileExecute(File file)
	{
		return getFileExecute(file, true, null);
	}
	
	/**
	 * On success it returns the reported Content-Length, or -1 when none was sent, and reports
	 * code 81. Failures return 0 and report 94 for a controller cancel, 89 for a short transfer,
	 * or the code of the exception caught.
	 */
	public int getFileExecute(File file, boolean canOverwrite, QBW_CommandResultController commandResultController)
	{
		if(!checkNetworkConnected())
		{
			if(commandResultController != null)
			{
				commandResultController.setErrorCode(85);
			}
			return 0;
		}
		
		URL url = null;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		File temporaryFile = null;
		int totalFileSize = 0;
		int responseCode = 0;
		int total = 0;
		int errorCode = 0;
		
		// The stop flag is reset for each download, so a CancelGetFile call made before this line
		// has no effect.
		isDownloading = true;
		// uptimeMillis is a monotonic clock, so changes to the wall clock do not distort the speed
		// reports.
		long startTime = SystemClock.uptimeMillis();
		int transferredTimes = 0;
    
    if(mQcl_PercentageListener != null) {
    	mQcl_PercentageListener.notifyAverageSpeed(0);
    }
    
		try
		{
			url = new URL(requestURL);
			urlConnection = (HttpURLConnection) url.openConnection();
      
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	urlConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			if(commandResultController != null)
			{
				commandResultController.setHttpUrlConnection(urlConnection);
			}
			urlConnection.connect();
			
			// getContentLength returns -1 when the server sends no Content-Length; the code below
			// treats that value as an unknown length.
			totalFileSize = urlConnection.getContentLength();
			// the download goes to a hidden temporary file that replaces the target once complete
			temporaryFile = new File(file.getParent() + "/." + file.getName() + ".temp");
			
			// Removes a temporary file left by an earlier run so the new download starts empty.
			if(temporaryFile.exists())
			{
				temporaryFile.delete();
			}
			
			// With overwriting disabled and the target present, the method returns the reported
			// size without reading the body. The finally block still runs, but this return skips
			// the controller reporting at the end, so no error code is set.
			if(!canOverwrite && file != null)
			{
				if(file.exists())
				{
					if(temporaryFile.exists())
					{
						temporaryFile.delete();
					}
					return totalFileSize;
				}
			}
			
			inputStream = urlConnection.getInputStream();
			outputStream = new FileOutputStream(temporaryFile);
			
			byte[] buffer = new byte[8192];
			int count = 0;
			float percent = 0.0f;
			boolean isCanceled = false;
			while(true)
			{
				count = inputStream.read(buffer);
				
				// Progress is counted only when a listener is set and total is below the reported
				// length. With an unknown length of -1, total < -1 never holds, so no progress or
				// speed is reported.
				if(mQcl_PercentageListener != null && (total < totalFileSize))
				{
					total += count;
					mQcl_PercentageListener.notifyInfo(total);
					// Example: 4,096,000 of 8,192,000 bytes gives 50.0, which is reported as 50
					// and also logged because 50 % 10 is 0.
					percent = (total / (float) totalFileSize) * 100.0f;
					mQcl_PercentageListener.notifyProgress((int) percent);
					if((int) percent % 10 == 0)
					{
						DebugLog.log("Get file percentage: " + (int) percent + ", total length: " + totalFileSize + ", writeBytes: " + total);
					}
					
					// estimatedTime holds the seconds elapsed since the start. Speed is sent only
					// when the whole-second value changes, so never during the first second, which
					// also avoids dividing by zero. Example: 1,500,000 bytes after 3.0 s gives
					// 500,000 bytes per second.
					float estimatedTime = (SystemClock.uptimeMillis() - startTime) / 1000.0f;
					if((int) estimatedTime != transferredTimes) {
						mQcl_PercentageListener.notifyAverageSpeed((float) total / estimatedTime);
						transferredTimes = (int) estimatedTime;
					}
				}
				
				// read returns -1 at the end of the stream, which ends the loop before anything is
				// written.
				if(count <= 0)
				{
					break;
				}
				
				outputStream.write(buffer, 0, count);
				
				// Both stop checks run after each written chunk. A controller cancel marks the
				// result as 94, while CancelGetFile only breaks the loop, so a file it leaves
				// short is reported as 89.
				if(commandResultController != null && commandResultController.isCancelled())
				{
					isCanceled = true;
					break;
				}
				
				if(!isDownloading)
				{
					break;
				}
			}
			
			outputStream.flush();
			
			// The target is replaced only when the temporary file's length equals the reported
			// Content-Length, or when no length was reported and the stream reached its end. A
			// cancelled, stopped or short transfer is deleted here, and the method then returns 0.
			if(temporaryFile.length() == totalFileSize || (totalFileSize < 0 && count <= 0))
			{
				boolean isExisting = file.exists();
				
				if(isExisting)
				{
					file.delete();
				}

				// The target was deleted first because FileUtils.moveFile throws when the
				// destination already exists.
				FileUtils.moveFile(temporaryFile, file);
				
				// Formatting to whole seconds and parsing back with the Date(String) constructor
				// drops the milliseconds. The file's modification time is therefore the current
				// time truncated to the second.
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = format.format(curDate);
				 
				long fileModifyTime = (new Date(str)).getTime();

				file.setLastModified(fileModifyTime);
				DebugLog.log("Download file success");
				errorCode = 81;
			}
			else
			{
				temporaryFile.delete();
				DebugLog.log("Download file failed");
				// A failed transfer returns 0, whatever size the server reported.
				totalFileSize = 0;
				
				if(isCanceled)
				{
					errorCode = 94;
				}
				else
				{
					errorCode = 89;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			DebugLog.log(e);
			errorCode = 97;
			totalFileSize = 0;
		}
		catch(MalformedURLException e)
		{
			DebugLog.log(e);
			errorCode = 80;
			totalFileSize = 0;
		}	
		catch (ConnectException e)
		{
			// This handler leaves totalFileSize as it is; when connect() throws, the value is
			// still 0.
			DebugLog.log(e);
			errorCode = 103;
		}
		catch(IOException e)
		{
			DebugLog.log(e);
			errorCode = 96;
			
			totalFileSize = 0;
		}
		finally
		{
			if(outputStream != null)
			{
				try
				{
					// The output stream is closed here on every path, including the early return
					// when overwriting is disabled.
					outputStream.close();
				}
				catch (IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}

			// Code 97 can also come from creating the temporary file, for example in a directory
			// that cannot be written. In that case the status read here is the server's normal
			// one.
			if(errorCode == 97 && urlConnection != null)
			{
				try
				{
					responseCode = urlConnection.getResponseCode();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
			
			// Removes a partial file after any exception. After a successful move the temporary
			// file no longer exists, so nothing is deleted.
			if(temporaryFile != null && temporaryFile.exists())
			{
				temporaryFile.delete();
			}
		}
		
		if(commandResultController != null)
		{
			commandResultController.setErrorCode(errorCode);
			commandResultController.setNetworkStatusCode(responseCode);
		}
		return totalFileSize;
	}

	/**
	 * Connects only to read the Content-Length, using the default GET method, and does not read
	 * the body. It returns the length, -1 when none is sent, or 0 with no network or on an
	 * exception. The error code stays at its starting 80 on success and on a malformed URL.
	 */
	public int getFileSize(QBW_CommandResultController commandResultController)
	{
		if(!checkNetworkConnected())
		{
			if(commandResultController != null)
			{
				commandResultController.setErrorCode(85);
			}
			return 0;
		}
		
		URL url = null;
		HttpURLConnection urlConnection = null;
		int totalFileSize = 0;
		int responseCode = 0;
		int errorCode = 80;
		
		try
		{
			url = new URL(requestURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	urlConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			if(commandResultController != null)
			{
				commandResultController.setHttpUrlConnection(urlConnection);
			}
			urlConnection.connect();
			
			totalFileSize = urlConnection.getContentLength();
		}
		catch (FileNotFoundException e)
		{
			DebugLog.log(e);			
			errorCode = 97;
		}
		catch(MalformedURLException e)
		{
			DebugLog.log(e);			
		}	
		catch(IOException e)
		{
			DebugLog.log(e);
			errorCode = 96;
		}
		finally
		{
			if(errorCode == 97 && urlConnection != null)
			{
				try
				{
					responseCode = urlConnection.getResponseCode();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
		}
		
		if(commandResultController != null)
		{
			commandResultController.setErrorCode(errorCode);
			commandResultController.setNetworkStatusCode(responseCode);
		}
		return totalFileSize;
	}
	
	public String getCommand()
	{
		return requestURL + postData;
	}
	
	/**
	 * Applies to requests started afterwards.
	 */
	public void setTimeout(int timeout)
	{
		if(timeout > 0)
		{
			this.timeout = timeout;
		}
		else
		{
			this.timeout = 30000;
		}
	}
	
	/**
	 * Delegates to the network utility with the stored context and server, either of which may be
	 * null.
	 */
	public boolean checkNetworkConnected()
	{
		return QBW_NetworkUtil.checkNetworkAvailable(context,mQCLServer);
	}
	
	/**
	 * Only getFileExecute uses this listener; pass null to stop progress reports.
	 */
	public void setPercentageListener(QCL_PercentageListener l)
	{
		mQcl_PercentageListener = l;
	}
	
	/**
	 * The download loop sees this flag after its next written chunk. The partial file is then
	 * discarded as a failure rather than as a cancellation.
	 */
	public void CancelGetFile()
	{
		isDownloading = false;
	}
	
	/**
	 * Sends data as the POST body and returns {"1", body}, or {"8", null} for any exception,
	 * including an HTTP error status. Unlike execute(), each line keeps a trailing newline, so a
	 * body "a\r\nb" becomes "a\nb\n".
	 */
	public String[] post(String url, String data)
	{
		String[] contents = null;

		DataOutputStream outputStream = null;
		URL httpURL = null;
		HttpURLConnection httpURLConnection = null;
		BufferedReader bufferedReader = null;
		StringBuilder builder = null;
		
		try
		{
			httpURL = new URL(url);
			httpURLConnection = (HttpURLConnection) httpURL.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	httpURLConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			httpURLConnection.setConnectTimeout(timeout);
			httpURLConnection.setReadTimeout(timeout);
			
			if(data != null)
			{
				// writeBytes keeps only the low byte of each char, so the data must already be
				// ASCII, such as URL-encoded form fields. A null body opens no output stream.
				outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
				outputStream.writeBytes(data);
				outputStream.flush();
			}
			
			bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			builder = new StringBuilder();
			
			String line = null;
			String contentsHTML = null;
			
			while((line = bufferedReader.readLine()) != null)
			{
				builder.append(line + "\n");
			}
			
			contentsHTML = builder.toString();
			
			contents = new String[] {String.valueOf(1), contentsHTML};
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			
			contents = new String[] {String.valueOf(8), null};
		}
		finally
		{
			if(bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					contents = new String[] {String.valueOf(8), null};
				}
			}
			
			if(outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					contents = new String[] {String.valueOf(8), null};
				}
			}
			
			if(httpURLConnection != null)
			{
				httpURLConnection.disconnect();
				httpURLConnection = null;
			}
		}
		
		return contents;
	}
	
	/**
	 * Returns a one-element array that holds only the body, or null on any failure. It reports 81
	 * for a non-empty body, 94 when cancelled mid-read and 89 for an empty body. Thrown exceptions
	 * map to 84, 97, 103 or 88.
	 */
	public String[] post(String url, String data, QBW_CommandResultController commandResultController)
	{
		int errorCode = 80;
		int responseCode = 0;
		String[] contents = null;

		DataOutputStream outputStream = null;
		URL httpURL = null;
		HttpURLConnection httpURLConnection = null;
		BufferedReader bufferedReader = null;
		
		try
		{
			httpURL = new URL(url);
			httpURLConnection = (HttpURLConnection) httpURL.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	httpURLConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			httpURLConnection.setConnectTimeout(timeout);
			httpURLConnection.setReadTimeout(timeout);
			if(commandResultController != null)
			{
				commandResultController.setHttpUrlConnection(httpURLConnection);
			}
			
			if(data != null)
			{
				outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
				outputStream.writeBytes(data);
				outputStream.flush();
			}
			
			bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			StringBuilder builder = new StringBuilder();

			boolean isCanceled = false;
			String line = null;
			String contentsHTML = null;
			
			while((line = bufferedReader.readLine()) != null)
			{
				// Cancellation is checked after each line. On cancel the partial text is dropped,
				// so the empty-result branch below reports 94.
				builder.append(line + "\n");
			
				if(commandResultController != null && commandResultController.isCancelled())
				{
					builder = null;
					isCanceled = true;
					break;
				}
			}
			
			if(builder != null)
			{
				contentsHTML = builder.toString();
			}
			else
			{
				contentsHTML = "";
			}
			
			// An empty response body, such as zero lines, gives code 89 and leaves contents null.
			if(contentsHTML != null && !contentsHTML.equals(""))
			{
				errorCode = 81;
				contents = new String[] {contentsHTML};
			}
			else
			{
				if(isCanceled)
				{
					errorCode = 94;
				}
				else
				{
					errorCode = 89;
				}
			}
		}
		catch (SocketTimeoutException e)
		{
			// These handlers must come before the catch-all Exception handler, which maps
			// everything else, including a malformed URL, to 88.
			DebugLog.log(e);
			errorCode = 84;
		}
		catch (FileNotFoundException e)
		{
			DebugLog.log(e);
			errorCode = 97;
		}
		catch (ConnectException e)
		{
			DebugLog.log(e);
			errorCode = 103;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			errorCode = 88;
		}
		finally
		{
			if(bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					// A close failure replaces any earlier code, even 81, while contents still
					// holds the body.
					errorCode = 96;
				}
			}
			
			if(outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
			
			// As in the download methods, only code 97 causes the HTTP status to be read for the
			// controller.
			if(errorCode == 97 && httpURLConnection != null)
			{
				try
				{
					responseCode = httpURLConnection.getResponseCode();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
			
			if(httpURLConnection != null)
			{
				httpURLConnection.disconnect();
			}
		}
		
		if(commandResultController != null)
		{
			commandResultController.setErrorCode(errorCode);
			commandResultController.setNetworkStatusCode(responseCode);
		}
		
		return contents;
	}
	
	/**
	 * Controller-free GET that returns {"1", body} with a newline after every line. Any exception,
	 * including an HTTP error status raised by getInputStream, gives {"8", null}.
	 */
	public String[] get(String url)
	{
		String[] contents = null;
		
		URL httpURL = null;
		HttpURLConnection httpURLConnection = null;
		BufferedReader bufferedReader = null;
		StringBuilder builder = null;
		
		try
		{
			httpURL = new URL(url);
			httpURLConnection = (HttpURLConnection) httpURL.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(false);
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	httpURLConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			httpURLConnection.setConnectTimeout(timeout);
			httpURLConnection.setReadTimeout(timeout);
			
			bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			builder = new StringBuilder();
			
			String line = null;
			String contentsHTML = null;
			
			while((line = bufferedReader.readLine()) != null)
			{
				builder.append(line + "\n");
			}
			
			contentsHTML = builder.toString();
			contents = new String[] {String.valueOf(1), contentsHTML};
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			contents = new String[] {String.valueOf(8), null};
		}
		finally
		{
			if(bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					contents = new String[] {String.valueOf(8), null};
				}
			}
			
			if(httpURLConnection != null)
			{
				httpURLConnection.disconnect();
				httpURLConnection = null;
			}
		}
		
		return contents;
	}
	
	/**
	 * Same flow as the controller variant of post, but without a request body.
	 */
	public String[] get(String url, QBW_CommandResultController commandResultController)
	{
		int errorCode = 80;
		int responseCode = 0;
		String[] contents = null;
		
		URL httpURL = null;
		HttpURLConnection httpURLConnection = null;
		BufferedReader bufferedReader = null;
		StringBuilder builder = null;
		
		try
		{	
			httpURL = new URL(url);
			httpURLConnection = (HttpURLConnection) httpURL.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(false);
			httpURLConnection.setRequestProperty("Connection", "close");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
      if(appUserAgentName != null && appUserAgentName.length() > 0) {
      	httpURLConnection.setRequestProperty("User-Agent", appUserAgentName);
      }
			
			httpURLConnection.setConnectTimeout(timeout);
			httpURLConnection.setReadTimeout(timeout);
			if(commandResultController != null)
			{
				commandResultController.setHttpUrlConnection(httpURLConnection);
			}
			bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

			builder = new StringBuilder();

			String line = null;
			boolean isCanceled = false;
			
			// Cancellation is checked once per line, so a long single-line response is read in
			// full before a cancel takes effect.
			while((line = bufferedReader.readLine()) != null)
			{
				builder.append(line + "\n");
				
				if(commandResultController != null && commandResultController.isCancelled())
				{
					builder = null;
					isCanceled = true;
					break;
				}
			}
			
			String contentsHTML = null;
			if(builder != null)
			{
				contentsHTML = builder.toString();
			}
			else
			{
				contentsHTML = "";
			}
			
			if(contentsHTML != null && !contentsHTML.equals(""))
			{
				errorCode = 81;
				contents = new String[] {contentsHTML};
			}
			else
			{
				if(isCanceled)
				{
					errorCode = 94;
				}
				else
				{
					errorCode = 89;
				}
			}
		}
		catch (SocketTimeoutException e)
		{
			DebugLog.log(e);
			errorCode = 84;
		}
		catch (FileNotFoundException e)
		{
			DebugLog.log(e);
			errorCode = 97;
		}
		catch (ConnectException e)
		{
			DebugLog.log(e);
			errorCode = 103;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
			errorCode = 88;
		}
		finally
		{
			if(bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}
			
			// Failing to close the reader or to read the status for 97 turns the code into 96.
			if(errorCode == 97 && httpURLConnection != null)
			{
				try
				{
					responseCode = httpURLConnection.getResponseCode();
				}
				catch(IOException e)
				{
					DebugLog.log(e);
					errorCode = 96;
				}
			}

			if(httpURLConnection != null)
			{
				httpURLConnection.disconnect();
			}
		}
		
		if(commandResultController != null)
		{
			commandResultController.setErrorCode(errorCode);
			commandResultController.setNetworkStatusCode(responseCode);
		}
		
		return contents;
	}
}
