// Stand-in for the file-store SDK's UpProgressListener (com.upyun.library.listener): upload progress.
package com.upyun.library.listener;

public interface UpProgressListener {

    void onRequestProgress(long bytesWritten, long contentLength);
}
