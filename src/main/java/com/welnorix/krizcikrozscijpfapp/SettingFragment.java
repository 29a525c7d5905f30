/*
 * Builds the settings screen: on view creation it inflates the layout, looks up its widgets, wires
 * the reset button and loads stored values into them through a PrefC wrapper. napolniPodatke reads
 * the stored keys into the widgets, and shraniPodatke writes the widgets back under the same keys.
 * poenostaviVSEIZIVE overwrites a separate set of counters after the user confirms in a custom
 * dialog opened by inicializirajDIALOG. Widget fields and sharepref are set in onCreateView and
 * nulled in onDetach, so the other methods only work in between. Every method catches its own
 * exceptions and only logs them.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

public class SettingFragment extends Fragment {

    private View settingview=null;
    private EditText imeprig=null,imedrig=null;
    private CheckBox cbzvok=null,cbpotrac=null;
    private RadioGroup rgtezavnost=null;
    /**
     * Holds 0 or 1 as read from or written to key tezavnostigre; 0 pairs with rdeasy and 1 with
     * rdhard.
     */
    private int tezavnost=0;
    private Button btnponastavi=null; //btnponastavi --> ponastavi vse ize
    private PrefC sharepref =null;
    private LogC logC = new LogC();
    private Dialog mojdialog;
    private Button btndialogpositive=null,btndialognegative=null;
    private TextView txtdialogcontetn=null, txtdialogtitle=null, txtVersionNum=null;

    public SettingFragment() {

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The PrefC wrapper is created first so that napolniPodatke, run at the end of this
            // method, can read from it.
            sharepref = new PrefC(getContext());
            // With attachToRoot false, the container only supplies layout parameters and the
            // fragment returns the view itself.
            settingview = inflater.inflate(R.layout.settingfragment, container, false);

            imeprig= settingview.findViewById(R.id.editTextprviigralec);
            imedrig= settingview.findViewById(R.id.editTextdrugiigralec);
            cbzvok= settingview.findViewById(R.id.checkBoxzvok);
            cbpotrac= settingview.findViewById(R.id.checkboxPotezarac);
            rgtezavnost= settingview.findViewById(R.id.rdgrouptez);
            btnponastavi= settingview.findViewById(R.id.btnpoenostavimizive);
            txtVersionNum=settingview.findViewById(R.id.tvappversiontext);
            txtVersionNum.setText("2.1");

            // Reset does not act right away; it opens a confirmation dialog, and only that
            // dialog's positive button runs poenostaviVSEIZIVE.
            btnponastavi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inicializirajDIALOG();
                }
            });



            // Filling runs last, after every widget lookup, because it writes into those fields.
            napolniPodatke();
        }
        catch (Exception ex)
        {
            logC.logE("Failed to create view setting fragment:"+ex.getMessage(),ex);
        }


        // If any step above throws, the exception is logged and whatever was inflated so far is
        // returned, which is null if inflation itself failed.
        return settingview;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping these references after detach lets the views and the preferences wrapper be
        // collected; a later call to napolniPodatke or shraniPodatke then throws
        // NullPointerException, which their catch blocks log.
        settingview=null;
        imeprig=null;
        imedrig=null;
        cbzvok=null;
        cbpotrac=null;
        rgtezavnost=null;
        btnponastavi=null;
        sharepref=null;
    }

    public void napolniPodatke()
    {
        try {
            // Each getVal takes a key, the expected type and a default used when the key was never
            // stored; for example, on first launch the first text field shows R.string.namepig.
            imeprig.setText((String)sharepref.getVal("prviigralecime",String.class, getResources().getString(R.string.namepig)));
            imedrig.setText((String)sharepref.getVal("drugiigralecime",String.class,getResources().getString(R.string.namedig)));
            cbzvok.setChecked((Boolean)sharepref.getVal("vkljucimzvok",Boolean.class,false));
            cbpotrac.setChecked((Boolean)sharepref.getVal("potezarac",Boolean.class,false));
            tezavnost=(Integer) sharepref.getVal("tezavnostigre",Integer.class,0);
            // Only 0 and 1 are mapped; any other stored value leaves the radio group as the layout
            // defines it.
            switch (tezavnost)
            {
                case 0:rgtezavnost.check(R.id.rdeasy);break;//EASY
                case 1:rgtezavnost.check(R.id.rdhard);break;//HARD
            }
        }
        catch (Exception ex)
        {
            logC.logE("Failed to fill data:"+ex.getMessage(),ex);
        }
    }


    public void inicializirajDIALOG()
    {
        try {
            // A new dialog is built on each click and replaces the previous reference in
            // mojdialog.
            mojdialog = new Dialog(getActivity());
            mojdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mojdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Neither back nor a touch outside closes it, so the user must pick one of the two
            // buttons.
            mojdialog.setCancelable(false);//onBackPress cant release it
            mojdialog.setCanceledOnTouchOutside(false);
            mojdialog.setContentView(R.layout.custom_dialog);
            txtdialogcontetn= mojdialog.findViewById(R.id.iddialogcontent);
            txtdialogtitle= mojdialog.findViewById(R.id.iddialogtitle);
            btndialognegative=mojdialog.findViewById(R.id.btncanceldialog);
            btndialogpositive=mojdialog.findViewById(R.id.btnacceptdialog);

            btndialognegative.setText(getActivity().getResources().getString(R.string.jne));
            btndialogpositive.setText(getActivity().getResources().getString(R.string.jd));
            txtdialogtitle.setText(getResources().getString(R.string.poenodos));
            txtdialogcontetn.setText(getResources().getString(R.string.poenoizobv));

            btndialogpositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counters are reset before the dialog closes; the negative button closes it
                    // without changing anything.
                    poenostaviVSEIZIVE();
                    mojdialog.cancel();
                }
            });
            btndialognegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mojdialog.cancel();
                }
            });

            mojdialog.show();
        }
        catch (Exception ex)
        {
            logC.logE("Failed to initialize dialog:"+ex.getMessage(),ex);
        }
    }
    public void poenostaviVSEIZIVE()
    {
        try {
            // Overwrites seven integer keys with 0 and one string key with an empty string; none
            // of the keys read by napolniPodatke are touched, so the text fields, checkboxes and
            // radio choice keep their saved values.
            sharepref.setVal("PREMAGALRACEASY",0,Integer.class);
            sharepref.setVal("ZAPORED10ZMAGEASY",0,Integer.class);
            sharepref.setVal("NEODLOCENORACEASY",0,Integer.class);

            sharepref.setVal("PREMAGALRACHARD",0,Integer.class);
            sharepref.setVal("ZAPORED2ZMAGHARD",0,Integer.class);
            sharepref.setVal("NEODLOCENORACHARD",0,Integer.class);

            sharepref.setVal("STRAZLICNIHIGRALCEV","",String.class);
            sharepref.setVal("PREMAGAJIGRALCE",0,Integer.class);

        }
        catch (Exception ex)
        {
            logC.logE("Failed to reset challanges:"+ex.getMessage(),ex);
        }
    }

    /**
     * Writes the widget state back under the keys napolniPodatke reads, so a later fill shows what
     * was saved here.
     */
    public void shraniPodatke()
    {
        try {
            String nameprviig="",namedrugiig="";
            if(!imeprig.getText().toString().trim().isEmpty())
            {
                // Trimmed text is capped at 15 characters: a 20-character entry keeps its first
                // 15, an 8-character entry is kept whole; blank or whitespace-only input falls
                // back to the resource default below.
                nameprviig=imeprig.getText().toString().trim().substring(0, 15
                                                                       <imeprig.getText().toString().trim().length()?
                                                                        15:imeprig.getText().toString().trim().length());
            }
            else
            {
                nameprviig=getResources().getString(R.string.namepig);
            }

            if(!imedrig.getText().toString().trim().isEmpty())
            {
                namedrugiig=imedrig.getText().toString().trim().substring(0, 15
                                                                       <imedrig.getText().toString().trim().length()?
                                                                        15:imedrig.getText().toString().trim().length());
            }
            else
            {
                namedrugiig=getResources().getString(R.string.namedig);
            }

            sharepref.setVal("prviigralecime",nameprviig,String.class);
            sharepref.setVal("drugiigralecime",namedrugiig,String.class);
            sharepref.setVal("vkljucimzvok",cbzvok.isChecked(),Boolean.class);
            sharepref.setVal("potezarac",cbpotrac.isChecked(),Boolean.class);

            // If no radio button is checked, neither case matches and tezavnost keeps its previous
            // value (the one loaded by napolniPodatke, or 0 if that never ran), which is then
            // stored again.
            switch (rgtezavnost.getCheckedRadioButtonId())
            {
                case R.id.rdeasy:  tezavnost=0;break;//EASY
                case R.id.rdhard:  tezavnost=1;break;//HARD
            }

            sharepref.setVal("tezavnostigre",tezavnost,Integer.class);
        }
        catch (Exception ex)
        {
            logC.logE("Failed to save data (setting fragment):"+ex.getMessage(),ex);
        }
    }



}
