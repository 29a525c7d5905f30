/*
 * Builds a scrollable list of game challenges grouped under three level headers, reading each
 * challenge's progress counter from PrefC and marking it with a tick or a cross. pridobiIzive
 * fills a fixed 47-entry array, works out each challenge's percentage (capped at 100) and each
 * header's average, and onCreateView passes that array to CustomAdapter, which binds it to the
 * ListView. Tapping a header row shows a custom Toast with the level's completion percentage;
 * tapping an unfinished challenge shows its "done / target" count. The adapter keeps the last
 * Toast it showed so that onPause and onDetach can cancel it. The click listeners inflate their
 * Toast layout through challangeview, so rows may only be built after onCreateView has set that
 * field.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that hosts the challenge list; its view, preference and adapter fields are created in
 * onCreateView and set back to null in onDetach.
 */
public class ChallangeFragment extends Fragment {
    /**
     * One list row: either a level header (headerIS true, using naslovheader and
     * levelProcentCompliteChallange) or a challenge (stiziva, opisiziva, maxST, doST,
     * challengeProcent); challangeType ties each challenge to the header of the same level.
     */
    public class ElementIziv {
        public String stiziva;
        public String opisiziva;
        /**
         * Target count of a challenge; a challenge counts as done when doST, the counter read from
         * preferences, reaches or passes it.
         */
        public int maxST;
        public int doST;
        public String naslovheader;
        public boolean headerIS;
        public boolean izivopravljen;
        public int stizivov;
        public int opravljeniizivi;
        /**
         * Level key, 0, 1 or 2, used by pridobiIzive to group challenges under the header with the
         * same value.
         */
        public int challangeType=0;
        /**
         * Set only on header rows: the average challengeProcent of that level's challenges,
         * between 0 and 100.
         */
        public double levelProcentCompliteChallange;
        /**
         * Challenge progress as a percentage, with doST first capped at maxST, so it stays within
         * 0 to 100.
         */
        public double challengeProcent;
    }

