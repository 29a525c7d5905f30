/*
 * Shows one game: it inflates the game layout and sizes the Igra view and the status row to half
 * the screen height. It then hands the status text views, the status layout, the fragment
 * arguments and the fragment manager to the Igra view. MainActivity forwards back presses to
 * prikaziObvestilo, and onDetach drops every view reference.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameFragment extends Fragment {
    private Igra igranova;
    private Display display;
    private Point size;
    private int height;
    private View gamelayout;
    private TextView txtnavrstije;
    private TextView txtigralecena;
    private TextView txtigralecdva;
    private TextView txtstneodloceno;
    private LinearLayout layoutstatusofgame;

    private LogC logC=new LogC();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // All setup sits in one try block: if any step throws, the error is logged and
            // whatever gamelayout holds, possibly null, is returned.
            gamelayout = inflater.inflate(R.layout.gamefragment, container, false);

            //pridobivanje textviewjev
            txtnavrstije = gamelayout.findViewById(R.id.txtnavrstije);
            txtigralecena = gamelayout.findViewById(R.id.txtigralecena);
            txtigralecdva = gamelayout.findViewById(R.id.txtigralecdva);
            txtstneodloceno = gamelayout.findViewById(R.id.txtstneodloceno);
            layoutstatusofgame=gamelayout.findViewById(R.id.layoutstatusofgame);
            //dobi reference na viewove
            igranova = gamelayout.findViewById(R.id.igralayout);
            display = getActivity().getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getSize(size);
            height = size.y;
            //nastavi visino in sirino ter apliciraj spremembe
            igranova.getLayoutParams().height = height / 2;
            igranova.getLayoutParams().width = height / 2;
            layoutstatusofgame.getLayoutParams().width = height / 2;
            igranova.requestLayout();
            //daj igri reference na textviewje
            igranova.setTextViewEna(txtnavrstije);
            igranova.setTextViewDva(txtigralecena);
            igranova.setTextViewTri(txtigralecdva);
            igranova.setTextViewStiri(txtstneodloceno);
            igranova.setStatusofgame(layoutstatusofgame);

            // getArguments returns null when the fragment was created without a Bundle, and the
            // Igra view receives that value as is.
            igranova.nastaviArgumente(getArguments());

            igranova.ostaliGradnikiPotezaRac();
            igranova.nastaviFragmentManagerja(getFragmentManager());
        }catch (Exception ex){
            logC.logE("Failed to create game fragment:"+ex.getMessage(),ex);
        }

        return gamelayout;//vrni layout
    }

    //dereferenciranje
    @Override
    public void onDetach() {
        // Clears every view reference after detaching; from then on prikaziObvestilo does nothing.
        super.onDetach();
        igranova=null;
        display=null;
        size=null;
        gamelayout=null;
        txtnavrstije=null;
        txtigralecena=null;
        txtigralecdva=null;
        txtstneodloceno=null;
        layoutstatusofgame=null;
    }

    //prikaz obvestila
    public void prikaziObvestilo(){
        // The null check covers back presses that arrive after onDetach has cleared igranova.
        if(igranova!= null) {
            igranova.obvestiloNazajGumb();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
