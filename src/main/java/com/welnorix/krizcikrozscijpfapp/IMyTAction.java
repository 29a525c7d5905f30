package com.welnorix.krizcikrozscijpfapp;

/**
 * MainActivity's implementation returns null when adsLogic is null.
 */
public interface IMyTAction {
    //akcija, ki jo izvede nit; vrne rezultat
    Object[] myThreadAction(Object obj);
}
