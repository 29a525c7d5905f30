/*
 * Wraps the app's default SharedPreferences so callers read and write a value by key plus a Class
 * token that picks the typed getter or putter. Each call catches and logs its own errors, so a
 * failed read falls back to the default and a failed write is dropped.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences, read and written by key and type (Integer, Boolean or String).
 */
public class PrefC {
    private SharedPreferences sharedpref;
    private LogC log=new LogC();

    public PrefC(Context context){
        sharedpref=PreferenceManager.getDefaultSharedPreferences(context);
    }

    //vrne shranjeno vrednost tipa tip ali privzeto vrednost
    public Object getVal(String key,Class tip,Object privzeto){
        try {
            // Types are compared by identity. Any class other than Integer, Boolean or String
            // skips every branch and returns the default. A default of the wrong type, or a key
            // stored under another type, throws ClassCastException, and the catch then also yields
            // the default.
            if (tip == Integer.class)
                return sharedpref.getInt(key, (Integer) privzeto);
            if (tip == Boolean.class)
                return sharedpref.getBoolean(key, (Boolean) privzeto);
            if (tip == String.class)
                return sharedpref.getString(key, (String) privzeto);
        }catch (Exception ex){
            log.logE("Failed to get value "+key+":"+ex.getMessage(),ex);
        }
        return privzeto;
    }

    //privzeta vrednost je prazna vrednost tipa: Integer 0, Boolean false, String ""
    public Object getVal(String key,Class tip){
        Object prazno=(tip==Integer.class)?0:(tip==Boolean.class)?false:"";
        return getVal(key,tip,prazno);
    }

    public void setVal(String key,Object value,Class tip){
        try {
            SharedPreferences.Editor editor = sharedpref.edit();
            if (tip == Integer.class)
                editor.putInt(key, (Integer) value);
            else if (tip == Boolean.class)
                editor.putBoolean(key, (Boolean) value);
            else if (tip == String.class)
                editor.putString(key, (String) value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getVal sees the change. With an unlisted type nothing is put and an
            // empty edit is applied.
            editor.apply();
        }catch (Exception ex){
            log.logE("Failed to set value "+key+":"+ex.getMessage(),ex);
        }
    }
}
