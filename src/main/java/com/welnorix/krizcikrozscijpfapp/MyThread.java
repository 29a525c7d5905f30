package com.welnorix.krizcikrozscijpfapp;

/**
 * Polling thread: runs its IMyTAction over and over, with a short pause between runs, until its
 * activity is destroyed. While paused the runs are skipped.
 */
public class MyThread extends Thread {
    private final long PAVZA_MS=1000L;
    private IMyTAction akcija;
    private volatile boolean pauseThread=false;
    private MainActivity mainActFragment=null;
    private AdsLogic adsLogic=null;
    private LogC log=new LogC();

    public MyThread(IMyTAction akcija){
        this.akcija=akcija;
        setDaemon(true);
    }

    public void setMainActFragment(MainActivity mainActFragment){
        this.mainActFragment=mainActFragment;
    }

    public void setAdsLogic(AdsLogic adsLogic){
        this.adsLogic=adsLogic;
    }

    public void startMyThread(){
        start();
    }

    public void setPauseThread(boolean pauseThread){
        this.pauseThread=pauseThread;
    }

    //nit tece (ni pavzirana)
    public boolean canResumeThread(){
        return !pauseThread;
    }

    @Override
    public void run() {
        Object rezultat=null;
        while (mainActFragment==null||!mainActFragment.isDestroyed()) {
            try {
                if (!pauseThread)
                    rezultat = akcija.myThreadAction(rezultat);
                Thread.sleep(PAVZA_MS);
            }catch (InterruptedException ex){
                return;
            }catch (Exception ex){
                log.logE("Failed to run thread action:"+ex.getMessage(),ex);
            }
        }
    }
}