    /**
     * Adapter over mData that reports two view types, so the ListView recycles header rows and
     * challenge rows separately and never hands a header view to a challenge position.
     */
    public class CustomAdapter extends BaseAdapter {
        /**
         * These values must stay within 0 to getViewTypeCount()-1, because the ListView uses them
         * as indices into its recycling pools.
         */
        private final int TYPE_ITEM = 0;
        private final int TYPE_HEADER = 1;
        private ArrayList<ElementIziv> mData=new ArrayList<ElementIziv>();
        /**
         * Both inflaters come from the same system service; toastInflater is used only by the
         * click listeners to build the Toast layout.
         */
        private LayoutInflater mInflater,toastInflater;
        /**
         * Last Toast shown from any row; each click replaces it, and the fragment reads it through
         * getToastSporocila to cancel it.
         */
        private Toast sporocilotoast;
        /**
         * Screen width in pixels, set through nastaviDolzino before the list draws; all image
         * sizes in getView are fractions of it.
         */
        private int width;
        public CustomAdapter(Context appContext)
        {
            mInflater=(LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            toastInflater=(LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        private void nastaviDolzino(int d){
            this.width=d;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Header entries get TYPE_HEADER, every other entry gets TYPE_ITEM.
            return (mData.get(position).headerIS) ? TYPE_HEADER:TYPE_ITEM;
        }
        @Override
        public int getViewTypeCount()
        {
            // Must match the number of distinct values getItemViewType can return.
            return 2;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ElementIziv getItem(int position) {
            // A position outside mData makes ArrayList.get throw rather than return null.
            return (mData!=null) ?  mData.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since mData only grows by appending and rows are
            // never reordered.
            return position;
        }

        /**
         * Appends the entries in array order and then tells the attached ListView to redraw;
         * calling it again with the same array would add every row a second time.
         */
        public void dodajElemente(ElementIziv[] el)
        {
            for(int i=0;i<el.length;i++)
            {
                // Null slots are skipped, so a partly filled array still adds only real rows.
                if(el[i]!=null)
                {
                    mData.add(el[i]);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=new ViewHolder();
            int rowType=getItemViewType(position);
            if(convertView==null) {
                switch (rowType) {
                    case TYPE_ITEM:
                        // Challenge rows are inflated without a parent; the holder keeps the
                        // trophy image, title, description, fixed text and status icon.
                        convertView = mInflater.inflate(R.layout.rowcontent, null);
                        holder.slikachallange = convertView.findViewById(R.id.slikapokala);
                        holder.challangenaslov = convertView.findViewById(R.id.vrednostchallange);
                        holder.challangeopis = convertView.findViewById(R.id.tockechallangeitem);
                        holder.challengetocke = convertView.findViewById(R.id.napisizivaoprav);
                        holder.challengeuspeh=convertView.findViewById(R.id.izivopravljenslika);
                        break;
                    case TYPE_HEADER:
                        convertView = mInflater.inflate(R.layout.header, null);
                        holder.headertitle = convertView.findViewById(R.id.textnapisheader);
                        break;
                }
                // The holder is stored on the view so later binds of a recycled view skip the
                // findViewById calls.
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            if(rowType==TYPE_ITEM)
            {
                // The trophy is sized from the screen width, for example 1080 px wide gives 120 by
                // 154 px; dontAnimate stops Glide cross-fading when a recycled row is rebound.
                Glide.with(getContext()).load(R.drawable.pokal).override(width/9, width/7).dontAnimate().into(holder.slikachallange);
                holder.challangenaslov.setText(mData.get(position).stiziva);
                holder.challangeopis.setText(mData.get(position).opisiziva);
                // Every challenge row shows the same string resource here; the row's own progress
                // appears only in the Toast.
                holder.challengetocke.setText(getResources().getString(R.string.izivkonca));
                // Chooses the status icon: for example doST 7 and maxST 5 gives the tick, doST 3
                // and maxST 5 the cross; both icons are width/22, about 49 px on a 1080 px screen.
                if(mData.get(position).doST>=mData.get(position).maxST)
                {
                    Glide.with(getContext()).load(R.drawable.znakkljukica).override(width/22, width/22).dontAnimate().into(holder.challengeuspeh);
                }else {
                    Glide.with(getContext()).load(R.drawable.znakkriz).override(width / 22, width / 22).dontAnimate().into(holder.challengeuspeh);
                }
            }else{
                holder.headertitle.setText(mData.get(position).naslovheader);
            }
            // A new listener is attached on every bind and captures the current position, so a
            // recycled view always opens the Toast for the row it now shows.
            convertView.setOnClickListener(new MojClickListener(position));
            return convertView;
        }
        /**
         * Returns null until some row has been tapped.
         */
        private Toast getToastSporocila(){
            return sporocilotoast;
        }

        /**
         * Header rows fill only headertitle; challenge rows fill the other five fields.
         */
        private class ViewHolder
        {
            private ImageView slikachallange;
            private TextView challangenaslov;
            private TextView challangeopis;
            private TextView challengetocke;
            private TextView headertitle;
            private ImageView challengeuspeh;
        }

        /**
         * Click handler for one row; it builds its own Toast layout once and fills it on each tap
         * from the element at the stored position.
         */
        private class MojClickListener implements View.OnClickListener{
            private int pozicijaElementa;
            private TextView txttoastbesedil;
            private TextView txttoastchallange;
            private View designtoast;
            public MojClickListener(int poz){
                pozicijaElementa=poz;
                // Inflates the Toast layout using a view looked up in challangeview, which
                // therefore must already be set when a row is bound.
                designtoast=toastInflater.inflate(R.layout.custom_toast,challangeview.findViewById(R.id.toast_layout_root));
                txttoastbesedil=designtoast.findViewById(R.id.txttoast);
                txttoastchallange=designtoast.findViewById(R.id.txtchallangetitle);
            }
            @Override
            public void onClick(View v) {
                // The element is fetched again at click time, so the Toast reflects the data
                // currently held in mData.
                ElementIziv el=getItem(pozicijaElementa);
                if(el!=null)
                {
                    String txttoast="";
                    // Header rows show the level average, formatted by opeHel with " %" appended
                    // after the chcomp text.
                    if(el.headerIS)
                    {
                        txttoast+=opeHel.formatDouble(el.levelProcentCompliteChallange);
                        txttoast+=" %";
                        // A fresh Toast is made on the application context for each tap and stored
                        // in sporocilotoast, so the fragment can cancel whichever one is showing.
                        sporocilotoast=new Toast(getActivity().getApplicationContext());
                        txttoastchallange.setText(el.naslovheader);
                        txttoastbesedil.setText(getResources().getString(R.string.chcomp)+" "+ txttoast);
                        sporocilotoast.setDuration(Toast.LENGTH_SHORT);
                        sporocilotoast.setGravity(Gravity.CENTER,0,0);
                        sporocilotoast.setView(designtoast);
                        sporocilotoast.show();
                    }else {
                        // Only unfinished challenges show a Toast; a tap on a finished one does
                        // nothing.
                        if (el.doST < el.maxST)
                        {
                            sporocilotoast=new Toast(getActivity().getApplicationContext());
                            txttoastchallange.setText(el.stiziva);
                            // txttoast is still empty here, so for doST 3 and maxST 5 the text
                            // reads "3 / 5 " with a trailing space.
                            txttoastbesedil.setText(Integer.toString(el.doST)+" / "+Integer.toString(el.maxST)+" "+txttoast);
                            sporocilotoast.setDuration(Toast.LENGTH_SHORT);
                            sporocilotoast.setGravity(Gravity.CENTER,0,0);
                            sporocilotoast.setView(designtoast);
                            sporocilotoast.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Also read by every MojClickListener constructor, so it must be set before the ListView
     * builds rows.
     */
    private View                challangeview;    //spremenljivka, ki hrani referenco do pogleda fragmenta
    private ListView            mojlistview;      //ListView s seznamom izzivov
    private CustomAdapter       mAdapter;     //Adapter
    private Display display;            //Podatki o zaslonu
    private Point size;                 //Velikost zaslona
    /**
     * Formats the level percentage shown in header Toasts.
     */
    private OpeHel opeHel=new OpeHel();
    /**
     * Created in onCreateView and passed to pridobiIzive; set back to null in onDetach.
     */
    private PrefC sharepref=null;
    private LogC logC=new LogC();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            challangeview = inflater.inflate(R.layout.challangefragment, container, false);

            sharepref=new PrefC(getContext());

            display = getActivity().getWindowManager().getDefaultDisplay();    //Dobi podatke o zaslonu
            size = new Point();
            // size.x becomes the width from which every row image size is computed.
            display.getSize(size);

            mAdapter = new CustomAdapter(getActivity());
            // The width must be set before the adapter is attached, because getView divides it for
            // every image.
            mAdapter.nastaviDolzino(size.x);

            //NASTAVI IN PRIKLJUCI ADAPTER LISTVIEWU
            mAdapter.dodajElemente(pridobiIzive(sharepref, getContext())); //Dodamo izzive v adapter
            mojlistview = challangeview.findViewById(R.id.countryLV);       //poisci elemnt listview v layoutu fragmenta
            mojlistview.setAdapter(mAdapter);
        }catch (Exception ex){
            logC.logE("Failed to initialize challenge fragment:"+ex.getMessage(),ex);
        }
        return challangeview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mAdapter!=null)
        {
            if(mAdapter.getToastSporocila()!=null)
            {
                mAdapter.getToastSporocila().cancel();  //Ustavi prikazovanje Toast sporocila
            }
        }
        challangeview=null;
        sharepref=null;
        mAdapter=null;
        mojlistview=null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdapter!=null)
        {
            if(mAdapter.getToastSporocila()!=null)
            {
                mAdapter.getToastSporocila().cancel();  //Ustavi prikazovanje Toast sporocila
            }
        }
    }
    /**
     * Fills a fixed array with three header rows at indices 0, 20 and 38 and challenges between
     * them, each challenge reading its counter from sharepref by key. Several challenges share one
     * counter with rising targets, so a single counter completes them one after another. The
     * second half then computes each challenge's percentage and each header's average.
     */
    public ElementIziv[] pridobiIzive(PrefC sharepref,Context appContext)
    {
        // The size must stay one above the highest index used, 46; every slot is filled, so no
        // null reaches the loops below.
        ElementIziv[] eliz=new ElementIziv[47];
        //Zacne se level easy
        eliz[0]=new ElementIziv();
        // Header for level type 0; every challenge up to index 19 uses the same type.
        eliz[0].headerIS=true;
        eliz[0].naslovheader=appContext.getString(R.string.levelenosta);
        eliz[0].opravljeniizivi=1;
        eliz[0].stizivov=5;
        eliz[0].challangeType=0;

        eliz[1]=new ElementIziv();
        eliz[1].stiziva=appContext.getString(R.string.iziv)+" 1";
        eliz[1].opisiziva=appContext.getString(R.string.pre5rac);
        eliz[1].maxST=5;
        // Challenges 1 to 11 all read this one counter, so with a counter of 60, challenges 1 and
        // 2 are done and challenge 3 shows 60 / 100.
        eliz[1].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[1].headerIS=false;
        eliz[1].challangeType=0;

        eliz[2]=new ElementIziv();
        eliz[2].stiziva=appContext.getString(R.string.iziv)+" 2";
        eliz[2].opisiziva=appContext.getString(R.string.pre50rac);
        eliz[2].maxST=50;
        eliz[2].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[2].headerIS=false;
        eliz[2].challangeType=0;

        eliz[3]=new ElementIziv();
        eliz[3].stiziva=appContext.getString(R.string.iziv)+" 3";
        eliz[3].opisiziva=appContext.getString(R.string.pre100rac);
        eliz[3].maxST=100;
        eliz[3].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[3].headerIS=false;
        eliz[3].challangeType=0;

        eliz[4]=new ElementIziv();
        eliz[4].stiziva=appContext.getString(R.string.iziv)+" 4";
        eliz[4].opisiziva=appContext.getString(R.string.pre150rac);
        eliz[4].maxST=150;
        eliz[4].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[4].headerIS=false;
        eliz[4].challangeType=0;

        eliz[5]=new ElementIziv();
        eliz[5].stiziva=appContext.getString(R.string.iziv)+" 5";
        eliz[5].opisiziva=appContext.getString(R.string.pre200rac);
        eliz[5].maxST=200;
        eliz[5].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[5].headerIS=false;
        eliz[5].challangeType=0;

        eliz[6]=new ElementIziv();
        eliz[6].stiziva=appContext.getString(R.string.iziv)+" 6";
        eliz[6].opisiziva=appContext.getString(R.string.pre250rac);
        eliz[6].maxST=250;
        eliz[6].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[6].headerIS=false;
        eliz[6].challangeType=0;

        eliz[7]=new ElementIziv();
        eliz[7].stiziva=appContext.getString(R.string.iziv)+" 7";
        eliz[7].opisiziva=appContext.getString(R.string.pre300rac);
        eliz[7].maxST=300;
        eliz[7].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[7].headerIS=false;
        eliz[7].challangeType=0;

        eliz[8]=new ElementIziv();
        eliz[8].stiziva=appContext.getString(R.string.iziv)+" 8";
        eliz[8].opisiziva=appContext.getString(R.string.pre350rac);
        eliz[8].maxST=350;
        eliz[8].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[8].headerIS=false;
        eliz[8].challangeType=0;

        eliz[9]=new ElementIziv();
        eliz[9].stiziva=appContext.getString(R.string.iziv)+" 9";
        eliz[9].opisiziva=appContext.getString(R.string.pre400rac);
        eliz[9].maxST=400;
        eliz[9].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[9].headerIS=false;
        eliz[9].challangeType=0;

        eliz[10]=new ElementIziv();
        eliz[10].stiziva=appContext.getString(R.string.iziv)+" 10";
        eliz[10].opisiziva=appContext.getString(R.string.pre450rac);
        eliz[10].maxST=450;
        eliz[10].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[10].headerIS=false;
        eliz[10].challangeType=0;

        eliz[11]=new ElementIziv();
        eliz[11].stiziva=appContext.getString(R.string.iziv)+" 11";
        eliz[11].opisiziva=appContext.getString(R.string.pre500rac);
        eliz[11].maxST=500;
        eliz[11].doST=(int)sharepref.getVal("PREMAGALRACEASY",Integer.class);
        eliz[11].headerIS=false;
        eliz[11].challangeType=0;

        eliz[12]=new ElementIziv();
        eliz[12].stiziva=appContext.getString(R.string.iziv)+" 12";
        eliz[12].opisiziva=appContext.getString(R.string.neod10rac);
        eliz[12].maxST=10;
        // Challenges 12 to 15 share this counter, with targets 10, 30, 50 and 70.
        eliz[12].doST=(int)sharepref.getVal("NEODLOCENORACEASY",Integer.class);
        eliz[12].headerIS=false;
        eliz[12].challangeType=0;

        eliz[13]=new ElementIziv();
        eliz[13].stiziva=appContext.getString(R.string.iziv)+" 13";
        eliz[13].opisiziva=appContext.getString(R.string.neod30rac);
        eliz[13].maxST=30;
        eliz[13].doST=(int)sharepref.getVal("NEODLOCENORACEASY",Integer.class);
        eliz[13].headerIS=false;
        eliz[13].challangeType=0;

        eliz[14]=new ElementIziv();
        eliz[14].stiziva=appContext.getString(R.string.iziv)+" 14";
        eliz[14].opisiziva=appContext.getString(R.string.neod50rac);
        eliz[14].maxST=50;
        eliz[14].doST=(int)sharepref.getVal("NEODLOCENORACEASY",Integer.class);
        eliz[14].headerIS=false;
        eliz[14].challangeType=0;

        eliz[15]=new ElementIziv();
        eliz[15].stiziva=appContext.getString(R.string.iziv)+" 15";
        eliz[15].opisiziva=appContext.getString(R.string.neod70rac);
        eliz[15].maxST=70;
        eliz[15].doST=(int)sharepref.getVal("NEODLOCENORACEASY",Integer.class);
        eliz[15].headerIS=false;
        eliz[15].challangeType=0;

        eliz[16]=new ElementIziv();
        eliz[16].stiziva=appContext.getString(R.string.iziv)+" 16";
        eliz[16].opisiziva=appContext.getString(R.string.zapored10zmag);
        eliz[16].maxST=10;
        // Challenges 16 to 19 share this counter, with targets 10, 15, 20 and 25.
        eliz[16].doST=(int)sharepref.getVal("ZAPORED10ZMAGEASY",Integer.class);
        eliz[16].headerIS=false;
        eliz[16].challangeType=0;

        eliz[17]=new ElementIziv();
        eliz[17].stiziva=appContext.getString(R.string.iziv)+" 17";
        eliz[17].opisiziva=appContext.getString(R.string.zapored15zmag);
        eliz[17].maxST=15;
        eliz[17].doST=(int)sharepref.getVal("ZAPORED10ZMAGEASY",Integer.class);
        eliz[17].headerIS=false;
        eliz[17].challangeType=0;

        eliz[18]=new ElementIziv();
        eliz[18].stiziva=appContext.getString(R.string.iziv)+" 18";
        eliz[18].opisiziva=appContext.getString(R.string.zapored20zmag);
        eliz[18].maxST=20;
        eliz[18].doST=(int)sharepref.getVal("ZAPORED10ZMAGEASY",Integer.class);
        eliz[18].headerIS=false;
        eliz[18].challangeType=0;

        eliz[19]=new ElementIziv();
        eliz[19].stiziva=appContext.getString(R.string.iziv)+" 19";
        eliz[19].opisiziva=appContext.getString(R.string.zapored25zmag);
        eliz[19].maxST=25;
        eliz[19].doST=(int)sharepref.getVal("ZAPORED10ZMAGEASY",Integer.class);
        eliz[19].headerIS=false;
        eliz[19].challangeType=0;

        //Zacne se level hard
        eliz[20]=new ElementIziv();
        // Header for level type 1; the challenges up to index 37 carry the same type.
        eliz[20].headerIS=true;
        eliz[20].naslovheader=appContext.getString(R.string.levelhard);
        eliz[20].opravljeniizivi=1;
        eliz[20].stizivov=5;
        eliz[20].challangeType=1;

        eliz[21]=new ElementIziv();
        // The displayed number is one below the array index, because the header at index 20 takes
        // a slot.
        eliz[21].stiziva=appContext.getString(R.string.iziv)+" 20";
        eliz[21].opisiziva=appContext.getString(R.string.pre5rac);
        eliz[21].maxST=5;
        eliz[21].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[21].headerIS=false;
        eliz[21].challangeType=1;

        eliz[22]=new ElementIziv();
        eliz[22].stiziva=appContext.getString(R.string.iziv)+" 21";
        eliz[22].opisiziva=appContext.getString(R.string.pre50rac);
        eliz[22].maxST=50;
        eliz[22].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[22].headerIS=false;
        eliz[22].challangeType=1;

        eliz[23]=new ElementIziv();
        eliz[23].stiziva=appContext.getString(R.string.iziv)+" 22";
        eliz[23].opisiziva=appContext.getString(R.string.pre100rac);
        eliz[23].maxST=100;
        eliz[23].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[23].headerIS=false;
        eliz[23].challangeType=1;

        eliz[24]=new ElementIziv();
        eliz[24].stiziva=appContext.getString(R.string.iziv)+" 23";
        eliz[24].opisiziva=appContext.getString(R.string.pre150rac);
        eliz[24].maxST=150;
        eliz[24].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[24].headerIS=false;
        eliz[24].challangeType=1;

        eliz[25]=new ElementIziv();
        eliz[25].stiziva=appContext.getString(R.string.iziv)+" 24";
        eliz[25].opisiziva=appContext.getString(R.string.pre200rac);
        eliz[25].maxST=200;
        eliz[25].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[25].headerIS=false;
        eliz[25].challangeType=1;

        eliz[26]=new ElementIziv();
        eliz[26].stiziva=appContext.getString(R.string.iziv)+" 25";
        eliz[26].opisiziva=appContext.getString(R.string.pre250rac);
        eliz[26].maxST=250;
        eliz[26].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[26].headerIS=false;
        eliz[26].challangeType=1;

        eliz[27]=new ElementIziv();
        eliz[27].stiziva=appContext.getString(R.string.iziv)+" 26";
        eliz[27].opisiziva=appContext.getString(R.string.pre300rac);
        eliz[27].maxST=300;
        eliz[27].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[27].headerIS=false;
        eliz[27].challangeType=1;

        eliz[28]=new ElementIziv();
        eliz[28].stiziva=appContext.getString(R.string.iziv)+" 27";
        eliz[28].opisiziva=appContext.getString(R.string.pre350rac);
        eliz[28].maxST=350;
        eliz[28].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[28].headerIS=false;
        eliz[28].challangeType=1;

        eliz[29]=new ElementIziv();
        eliz[29].stiziva=appContext.getString(R.string.iziv)+" 28";
        eliz[29].opisiziva=appContext.getString(R.string.pre400rac);
        eliz[29].maxST=400;
        eliz[29].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[29].headerIS=false;
        eliz[29].challangeType=1;

        eliz[30]=new ElementIziv();
        eliz[30].stiziva=appContext.getString(R.string.iziv)+" 29";
        eliz[30].opisiziva=appContext.getString(R.string.pre450rac);
        eliz[30].maxST=450;
        eliz[30].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[30].headerIS=false;
        eliz[30].challangeType=1;

        eliz[31]=new ElementIziv();
        eliz[31].stiziva=appContext.getString(R.string.iziv)+" 30";
        eliz[31].opisiziva=appContext.getString(R.string.pre500rac);
        eliz[31].maxST=500;
        eliz[31].doST=(int)sharepref.getVal("PREMAGALRACHARD",Integer.class);
        eliz[31].headerIS=false;
        eliz[31].challangeType=1;

        eliz[32]=new ElementIziv();
        eliz[32].stiziva=appContext.getString(R.string.iziv)+" 31";
        eliz[32].opisiziva=appContext.getString(R.string.neod10rac);
        eliz[32].maxST=10;
        eliz[32].doST=(int)sharepref.getVal("NEODLOCENORACHARD",Integer.class);
        eliz[32].headerIS=false;
        eliz[32].challangeType=1;

        eliz[33]=new ElementIziv();
        eliz[33].stiziva=appContext.getString(R.string.iziv)+" 32";
        eliz[33].opisiziva=appContext.getString(R.string.neod30rac);
        eliz[33].maxST=30;
        eliz[33].doST=(int)sharepref.getVal("NEODLOCENORACHARD",Integer.class);
        eliz[33].headerIS=false;
        eliz[33].challangeType=1;

        eliz[34]=new ElementIziv();
        eliz[34].stiziva=appContext.getString(R.string.iziv)+" 33";
        eliz[34].opisiziva=appContext.getString(R.string.neod50rac);
        eliz[34].maxST=50;
        eliz[34].doST=(int)sharepref.getVal("NEODLOCENORACHARD",Integer.class);
        eliz[34].headerIS=false;
        eliz[34].challangeType=1;

        eliz[35]=new ElementIziv();
        eliz[35].stiziva=appContext.getString(R.string.iziv)+" 34";
        eliz[35].opisiziva=appContext.getString(R.string.neod70rac);
        eliz[35].maxST=70;
        eliz[35].doST=(int)sharepref.getVal("NEODLOCENORACHARD",Integer.class);
        eliz[35].headerIS=false;
        eliz[35].challangeType=1;

        eliz[36]=new ElementIziv();
        eliz[36].stiziva=appContext.getString(R.string.iziv)+" 35";
        eliz[36].opisiziva=appContext.getString(R.string.zap1zmagaj);
        eliz[36].maxST=2;
        // Challenges 35 and 36 share this counter, with targets 2 and 3.
        eliz[36].doST=(int)sharepref.getVal("ZAPORED2ZMAGHARD",Integer.class);
        eliz[36].headerIS=false;
        eliz[36].challangeType=1;

        eliz[37]=new ElementIziv();
        eliz[37].stiziva=appContext.getString(R.string.iziv)+" 36";
        eliz[37].opisiziva=appContext.getString(R.string.zap2zmagaj);
        eliz[37].maxST=3;
        eliz[37].doST=(int)sharepref.getVal("ZAPORED2ZMAGHARD",Integer.class);
        eliz[37].headerIS=false;
        eliz[37].challangeType=1;

        //Zacne se level igralec proti igralcu
        eliz[38]=new ElementIziv();
        // Header for level type 2, covering the challenges from index 39 to the end.
        eliz[38].headerIS=true;
        eliz[38].naslovheader=appContext.getString(R.string.protiigralcuigralcu);
        eliz[38].opravljeniizivi=1;
        eliz[38].stizivov=5;
        eliz[38].challangeType=2;

        eliz[39]=new ElementIziv();
        // The displayed number is two below the array index, because two header slots sit before
        // it.
        eliz[39].stiziva=appContext.getString(R.string.iziv)+" 37";
        eliz[39].opisiziva=appContext.getString(R.string.ig2raz);
        eliz[39].maxST=2;
        //STRAZLICNIHIGRALCEV hrani z vejico locena imena igralcev; stejemo stevilo imen
        eliz[39].doST=(((String)sharepref.getVal("STRAZLICNIHIGRALCEV",String.class)).isEmpty()) ? 0 : ((String) sharepref.getVal("STRAZLICNIHIGRALCEV", String.class)).split(",").length;
        eliz[39].headerIS=false;
        eliz[39].challangeType=2;

        eliz[40]=new ElementIziv();
        eliz[40].stiziva=appContext.getString(R.string.iziv)+" 38";
        eliz[40].opisiziva=appContext.getString(R.string.ig5raz);
        eliz[40].maxST=5;
        eliz[40].doST=(((String)sharepref.getVal("STRAZLICNIHIGRALCEV",String.class)).isEmpty()) ? 0 : ((String) sharepref.getVal("STRAZLICNIHIGRALCEV", String.class)).split(",").length;
        eliz[40].headerIS=false;
        eliz[40].challangeType=2;

        eliz[41]=new ElementIziv();
        eliz[41].stiziva=appContext.getString(R.string.iziv)+" 39";
        eliz[41].opisiziva=appContext.getString(R.string.ig8raz);
        eliz[41].maxST=8;
        eliz[41].doST=(((String)sharepref.getVal("STRAZLICNIHIGRALCEV",String.class)).isEmpty()) ? 0 : ((String) sharepref.getVal("STRAZLICNIHIGRALCEV", String.class)).split(",").length;
        eliz[41].headerIS=false;
        eliz[41].challangeType=2;

        eliz[42]=new ElementIziv();
        eliz[42].stiziva=appContext.getString(R.string.iziv)+" 40";
        eliz[42].opisiziva=appContext.getString(R.string.ig11raz);
        eliz[42].maxST=11;
        eliz[42].doST=(((String)sharepref.getVal("STRAZLICNIHIGRALCEV",String.class)).isEmpty()) ? 0 : ((String) sharepref.getVal("STRAZLICNIHIGRALCEV", String.class)).split(",").length;
        eliz[42].headerIS=false;
        eliz[42].challangeType=2;

        eliz[43]=new ElementIziv();
        eliz[43].stiziva=appContext.getString(R.string.iziv)+" 41";
        eliz[43].opisiziva=appContext.getString(R.string.preg50igralce);
        eliz[43].maxST=50;
        // Challenges 41 to 44 share this counter, with targets 50, 100, 150 and 200.
        eliz[43].doST=(int)sharepref.getVal("PREMAGAJIGRALCE",Integer.class);
        eliz[43].headerIS=false;
        eliz[43].challangeType=2;

        eliz[44]=new ElementIziv();
        eliz[44].stiziva=appContext.getString(R.string.iziv)+" 42";
        eliz[44].opisiziva=appContext.getString(R.string.preg100igralce);
        eliz[44].maxST=100;
        eliz[44].doST=(int)sharepref.getVal("PREMAGAJIGRALCE",Integer.class);
        eliz[44].headerIS=false;
        eliz[44].challangeType=2;

        eliz[45]=new ElementIziv();
        eliz[45].stiziva=appContext.getString(R.string.iziv)+" 43";
        eliz[45].opisiziva=appContext.getString(R.string.preg150igralce);
        eliz[45].maxST=150;
        eliz[45].doST=(int)sharepref.getVal("PREMAGAJIGRALCE",Integer.class);
        eliz[45].headerIS=false;
        eliz[45].challangeType=2;

        eliz[46]=new ElementIziv();
        eliz[46].stiziva=appContext.getString(R.string.iziv)+" 44";
        eliz[46].opisiziva=appContext.getString(R.string.preg200igralce);
        eliz[46].maxST=200;
        eliz[46].doST=(int)sharepref.getVal("PREMAGAJIGRALCE",Integer.class);
        eliz[46].headerIS=false;
        eliz[46].challangeType=2;

        // The first map links each level type to its header; the second links it to that level's
        // challenges, kept in array order.
        HashMap<Integer,ElementIziv> levelTypeChallanges=new HashMap<>();
        HashMap<Integer,ArrayList<ElementIziv>> challangesSameType=new HashMap<>();
        for(int i=0;i<eliz.length;i++)
        {
            ElementIziv elTemp=eliz[i];
            if(elTemp.headerIS){
                levelTypeChallanges.put(elTemp.challangeType,elTemp);
            }else{
                int challengeScoreNum=elTemp.doST;
                // Caps the score at the target: doST 120 with maxST 100 marks the challenge done
                // and counts 100.0%, while doST 30 with maxST 50 gives 60.0%. Every maxST set
                // above is positive, so the division never divides by zero.
                if(elTemp.doST>=elTemp.maxST){
                    elTemp.izivopravljen=true;
                    challengeScoreNum=elTemp.maxST; //Rezultat omejimo na maksimum izziva
                }
                elTemp.challengeProcent=((double)challengeScoreNum/elTemp.maxST)*100.0;
                logC.logI("Challange ("+elTemp.stiziva+"), complete ("+elTemp.challengeProcent+" %)");

                ArrayList<ElementIziv> list;
                // The list for a level type is created the first time one of its challenges
                // appears and reused after that.
                if(challangesSameType.get(elTemp.challangeType)==null){
                    list=new ArrayList<>();
                }else{
                    list=challangesSameType.get(elTemp.challangeType);
                }
                list.add(elTemp);
                challangesSameType.put(elTemp.challangeType,list);
            }
        }
        // A level's completion is the plain average of its challenges' percentages, because
        // sumLevel/(n*100)*100 equals sumLevel/n. For example, level 2 with 3 names and a zero
        // counter gives 100, 60, 37.5, 27.27 and four zeros, which is about 224.77/8 = 28.1%.
        for(Integer level: levelTypeChallanges.keySet())
        {
            ElementIziv levelTemp=levelTypeChallanges.get(level);
            // Each header type has at least one challenge in the array, so this list is never null
            // and numChallanges is never zero.
            ArrayList<ElementIziv> challengesOfLevel=challangesSameType.get(level);
            double sumLevel=0.0;
            int numChallanges=challengesOfLevel.size();
            for(int i=0;i<challengesOfLevel.size();i++){
                sumLevel+=challengesOfLevel.get(i).challengeProcent;
            }
            double completionLevel=(sumLevel/(numChallanges*100)*100.0);
            logC.logI("Level ("+levelTemp.naslovheader+"): ("+completionLevel+" %)");
            // The header object is the same instance stored in eliz, so the returned array already
            // carries the level average.
            levelTemp.levelProcentCompliteChallange=completionLevel;
        }
        return eliz;        //Vrnemo tabelo s podatki
    }

}
