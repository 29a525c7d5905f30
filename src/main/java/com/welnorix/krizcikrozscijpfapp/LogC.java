/*
 * Wraps android.util.Log with fixed "info" and "error" tags; the enable flag, which stays true
 * here, gates every call.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.util.Log;

public class LogC {
    private boolean enable=true;

    public void logI(String l){
        if(enable)
            Log.i("info",l);
    }

    public void logE(String l){
        if(enable)
            Log.e("error",l);
    }

    public void logE(String l,Exception ex){
        if (enable)
            Log.e("error",l,ex);
    }
}
