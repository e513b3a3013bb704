/*
 * Hands a file download to DownloadFileService by starting it with the URL and file name as the
 * intent extras "url" and "filename". The call returns as soon as the service is started, without
 * waiting for the download.
 */
package com.zendavel.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.zendavel.mobile.services.DownloadFileService;

public class QContactsDownloaderManager
{
    private Context mContext;

    public QContactsDownloaderManager(Context context)
    {
        this.mContext = context;
    }

    public long downloadFile(String url, String fileName,String desDir,String description)
    {
        long downloadId = 0;

        Intent mIntent = new Intent(mContext, DownloadFileService.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("filename", fileName);
        mContext.startService(mIntent);
        return downloadId;
    }
}
