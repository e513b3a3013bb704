/*
 * Serves the /transfer endpoint of a local HTTP server. Static builders encode an upstream URL, a
 * cache file or a local file into a query string, and handle() reads those parameters back to pick
 * a path. A local-file request is streamed from disk. An original-url alone is proxied straight
 * from upstream. An original-url with a cache-file is served from the finished cache when
 * possible; otherwise a background thread downloads it, writes the cache and feeds the client from
 * its own stream. The constructor opens a database handle and helper that content-type lookups and
 * download threads share, and release() closes them. Each handler keeps at most one thread of each
 * kind, stops the previous one before building a new one, and every request stops the prefetch
 * thread.
 */
package com.zendavel.TransferHttpServer.RequestHandler;

import android.database.sqlite.SQLiteDatabase;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.HttpRange;
import com.zendavel.TransferHttpServer.Common.RangeCacheFile;
import com.zendavel.TransferHttpServer.Database.CacheFileContentTypeInfo;
import com.zendavel.TransferHttpServer.Database.CacheFileDBHelper;
import com.zendavel.TransferHttpServer.Database.CacheFileDatabaseManager;
import com.zendavel.TransferHttpServer.Thread.DownloadFileThread;
import com.zendavel.TransferHttpServer.Thread.DownloadRangeFileThread;
import com.zendavel.TransferHttpServer.Thread.PredownloadRangeFileThread;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;

public class TransferRequestHandler extends BaseHttpRequestHandler
{
	//Handle Request Url
	public static final String PATTERN = "/transfer";
	public static final String PARAMS_ORIGINAL_URL_PREFIX = "original-url";
	public static final String PARAMS_CACHE_FILE_PREFIX = "cache-file";
	public static final String PARAMS_LOCAL_FILE_PREFIX = "local-file";
	public static final String PARAMS_VERIFY_CONTENT_LENGTH = "verify-length";
	public static final String PARAMS_PRE_ORIGINAL_URL_PREFIX = "pre-original-url";
	public static final String PARAMS_PRE_CACHE_FILE_PREFIX = "pre-cache-file";
	
	private static final String TRANSFER_URL_PARAMS_FORMAT = PATTERN + "?" + PARAMS_ORIGINAL_URL_PREFIX + "=%s";
	private static final String CACHE_FILE_PARAMS_FORMAT = PATTERN + "?" + PARAMS_ORIGINAL_URL_PREFIX + "=%s" + "&" + PARAMS_CACHE_FILE_PREFIX + "=%s" + "&" + PARAMS_VERIFY_CONTENT_LENGTH + "=%s";
	private static final String LOCAL_FILE_PARAMS_FORMAT = PATTERN + "?" + PARAMS_LOCAL_FILE_PREFIX + "=%s";
	
	/**
	 * Adds the URL and cache file to prefetch next. handle() passes them on to the file responder
	 * and to the range download thread.
	 */
	private static final String CACHE_AND_PRE_CAHCE_FILE_PARAMS_FORMAT = PATTERN + "?" + PARAMS_ORIGINAL_URL_PREFIX + "=%s" + "&" + PARAMS_CACHE_FILE_PREFIX + "=%s" + "&" + PARAMS_VERIFY_CONTENT_LENGTH + "=%s" + "&" + PARAMS_PRE_ORIGINAL_URL_PREFIX + "=%s" + "&" + PARAMS_PRE_CACHE_FILE_PREFIX + "=%s";;
	private static final String LOCAL_AND_PRE_CAHCE_FILE_PARAMS_FORMAT = PATTERN + "?" + PARAMS_LOCAL_FILE_PREFIX + "=%s" + "&" + PARAMS_PRE_ORIGINAL_URL_PREFIX + "=%s" + "&" + PARAMS_PRE_CACHE_FILE_PREFIX + "=%s";

	
	/**
	 * Opened in the constructor through the shared manager and closed in release(). It is passed
	 * to RangeCacheFile, the prefetch thread and the content-type queries.
	 */
	private SQLiteDatabase mDatabase = null;
	private CacheFileDBHelper mCacheFileDBHelper = null;
	
