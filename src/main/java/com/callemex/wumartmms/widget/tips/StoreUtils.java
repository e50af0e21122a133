/*
 * Persists which tip IDs were shown, as booleans in the private "showtips" SharedPreferences file.
 */
package com.callemex.wumartmms.widget.tips;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  本地存储util
 */
public class StoreUtils {

    private Context context;


     public StoreUtils(Context context) {
         this.context =context;
    }

      boolean hasShown(int tipsId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("showtips",
                Context.MODE_PRIVATE);
        // Tip 3 reads key "id3"; a key never written reads as false.
        return sharedPreferences.getBoolean("id" + tipsId, false);
    }

     void storeShownId(int tipsId) {
        // apply writes to disk in the background, and later reads in this process see the new
        // value at once.
        context.getSharedPreferences("showtips", Context.MODE_PRIVATE).edit()
                .putBoolean("id" + tipsId, true).apply();
    }
}
