// Stand-in for the file-store SDK's UpCompleteListener (com.upyun.library.listener): the end of an upload.
package com.upyun.library.listener;

public interface UpCompleteListener {

    /**
     * @param isSuccess whether the file was stored
     * @param result    the store's JSON answer
     */
    void onComplete(boolean isSuccess, String result);
}