	/**
	 * Each field holds at most one thread. A previous thread is told the client disconnected
	 * before a replacement is built.
	 */
	private DownloadRangeFileThread mDownloadRangeFileThread = null;
	private DownloadFileThread mDownloadFileThread = null;
	private PredownloadRangeFileThread mPredownloadRangeFileThread = null;
	
	/**
	 * Passed to every upstream connection and to the range and prefetch threads. It stays empty
	 * until setServerId() is called.
	 */
	private String mServerId = "";
	/**
	 * Each instance opens the shared database once, so it should be paired with exactly one
	 * release() call.
	 */
	public TransferRequestHandler()
	{
		mDatabase = CacheFileDatabaseManager.getInstance().openDatabase();
		mCacheFileDBHelper = CacheFileDatabaseManager.getInstance().getHelper();
	}
	
	/**
	 * Stops the prefetch thread before closing the database that thread was built with.
	 */
	public void release()
	{
		stopPredownloadCacheFile();
		CacheFileDatabaseManager.getInstance().closeDatabase();
	}
	
	/**
	 * The catch is reached only if UTF-8 were unsupported, and the Java platform requires it, so
	 * null is not the normal result.
	 */
	public static String makeTransferUrlParams(String originalUrl){
		try{
			String encodeUrl = URLEncoder.encode(originalUrl, "UTF-8");
	        return String.format(Locale.US, TRANSFER_URL_PARAMS_FORMAT, encodeUrl);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static String makeLocalFileUrlParams(String localFile){
		try{
			String encodeLocalFile = URLEncoder.encode(localFile, "UTF-8");
	        return String.format(Locale.US, LOCAL_FILE_PARAMS_FORMAT, encodeLocalFile);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * All three values are encoded separately and placed into the local-plus-prefetch format.
	 */
	public static String makeLocalFileUrlParams(String localFile, String pre_original_url, String pre_cache_file){
		try{
			String encodeLocalFile = URLEncoder.encode(localFile, "UTF-8");
			String encodePreOriginalUrl = URLEncoder.encode(pre_original_url, "UTF-8");
			String encodePreCacheFile = URLEncoder.encode(pre_cache_file, "UTF-8");
	        return String.format(Locale.US, LOCAL_AND_PRE_CAHCE_FILE_PARAMS_FORMAT, encodeLocalFile, encodePreOriginalUrl, encodePreCacheFile);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Defaults to verify-length=1, which handle() routes to the range-aware cache path.
	 */
	public static String makeCacheFileUrlParams(String originalUrl, String cacheFile){
		return makeCacheFileUrlParams(originalUrl, cacheFile, true);
	}
	
	/**
	 * Passing false writes "0". handle() then proxies ranged requests directly and sends unranged
	 * ones through the full-file cache path.
	 */
	public static String makeCacheFileUrlParams(String originalUrl, String cacheFile, boolean needVerifyLength){
		String ret = null;
		try
		{
			String encodeOriginalUrl = URLEncoder.encode(originalUrl, "UTF-8");
			String encodeCacheFile = URLEncoder.encode(cacheFile, "UTF-8");
			String encodeNeedVerifyLength = URLEncoder.encode(needVerifyLength ? "1" : "0", "UTF-8");
			ret = String.format(Locale.US,
                CACHE_FILE_PARAMS_FORMAT,
                encodeOriginalUrl,
                encodeCacheFile,
                encodeNeedVerifyLength);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Always writes verify-length=1, so these requests take the range-aware path, which also
	 * receives the prefetch values.
	 */
	public static String makeCacheFileUrlParams(String originalUrl, String cacheFile, String pre_original_url, String pre_cache_file){
		try{
			String encodeOriginalUrl = URLEncoder.encode(originalUrl, "UTF-8");
			String encodeCacheFile = URLEncoder.encode(cacheFile, "UTF-8");
			String encodeNeedVerifyLength = URLEncoder.encode("1", "UTF-8");
			String encodePreOriginalUrl = URLEncoder.encode(pre_original_url, "UTF-8");
			String encodePreCacheFile = URLEncoder.encode(pre_cache_file, "UTF-8");
			
	         return String.format(Locale.US,
                CACHE_AND_PRE_CAHCE_FILE_PARAMS_FORMAT,
                encodeOriginalUrl,
                encodeCacheFile,
                encodeNeedVerifyLength,
                encodePreOriginalUrl,
                encodePreCacheFile);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Starts a prefetch only for a URL beginning with "http" and a non-empty cache file name, and
	 * stops any earlier prefetch first. It returns false on every path, so use
	 * getPredownloadCacheFileThread() to learn whether a thread was built.
	 */
	public boolean doPredownloadCacheFile(String originalUrl, String cacheFile)
	{
		if (originalUrl != null
			&& (originalUrl.startsWith("http") || originalUrl.startsWith("https")) && cacheFile != null
			&& cacheFile.length() > 0) {
			stopPredownloadCacheFile();
			mPredownloadRangeFileThread = PredownloadRangeFileThread.build(mDatabase, mCacheFileDBHelper,
				originalUrl, cacheFile, mServerId);
			if (mPredownloadRangeFileThread == null) {
				return false;
			}
			mPredownloadRangeFileThread.start();
		}
		return false;
	}
	
	/**
	 * Signals the running prefetch through its disconnect callback and drops the reference. It
	 * does nothing when no prefetch is running.
	 */
	private void stopPredownloadCacheFile()
	{
		if (mPredownloadRangeFileThread != null)
		{
			mPredownloadRangeFileThread.onClientDisconnected();
			mPredownloadRangeFileThread = null;
		}
	}
	
	/**
	 * Returns null when no prefetch was started, or after one was stopped by release() or by any
	 * incoming request.
	 */
	public PredownloadRangeFileThread getPredownloadCacheFileThread()
	{
		return mPredownloadRangeFileThread;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		CommFunc.log("request: getRequestLine = " + request.getRequestLine().getUri());
		// Every incoming request cancels a pending prefetch before its parameters are read.
		stopPredownloadCacheFile();
		HashMap<String, String> urlParams = getUrlRequestParams(request);
		
		if(urlParams != null && urlParams.size() > 0){
			// local-file takes precedence over original-url. If streaming the file fails, the
			// request falls through to 404 without trying the other parameters.
			if(urlParams.containsKey(PARAMS_LOCAL_FILE_PREFIX)){
				boolean result = responseFileInputStream(request, response, context, urlParams.get(PARAMS_LOCAL_FILE_PREFIX), true, this, urlParams.get(PARAMS_PRE_ORIGINAL_URL_PREFIX), urlParams.get(PARAMS_PRE_CACHE_FILE_PREFIX));
				if(result){
					// The stored content type is looked up under the prefetch cache file name, not
					// the local file. With no record, no Content-Type header is added.
					CacheFileContentTypeInfo cacheFileContentTypeInfo = getCacheFileContentTypeInfo(CommFunc.getTempCacheFileName(urlParams.get(PARAMS_PRE_CACHE_FILE_PREFIX)));
					if(cacheFileContentTypeInfo != null){
						String fileContentType = cacheFileContentTypeInfo.getFileContentType();
						if(fileContentType != null){
							response.addHeader("Content-Type", fileContentType);
						}
					}
					return;
				}
			}else if(urlParams.containsKey(PARAMS_ORIGINAL_URL_PREFIX)){
				boolean result = false;
				String originalUrl = urlParams.get(PARAMS_ORIGINAL_URL_PREFIX);
				// original-url as the only parameter means a plain proxy with no caching.
				if(urlParams.size() == 1){
					result = transferUrl(request, response, context, originalUrl);
					if(result){
						return;
					}
				}else{
					// Any further parameters require a non-empty cache-file; without one the
					// request ends in 404.
					String cacheFile = urlParams.get(PARAMS_CACHE_FILE_PREFIX);
					if(cacheFile != null && cacheFile.length() > 0){
						result = true;
						
						HttpRange httpRequestRange = HttpRange.getHttpRequestRange(request);
						String verifyContentLength = urlParams.get(PARAMS_VERIFY_CONTENT_LENGTH);
						// verify-length=0 with a Range header is proxied, and verify-length=0
						// without one goes to the full-file path. Any other value, or none, keeps
						// result true and selects the range-aware path. For example,
						// verify-length=1 with bytes=100- goes to cacehFileWithRange.
						if(verifyContentLength != null && verifyContentLength.equals("0")){
							if(httpRequestRange.isExisting()){		//User request file with Range!!
								CommFunc.log("Can not cache file because httpRequest with Range !!");
								result = transferUrl(request, response, context, originalUrl);
								if(result){
									return;
								}else{
									// A failed proxy sends 404 here and returns at once, so the
									// final responseError is not reached a second time.
									responseError(response, HttpStatus.SC_NOT_FOUND);
								}
								return;
							}else{
								result = false;
							}
						}
						
						if(result){
							result = cacehFileWithRange(request, response, context, originalUrl, cacheFile, urlParams.get(PARAMS_PRE_ORIGINAL_URL_PREFIX), urlParams.get(PARAMS_PRE_CACHE_FILE_PREFIX), httpRequestRange);
						}else{
							result = cacehFileWithoutRange(request, response, context, originalUrl, cacheFile);
						}
						
						if(result){
							return;
						}
					}
				}
			}
		}
		// Reached for missing or empty parameters, an unmatched combination, or any branch that
		// could not build a response.
		responseError(response, HttpStatus.SC_NOT_FOUND);
	}
	
	public void setServerId(String serverId)
	{
		this.mServerId = serverId;
	}
	
	/**
	 * Proxies originalUrl with all client headers forwarded, then copies the upstream headers,
	 * status and body into the response. It returns false, closing any opened stream, when no
	 * connection was made or an exception was thrown.
	 */
	private boolean transferUrl(HttpRequest request, HttpResponse response, HttpContext context, String originalUrl){
		InputStream inputStream = null;
		try
		{
			URLConnection urlConnection = createURLConnection(originalUrl,
                request.getAllHeaders(), mServerId);
			if(urlConnection != null){
				inputStream = urlConnection.getInputStream();
				if(context != null){
					// Stored in the context so code reading this attribute can reach the upstream
					// stream.
					context.setAttribute("ClientInputStreamAttrName", inputStream);
				}
				long contentLength = urlConnection.getContentLength();
				long returnContentLength = responseHeadersFromURLConnection(response, urlConnection, contentLength);
				CommFunc.log("contentLength: " + returnContentLength);
				response.setStatusCode(getResponseCodeFromURLConnection(urlConnection));
				InputStreamEntity inputStreamEntity = null;
				// Any length other than 1, including -1 for unknown, streams the upstream body
				// directly with that length.
				if(returnContentLength != 1){
					inputStreamEntity = new InputStreamEntity(inputStream, returnContentLength);
				}else if(returnContentLength == 1){
					// A single byte is read into memory and sent from a buffer
					byte[] validInputStreamBuffer = new byte[(int) returnContentLength];
					try{
						// The entity length is the count actually read, so an immediate end of
						// stream gives -1 rather than 1.
						int length = inputStream.read(validInputStreamBuffer, 0, validInputStreamBuffer.length);
						ByteArrayInputStream validInputStream = new ByteArrayInputStream(validInputStreamBuffer);
						inputStreamEntity = new InputStreamEntity(validInputStream, length);
					}catch(IndexOutOfBoundsException e){
						e.printStackTrace();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If the single-byte read threw, no entity is set. True is still returned, with
				// the headers and status already in place.
				if(inputStreamEntity != null){
					response.setEntity(inputStreamEntity);
				}
				return true;
			}
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		if(inputStream != null){
			try
			{
				inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Records are keyed by the temp cache file name derived from cacheFile. It returns null if
	 * either database handle is missing or the name is null or empty.
	 */
	private CacheFileContentTypeInfo getCacheFileContentTypeInfo(String cacheFile){
        if (mCacheFileDBHelper == null || mDatabase == null || cacheFile == null || cacheFile.length() <= 0) {
			return null;
		}
		
		return mCacheFileDBHelper.queryCacheFileContentTypeInfo(mDatabase, CommFunc.getTempCacheFileName(cacheFile));
	}
	
	/**
	 * Works as an upsert: it reuses an existing record or creates a new one, then writes the name
	 * and type. Null or empty inputs are ignored.
	 */
	private void updateCacheFileContentTypeInfo(String cacheFile, String fileContentType){
        if (mCacheFileDBHelper == null || mDatabase == null || cacheFile == null || cacheFile.length() <= 0
                || fileContentType == null || fileContentType.length() <= 0) {	
			return;
		}
		
		CacheFileContentTypeInfo info = getCacheFileContentTypeInfo(cacheFile);
		if(info == null){
			info = new CacheFileContentTypeInfo();
		}
		info.setFileName(CommFunc.getTempCacheFileName(cacheFile));
		info.setFileContentType(fileContentType);
		mCacheFileDBHelper.updateCacheFileContentTypeInfo(mDatabase, info);
	}
	
	/**
	 * Serves cacheFile when the responder can send it from disk. Otherwise a
	 * DownloadRangeFileThread fetches the needed range from upstream and fills the cache, and the
	 * response body is read from that thread's stream.
	 */
	private boolean cacehFileWithRange(HttpRequest request, HttpResponse response, HttpContext context, String originalUrl, String cacheFile, String pre_original_url, String pre_cache_file, HttpRange httpRequestRange){
		boolean result = false;
		// Only one range download runs per handler, and the previous one is stopped before
		// anything else.
		if(mDownloadRangeFileThread != null){
			CommFunc.log("call DownloadRangeFileThread.onClientDisconnected()");
			mDownloadRangeFileThread.onClientDisconnected();
			mDownloadRangeFileThread = null;
		}
		
		InputStream inputStream = null;
		try
		{
			// A true result means the base responder already filled the response from the file on
			// disk.
			result = responseFileInputStream(request, response, context, cacheFile, false, this, pre_original_url, pre_cache_file);
			if(result){
				CacheFileContentTypeInfo cacheFileContentTypeInfo = getCacheFileContentTypeInfo(cacheFile);
				if(cacheFileContentTypeInfo != null){
					String fileContentType = cacheFileContentTypeInfo.getFileContentType();
					if(fileContentType != null){
						response.addHeader("Content-Type", fileContentType);
					}
				}
				return true;
			}
			
			// A null result means the cache could not be prepared, so the method returns false and
			// handle() answers 404.
			RangeCacheFile rangeCacheFile = RangeCacheFile.build(mDatabase, mCacheFileDBHelper, request, originalUrl, cacheFile);
			if(rangeCacheFile != null){
				// Asks which range still needs downloading, starting at the client's first
				// requested byte.
				HttpRange downloadRange = rangeCacheFile.getHttpRange(httpRequestRange.mFirstBytePos);
				// A known size with a start at or past the end cannot be served, so the method
				// logs it and returns false.
				if(rangeCacheFile.getFileSize() > 0 && httpRequestRange.mFirstBytePos >= rangeCacheFile.getFileSize()){
					CommFunc.log("firstBytePos >= fileSize: " + httpRequestRange.mFirstBytePos + "," + rangeCacheFile.getFileSize());
				}else{
					URLConnection urlConnection = createURLConnection(originalUrl, null, downloadRange, mServerId);
					if(urlConnection != null){
						inputStream = urlConnection.getInputStream();
						long contentLength = (long)urlConnection.getContentLength();
						// Only a download from the start with an open end reports the full length.
						// Only then is the size recorded and the cache info saved.
						if(downloadRange.mFirstBytePos <= 0 && downloadRange.mLastBytePos == INVALID_RANGE_VALUE){
							rangeCacheFile.setFileSize(getContentLengthFromURLConnection(urlConnection, contentLength));
							rangeCacheFile.dumpCacheFileInfo();
						}
						
						// Open ends are resolved before the range reaches the thread. For example,
						// a size of 1000 with first -1 and an open last becomes 0..999.
						if(downloadRange.mFirstBytePos < 0){
							downloadRange.mFirstBytePos = 0;
						}
						
						if(downloadRange.mLastBytePos == INVALID_RANGE_VALUE){
							downloadRange.mLastBytePos = rangeCacheFile.getFileSize()-1;
						}
						
						// On success the method returns without closing inputStream, leaving it
						// with the thread. If build returns null, the stream is closed below.
						mDownloadRangeFileThread = DownloadRangeFileThread.build(context, inputStream, rangeCacheFile, downloadRange, pre_original_url, pre_cache_file, mServerId);
						if(mDownloadRangeFileThread != null){
							if(context != null){
								// Stored in the context so code reading this attribute can call
								// the thread's onClientDisconnected().
								context.setAttribute("ClientDisconnectedListenerAttrName", mDownloadRangeFileThread);
							}
							mDownloadRangeFileThread.start();
							
							String contentType = getContentTypeFromURLConnection(urlConnection);
							if(contentType != null && contentType.length() > 0){
								response.addHeader("Content-Type", contentType);
								// Saving the upstream type lets a later request served from the
								// finished cache get the same Content-Type.
								updateCacheFileContentTypeInfo(cacheFile, contentType);
							}
							
							// The body comes from the thread's stream with the size the thread
							// reports, not from upstream directly.
							InputStreamEntity inputStreamEntity = new InputStreamEntity(mDownloadRangeFileThread.getDownloadFileInputStream(), mDownloadRangeFileThread.getDownloadFileInputStreamSize());
							response.setEntity(inputStreamEntity);
							
							int statusCode;
							// The status is 206 when the client sent a Range header and 200
							// otherwise, whatever range was actually downloaded.
							if(httpRequestRange.isExisting()){
								statusCode = HttpStatus.SC_PARTIAL_CONTENT;
							}else{
								statusCode = HttpStatus.SC_OK;
							}
							response.setStatusCode(statusCode);
							CommFunc.log("response.setStatusCode = " + statusCode);
							return true;
						}
					}
				}
			}
		} catch(IOException e){
			CommFunc.log("HttpRequest handle - stop ( IOException )");
			e.printStackTrace();
		}
		
		// Reached on every failure after the connection opened, including a null thread, and
		// closes the upstream stream.
		if(inputStream != null){
			try
			{
				inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Serves the finished cacheFile when present. Otherwise it re-downloads the whole resource
	 * with the client's headers, at an unknown length, on a DownloadFileThread.
	 */
	private boolean cacehFileWithoutRange(HttpRequest request, HttpResponse response, HttpContext context, String originalUrl, String cacheFile){
		boolean result;
		if(mDownloadFileThread != null){
			CommFunc.log("call DownloadFileThread.onClientDisconnected()");
			mDownloadFileThread.onClientDisconnected();
			mDownloadFileThread = null;
		}
		
		InputStream inputStream = null;
		try{
			// Uses the shorter responder overload, without prefetch values.
			result = responseFileInputStream(request, response, context, cacheFile, false);
			if(result){
				CacheFileContentTypeInfo cacheFileContentTypeInfo = getCacheFileContentTypeInfo(cacheFile);
				if(cacheFileContentTypeInfo != null){
					String fileContentType = cacheFileContentTypeInfo.getFileContentType();
					if(fileContentType != null){
						response.addHeader("Content-Type", fileContentType);
					}
				}
				return true;
			}
			
			// Any earlier temp file is removed so the new download starts from an empty file.
			CommFunc.deleteFile(CommFunc.getTempCacheFileName(cacheFile));
			
			URLConnection urlConnection = createURLConnection(originalUrl, request.getAllHeaders(), mServerId);
			if(urlConnection != null){
				inputStream = urlConnection.getInputStream();
				// -1L passes an unknown total length to the thread.
				mDownloadFileThread = DownloadFileThread.build(context, inputStream, -1L, cacheFile, false);
				if(mDownloadFileThread != null){
					if(context != null){
						context.setAttribute("ClientDisconnectedListenerAttrName", mDownloadFileThread);
					}
					mDownloadFileThread.start();
					
					String contentType = getContentTypeFromURLConnection(urlConnection);
					if(contentType != null && contentType.length() > 0){
						response.addHeader("Content-Type", contentType);
						updateCacheFileContentTypeInfo(cacheFile, contentType);
					}
					
					// -1 marks the entity length as unknown, so no fixed Content-Length is sent.
					InputStreamEntity inputStreamEntity = new InputStreamEntity(mDownloadFileThread.getDownloadFileInputStream(), -1L);
					response.setEntity(inputStreamEntity);
					response.setStatusCode(HttpStatus.SC_OK);
					return true;
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		// Closes the upstream stream on any failure after it opened, including when the thread
		// could not be built.
		if(inputStream != null){
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
