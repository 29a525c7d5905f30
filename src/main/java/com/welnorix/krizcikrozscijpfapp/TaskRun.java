/*
 * Runs an IRun job on an AsyncTask: onPreExecute starts a timer and calls doBefore on the UI
 * thread, doInBackground hands this task to doWorkInterruption on a worker thread, and
 * onPostExecute passes the returned array to finishWork and logs the elapsed time under the job's
 * name. When no IRun is set, all three steps skip the job and the result is null.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class TaskRun extends AsyncTask<Object,Integer,Object[]>{

    //will run in background and on PostExecute will update interface (like it does so)
    private IRun ir=null;
    private MeasureTime mt = new MeasureTime();
    private LogC log = new LogC();
    private String progressText="";
    private boolean allowBackPress=false,allowInteraption=false;
    /**
     * A weak reference keeps a running task from holding the activity in memory; get() may return
     * null once it is gone.
     */
    private WeakReference<MainActivity> mainActFragment;
    private Handler hSendMessageThreadDone=null;

    public TaskRun(){}
    public TaskRun(IRun ir) {
        this.ir=ir;
    }
    public void setMainActFragment(MainActivity maf)
    {
        mainActFragment=new WeakReference<MainActivity>(maf);
    }
    @Override
    protected void onPreExecute() {
        try
        {
            if(ir!=null)
            {
                mt.start();
                if(mainActFragment!=null&&mainActFragment.get()!=null)
                {
                }
                ir.doBefore();
            }
        }
        catch(Exception ex)
        {
            log.logE("Error in onPreExecute TaskRun:"+ex.getMessage(),ex);
        }
    }

    @Override
    protected Object[] doInBackground(Object... objects)
    {
        Object[] result=null;
        try {
            // Passes itself so the job can call myPublishProgress and read the back-press and
            // interruption flags; on an exception the error is logged and null is returned.
            if(ir!=null) result=ir.doWorkInterruption(this);
        } catch (Exception e) {
            log.logE("Failed to doWork:" + e.getMessage(), e);
        }

        return result;
    }

    /* Progress*/
    public void myPublishProgress(Integer procent,String infoText)
    {
        // The text is stored before publishProgress so it is already set when the progress update
        // reaches the UI thread.
        this.progressText=infoText;
        publishProgress(procent);
    }
    @Override
    protected void onPostExecute(Object[] result) {
        try {
            if (ir != null) {
                if(mainActFragment!=null&&mainActFragment.get()!=null)
                {
                }
                // finishWork receives null when the background work failed or returned nothing.
                ir.finishWork(result);
                String taskName = ir.myTaskName();
                // Falls back to "TaskRun" when the job returns no name.
                mt.end(taskName != null ? taskName : "TaskRun");
            }
            progressText = "";
            log.logI("On PostExecute finished!");
        }
        catch (Exception ex)
        {
            log.logE("Error in onPostExecute:"+ex.getMessage(),ex);
        }
    }

    /**
     * These flags are only stored here; the job reads them through the task instance it receives.
     */
    public void allowInteraption(boolean allow)
    {
        allowInteraption=allow;
    }
    public void setAllowBackPress(boolean allow)
    {
        allowBackPress=allow;
    }
    public boolean isAllowBackPress()
    {
        return allowBackPress;
    }
    public boolean interaptionAllowed()
    {
        return allowInteraption;
    }
    public void setIr(IRun ir)
    {
        this.ir=ir;
    }
    public IRun getIr()
    {
        return ir;
    }
}
