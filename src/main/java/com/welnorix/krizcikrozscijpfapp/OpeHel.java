package com.welnorix.krizcikrozscijpfapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers: the network check for the ads, a readable date for the log and the level percentage.
 */
public class OpeHel {
    private LogC log=new LogC();

    //true, ko ima naprava povezano omrezje
    public boolean isNetworkAvailable(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }catch (Exception ex){
            log.logE("Failed to check network:"+ex.getMessage(),ex);
        }
        return false;
    }

    public String convertLongToDateString(long cas){
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS").format(new Date(cas));
    }

    //na dve decimalki
    public String formatDouble(double d){
        return String.format("%.2f",d);
    }
}
