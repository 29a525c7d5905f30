/*
 * Decides when the app shows its bottom smart banner and its full-screen interstitial ad, driven
 * by a background MyThread that calls myAdThreadAction on each poll. Each poll checks the network,
 * runs initAds on the first connected poll only, advances a countdown in displayCorrectAd and
 * posts view work to the activity's UI thread. The countdown starts when the bottom banner first
 * loads and adds up only time measured on connected polls. When it reaches randomTimeDisplay it
 * sets showBigBanner, and closing the interstitial clears that flag and restarts the count.
 * setMainFragment and addAdThread must run before polling, since each poll reads both the activity
 * and the thread.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.graphics.Point;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsLogic {
    /**
     * Activity that hosts the ad views and gives access to the UI thread, the window and the
     * layout holders; initAds and adjustScreenOnAdLoad do nothing while it is null.
     */
    private MainActivity mainActFragment=null;
    //vremeProgresBara
    private long fullScreenAdStartTime=0;
    /**
     * Counted time in milliseconds, not a clock time: the connected time added up since the
     * countdown began, compared against randomTimeDisplay.
     */
    private long fullScreenAdEndTime=0;
    /**
     * Countdown length in milliseconds: 120000 from the constructor, replaced by 180000 whenever
     * setBigLoaderStartParameters starts a countdown.
     */
    private long randomTimeDisplay=0;
    /**
     * Counted time carried over from before the current measuring segment; displayCorrectAd adds
     * the span since fullScreenAdStartTime to it.
     */
    private long previusFullScreenAdEndTime=0;//trackira prejšni čas
    /**
     * True while a countdown runs; it blocks a second start in setBigLoaderStartParameters and is
     * cleared when the count reaches its limit.
     */
    private boolean setFullScreenTime=false;
    /**
     * Set by displayCorrectAd when the countdown ends and cleared when the interstitial closes;
     * myAdThreadAction loads and shows the interstitial only while it is true.
     */
    private boolean showBigBanner=false;//pogoj za prikaz velikega oglasa

    private LogC log=new LogC();//klic za logiranje
    private OpeHel opeHel=new OpeHel();

    //admob
    private AdView adView=null;
    /**
     * Both ad objects are created once in initAds and then reused, while the two requests are
     * rebuilt on every initAds call.
     */
    private InterstitialAd adInterstitial=null;
    private AdRequest adRequestBanner=null;
    private AdRequest adRequestInterstitial=null;

    //poskrbi, da se ob prvem loadu spodnjega oglasa štetje časa zažene samo enkrat
    private boolean fromAdViewOnlyOnce=false;
    /**
     * Becomes true after initAds runs on the first poll that has a network; later polls skip
     * initialization and only load or show ads.
     */
    private boolean initializeAds=false;
    private MyThread myThread=null;//nit, ki izvaja logiko oglasov

    /**
     * Sets the same defaults as the field initialisers, except randomTimeDisplay, which starts at
     * 60 * 2000 = 120000 ms.
     */
    public AdsLogic(){
        fullScreenAdStartTime = 0;
        fullScreenAdEndTime  = 0;
        randomTimeDisplay = 60 * 2000;
        previusFullScreenAdEndTime = 0;
        setFullScreenTime = false;
        showBigBanner = false;
        fromAdViewOnlyOnce=false;
        initializeAds=false;
    }

    /**
     * Returns this so the call can be chained, as MainActivity does when it hands this AdsLogic to
     * its thread.
     */
    public AdsLogic setMainFragment(MainActivity mainActFragment){
        this.mainActFragment=mainActFragment;
        return this;
    }

    /**
     * Starts a countdown only if none is running: it records now as the segment start, sets a
     * 180000 ms limit and zeroes the carried-over time. While setFullScreenTime is true, repeated
     * calls, such as a second banner load, leave the running count untouched.
     */
    public void setBigLoaderStartParameters(){
        if(!setFullScreenTime) {
            fullScreenAdStartTime = System.currentTimeMillis();//začetni čas v milisekundah od leta 1970...
            randomTimeDisplay =180000;
            setFullScreenTime = true;
            previusFullScreenAdEndTime = 0;
            log.logI("[setBigLoaderStartParameters] new StartTime: " + opeHel.convertLongToDateString(fullScreenAdStartTime) + " ]");
        }
    }

    /**
     * Stores the polling thread; myAdThreadAction passes it to displayCorrectAd and checks its
     * canResumeThread before counting time or showing the interstitial.
     */
    public AdsLogic addAdThread(MyThread myThread){
        this.myThread=myThread;
        return  this;
    }

    /**
     * Advances the countdown once per poll. Offline polls move the segment start to now and save
     * the counted time, so the offline gap is not counted; this only happens after a connected
     * poll has made fullScreenAdEndTime positive. Connected polls, while canResumeThread is true,
     * recompute the count as carried-over time plus the span since the segment start. Example:
     * counted 50000 ms, offline polls at 60 s and 90 s, then online at 100 s gives 50000 + (100 -
     * 90) * 1000 = 60000 ms.
     */
    public void displayCorrectAd(boolean connection, MyThread myThread){
        try{
            if(!connection) {
                //ce ni povezave
                if (setFullScreenTime && fullScreenAdEndTime > 0 && !showBigBanner) {
                   //vzemi trenuten cas
                    fullScreenAdStartTime = System.currentTimeMillis();
                    previusFullScreenAdEndTime = fullScreenAdEndTime;
                    log.logI("[displayCorrectAd]"+
                            "setFullScreenTime && fullScreenAdEndTime>0 && !showBigBanner");
                }

            }else{
                //ko imam conncetion
                if (fullScreenAdStartTime>0 && myThread.canResumeThread() && setFullScreenTime){
                            fullScreenAdEndTime = previusFullScreenAdEndTime+
                                   (System.currentTimeMillis() - fullScreenAdStartTime);
                                   log.logI("[displayCorrectAd] FULL SCREEN BANNER: " +
                                           "previousFullScreenAdEndTime: "+ previusFullScreenAdEndTime +" ms, "+
                                           previusFullScreenAdEndTime/1000 +" s[ startTime "+opeHel.convertLongToDateString(fullScreenAdStartTime)+" ]" +
                                           " EndTime ["+fullScreenAdEndTime+" ms, "+fullScreenAdEndTime/1000+" s]");
                                   log.logI("[displayCorrectAd] showBigBanner: "+ showBigBanner + " setFullScreenTime: "+setFullScreenTime);
                                   //ko poteče čas, omogoči prikaz velikega oglasa
                                   if (fullScreenAdEndTime >= randomTimeDisplay && setFullScreenTime){
                                       setFullScreenTime=false;
                                       showBigBanner=true;
                                   }
                }

            }

        }catch (Exception ex){
            // Any exception during a poll is logged here and not passed back to the caller.
            log.logE("Error while adjusting ad:"+ex.getMessage(),ex);
        }
    }

    public void setShowBigBanner(boolean showBigBanner) {
        this.showBigBanner = showBigBanner;
    }

    public boolean showBigBanner(){
        return showBigBanner;
    }

    public boolean isSetFullScreenTime() {
        return setFullScreenTime;
    }

    /**
     * These setters change the countdown state directly; none of them recomputes
     * fullScreenAdEndTime.
     */
    public void setFullScreenAdStartTime(long fullScreenAdStartTime) {
        this.fullScreenAdStartTime = fullScreenAdStartTime;
    }

    public void setPreviusFullScreenAdEndTime(long previusFullScreenAdEndTime) {
        this.previusFullScreenAdEndTime = previusFullScreenAdEndTime;
    }

    public long getFullScreenAdStartTime() {
        return fullScreenAdStartTime;
    }

    public long getFullScreenAdEndTime() {
        return fullScreenAdEndTime;
    }

    public void setSetFullScreenTime(boolean setFullScreenTime) {
        this.setFullScreenTime = setFullScreenTime;
    }

    /**
     * Creates the banner and the interstitial once, initializes the Mobile Ads SDK, builds fresh
     * requests and then posts the first loads to the UI thread. adjustScreenOnAdLoad runs before
     * the banner load so that the view is already in its holder. The listeners are attached
     * afterwards on the calling thread. With no activity set it does nothing.
     */
    public void initAds(){
        //ADMOB
        try{
            if(mainActFragment!=null){
                if(adView==null) {//spodnji smart banner
                    adView= new AdView(mainActFragment);
                    // SMART_BANNER picks its height from the screen; adjustScreenOnAdLoad reads
                    // that height to shorten the main container.
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }

                MobileAds.initialize(mainActFragment, "ca-app-pub-0000000000000000~0000000000");

                adRequestBanner = new AdRequest.Builder().build();
                adRequestInterstitial = new AdRequest.Builder().build();

                // Full screen banner
                if(adInterstitial==null){
                    adInterstitial = new InterstitialAd(mainActFragment);
                    adInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }

                // The view work is posted to the UI thread because initAds is called from
                // myAdThreadAction, which the polling thread runs.
                mainActFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Load ad if available
                        if(adView!=null && adRequestBanner!=null){
                            adjustScreenOnAdLoad();
                            adView.loadAd(adRequestBanner);
                        }
                        if(adInterstitial!=null && adRequestInterstitial!=null)
                            adInterstitial.loadAd(adRequestInterstitial);//init ad
                    }
                });


                // These checks only log whether the SDK treats this device as a test device for
                // each request; they change nothing else.
                if(adRequestBanner.isTestDevice(mainActFragment.getApplicationContext()))
                    log.logI("Test device for admob (bottom banner).");
                else
                    log.logI("Not testing device for admob (bottom banner).");
                if(adRequestInterstitial.isTestDevice(mainActFragment.getApplicationContext()))
                    log.logI("Test device for admob (fullscreen banner).");
                else
                    log.logI("Not testing device for admob (fullscreen banner).");

                //nastavi listener
                adView.setAdListener(myAdsListener(0));
                // Type 0 drives the banner holder's visibility and the first countdown start; type
                // 1 restarts the countdown when the interstitial closes.
                adInterstitial.setAdListener(myAdsListener(1));

                log.logI("InitMyAd function ...");

            }

        }catch (Exception ex){
            log.logE("Error while initializing ad (bottom and fullscreen): "+ex.getMessage(),ex);
        }
    }

    /**
     * Returns 0 before initAds creates the banner; View.getHeight is also 0 until the view has
     * been laid out.
     */
    public int getBottomBannerHeight(){
        return adView!=null?adView.getHeight():0;
    }

    /**
     * adType picks the behaviour: 0 is the bottom banner, 1 the interstitial. Any other value only
     * logs load failures.
     */
    public AdListener myAdsListener(final int adType) {
        // Each callback switches on the adType captured from the call; cases with no statements do
        // nothing.
        return new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // For the banner, each load makes the holder visible on the UI
                                    // thread, and only the first load starts the full-screen
                                    // countdown. Interstitial loads change nothing here.
                                    switch (adType) {
                                        case 0:
                                            //izvede pogoj edino ko se loada spodnji normal banner
                                            // Code to be executed when an ad finishes loading.
                                            if (mainActFragment!=null){
                                                mainActFragment.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(adView!=null)
                                                            mainActFragment.getOglasholder().setVisibility(LinearLayout.VISIBLE);
                                                    }
                                                });
                                            }

                                            // setBigLoaderStartParameters already ignores calls
                                            // while a count runs, but once a count has ended only
                                            // this flag keeps a banner reload from starting a new
                                            // one.
                                            if (!fromAdViewOnlyOnce) {
                                                setBigLoaderStartParameters();
                                                fromAdViewOnlyOnce = true;
                                                log.logI("[myAdsListener normal banner] Banner is loaded... Starting timer to display Full screen.");
                                            }
                                            break;
                                        case 1:
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                // Failures of either ad type are only logged with the SDK error
                                // code; the next qualifying poll in myAdThreadAction requests
                                // again.
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Code to be executed when an ad request fails.
                                    log.logE("Error while loading add, Error code:" + errorCode);
                                }

                                // Opening an ad needs no action for either type.
                                @Override
                                public void onAdOpened() {
                                    // Code to be executed when an ad opens an overlay that
                                    // covers the screen.
                                    switch (adType) {
                                        case 0:
                                            break;
                                        case 1:
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    // Code to be executed when the user has left the app.

                                }

                                // Only the interstitial reacts to closing; for the banner this
                                // callback does nothing.
                                @Override
                                public void onAdClosed() {
                                    switch (adType) {
                                        case 0:
                                            break;
                                        case 1:
                                            log.logI("[myAdsListener FULL SCREEN] User has closed FULL SCREEN banner...");
                                            // Restarts the countdown from zero and clears
                                            // showBigBanner, so the next full-screen ad waits for
                                            // the next full count.
                                            setShowBigBanner(false);
                                            setBigLoaderStartParameters();//začne novo štetje časa do naslednjega velikega oglasa
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            };
    }

        /* vrnjene vrednosti:
        networkConnectionEvaluation=(boolean)obj[0]
        */
    public Object[] myAdThreadAction(){
        // One poll of the ad logic; it returns whether the network was available, which stays
        // false if the check itself throws.
        boolean internetConn=false;
        try {
            internetConn= opeHel.isNetworkAvailable(mainActFragment);

            //inicializacija adMob
            if(!initializeAds && internetConn) {
                // initAds catches its own errors, so the flag is set after one attempt either way
                // and later polls never call initAds again.
                initAds();
                initializeAds = true;
            }
            // Runs on every poll, online or not, because the offline branch of displayCorrectAd is
            // what keeps offline time out of the count.
            displayCorrectAd(internetConn,myThread);

            //loadanje bottom banner (oglas)
            if(internetConn && adView!=null && !adView.isShown() && initializeAds) {
                // Requests the banner again whenever it is not shown on screen, unless a load is
                // already in progress, and makes the holder visible each time this block runs.
                mainActFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adRequestBanner != null && !adView.isLoading()) {
                            log.logI("[IMyTAction] Loading BANNER AD ...");
                            adjustScreenOnAdLoad();
                            adView.loadAd(adRequestBanner);
                        }
                        mainActFragment.getOglasholder().setVisibility(LinearLayout.VISIBLE);
                        log.logI("[IMyTAction] Setting visible BANNER AD...");
                        mainActFragment.getOglasholder().invalidate();
                    }
                });
            }

            // The first qualifying poll usually only starts the request. A later poll shows the ad
            // once isLoaded is true; a loaded ad is not requested again.
            if(internetConn && adInterstitial!=null && myThread.canResumeThread() && initializeAds && showBigBanner) {

                mainActFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!adInterstitial.isLoading() && !adInterstitial.isLoaded()) {
                            log.logI("[IMyTAction] Loading FULL SCREEN AD ...");
                            adInterstitial.loadAd(adRequestInterstitial);
                        }
                        //zazeni ko se je adInterstitial loadal
                        if (adInterstitial.isLoaded()) {
                            // Showing does not clear showBigBanner; that happens in onAdClosed,
                            // which also restarts the countdown.
                            adInterstitial.show();
                            log.logI("[IMyTAction] Show FULL SCREEN AD ...");
                        }
                    }
                });
            }

        }catch (Exception ex){
            log.logE("Failed to execute myAdActionThread:"+ex.getMessage(),ex);
        }
        // The array form matches IMyTAction.myThreadAction; index 0 holds the boxed network state.
        return  new Object[]{internetConn};
    }

    //prilagodi višino glavnega kontejnerja in doda oglas v holder
    public void adjustScreenOnAdLoad(){
        // Sets the main container's height to the screen height minus the smart banner's pixel
        // height, for example 1920 - 150 = 1770, and puts the banner into the ad holder. The
        // banner is added only while the holder has no children, so repeated calls from initAds
        // and from the poll do not add it twice. The new height applies when the container is next
        // laid out.
        try{
            if(mainActFragment!=null) {
                //pridobi metode za merjenje ekranov
                Display display = mainActFragment.getWindowManager().getDefaultDisplay();//pridobi display na trenuten kontekst
                //android.graphics class za zagotovitev velikosti zaslona
                Point size = new Point();

                display.getSize(size);
                //višini zaslona odšteje višino oglasa
                mainActFragment.getMaincontainer().getLayoutParams().height = size.y - adView.getAdSize().getHeightInPixels(mainActFragment);

                int numChild = mainActFragment.getOglasholder().getChildCount();

                if (numChild == 0) {
                    mainActFragment.getOglasholder().addView(adView);//dodaj admob oglas
                }
            }

        }catch (Exception ex){
            log.logE("Failed to adjust smart ad: "+ex.getMessage(),ex);
        }
    }
}
