/*
 * Runs an embedded Apache HttpCore server on the device's current network address and a port
 * chosen at start, and routes every "/transfer*" request to one TransferRequestHandler.
 * startHttpServer creates a RequestListenerThread, which accepts sockets and hands each bound
 * connection to a daemon WorkerThread. Each worker records its connection in a shared synchronized
 * list so that stopHttpServer can shut all of them down before it stops the listener. The
 * getTransferUrl overloads build URLs that point back at this server, so they only make sense
 * while it is listening. A connectivity broadcast receiver stops the server when the network
 * drops, and restarts it with the last server id when the address changes.
 */
package com.zendavel.TransferHttpServer.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Database.CacheFileDatabaseManager;
import com.zendavel.TransferHttpServer.RequestHandler.TransferRequestHandler;
import com.lanmetro.common.library.util.QCL_NetworkCheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class TransferHttpServer {
	
	/**
	 * Looked up in a connection's HttpContext under CLIENT_DISCONNECTED_LISTENER_ATTR_NAME, and
	 * called by closeClientConnection once that client connection has ended.
	 */
	public interface OnClientDisconnectedListener {
		void onClientDisconnected();
	}
	
	/**
	 * Serves every request on a single client connection until the connection ends. It keeps the
	 * connection in the outer list for as long as it is live.
	 */
	private class WorkerThread extends Thread {

        private final HttpService mHttpService;
        private final HttpServerConnection mHttpServerConnection;

        public WorkerThread(
                final HttpService httpservice, 
                final HttpServerConnection conn) {
            super();
            this.mHttpService = httpservice;
            this.mHttpServerConnection = conn;
            // The connection is added here, on the listener thread, rather than in run. That way
            // stopHttpServer can already reach it before the worker thread is scheduled.
            mHttpServerConnectionsList.add(conn);
        }

        public void run() {
        	CommFunc.log("WorkerThread - start");
            CommFunc.log("Incoming connection thread: run");
            // One context is shared by all requests on this keep-alive connection. Attributes a
            // handler stores for one request therefore still exist in the finally block, where
            // closeClientConnection reads them.
            HttpContext context = new BasicHttpContext(null);
            try {
                // Requests are handled one after another on the same connection. The loop ends on
                // interrupt, or when the connection closes (the reuse strategy declined
                // keep-alive, or stopHttpServer shut it down), or when one of the exceptions below
                // is thrown, for example a read timeout after DEFAULT_SO_TIMEOUT.
                while (!Thread.interrupted() && this.mHttpServerConnection.isOpen()) {
                    this.mHttpService.handleRequest(this.mHttpServerConnection, context);
                }
            } catch (ConnectionClosedException e) {
            	CommFunc.log("Client closed connection");
            	e.printStackTrace();
            } catch (IOException e) {
                CommFunc.log("Client I/O error: " + e.getMessage());
                e.printStackTrace();
            } catch (HttpException e) {
                CommFunc.log("Client Unrecoverable HTTP protocol violation: " + e.getMessage());
                e.printStackTrace();
            } finally {
            	try {
                    // shutdown closes the socket without a graceful close. Only after that are the
                    // handler's stream closed and the disconnect listener fired.
                    this.mHttpServerConnection.shutdown();
                } catch (IOException ignore) {
                	ignore.printStackTrace();
                }
            	closeClientConnection(context);
            }
            mHttpServerConnectionsList.remove(this.mHttpServerConnection);
            CommFunc.log("WorkerThread - stop");
        }
	}
	
	/**
	 * Owns the bound server socket, the handler registry and the single HttpService shared by all
	 * workers.
	 */
	private class RequestListenerThread extends Thread {
		
	    private final ServerSocket mServerSocket;
	    private final HttpRequestHandlerRegistry mHttpRequestHandlerRegistry;
	    private final TransferRequestHandler mTransferRequestHandler;
	    private final HttpService mHttpService;
	    
	    /**
	     * Set only inside run, so it stays false for a short time after startListener, and it
	     * drops back to false once the accept loop exits. startHttpServer relies on it to decide
	     * whether to reuse this listener.
	     */
	    private boolean mListening = false;
	    private String mServerId = "";
	    
	    /**
	     * Forwarding to the handler lets a running server change its id without rebinding; see
	     * startHttpServer.
	     */
	    public void setServerId(String serverId) {
	    	mServerId = serverId;
	    	if (mTransferRequestHandler != null) {
	    		mTransferRequestHandler.setServerId(mServerId);
	    	}
	    }
	    
	    public RequestListenerThread(
	            final InetAddress ipaddr, 
	            final int port, 
	            final HttpParams params) throws IOException {
	        // A backlog of 0 means the platform default. The socket listens only on the given
	        // address, not on all interfaces.
	        this.mServerSocket = new ServerSocket(port, 0, ipaddr);
	        this.mServerSocket.setReuseAddress(true);
	        
	        // These interceptors add the Date, Server (from ORIGIN_SERVER), content-length or
	        // chunking, and Connection headers to every response.
	        BasicHttpProcessor httpproc = new BasicHttpProcessor();
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());

            this.mHttpRequestHandlerRegistry = new HttpRequestHandlerRegistry();
            
            //Transfer URL start
            this.mTransferRequestHandler = new TransferRequestHandler();
            // mServerId is still empty at this point. The real id arrives through setServerId
            // after construction.
            this.mTransferRequestHandler.setServerId(mServerId);
            // The registry's trailing wildcard matches every URI that begins with "/transfer".
            // stopListener must unregister exactly this pattern.
            addRequestHandler("/transfer*", this.mTransferRequestHandler);
            //Transfer URL end
            
            // Set up the HTTP service
            this.mHttpService = new HttpService(
                    httpproc, 
                    new DefaultConnectionReuseStrategy(), 
                    new DefaultHttpResponseFactory());
            this.mHttpService.setHandlerResolver(this.mHttpRequestHandlerRegistry);
            this.mHttpService.setParams(params);
	    }
	    
	    private void addRequestHandler(String pattern, HttpRequestHandler handler) {
	    	this.mHttpRequestHandlerRegistry.register(pattern, handler);
	    }
	    
	    private void removeRequestHandler(String pattern) {
	    	this.mHttpRequestHandlerRegistry.unregister(pattern);
	    }
	    
	    public void startListener() {
	    	CommFunc.log("startListener");
	    	// As a daemon, this thread does not keep the process alive.
	    	setDaemon(true);
	    	start();
	    }
	    
	    public void stopListener() {
	    	CommFunc.log("stopListener");
            // Closing the socket makes the blocked accept throw, which ends run. An interrupt
            // alone would not unblock accept.
            try {
            	if (mServerSocket != null)
            		mServerSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            try {
				// join waits for the accept loop to finish, so that no new connection can reach
				// the handler after it is released below.
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            if (this.mTransferRequestHandler != null) {
            	removeRequestHandler("/transfer*");
            	this.mTransferRequestHandler.release();
            }
	    }
	    
	    public boolean isListening() {
	    	return this.mListening;
	    }
	    
	    public boolean doPredownloadCacheFile(String srcURL, String cacheFilePath) {
	    	return this.mTransferRequestHandler.doPredownloadCacheFile(srcURL, cacheFilePath);
	    }
	    
	    public void run() {
	    	CommFunc.log("RequestListenerThread: Start !!!");
            CommFunc.log("Listening: " + mServerSocket.getInetAddress() + ":" + mServerSocket.getLocalPort());
            this.mListening = true;
            // Stopping depends on stopListener closing the socket; the interrupt check only covers
            // the moment between two accepts.
            while (!Thread.interrupted()) {
            	try {
                    // Set up HTTP connection
                    Socket socket = this.mServerSocket.accept();
                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    CommFunc.log("Incoming connection from " + socket.getInetAddress());
                    // Binding applies the outer HttpParams to the client socket: a 30 s read
                    // timeout, a 10 KB buffer and TCP_NODELAY.
                    conn.bind(socket, this.mHttpService.getParams());
                    Thread t = new WorkerThread(this.mHttpService, conn);
                    t.setDaemon(true);
                    t.start();
                } catch (InterruptedIOException ex) {
                	ex.printStackTrace();
                	CommFunc.log("InterruptedIOException: " + ex.getMessage());
                    break;
                } catch (IOException e) {
                	e.printStackTrace();
                	CommFunc.log("I/O error initialising connection thread: " 
                        + e.getMessage());
                    break;
                }
            }
            this.mListening = false;
            CommFunc.log("RequestListenerThread: stop !!!");
	    }
	}
	
	/**
	 * Used only when findFreePort cannot obtain an ephemeral port, and as the initial value of
	 * mPort.
	 */
	public static final int DEFAULT_LOCAL_SERVER_PORT 			= 40844;
	
	/**
	 * Returned by getLocalIPAddress when the network is available but neither Wi-Fi nor
	 * QCL_NetworkCheck supplies an address.
	 */
	public static final String LOCAL_SERVER_IP 					= "127.0.0.1";
    public static final String DEFAULT_ORIGIN_SERVER_NAME 		= "Transfer HTTP Server";
    public static final int DEFAULT_SOCKET_BUFFER_SIZE	 		= 10 * 1024;
    public static final int DEFAULT_SO_TIMEOUT 					= 30 * 1000;//milliseconds
    
    /**
     * Keys into the per-connection HttpContext, read by closeClientConnection after the connection
     * ends.
     */
    public static final String CLIENT_DISCONNECTED_LISTENER_ATTR_NAME =
    		"ClientDisconnectedListenerAttrName";
    public static final String CLIENT_INPUT_STREAM_ATTR_NAME =
    		"ClientInputStreamAttrName";
    
    private Context mContext = null;
    private HttpParams mHttpParams = null;
    private RequestListenerThread mRequestListenerThread = null;
    
    /**
     * stopHttpServer resets these to null and 0, so URLs built while the server is stopped contain
     * those values.
     */
    private String mIPAddr = null;
    private int mPort = DEFAULT_LOCAL_SERVER_PORT;
    
    /**
     * Written by worker construction on the listener thread and by workers removing themselves,
     * and iterated by stopHttpServer. It is synchronized because it is shared across these
     * threads.
     */
    private List<HttpServerConnection> mHttpServerConnectionsList = null;
    
    /**
     * Kept so that the connectivity receiver can restart the server with the same id.
     */
    private String mCurrentServerId = "";
    
    public TransferHttpServer(Context context) {
    	mContext = context;
    	// The cache database is initialized before any listener, and therefore before any request
    	// handler, exists.
    	CacheFileDatabaseManager.initializeInstance(mContext);
	    mHttpParams = new BasicHttpParams();
        mHttpParams
            .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, DEFAULT_SO_TIMEOUT)
            .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, DEFAULT_SOCKET_BUFFER_SIZE)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            .setParameter(CoreProtocolPNames.ORIGIN_SERVER, DEFAULT_ORIGIN_SERVER_NAME);
        mHttpServerConnectionsList = Collections.synchronizedList(new ArrayList<HttpServerConnection>());
        mConnectivityChangedBroadcastReceiver = new ConnectivityChangedBroadcastReceiver();
    }
    
    public boolean startHttpServer() {
    	return startHttpServer("");
    }
    
    public boolean startHttpServer(String serverId) {
    	return startHttpServer(true, serverId);
    }
    
    private boolean startHttpServer(boolean needRegisterBroadcastReceiver) {
    	return startHttpServer(needRegisterBroadcastReceiver, "");
    }
    
    /**
     * mCurrentServerId is updated even if starting then fails. If a listener is already listening,
     * only the id is forwarded and no rebinding happens: starting with "A" and then "B" just
     * passes "B" to the handler. If a listener exists but is not listening, it is torn down and
     * the receiver is kept. The result is false when no address is found or when binding throws.
     */
    private boolean startHttpServer(boolean needRegisterBroadcastReceiver, String serverId) {
		this.mCurrentServerId = serverId;
		if (this.mRequestListenerThread != null) {
    		if (this.mRequestListenerThread.isListening()) {
    			this.mRequestListenerThread.setServerId(serverId);
    			return true;
    		}
			stopHttpServer(false);
		}
    	try {
    		String ipAddr = getLocalIPAddress(this.mContext);
    		// getLocalIPAddress returns null only when no network is available; otherwise the
    		// result is non-empty.
    		if (ipAddr != null && ipAddr.length() > 0) {
    			this.mIPAddr = ipAddr;
    	    	// findFreePort has already closed its probe socket, so the listener can bind this
    	    	// port itself.
    	    	this.mPort = findFreePort();
    	    	
    	    	this.mRequestListenerThread = new RequestListenerThread(
    					InetAddress.getByName(mIPAddr), 
    					this.mPort, 
    					mHttpParams);
    	    	this.mRequestListenerThread.setServerId(serverId);
    	    	this.mRequestListenerThread.startListener();
    	    	
				// Public starts pass true. The receiver's restart passes false, because it runs
				// inside the already registered receiver.
				if (needRegisterBroadcastReceiver) {
			        this.mConnectivityChangedBroadcastReceiver.register(this.mContext);
				}
				return true;
    		}
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    public void stopHttpServer() {
    	stopHttpServer(true);
    }
    
    private void stopHttpServer(boolean needUnregisterBroadcastReceiver) {
    	if (this.mRequestListenerThread == null) {
    		return;
    	}
        // The explicit lock on the list also blocks workers' remove calls until this loop ends.
        // Shutting connections down makes their handleRequest calls fail, so the workers exit;
        // this method does not wait for them.
        synchronized (this.mHttpServerConnectionsList) {
        for (int i = this.mHttpServerConnectionsList.size() - 1 ; i >= 0 ; --i) {
        	HttpServerConnection conn = this.mHttpServerConnectionsList.get(i);
            if (conn != null) {
                try {
                    conn.shutdown();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
        }
        
        // The interrupt followed by the socket close in stopListener ends the accept loop.
        // stopListener then joins the thread, so this call blocks until the listener has exited.
        this.mRequestListenerThread.interrupt();
        this.mRequestListenerThread.stopListener();
        this.mRequestListenerThread = null;
        
        this.mIPAddr = null;
        this.mPort = 0;
        
        // Only public stops unregister. Stops triggered by the receiver keep it registered so that
        // a later reconnect can restart the server.
        if (needUnregisterBroadcastReceiver) {
        	try {
        		this.mConnectivityChangedBroadcastReceiver.unregister(this.mContext);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }
    
    public boolean isHttpServerListening() {
    	// Both checks are needed: a listener can exist while its accept loop has not started yet
    	// or has already ended.
    	return this.mRequestListenerThread != null && this.mRequestListenerThread.isListening();
    }
    
    public String getIPAddr() {
    	return this.mIPAddr;
    }
    
    public int getPort() {
    	return this.mPort;
    }
    
    public String getTransferUrl() {
    	return "http://" + getIPAddr() + ":" + getPort();
    }
    
    /**
     * Returns null for a null or empty path, or when the handler builds no params. Any path
     * starting with "http", which includes "https", is treated as a remote URL; everything else is
     * treated as a local file.
     */
    public String getTransferUrl(String srcPath) {    	
    	String result = null;
    	if (srcPath != null && srcPath.length() > 0) {
    		String params = null;
    		if (srcPath.startsWith("http") || srcPath.startsWith("https")) {
    			params = TransferRequestHandler.makeTransferUrlParams(srcPath);
    		} else {
    			params = TransferRequestHandler.makeLocalFileUrlParams(srcPath);
    		}
        	if (params == null) {
        		result = null;
        	} else {
        		result = getTransferUrl() + params;
        	}
    	}
    	return result;
    }
    
    public String getTransferUrl(String srcURL, String cacheFilePath) {
    	return getTransferUrl(srcURL, cacheFilePath, true);
    }
    
    /**
     * Invalid input gives null, but when the handler builds no params the original srcURL is
     * returned, so the caller can still fetch it directly.
     */
    public String getTransferUrl(String srcURL, String cacheFilePath, boolean autoUpdate) {
    	String result = srcURL;
    	if (srcURL != null && (srcURL.startsWith("http") || srcURL.startsWith("https"))
    		&& cacheFilePath != null && cacheFilePath.length() > 0) {
        	String params = TransferRequestHandler.makeCacheFileUrlParams(srcURL, cacheFilePath, autoUpdate);
        	if (params == null) {
        		result = srcURL;
        	} else {
        		result = getTransferUrl() + params;
        	}
    	} else {
    		result = null;
    	}
    	return result;
    }
    
    /**
     * localFilePath must not look like a URL, srcURL must, and the cache path must be non-empty.
     * If the handler builds no params, the plain local path is returned.
     */
    public String getTransferUrl(String localFilePath, String srcURL, String cacheFilePath) {
    	String result = localFilePath;
    	if (localFilePath == null 
    		|| localFilePath.startsWith("http") || localFilePath.startsWith("https")
    		|| srcURL == null 
    		|| !(srcURL.startsWith("http") || srcURL.startsWith("https"))
    		|| cacheFilePath == null || cacheFilePath.length() <= 0) {
    		result = null;
    	} else {
    		String params = TransferRequestHandler.makeLocalFileUrlParams(localFilePath, srcURL, cacheFilePath);
        	if (params == null) {
        		result = localFilePath;
        	} else {
        		result = getTransferUrl() + params;
        	}
    	}
    	return result;
    }
    
    /**
     * Both URL and cache-path pairs must be valid, otherwise the result is null. result first
     * holds the handler's params and then the full URL; if no params are built it falls back to
     * thumbnailSrcURL.
     */
    public String getTransferUrl(String thumbnailSrcURL, String thumbnailCacheFilePath, String imageSrcURL, String imageCacheFilePath) {
    	String result = thumbnailSrcURL;
    	if (thumbnailSrcURL != null 
    		&& (thumbnailSrcURL.startsWith("http") || thumbnailSrcURL.startsWith("https"))
    		&& thumbnailCacheFilePath != null && thumbnailCacheFilePath.length() > 0
    		&& imageSrcURL != null 
    		&& (imageSrcURL.startsWith("http") || imageSrcURL.startsWith("https"))
    		&& imageCacheFilePath != null && imageCacheFilePath.length() > 0) {
        	result = TransferRequestHandler.makeCacheFileUrlParams(
        			thumbnailSrcURL, thumbnailCacheFilePath, 
        			imageSrcURL, imageCacheFilePath);
        	if (result == null) {
        		result = thumbnailSrcURL;
        	} else {
        		result = getTransferUrl() + result;
        	}
    	} else {
    		result = null;
    	}
    	return result;
    }
    
    /**
     * Returns false whenever the server is not started, without touching the handler.
     */
    public boolean doPredownloadCacheFile(String srcURL, String cacheFilePath) {
    	if (this.mRequestListenerThread == null) {
    		return false;
    	}
    	return this.mRequestListenerThread.doPredownloadCacheFile(srcURL, cacheFilePath);
    }
    
    private String getLocalIPAddress(Context context) {
        if (!QCL_NetworkCheck.isNetworkAvailable(context)) {
            return null;
        }
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        long ipAddr = wifiInfo.getIpAddress();
        if (ipAddr != 0) {
        	return String.format(
        			Locale.US, 
        			"%d.%d.%d.%d", 
        			(ipAddr) & 0xff, 
        			(ipAddr >> 8) & 0xff, 
        			(ipAddr >> 16) & 0xff, 
        			(ipAddr >> 24) & 0xff);
        } else {
        	String localIP = QCL_NetworkCheck.getIPAddress(true);
        	if (localIP != null && localIP.length() > 0) {
        		return localIP;
        	}
        }
		return LOCAL_SERVER_IP;
    }
    
    private int findFreePort() {
    	// Port 0 asks the OS for any free port. The probe socket is closed at once so the listener
    	// can bind that port. On failure the default port is returned.
    	int serverport = DEFAULT_LOCAL_SERVER_PORT;
		ServerSocket socket;
		try {
			socket = new ServerSocket(0);
			serverport = socket.getLocalPort();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return serverport;
    }
    
	/**
	 * Called from each worker's finally block after its connection has been shut down. Both
	 * attributes are optional, and the stream is closed before the listener is notified.
	 */
	private void closeClientConnection(HttpContext context) {
		if (context == null)
			return;
		InputStream inputStream = (InputStream) context.getAttribute(CLIENT_INPUT_STREAM_ATTR_NAME);
		if (inputStream != null) {
			CommFunc.log("WorkerThread - inputStream.close()");
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OnClientDisconnectedListener listener = (OnClientDisconnectedListener) context.getAttribute(CLIENT_DISCONNECTED_LISTENER_ATTR_NAME);
    	if (listener != null) {
    		CommFunc.log("WorkerThread - listener.onClientDisconnected()");
    		listener.onClientDisconnected();
    	}
	}
    
	/**
	 * Created in the constructor, so it exists before any start or stop call uses it.
	 */
	private ConnectivityChangedBroadcastReceiver mConnectivityChangedBroadcastReceiver = null;
	
    private class ConnectivityChangedBroadcastReceiver extends BroadcastReceiver {

    	/**
    	 * Makes register and unregister idempotent. Calling unregisterReceiver on a receiver that
    	 * is not registered would throw.
    	 */
    	private boolean mRegitered = false;
    	
    	public ConnectivityChangedBroadcastReceiver() {
    		
    	}
    	
		public void register(Context context) {
			if (this.mRegitered) {
				return;
			}
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			this.mRegitered = true;
			CommFunc.log("ConnectivityChangedBroadcastReceiver: register");
		}
		
		public void unregister(Context context) {
			if (!this.mRegitered) {
				return;
			}
			context.unregisterReceiver(this);
			this.mRegitered = false;
			CommFunc.log("ConnectivityChangedBroadcastReceiver: unregister");
		}
		
		public boolean isNetworkDisconnectedFromReceiveIntent(Intent intent) {
			// The default of false means that any broadcast without this extra is treated as still
			// connected.
			return intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			//Intent extra: EXTRA_NO_CONNECTIVITY => (Boolean)
			if (isNetworkDisconnectedFromReceiveIntent(intent)) {
				CommFunc.log("ConnectivityChangedBroadcastReceiver: netwok is disconnected");
				// Passing false keeps this receiver registered, so reconnecting can restart the
				// server.
				stopHttpServer(false);
			} else {
				String newIpAddr = getLocalIPAddress(context);
				// After a disconnect-triggered stop, mIPAddr is null, so the next connected
				// broadcast with any address causes a restart. The stop call then returns at once
				// because no listener exists, and the start binds anew.
				if (newIpAddr != null && newIpAddr.length() > 0 && !newIpAddr.equals(mIPAddr)) {
					CommFunc.log("ConnectivityChangedBroadcastReceiver: ip-addr changed => "  + newIpAddr);
					stopHttpServer(false);
					startHttpServer(false, mCurrentServerId);
				}
			}
		}
    	
    }
    
}
