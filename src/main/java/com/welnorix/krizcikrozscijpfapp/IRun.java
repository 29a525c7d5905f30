/*
 * Declares a task contract: preparation, work given a TaskRun, completion or cancellation with
 * results, and a name.
 */
package com.welnorix.krizcikrozscijpfapp;

public interface IRun {
    void doBefore();
    Object[] doWorkInterruption(TaskRun tskRunMan);
    void finishWork(Object[] arr);
    void cancelCurrentTaskManIRun(Object[] arr);
    String myTaskName();//ime opravila
}
