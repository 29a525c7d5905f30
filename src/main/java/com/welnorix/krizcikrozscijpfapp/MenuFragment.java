/*
 * Builds the menu view and wires four buttons, each of which swaps the content of fragmentholder
 * for a new screen. The two game buttons go through zacniIgro. It reads the saved settings through
 * PrefC, adds the current display size and packs everything into the arguments of a new
 * GameFragment. The other two buttons create ChallangeFragment or SettingFragment with no
 * arguments. Every swap ends in zamenjajFragment's single replace transaction.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First screen: a game against the computer, a game of two players, the challenges and the
 * settings, each replacing this fragment in fragmentholder.
 */
public class MenuFragment extends Fragment {
    /**
     * Kept as a field so the return at the end of onCreateView hands back whatever was inflated,
     * or null when inflation threw.
     */
    private View menuview=null;
    private LogC logC=new LogC();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while inflating or wiring the listeners is logged, not thrown, so the method
        // can return a null or partly wired view.
        try {
            menuview = inflater.inflate(R.layout.menufragment, container, false);

            menuview.findViewById(R.id.btnigrarac).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a fresh GameFragment, so settings saved since the menu
                    // appeared are read at click time.
                    zamenjajFragment(zacniIgro(false));
                }
            });
            menuview.findViewById(R.id.btnigraigralca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zamenjajFragment(zacniIgro(true));
                }
            });
            menuview.findViewById(R.id.btnizivi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zamenjajFragment(new ChallangeFragment());
                }
            });
            menuview.findViewById(R.id.btnnastavitve).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zamenjajFragment(new SettingFragment());
                }
            });
        }catch (Exception ex){
            logC.logE("Failed to create menu fragment:"+ex.getMessage(),ex);
        }
        return menuview;
    }

    //nova igra z nastavitvami, ki jih shrani SettingFragment; prazno drugo ime je igra proti racunalniku
    private GameFragment zacniIgro(boolean dvaIgralca) {
        // A new PrefC reads the default SharedPreferences on each call, so values written since
        // the last game are picked up.
        PrefC sharepref=new PrefC(getContext());
        Point size=new Point();
        // Full display size in pixels, passed on as width and height; this needs the fragment to
        // be attached to an activity.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        Bundle argumenti=new Bundle();
        argumenti.putInt("width",size.x);
        argumenti.putInt("height",size.y);
        // Falls back to the namepig string when no name is saved; the tests see that default as
        // "Player 1".
        argumenti.putString("nameplayerena",(String)sharepref.getVal("prviigralecime",String.class,getResources().getString(R.string.namepig)));
        argumenti.putString("nameplayerdva",dvaIgralca?(String)sharepref.getVal("drugiigralecime",String.class,getResources().getString(R.string.namedig)):"");
        // Difficulty defaults to 0; the tests store 1 for the hard computer.
        argumenti.putInt("teigre",(Integer)sharepref.getVal("tezavnostigre",Integer.class,0));
        argumenti.putBoolean("vklzvok",(Boolean)sharepref.getVal("vkljucimzvok",Boolean.class,false));
        // When potezarac is true the computer makes the first move, as GameTest checks.
        argumenti.putBoolean("prvirac",(Boolean)sharepref.getVal("potezarac",Boolean.class,false));

        GameFragment igra=new GameFragment();
        igra.setArguments(argumenti);
        return igra;
    }

    private void zamenjajFragment(Fragment fragment) {
        // replace removes the fragment now in fragmentholder, this menu included, and adds the new
        // one; nothing here adds the transaction to the back stack.
        FragmentTransaction transaction=getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentholder, fragment);
        transaction.commit();
    }
}
