/*
 * Hosts the app's screens as fragments in the fragmentholder container, starting with
 * MenuFragment, above a separate ad holder. onCreate also starts the ad polling thread wired to
 * AdsLogic, and onPause and onResume toggle that thread's pause flag. The back button acts on the
 * current fragment: an exit dialog on the menu, saving and returning to the menu from settings,
 * returning from the challenge screen, and a game notice in the game. AdsLogic reaches the ad
 * holder and the main container through the two getters.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends FragmentActivity {
    //vredsnosti gradnikov custom dialoga
    private Dialog mojdialog;
    private TextView txtdialogcontetn;
    private TextView txtdialogtitle;
    private Button btndialognegative;
    private Button btndialogpositive;

    private RelativeLayout mainAppHolder=null;
    /**
     * Container for the banner; AdsLogic adds the AdView here and sets its visibility.
     */
    private LinearLayout oglasholder;
    /**
     * Holds the fragments; AdsLogic shortens its height to leave room for the banner.
     */
    private LinearLayout maincontainer;
    //implement AdMob visibility loader
    private MyThread myAdThread=null;//thread that loads admob
    /**
     * Created with the activity, so startAdThread and the thread action can use it without a null
     * check.
     */
    private AdsLogic adsLogic=new AdsLogic();//admob logic
    private LogC log=new LogC();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any step fails, the later steps, including startAdThread, are skipped and the error
        // is only logged.
        try {
            setContentView(R.layout.activity_main);

            //reference na gradnika
            maincontainer = findViewById(R.id.fragmentholder);
            oglasholder = findViewById(R.id.admobholder);//za oglas
            FragmentManager fm = this.getSupportFragmentManager();
            //zacni prvic z MenuFragmentom
            FragmentTransaction ft = fm.beginTransaction();
            MenuFragment menu = new MenuFragment();
            ft.replace(R.id.fragmentholder, menu);
            ft.commit();
            startAdThread();

        }catch (Exception ex){
            log.logE("Failed to create mainActivity:"+ex.getMessage(),ex);
        }
    }

    //ustvari in zazene nit za oglase
    public void startAdThread() {

        // The thread's action hands each poll to adsLogic.myAdThreadAction. The thread and the
        // activity are given to AdsLogic before startMyThread, because every poll reads both.
        myAdThread = new MyThread(new IMyTAction() {
            @Override
            public Object[] myThreadAction(Object obj)
            {
                return (adsLogic != null) ? adsLogic.myAdThreadAction() : null;
            }
        });
        adsLogic.addAdThread(myAdThread);
        myAdThread.setMainActFragment(this);
        // setMainFragment returns the same AdsLogic, so the thread receives the instance already
        // linked to this activity.
        myAdThread.setAdsLogic(adsLogic.setMainFragment(this));

        myAdThread.startMyThread();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Marks the ad thread paused while the activity is in the background; AdsLogic counts
        // full-screen time and shows the interstitial only while myThread.canResumeThread() is
        // true.
        if (myAdThread != null) {
            myAdThread.setPauseThread(true);
            log.logI("Thread has been pause [MainActFragment]...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myAdThread != null){
            // Clears the pause flag that onPause set.
            myAdThread.setPauseThread(false);
            log.logI("Thread has been resumed [MainActFragment]...");
        }
    }

    @Override//funkcionalnost gumba nazaj
    public void onBackPressed() {
        // super.onBackPressed is never called, so back neither pops fragments nor finishes the
        // activity by default; leaving goes through the exit dialog, and fragments of any other
        // type ignore back.
        try {
            //pridobi trenuten fragment
            Fragment curfra = getSupportFragmentManager().findFragmentById(R.id.fragmentholder);
            //kreacija instance
            MenuFragment menumain = new MenuFragment();
            if (curfra instanceof MenuFragment) {
                //ce je MenuFragment, Izpiši dialog
                inicializacijaCustomDialoga();
            }
            //nastavljanje parameterov
            else if (curfra instanceof SettingFragment) {
                SettingFragment shrnpd = (SettingFragment) curfra;
                // The settings are saved before the fragment is replaced, while it is still
                // attached.
                shrnpd.shraniPodatke();
                //spravi izpod settings fragmenta
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentholder, menumain);
                transaction.commit();
            } else if (curfra instanceof ChallangeFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentholder, menumain);
                transaction.commit();
            } else if (curfra instanceof GameFragment) {
                GameFragment igra = (GameFragment) curfra;
                igra.prikaziObvestilo();
            }
        }catch (Exception ex){
            log.logE("Error on backpress:"+ex.getMessage(),ex);
        }
    }

    //inicializira custom dialog
    public void inicializacijaCustomDialoga() {
        try {
            // A new Dialog is created on every call and replaces the reference to any earlier one.
            mojdialog = new Dialog(this);
            //izvzemi default title
            mojdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mojdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //izključima možnost, ki izklopi dialog ce pritisnes nekje drugje na screen
            //v tem primeru pritisni no ali yes
            mojdialog.setCancelable(false);
            mojdialog.setCanceledOnTouchOutside(false);
            mojdialog.setContentView(R.layout.custom_dialog);

            txtdialogcontetn = mojdialog.findViewById(R.id.iddialogcontent);
            txtdialogtitle = mojdialog.findViewById(R.id.iddialogtitle);
            btndialognegative = mojdialog.findViewById(R.id.btncanceldialog);
            btndialogpositive = mojdialog.findViewById(R.id.btnacceptdialog);

            btndialognegative.setText(this.getApplicationContext().getResources().getString(R.string.jne));
            btndialogpositive.setText(this.getApplicationContext().getResources().getString(R.string.jd));

            txtdialogtitle.setText(this.getApplicationContext().getResources().getString(R.string.izhod));
            txtdialogcontetn.setText(this.getApplicationContext().getResources().getString(R.string.izhodapl));

            btndialogpositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //izpadi iz programa
                    mojdialog.dismiss();
                    // Dismissing first closes the dialog's window before finish ends the activity.
                    finish();
                }
            });

            btndialognegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel only closes the dialog, and the user stays on the menu.
                    mojdialog.cancel();
                }
            });

            mojdialog.show();
        }
        catch (Exception ex){
            log.logE("Failed to initialize custom dialog MainActivity:"+ex.getMessage(),ex);
        }
    }

    public LinearLayout getOglasholder() {
        return oglasholder;
    }

    public LinearLayout getMaincontainer() {
        return maincontainer;
    }
}
