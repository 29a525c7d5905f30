/*
 * Draws and runs a three-by-three noughts-and-crosses board in a custom view, either for one
 * player against the computer or for two players taking turns on one device. The host passes
 * sizes, names, difficulty and the sound choice to nastaviArgumente, and it supplies the four
 * status TextViews and a FragmentManager. After that, onTouchEvent writes marks into the prostor
 * grid and calls invalidate so onDraw repaints the board. The computer's reply and the end-of-game
 * dialog are posted with fixed delays to a Handler on the thread that built the view. Both the
 * touch path and the Handler path call konecIgre, which also records the winning line in komznaki
 * for onDraw. When a game ends, the outcome is shown and counters and challenge progress go
 * through PrefC; the dialog then either resets the board with poEnostaviIgro or releases every
 * sound and bitmap and returns to the menu.
 */
package com.welnorix.krizcikrozscijpfapp;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Igra extends View
{
    /**
     * Difficulty read from the "teigre" key: 0 picks a random free cell, and 1 asks vrednostiHard
     * for a cell.
     */
    private int TEZAVNOST;
    /**
     * Mark placed by a touch. Against the computer it stays "X"; in two-player mode onTouchEvent
     * swaps it between "X" and "O" after each move, and poEnostaviIgro sets it to the side that
     * opens the next game.
     */
    private String igralecznak;
    /**
     * Set to "O" in the constructor and never reassigned here. In two-player mode it only labels
     * the second player's score text.
     */
    private String racunalnikznak;
    private String igralecenaime;
    private String igralecdveime;
    /**
     * The grid-line, win-line, mark and background bitmaps are all decoded in nastaviArgumente at
     * exact pixel sizes derived from the board side. pocistiElemente recycles them and sets them
     * to null.
     */
    private Bitmap crtepalicavodoravna;
    private Bitmap crtepalicanavpicna;
    private Bitmap crtadiagonalanavpicno;
    private Bitmap crtadiagonalavodoravno;
    private Bitmap crtadiagonaladesno;
    private Bitmap crtadiagonalalevo;
    /**
     * Side of one cell in pixels, equal to a third of half the view height. For example, a height
     * of 1800 gives a board of 900 and cells of 300.
     */
    private int koscek_x;
    private int koscek_y;
    /**
     * Board background, a square of side visina/2 drawn at the view's top-left corner. Its width
     * is used to centre the horizontal lines.
     */
    private Bitmap ozadjeigre;
    private Bitmap krizec;
    private Bitmap krogec;
    /**
     * Thickness of the grid and win-line bitmaps, one 7.5th of a cell. A cell of 300 gives
     * (int)40.0 = 40.
     */
    private int velikostPALIC;
    /**
     * Board as [row][column]. A null cell is empty; otherwise it holds the one-character string
     * "X" or "O", which the hard move and konecIgre both depend on.
     */
    private String[][] prostor;
    /**
     * Cell hit by the last ACTION_UP, or -1 when the touch fell outside the three cells along that
     * axis.
     */
    private int vrstica=-1;
    private int stolpec=-1;
    /**
     * True while a touch may place a mark. It is false from the player's move until the computer
     * has answered, so taps during the delay are ignored.
     */
    private boolean naslednjiigralec;
    /**
     * Outcome code: 1 means the X player won, 2 the computer won, 3 the second player won and 4 a
     * draw. prikazNapisaIzidaIgre sets it, iziviIgre reads it, and poEnostaviIgro sets it back to
     * 0.
     */
    private int STATUSIGRE;
    /**
     * Wins of the X side. stzmagracunalnik counts wins of the computer or of the second player,
     * and stneodlocenih counts draws.
     */
    private int stzmagigralec;
    /**
     * Flipped on every reset, so the side that opens alternates between games.
     */
    private boolean prviigralecnavrsti;
    /**
     * Mark of the last complete line found by konecIgre, compared with igralecznak or "X" to tell
     * who won.
     */
    private String zmagznak;
    private int stzmagracunalnik;
    private int stneodlocenih;
    /**
     * Empty while no line is complete. Otherwise it holds three cells as row digit plus column
     * digit, for example "10,11,12" for the middle row.
     */
    private String komznaki;
    /**
     * Row and column of the first (xena, yena) and third (xdva, ydva) winning cells, parsed in
     * onDraw. xenav and yenav hold where the win-line bitmap is drawn.
     */
    private int xena;
    private int yena;
    private int xdva;
    private int ydva;
    private int xenav;
    private int yenav;

    private TextView txtnavrstije;
    private TextView txtigralecena;
    private TextView txtigralecdva;
    private TextView txtstneodloceno;
    private MediaPlayer soundkrizec;
    private MediaPlayer soundkrozec;
    private MediaPlayer winnersound;
    private MediaPlayer failsound;
    private MediaPlayer drawsound;
    private Paint background;
    /**
     * Mark shown after the "on turn" label, or "/" once the game is over.
     */
    private String navrstije;
    private Context appcontext;
    /**
     * The MediaPlayers are created only when this is true, and each start call sits behind this
     * flag.
     */
    private boolean vkljucimzvok;
    /**
     * Outcome codes of single-player games in order, one list per difficulty. They are appended in
     * prikazNapisaIzidaIgre and trimmed by the win-streak counters.
     */
    private ArrayList<Integer> zmagezaporedeasyarray;
    private ArrayList<Integer> zmagezaporedhardarray;
    /**
     * Challenges that became finished through the last game. iziviIgre fills the list, the end
     * dialog shows them, and poEnostaviIgro clears it.
     */
    private ArrayList<ChallangeFragment.ElementIziv>nanovoopravljeniizivi;
    /**
     * One Toast and one inflated layout are reused for every challenge description tapped in the
     * dialog.
     */
    private Toast sporocilotoast;
    private View designtoast;
    private TextView txttoastnaslov;
    private TextView txttoastbesedil;
    private LayoutInflater toastInflater;
    /**
     * Used only to call pridobiIzive, which returns the challenge list with headers and completion
     * flags.
     */
    private ChallangeFragment challangeFragment=null;
        private Button btndialognegative;
        private Button btndialogpositive;
        private TextView txtdialogcontetn;
        private TextView txtdialogtitle;
        /**
         * Holds whichever dialog was built last, either the back-button question or the
         * end-of-game dialog.
         */
        private Dialog mojdialog;
        private LinearLayout statusofgame;
        private String navrstijenap;
        private String napisrac;
        private String napisneodlo;
        private String zmagovalecnapis;
        /**
         * View width and height taken from the bundle. The width sizes the dialog images, and the
         * height sizes the whole board.
         */
        private int dolzina;
        private int visina;
        private Paint justpaint;
        private Paint transparentpaint;
        private PrefC prefC=null;
        private LogC logC=new LogC();
        /**
         * Must be set through nastaviFragmentManagerja before any dialog button that leaves for
         * the menu is pressed.
         */
        private FragmentManager myfragmentmanager;
        private ImageView challangepicone;
        private ImageView challangesecussone;
        private ImageView challangepictwo;
        private ImageView challangesecusstwo;

        /**
         * Message codes and delays for mHandler. The computer answers 750 ms after it gets the
         * turn, and the dialog appears 850 ms after the final move.
         */
        private final int MSG_COMPUTER_TURN=1;
        private final int MSG_SHOW_DIALOG=2;
        private final long COMPUTER_DELAY_MS = 750L;
        private final long DIALOG_DELAY_MS = 850L;
        /**
         * Created without a Looper argument, so it binds to the looper of the thread running the
         * constructor. Handler callbacks therefore share all fields with the touch and draw code
         * without locking.
         */
        private Handler mHandler=new Handler(new MyHandlerCallback());

    /**
     * Layout inflation calls this with attributes. It sets up only what does not depend on size,
     * and the rest waits for nastaviArgumente. Any exception is logged, which leaves later fields
     * unset.
     */
    public Igra(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        try
        {
            appcontext=context;
            challangeFragment=new ChallangeFragment();
            prefC=new PrefC(appcontext);
            // A fresh array holds only nulls, so the board starts empty.
            prostor=new String[3][3];
            igralecznak="X";
            racunalnikznak="O";
            stzmagigralec=0;
            prviigralecnavrsti=true;
            zmagznak="";
            stzmagracunalnik=0;
            zmagovalecnapis="";
            stneodlocenih=0;
            komznaki="";
            zmagezaporedeasyarray=new ArrayList<>();
            zmagezaporedhardarray=new ArrayList<>();
            nanovoopravljeniizivi=new ArrayList<>();
            justpaint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
            transparentpaint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
            // Localised labels are read once here and concatenated with values whenever the status
            // texts change.
            navrstijenap= appcontext.getResources().getString(R.string.naje);
            napisrac= appcontext.getResources().getString(R.string.ract);
            napisneodlo= appcontext.getResources().getString(R.string.neod);
            sporocilotoast=new Toast(appcontext);
            toastInflater=(LayoutInflater)appcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The custom toast layout is inflated once. Its title and body TextViews are kept so
            // the dialog click handlers only change text and show it.
            designtoast=toastInflater.inflate(R.layout.custom_toast,findViewById(R.id.toast_layout_root));
            txttoastnaslov=designtoast.findViewById(R.id.txtchallangetitle);
            txttoastbesedil=designtoast.findViewById(R.id.txttoast);
        }
        catch(Exception ex)
        {
            logC.logE("Failed to initialize game:"+ex.getMessage(),ex);
        }
    }

    /**
     * Refreshes all four status texts from the current turn mark and counters. It needs the
     * TextViews set and nastaviArgumente done, because it reads igralecenaime and igralecdveime; a
     * null second name throws here and is only logged.
     */
    public void ostaliGradnikiPotezaRac()
    {
        try
        {
            getTextViewEna().setText(navrstijenap+" "+navrstije);
            getTextViewDva().setText(igralecenaime+" (X): "+stzmagigralec);
            // An empty second name means play against the computer, so the label falls back to the
            // localised computer text; both forms show racunalnikznak and stzmagracunalnik.
            getTextViewTri().setText(igralecdveime.isEmpty() ?napisrac+" ("+ racunalnikznak +"): "+stzmagracunalnik :igralecdveime+" ("+ racunalnikznak +"): "+stzmagracunalnik);
            getTextViewStiri().setText(napisneodlo+" "+stneodlocenih);
        }
        catch(Exception ex)
        {
            logC.logE("Failed to initialize ostali gradniki poteza rac:"+ex.getMessage(),ex);
        }
    }

    /**
     * Reads the bundle, decides who opens the first game, creates the sounds and decodes every
     * bitmap at sizes from the height. It must run before the first draw or touch. Any exception
     * stops the setup at that point and is only logged.
     */
    public void nastaviArgumente(Bundle parametribundle)
    {
        try
        {
            dolzina=parametribundle.getInt("width",0);
            visina=parametribundle.getInt("height",0);
            igralecenaime=parametribundle.getString("nameplayerena");
            igralecdveime =parametribundle.getString("nameplayerdva");
            this.TEZAVNOST=parametribundle.getInt("teigre",0);
            vkljucimzvok=parametribundle.getBoolean("vklzvok",false);
            // An empty second name selects play against the computer. The key must be present: a
            // null name throws here, and the catch then skips sounds and bitmaps.
            if(igralecdveime.isEmpty())
            {
                // "prvirac" true means the computer opens, so touches stay blocked until its first
                // move.
                this.naslednjiigralec=!parametribundle.getBoolean("prvirac",false);

                if(naslednjiigralec)
                    navrstije="X";
                else
                {
                    this.prviigralecnavrsti=false;
                    this.navrstije ="O";
                    // The computer's opening move is not made directly. It comes through the
                    // Handler after COMPUTER_DELAY_MS, just like its later replies.
                    mHandler.sendEmptyMessageDelayed(MSG_COMPUTER_TURN, COMPUTER_DELAY_MS);
                }
            }
            else
            {
                // In two-player mode, touches are always accepted and X opens the first game.
                naslednjiigralec = true;
                navrstije="X";
            }

            // Only created when sound is on. Other methods either check vkljucimzvok first or test
            // each player for null.
            if (vkljucimzvok)
            {
                soundkrizec = MediaPlayer.create(appcontext, R.raw.soukrizec);
                soundkrozec = MediaPlayer.create(appcontext, R.raw.soukrogec);
                winnersound = MediaPlayer.create(appcontext, R.raw.winingsound);
                failsound = MediaPlayer.create(appcontext, R.raw.failsound);
                drawsound = MediaPlayer.create(appcontext, R.raw.drawnsound);
            }

            background = new Paint();
            background.setColor(Color.rgb(229, 204, 179));

            // Both cell sides come from the height alone, so the board is square. Its side is
            // visina/2, and any touch or pixel below or right of it lies outside every cell.
            koscek_x = ((visina / 2) / 3);
            koscek_y = ((visina / 2) / 3);

            this.velikostPALIC =(int)((koscek_x / 7.5));

            // The grid lines are shorter than the board by a third of a cell. With a board of 900
            // and cells of 300, the vertical line is 40 by 800 pixels and onDraw leaves 50 pixels
            // of margin at each end.
            crtepalicanavpicna = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.navpicnacrtatemaena, velikostPALIC, ((visina/2) - (koscek_y/3)));
            crtepalicavodoravna = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.vodoravnacrtatemaena, ((visina/2) - (koscek_y/3)), velikostPALIC);

            // The diagonal win lines are square bitmaps, half a cell shorter than the board. For
            // example, 900 - 150 gives 750 by 750, drawn at an offset of 75.
            crtadiagonalalevo = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.diagonalalevatemaena, ((visina/2) - (koscek_x/2)), ((visina/2) - (koscek_x/2)));
            crtadiagonaladesno = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.diagonaladesnatemaena, ((visina/2) - (koscek_x/2)), ((visina/2) - (koscek_x/2)));

            // The vertical and horizontal win lines share that 750 length and the grid-line
            // thickness.
            crtadiagonalanavpicno = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.navpicnadiagonalatemaena, velikostPALIC, ((visina / 2) - (koscek_x / 2)));
            crtadiagonalavodoravno = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.vodoravnadiagonalatemaena, ((visina / 2) - (koscek_x / 2)), velikostPALIC);

            // The mark side is the board divided by 4.1, minus the grid thickness. For a board of
            // 900 this is (int)219.5 = 219, minus 40, giving 179 pixels; postaviZnak centres it in
            // a 300-pixel cell with 60 pixels on each side.
            krizec = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.krizectemaena, (int)((visina/2)/4.1)-crtepalicanavpicna.getWidth(),(int)(( visina/2)/4.1)-crtepalicanavpicna.getWidth());
            krogec = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.krogectemaena, (int)((visina/2)/4.1)-crtepalicanavpicna.getWidth(),(int)((visina/2)/4.1)-crtepalicanavpicna.getWidth());

            ozadjeigre = decodeSampledBitmapFromResource(appcontext.getResources(), R.drawable.ozadjetemaena, ((visina/2)), ((visina/2)));
        }
        catch(Exception ex)
        {
            logC.logE("Failed to set arguments:"+ex.getMessage(),ex);
        }
    }

    /**
     * These four TextViews show the turn, the X score, the second side's score and the draws.
     * onTouchEvent and the Handler write to the first one without a null check, so it must be set
     * before play.
     */
    public void setTextViewEna(TextView txtbox){this.txtnavrstije=txtbox;}
    public TextView getTextViewEna(){return txtnavrstije;}
    public void setTextViewDva(TextView txtbox){this.txtigralecena=txtbox;}
    public TextView getTextViewDva(){return txtigralecena;}
    public void setTextViewTri(TextView txtbox){this.txtigralecdva=txtbox;}
    public TextView getTextViewTri(){return txtigralecdva;}
    public void setTextViewStiri(TextView txtbox){this.txtstneodloceno=txtbox;}
    public TextView getTextViewStiri(){return txtstneodloceno;}
    public void setStatusofgame(LinearLayout statusofgame){this.statusofgame=statusofgame;}
    public LinearLayout getStatusofgame(){return statusofgame;}

    /**
     * Paints the background, then the four grid lines, then each mark at the position from
     * postaviZnak, then the win line if komznaki holds one. It reads the bitmaps without null
     * checks, so after pocistiElemente the outer catch only logs the failure.
     */
    @Override
    protected void onDraw(Canvas c)
    {
        super.onDraw(c);
        if(c != null)
        {
            try
            {
                c.drawBitmap(ozadjeigre, 0, 0, justpaint);
                // The vertical grid lines are centred on the column borders at koscek_x and
                // 2·koscek_x, and centred vertically on the board.
                c.drawBitmap(crtepalicanavpicna, koscek_x - (crtepalicanavpicna.getWidth() / 2), ((visina / 2) - crtepalicanavpicna.getHeight()) / 2, justpaint);
                c.drawBitmap(crtepalicanavpicna, (koscek_x * 2) - (crtepalicanavpicna.getWidth() / 2), ((visina / 2) - crtepalicanavpicna.getHeight()) / 2, justpaint);

                // The horizontal grid lines are centred across the background width and sit on the
                // row borders at koscek_y and 2·koscek_y.
                c.drawBitmap(crtepalicavodoravna, (ozadjeigre.getWidth() - crtepalicavodoravna.getWidth()) / 2, koscek_y - (crtepalicavodoravna.getHeight() / 2), justpaint);
                c.drawBitmap(crtepalicavodoravna, (ozadjeigre.getWidth() - crtepalicavodoravna.getWidth()) / 2, (koscek_y * 2) - (crtepalicavodoravna.getHeight() / 2), justpaint);

                int p_x = 0;
                int p_y = 0;
                // A failure on one cell is caught inside the loop, so the other marks are still
                // drawn.
                for (int i = 0; prostor != null && i < prostor.length; ++i)
                {
                    for (int j = 0; j < prostor[i].length; ++j)
                    {
                        if (prostor[i][j] != null)
                        {
                            try
                            {
                                String znakprostor = prostor[i][j];
                                // postaviZnak returns "x,y" and is called once for each
                                // coordinate. Both calls give the same string.
                                p_x = Integer.parseInt(postaviZnak(i, j, znakprostor).split(",")[0]);
                                p_y = Integer.parseInt(postaviZnak(i, j, znakprostor).split(",")[1]);
                                if (znakprostor.equals("X"))
                                    c.drawBitmap(krizec, p_x, p_y, null);
                                else
                                    c.drawBitmap(krogec, p_x, p_y, null);
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                // komznaki holds the winning cells as "rs,rs,rs" (row and column digits)
                if(!komznaki.isEmpty())
                {
                    // Each cell code is two digits: the row, then the column. Only the first and
                    // third cells are needed to tell which line it is.
                    this.xena=Integer.parseInt(""+komznaki.trim().split(",")[0].charAt(0));
                    this.yena=Integer.parseInt(""+komznaki.trim().split(",")[0].charAt(1));

                    this.xdva=Integer.parseInt(""+komznaki.trim().split(",")[2].charAt(0));
                    this.ydva=Integer.parseInt(""+komznaki.trim().split(",")[2].charAt(1));

                    // Same row at both ends means a complete row, so the horizontal bitmap is
                    // centred on that row's middle. For row 1 with cells of 300 and a thickness of
                    // 40, the y is 300 + 150 - 20 = 430.
                    if(xena==xdva)
                    {
                        switch(xena)
                        {
                            case 0:
                                this.xenav= (ozadjeigre.getWidth()-crtadiagonalavodoravno.getWidth())/2;
                                this.yenav=(koscek_y / 2)-(crtadiagonalavodoravno.getHeight()/2);
                                c.drawBitmap(crtadiagonalavodoravno, xenav, yenav, transparentpaint); break;
                            case 1:
                                this.xenav= (ozadjeigre.getWidth()-crtadiagonalavodoravno.getWidth())/2;
                                this.yenav=(koscek_y + (koscek_y / 2) )-(crtadiagonalavodoravno.getHeight()/2);
                                c.drawBitmap(crtadiagonalavodoravno, xenav, yenav, transparentpaint); break;
                            case 2:
                                this.xenav= (ozadjeigre.getWidth()-crtadiagonalavodoravno.getWidth())/2;
                                this.yenav=((koscek_y * 2) + (koscek_y / 2))-(crtadiagonalavodoravno.getHeight()/2);
                                c.drawBitmap(crtadiagonalavodoravno, xenav, yenav, transparentpaint); break;
                            default: break;
                        }
                    }

                    else if(yena==ydva)
                    {
                        // Same column at both ends means a complete column. The vertical bitmap is
                        // centred horizontally in that column and vertically on the board.
                        switch(yena)
                        {
                            case 0:
                                this.xenav=(koscek_x-crtadiagonalanavpicno.getWidth())/2;
                                this.yenav=((visina / 2) - crtadiagonalanavpicno.getHeight())/2;
                                c.drawBitmap(crtadiagonalanavpicno, xenav, yenav, transparentpaint); break;
                            case 1:
                                this.xenav=koscek_x+((koscek_x-crtadiagonalanavpicno.getWidth())/2);
                                this.yenav=((visina / 2) - crtadiagonalanavpicno.getHeight())/2;
                                c.drawBitmap(crtadiagonalanavpicno, xenav, yenav, transparentpaint); break;
                            case 2:
                                this.xenav=(koscek_x*2)+((koscek_x-crtadiagonalanavpicno.getWidth())/2);
                                this.yenav=((visina / 2) - crtadiagonalanavpicno.getHeight())/2;
                                c.drawBitmap(crtadiagonalanavpicno, xenav, yenav, transparentpaint); break;
                            default: break;
                        }
                    }
                    else if((xena==0&&yena==2)&&(xdva==2&&ydva==0))
                    {
                        // Cells 0,2 to 2,0 form the anti-diagonal. The square bitmap is centred on
                        // the board, and its width serves as its height.
                        this.xenav = (ozadjeigre.getWidth() - crtadiagonaladesno.getWidth()) / 2;
                        this.yenav = ((visina / 2) - crtadiagonaladesno.getWidth()) / 2;
                        c.drawBitmap(crtadiagonaladesno, xenav, yenav, transparentpaint);
                    }
                    else if((xena==0&&yena==0)&&(xdva==2&&ydva==2))
                    {
                        // Cells 0,0 to 2,2 form the main diagonal, drawn with the other diagonal
                        // bitmap in the same centred position.
                        this.xenav = (ozadjeigre.getWidth() - crtadiagonalalevo.getWidth()) / 2;
                        this.yenav = ((visina / 2) - crtadiagonalalevo.getWidth()) / 2;
                        c.drawBitmap(crtadiagonalalevo, xenav, yenav, transparentpaint);
                    }
                }
            }
            catch(Exception ex)
            {
                logC.logE("Failed to draw the game:"+ex.getMessage(),ex);
            }
        }
    }

    /**
     * Entry point used by the Handler for the computer's move.
     */
    public void potezeRac()
    {
        this.tezavnostPotezRacunalnika();
    }

    /**
     * Collects the free cells, picks one by difficulty, writes racunalnikznak there and gives the
     * turn back to the player. It does nothing when the board is full or the player already has
     * the turn.
     */
    public void tezavnostPotezRacunalnika()
    {
        int s_rac=0;
        int v_rac=0;
        ArrayList<String> nezasedena=new ArrayList<>();

        // Each free cell is recorded as "row,column". The easy pick and the hard fallback both
        // parse it back with split.
        for(int i=0; prostor!=null&&i<prostor.length;i++)
        {
            for(int j=0; prostor[i]!=null&&j<prostor[i].length;j++)
            {
                if(prostor[i][j]==null)
                    nezasedena.add(i+","+j);
            }
        }
        // The naslednjiigralec check keeps a late message from moving twice or moving during the
        // player's turn.
        if((!nezasedena.isEmpty())&&(!naslednjiigralec))
        {
            switch(TEZAVNOST)
            {
                case 0:
                    // Math.random() is in [0,1), so the scaled value floors to a valid index. For
                    // example, with 4 free cells, 0.6 gives 2.4, which becomes index 2.
                    int izberi_v=(int)(Math.random()*nezasedena.size());
                    v_rac=Integer.parseInt(nezasedena.get(izberi_v).split(",")[0].trim());
                    s_rac=Integer.parseInt(nezasedena.get(izberi_v).split(",")[1].trim());
                break;
                case 1:
                    // vrednostiHard returns "row,column" and needs the same free-cell list for its
                    // final random fallback.
                    String vredxy=vrednostiHard(nezasedena);
                    v_rac=Integer.parseInt(vredxy.split(",")[0]);
                    s_rac=Integer.parseInt(vredxy.split(",")[1]);
                break;
                default: break;
            }
            // Flipping naslednjiigralec and the turn text here reopens touches; the Handler then
            // checks whether this move ended the game.
            prostor[v_rac][s_rac] = racunalnikznak;
            navrstije = "X";
            this.naslednjiigralec = true;
            if (vkljucimzvok)
            {
                if (racunalnikznak.equals("X"))
                    soundkrizec.start();
                else
                    soundkrozec.start();
            }
            getTextViewEna().setText(navrstijenap + " " + navrstije);
            invalidate();
        }
    }

    // Hard move: block a line where the player has two marks, otherwise take a free cell
    // in a line without player marks, otherwise the centre sometimes, otherwise a random free cell.
    public String vrednostiHard(ArrayList<String> nezasedena)
    {
        // Each line is read as a three-character string where "." marks an empty cell. For
        // example, X in the first and third cells of a row gives "X.X".
        String poljexy="";
        String prepolj="";
        int i=0;
        int randomnumber=0;
        int nakljucnc=0;
        for(i=0;i<3;i++)
        {
            prepolj = (prostor[i][0] == null ? "." : prostor[i][0])+(prostor[i][1] == null ? "." : prostor[i][1])+(prostor[i][2] == null ? "." : prostor[i][2]);

            // A line with two player marks and no computer mark has exactly one "." left. The
            // index of that dot is the column in this row, so returning it blocks the line.
            if(znakiIgralec(prepolj)==2 && !prepolj.contains(racunalnikznak))
            {
                poljexy=prostapoljaniza(prepolj);
                if(!poljexy.isEmpty())
                {
                    return i+","+poljexy.split(",")[0];
                }
            }
            // The same test on column i. Here the dot index is the row, so the result is written
            // as row then i.
            prepolj = (prostor[0][i] == null ? "." : prostor[0][i])+(prostor[1][i] == null ? "." : prostor[1][i])+(prostor[2][i] == null ? "." : prostor[2][i]);
            if(znakiIgralec(prepolj)==2 && !prepolj.contains(racunalnikznak))
            {
                poljexy=prostapoljaniza(prepolj);
                if(!poljexy.isEmpty())
                {
                    return poljexy.split(",")[0]+","+i;
                }
            }
        }

        // Anti-diagonal: string index k stands for cell k,2-k. That is why prvaDiagonala, not
        // prostapoljaniza, turns the dot into a cell.
        prepolj = (prostor[0][2] == null ? "." : prostor[0][2])+(prostor[1][1] == null ? "." : prostor[1][1])+(prostor[2][0] == null ? "." : prostor[2][0]);
        if(znakiIgralec(prepolj)==2 && !prepolj.contains(racunalnikznak))
        {
            // For a blocking line only one dot remains, so the first "rowcolumn" pair gives the
            // answer. For example, "X.X" gives "11,", which becomes "1,1".
            poljexy=prvaDiagonala(prepolj);
            if(!poljexy.isEmpty())
            {
                return poljexy.charAt(0)+","+poljexy.charAt(1);
            }
        }
        // On the main diagonal index k stands for cell k,k. One dot index therefore serves as both
        // row and column.
        prepolj = (prostor[0][0] == null ? "." : prostor[0][0])+(prostor[1][1] == null ? "." : prostor[1][1])+(prostor[2][2] == null ? "." : prostor[2][2]);
        if(znakiIgralec(prepolj)==2 && !prepolj.contains(racunalnikznak))
        {
            poljexy=prostapoljaniza(prepolj);
            if(!poljexy.isEmpty())
            {
                return poljexy.split(",")[0]+","+poljexy.split(",")[0];
            }
        }

        // Second pass: the first row or column, by index, that holds no player mark and has one or
        // two free cells is taken. With two free cells one is chosen at random.
        for(i=0;i<3;i++)
        {
            prepolj = (prostor[i][0] == null ? "." : prostor[i][0])+(prostor[i][1] == null ? "." : prostor[i][1])+(prostor[i][2] == null ? "." : prostor[i][2]);
            if(!prepolj.contains(igralecznak))
            {
                poljexy = prostapoljaniza(prepolj);
                if (!poljexy.isEmpty())
                {
                    // A fully empty line gives "0,1,2", which matches neither branch, so the loop
                    // moves on to the next row or column.
                    if (poljexy.split(",").length == 2)
                    {
                        randomnumber = (int) (Math.random() * poljexy.split(",").length);
                        // For example, "..O" gives "0,1"; with a random value of 0.7, index 1 is
                        // chosen, and row i, column 1 is returned.
                        return i + "," + Integer.parseInt(poljexy.split(",")[randomnumber]);
                    }
                    else if (poljexy.split(",").length == 1)
                    {
                        return i+","+poljexy.split(",")[0];
                    }
                }
            }

            // The same choice for column i, where the dot index is the row.
            prepolj = (prostor[0][i] == null ? "." : prostor[0][i])+(prostor[1][i] == null ? "." : prostor[1][i])+(prostor[2][i] == null ? "." : prostor[2][i]);
            if(!prepolj.trim().contains(igralecznak))
            {
                poljexy = prostapoljaniza(prepolj);
                if (!poljexy.isEmpty())
                {
                    if (poljexy.split(",").length == 2)
                    {
                        randomnumber = (int) (Math.random() * poljexy.split(",").length);
                        return Integer.parseInt(poljexy.split(",")[randomnumber]) + "," + i;
                    }
                    else if (poljexy.split(",").length == 1)
                    {
                        return poljexy.split(",")[0]+","+i;
                    }
                }
            }
        }

        // Anti-diagonal with no player mark. prvaDiagonala ends its result with a comma, and split
        // drops the trailing empty part, so two free cells give two pairs.
        prepolj = (prostor[0][2] == null ? "." : prostor[0][2])+(prostor[1][1] == null ? "." : prostor[1][1])+(prostor[2][0] == null ? "." : prostor[2][0]);
        if(!prepolj.trim().contains(igralecznak))
        {
            poljexy = prvaDiagonala(prepolj);
            if (!poljexy.isEmpty())
            {
                if (poljexy.split(",").length == 2)
                {
                    randomnumber = (int) (Math.random() * poljexy.split(",").length);
                    // Each pair is "rowcolumn" without a separator, so its two characters become
                    // row and column.
                    return poljexy.split(",")[randomnumber].charAt(0)+","+poljexy.split(",")[randomnumber].charAt(1);
                }
                else if (poljexy.split(",").length == 1)
                {
                    return poljexy.charAt(0)+","+poljexy.charAt(1);
                }
            }
        }

        // Main diagonal with no player mark; the chosen dot index is repeated as row and column.
        prepolj = (prostor[0][0] == null ? "." : prostor[0][0])+(prostor[1][1] == null ? "." : prostor[1][1])+(prostor[2][2] == null ? "." : prostor[2][2]);
        if(!prepolj.trim().contains(igralecznak))
        {
            poljexy = prostapoljaniza(prepolj);
            if (!poljexy.isEmpty())
            {
                if (poljexy.split(",").length == 2)
                {
                    randomnumber = (int) (Math.random() * poljexy.split(",").length);
                    return Integer.parseInt(poljexy.split(",")[randomnumber]) + "," + Integer.parseInt(poljexy.split(",")[randomnumber]);
                }
                else if (poljexy.split(",").length == 1)
                {
                    return poljexy.split(",")[0]+","+poljexy.split(",")[0];
                }
            }
        }

        // The centre is taken only when it is free and a draw from 0 to 7 lands on 2, which
        // happens one time in eight.
        if(prostor[1][1]==null)
        {
            nakljucnc=(int)(Math.random()*8);
            if(nakljucnc==2)
            {
                return "1,1";
            }
        }

        // If no rule picked a cell, a random free cell is taken just as in easy mode. The list is
        // never empty here because the caller checks first.
        randomnumber=(int)(Math.random()*nezasedena.size());
        return nezasedena.get(randomnumber).split(",")[0].trim()+","+nezasedena.get(randomnumber).split(",")[1].trim();
    }

    /**
     * Counts the characters equal to igralecznak. It relies on marks being one character long, so
     * "X.X" gives 2 when the player is X.
     */
    public int znakiIgralec(String niz)
    {
        int stigralcevihznakov=0;

        for(int i=0;niz!=null&&i<niz.length();i++)
        {
            if(igralecznak!=null&&("" + niz.charAt(i)).equals(igralecznak))
                stigralcevihznakov+=1;
        }
        return stigralcevihznakov;
    }

    /**
     * Returns the indexes of the "." characters, joined by commas with no trailing comma. For
     * example, ".X." gives "0,2", and a line with no dots gives "".
     */
    public String prostapoljaniza(String niz)
    {
        String indeksi="";

        for(int i=0;niz!=null&&i<niz.length();i++)
        {
            if(niz.charAt(i)=='.')
                indeksi+=i+",";
        }
        return !indeksi.isEmpty()?indeksi.substring(0,indeksi.length()-1):"";
    }

    // Returns the empty cells of the anti-diagonal as "rowcolumn," pairs
    public String prvaDiagonala(String niz)
    {
        // Example: "X.." gives "11,20,", and "XOX" gives "".
        String indeksi="";
        int yind=0;

        for(int i=0;i<niz.length();i++)
        {
            // The string runs from cell 0,2 down to 2,0, so the column falls as the index rises.
            if(i==0)
                yind=2;
            else
            if(i==1)
                yind=1;
            else
                yind=0;
            if(niz.charAt(i)=='.')
                indeksi=indeksi+i+yind+",";
        }
        return indeksi;
    }

    /**
     * Returns the top-left pixel "x,y" that centres mark z in cell row v, column s. The row picks
     * y and the column picks x, matching what onDraw expects.
     */
    public String postaviZnak(int v,int s,String z)
    {
        String xstr="";
        String ystr="";

        switch(v)
        {
            case 0:
                // The free space in a cell is split evenly on both sides of the mark. With cells
                // of 300 and marks of 179, row 0 gives (300-179)/2 = 60.
                ystr = Integer.toString((koscek_y-(z.equals("X")?krizec.getWidth():krogec.getWidth())) / 2); break;
            case 1:
                ystr = Integer.toString(koscek_y + ((koscek_y-(z.equals("X")?krizec.getWidth():krogec.getWidth())) / 2)); break;
            case 2:
                ystr = Integer.toString((koscek_y * 2) + ((koscek_y-(z.equals("X")?krizec.getWidth():krogec.getWidth())) / 2)); break;
            default:break;
        }

        // A column outside 0–2 leaves xstr empty, and the caller's parseInt then throws inside
        // onDraw's per-cell catch.
        switch(s)
        {
            case 0:
                xstr = Integer.toString((koscek_x-(z.equals("X")?krizec.getWidth():krogec.getWidth())) / 2); break;
            case 1:
                xstr = Integer.toString(koscek_x + ((koscek_x-(z.equals("X")?krizec.getWidth():krogec.getWidth())) / 2)); break;
            case 2:
                xstr = Integer.toString((koscek_x * 2) + ((koscek_x-(z.equals("X")?krizec.getWidth():krogec.getWidth())) / 2)); break;
        }
        return xstr+","+ystr;
    }

    /**
     * Finds the largest power-of-two sample size that keeps both halved sides above the requested
     * size. For example, a 1000×1000 resource requested at 100×100 goes 1, 2, 4, 8 (500/8 = 62 is
     * not above 100), so the result is 8.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes, bounds only and then sampled pixels, and then scales to exactly the
     * requested size. The returned bitmap therefore has the requested width and height even when
     * the resource's aspect ratio differs.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds true, BitmapFactory only fills outWidth and outHeight, so the
        // full image is never loaded just to measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        // A width or height of zero or less makes createScaledBitmap throw. This happens when the
        // bundle has no height, and the catch in nastaviArgumente then leaves the rest of the
        // bitmaps null.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res,resId,options),reqWidth,reqHeight,true);
    }

    /**
     * Shows the confirm dialog for leaving mid-game. Yes records challenges, frees resources and
     * replaces the fragment with the menu; No only closes the dialog.
     */
    public void obvestiloNazajGumb()
    {
        try
        {
            mojdialog=new Dialog(appcontext);
            mojdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mojdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Both cancel paths are switched off, so the dialog closes only through its two
            // buttons.
            mojdialog.setCancelable(false);
            mojdialog.setCanceledOnTouchOutside(false);
            mojdialog.setContentView(R.layout.custom_dialog);
            txtdialogcontetn=mojdialog.findViewById(R.id.iddialogcontent);
            txtdialogtitle=mojdialog.findViewById(R.id.iddialogtitle);
            btndialognegative=mojdialog.findViewById(R.id.btncanceldialog);
            btndialogpositive=mojdialog.findViewById(R.id.btnacceptdialog);
            btndialognegative.setText(appcontext.getResources().getString(R.string.jne));
            btndialogpositive.setText(appcontext.getResources().getString(R.string.jd));
            txtdialogtitle.setText(appcontext.getResources().getString(R.string.oni));
            txtdialogcontetn.setText(appcontext.getResources().getString(R.string.koi));

            btndialogpositive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Igra.this.mojdialog.cancel();
                    // Challenges are recorded with the current STATUSIGRE. After a reset it is 0,
                    // which records no counter in single-player mode; two-player mode still adds
                    // the name to the list.
                    iziviIgre();
                    pocistiElemente();
                    MenuFragment menu=new MenuFragment();
                    // Needs nastaviFragmentManagerja to have been called, otherwise this throws
                    // inside the click handler.
                    FragmentTransaction transaction=myfragmentmanager.beginTransaction();
                    transaction.replace(R.id.fragmentholder, menu);
                    transaction.commit();
                }
            });

            btndialognegative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Igra.this.mojdialog.cancel();
                }
            });
            // The window is centred vertically after the content is set and before it is shown.
            Window window = mojdialog.getWindow();
            WindowManager.LayoutParams param=window.getAttributes();
            param.gravity= Gravity.CENTER_VERTICAL;
            window.setAttributes(param);
            mojdialog.show();
        }

        catch(Exception ex)
        {
            logC.logE("Failed to initialize back button notification:"+ex.getMessage(),ex);
        }
    }

    // True when a line is complete (komznaki/zmagznak are set) or the board is full
    private boolean konecIgre()
    {
        // Rows, then columns, then both diagonals are checked, and the first complete line wins.
        // String concatenation turns a null cell into "null", so a line with an empty cell never
        // equals "XXX" or "OOO".
        String niz="";
        for(int i=0;i<3;i++)
        {
            niz=prostor[i][0]+prostor[i][1]+prostor[i][2];
            if(niz.equals("XXX")||niz.equals("OOO"))
            {
                // Besides returning true, this records the winning cells and mark. onDraw,
                // statistikaIgre and prikazNapisaIzidaIgre all read them.
                komznaki=i+"0"+","+i+"1"+","+i+"2";
                this.zmagznak=""+niz.charAt(0);
                return true;
            }

            niz=prostor[0][i]+prostor[1][i]+prostor[2][i];
            if(niz.equals("XXX")||niz.equals("OOO"))
            {
                komznaki="0"+i+","+"1"+i+","+"2"+i;
                this.zmagznak=""+niz.charAt(0);
                return true;
            }
        }

        niz=prostor[0][0]+prostor[1][1]+prostor[2][2];
        if(niz.equals("XXX")||niz.equals("OOO"))
        {
            komznaki="00,11,22";
            this.zmagznak=""+niz.charAt(0);
            return true;
        }
        else
        {
            niz=prostor[0][2]+prostor[1][1]+prostor[2][0];
            if(niz.equals("XXX")||niz.equals("OOO"))
            {
                komznaki="02,11,20";
                this.zmagznak=""+niz.charAt(0);
                return true;
            }
        }

        // With no complete line, only a full board of 9 marks ends the game. komznaki stays as it
        // was, which is "" after a reset.
        int zapoljenapolja=0;
        for(int i=0;i<prostor.length;i++)
        {
            for(int j=0;j<prostor[i].length;j++)
            {
                if(prostor[i][j]!=null)
                    zapoljenapolja+=1;
            }
        }

        return zapoljenapolja==9;
    }

    /**
     * Ends the finished game and prepares the next one. It counts the result, clears the board and
     * win line, swaps who opens, restarts the Handler turn if the computer opens, and refreshes
     * all texts.
     */
    public void poEnostaviIgro()
    {
        try
        {
            // Each outcome sound is stopped, released and replaced by a newly created player. The
            // two mark sounds are left as they are.
            if(vkljucimzvok)
            {
                if (failsound != null)
                {
                    failsound.stop();
                    failsound.reset();
                    failsound.release();
                }
                failsound = MediaPlayer.create(appcontext, R.raw.failsound);

                if (drawsound != null)
                {
                    drawsound.stop();
                    drawsound.reset();
                    drawsound.release();
                }
                drawsound = MediaPlayer.create(appcontext, R.raw.drawnsound);

                if (winnersound != null)
                {
                    winnersound.stop();
                    winnersound.reset();
                    winnersound.release();
                }
                winnersound = MediaPlayer.create(appcontext, R.raw.winingsound);
            }

            // This has to come before komznaki is cleared below, because statistikaIgre uses it to
            // tell a win from a draw.
            statistikaIgre();
            this.STATUSIGRE=0;

            for(int i=0;prostor!=null&&i<prostor.length;i++)
            {
                for(int j=0;prostor[i]!=null&&j<prostor[i].length;j++)
                    prostor[i][j]=null;
            }
            this.komznaki="";
            this.prviigralecnavrsti=!prviigralecnavrsti;
            // Against the computer, the player moves first when prviigralecnavrsti is true.
            // Otherwise the computer opens as "O" after the usual delay.
            if(igralecdveime!=null&&igralecdveime.isEmpty())
            {
                naslednjiigralec = prviigralecnavrsti;
                if (naslednjiigralec)
                    navrstije = "X";
                else
                {
                    navrstije = "O";
                    mHandler.sendEmptyMessageDelayed(MSG_COMPUTER_TURN,COMPUTER_DELAY_MS);
                }
            }
            else
            {
                // In two-player mode touches are always open. Only the opening mark alternates,
                // and igralecznak follows it.
                naslednjiigralec = true;
                if(prviigralecnavrsti)
                {
                    igralecznak="X";
                    navrstije="X";
                }
                else
                {
                    igralecznak="O";
                    navrstije="O";
                }
            }

            // Challenges shown after the last game are dropped so the next dialog lists only new
            // ones.
            nanovoopravljeniizivi.clear();

            invalidate();
            getTextViewEna().setText(navrstijenap+" "+navrstije);
            getTextViewDva().setText(igralecenaime+" (X): "+stzmagigralec);
            getTextViewTri().setText(igralecdveime.isEmpty() ?napisrac+" ("+ racunalnikznak +"): "+stzmagracunalnik :igralecdveime+" ("+ racunalnikznak +"): "+stzmagracunalnik);
            getTextViewStiri().setText(napisneodlo+" "+stneodlocenih);
        }
        catch(Exception ex)
        {
            logC.logE("Failed to reset the game:"+ex.getMessage(),ex);
        }
    }

    /**
     * Adds one to the matching counter. A recorded line counts as a win for whoever owns its mark,
     * and an empty komznaki counts as a draw. It must be called once per finished game, before
     * komznaki is cleared.
     */
    public void statistikaIgre()
    {
        if(!this.komznaki.isEmpty())
        {
            // Against the computer, a line of the player's mark counts for the player and any
            // other line for the computer. In two-player mode, an X line counts for the first name
            // and an O line for the second.
            if(igralecdveime.isEmpty())
            {
                if(igralecznak.trim().equals(this.zmagznak))
                    stzmagigralec+=1;
                else
                    stzmagracunalnik+=1;
            }
            else
            {
                if("X".equals(this.zmagznak))
                    stzmagigralec+=1;
                else
                    stzmagracunalnik+=1;
            }
        }
        else
            stneodlocenih+=1;
    }

    /**
     * Builds the result text used by the end dialog and sets STATUSIGRE with the same win, loss
     * and draw split as statistikaIgre. It plays the matching sound and, in single-player mode,
     * appends the code to the history of the current difficulty.
     */
    public void prikazNapisaIzidaIgre()
    {
        if(!this.komznaki.isEmpty())
        {
            if(igralecdveime.isEmpty())
            {
                if(igralecznak.trim().equals(this.zmagznak))
                {
                    zmagovalecnapis=appcontext.getResources().getString(R.string.zmd)+" "+ igralecenaime +".";
                    this.STATUSIGRE=1;
                    if(vkljucimzvok)
                    if(winnersound!=null)
                        winnersound.start();
                }
                else
                {
                    zmagovalecnapis=appcontext.getResources().getString(R.string.zmr);
                    this.STATUSIGRE=2;
                    if(vkljucimzvok)
                    if(failsound!=null)
                        failsound.start();
                }
            }
            else
            {
                if("X".equals(this.zmagznak))
                {
                    zmagovalecnapis=appcontext.getResources().getString(R.string.zmd)+" "+ igralecenaime +".";
                    this.STATUSIGRE=1;
                    if(vkljucimzvok)
                    if(winnersound!=null)
                        winnersound.start();
                }
                else
                {
                    zmagovalecnapis=appcontext.getResources().getString(R.string.zmd)+" "+igralecdveime+".";
                    this.STATUSIGRE=3;
                    if(vkljucimzvok)
                    if(failsound!=null)
                        failsound.start();
                }
            }

        }
        else
        {
            zmagovalecnapis=appcontext.getResources().getString(R.string.zmne);
            this.STATUSIGRE=4;
            if(vkljucimzvok)
            if(drawsound!=null)
                drawsound.start();
        }
        // Only single-player games enter the streak history. Difficulties other than 0 and 1 are
        // not recorded.
        if(igralecdveime.isEmpty())
        {
            switch (TEZAVNOST)
            {
                case 0: zmagezaporedeasyarray.add(STATUSIGRE);break;
                case 1: zmagezaporedhardarray.add(STATUSIGRE);break;
                default:break;
            }
        }
    }

    /**
     * Builds and shows the end-of-game dialog. It lists up to two newly finished challenges, each
     * with a tap-to-read description, and offers to play again or leave for the menu. If the
     * current dialog is still showing, nothing new is built.
     */
    public void inicializacijaDialoga()
    {
        if(mojdialog==null||!mojdialog.isShowing())
        {
            mojdialog=new Dialog(appcontext);
            mojdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mojdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mojdialog.setCancelable(false);
            mojdialog.setCanceledOnTouchOutside(false);
            mojdialog.setContentView(R.layout.custom_dialog);

            // The challenge section is made visible only when iziviIgre found new completions.
            // Counts other than 1 or 2 leave both rows as the layout defines them.
            if(nanovoopravljeniizivi!=null&&!nanovoopravljeniizivi.isEmpty())
            {
                LinearLayout layiz=mojdialog.findViewById(R.id.challangelayoutdialog);
                layiz.setVisibility(View.VISIBLE);
                LinearLayout layizprv=mojdialog.findViewById(R.id.linealayourchallangeenaopravljen);
                LinearLayout layizdr=mojdialog.findViewById(R.id.linealayourchallangedveopravljen);

                int stopravnjenih=nanovoopravljeniizivi.size();


                switch(stopravnjenih)
                {
                    case 1:
                        this.challangepicone=mojdialog.findViewById(R.id.dialogpokalena);
                        this.challangesecussone=mojdialog.findViewById(R.id.kljukicaena);

                        // Image sizes come from the view width. For example, a width of 1080 gives
                        // a 135×180 trophy and a 60×60 tick for one challenge.
                        Glide.with(getContext()).load(R.drawable.pokal).override(dolzina/8,dolzina/6).dontAnimate().into(challangepicone);
                        Glide.with(getContext()).load(R.drawable.znakkljukica).override(dolzina/18,dolzina/18).dontAnimate().into(challangesecussone);

                        TextView txtchalena=mojdialog.findViewById(R.id.textchallangeena);
                        txtchalena.setText(nanovoopravljeniizivi.get(0).stiziva);
                        txtchalena.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                txttoastnaslov.setVisibility(View.GONE);
                                txttoastbesedil.setText(nanovoopravljeniizivi.get(0).opisiziva);

                                sporocilotoast.setDuration(Toast.LENGTH_SHORT);
                                sporocilotoast.setGravity(Gravity.CENTER,0,0);
                                sporocilotoast.setView(designtoast);
                                sporocilotoast.show();
                            }
                        });

                        layizprv.setVisibility(View.VISIBLE);

                        break;

                    case 2:
                        this.challangepicone=mojdialog.findViewById(R.id.dialogpokalena);
                        this.challangesecussone=mojdialog.findViewById(R.id.kljukicaena);

                        // With two challenges the trophies shrink to width/9 by width/7, which is
                        // 120×154 for a width of 1080.
                        Glide.with(getContext()).load(R.drawable.pokal).override(dolzina/9,dolzina/7).dontAnimate().into(challangepicone);
                        Glide.with(getContext()).load(R.drawable.znakkljukica).override(dolzina/18,dolzina/18).dontAnimate().into(challangesecussone);

                        this.challangepictwo=mojdialog.findViewById(R.id.dialogpokaldve);
                        this.challangesecusstwo=mojdialog.findViewById(R.id.kljukicadve);

                        Glide.with(getContext()).load(R.drawable.pokal).override(dolzina/9,dolzina/7).dontAnimate().into(challangepictwo);
                        Glide.with(getContext()).load(R.drawable.znakkljukica).override(dolzina/18,dolzina/18).dontAnimate().into(challangesecusstwo);

                        TextView txtchalena1=mojdialog.findViewById(R.id.textchallangeena);
                        txtchalena1.setText(nanovoopravljeniizivi.get(0).stiziva);

                        txtchalena1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                txttoastnaslov.setVisibility(View.GONE);
                                txttoastbesedil.setText(nanovoopravljeniizivi.get(0).opisiziva);

                                sporocilotoast.setDuration(Toast.LENGTH_SHORT);
                                sporocilotoast.setGravity(Gravity.CENTER,0,0);
                                sporocilotoast.setView(designtoast);
                                sporocilotoast.show();
                            }
                        });
                        layizprv.setVisibility(View.VISIBLE);

                        TextView txtchaldve=mojdialog.findViewById(R.id.textchallangedve);
                        txtchaldve.setText(nanovoopravljeniizivi.get(1).stiziva);

                        txtchaldve.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                txttoastnaslov.setVisibility(View.GONE);
                                txttoastbesedil.setText(nanovoopravljeniizivi.get(1).opisiziva);
                                sporocilotoast.setDuration(Toast.LENGTH_SHORT);
                                // The second description is placed at the tapped text's top, 50
                                // pixels from the left, instead of the centre used for the first.
                                sporocilotoast.setGravity(Gravity.CENTER_VERTICAL,50,v.getTop());
                                sporocilotoast.setView(designtoast);
                                sporocilotoast.show();
                            }
                        });
                        layizdr.setVisibility(View.VISIBLE);

                        break;
                    default:break;
                }
            }

            txtdialogcontetn=mojdialog.findViewById(R.id.iddialogcontent);
            txtdialogtitle=mojdialog.findViewById(R.id.iddialogtitle);
            btndialognegative=mojdialog.findViewById(R.id.btncanceldialog);
            btndialogpositive=mojdialog.findViewById(R.id.btnacceptdialog);
            btndialognegative.setText(appcontext.getResources().getString(R.string.jne));
            btndialogpositive.setText(appcontext.getResources().getString(R.string.jd));
            txtdialogtitle.setText(appcontext.getResources().getString(R.string.tki));

            // zmagovalecnapis must already be set by prikazNapisaIzidaIgre. The Handler ensures
            // this by showing the dialog only after the result is processed.
            txtdialogcontetn.setText(zmagovalecnapis+" "+appcontext.getResources().getString(R.string.azpi));

            btndialogpositive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A toast still showing from a tapped challenge is hidden before the board
                    // resets.
                    if(sporocilotoast!=null)
                        sporocilotoast.cancel();
                    poEnostaviIgro();
                    Igra.this.mojdialog.cancel();
                }
            });

            btndialognegative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(sporocilotoast!=null)
                        sporocilotoast.cancel();
                    Igra.this.mojdialog.cancel();
                    // Leaving releases all sounds and bitmaps first, so this view cannot draw a
                    // board again before the fragment is replaced.
                    pocistiElemente();
                    MenuFragment menu=new MenuFragment();
                    FragmentTransaction transaction=myfragmentmanager.beginTransaction();
                    transaction.replace(R.id.fragmentholder, menu);
                    transaction.commit();
                }
            });

            Window window = mojdialog.getWindow();
            WindowManager.LayoutParams param=window.getAttributes();
            param.gravity=Gravity.CENTER_VERTICAL;
            window.setAttributes(param);
            mojdialog.show();
        }
    }

    public void nastaviFragmentManagerja(FragmentManager man)
    {
        myfragmentmanager=man;
    }

    /**
     * Handles only the finger lift. It maps x and y to a cell, places the current mark if the cell
     * is empty and the game is not over, then either schedules the computer or swaps the
     * two-player mark. If the move ends the game, the result and dialog follow.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        int action = evt.getAction();

        switch(action)
        {
            // Touches are accepted only while naslednjiigralec is true. Otherwise this falls to
            // return false, which also happens while the computer's move is pending.
            case MotionEvent.ACTION_UP:
                if(naslednjiigralec)
                {
                    int x = (int) evt.getX();
                    int y = (int) evt.getY();
                    boolean postavljen=false;

                    // Each axis is split at multiples of the cell side. With cells of 300, x = 450
                    // gives column 1, while x = 0 or anything beyond 900 gives -1 and places
                    // nothing.
                    if(x>0&&x<=koscek_x)
                        stolpec=0;
                    else
                        if(x>koscek_x&&x<=koscek_x*2)
                            stolpec=1;
                    else
                        if (x>koscek_x*2&&x<=koscek_x*3)
                            stolpec=2;
                    else
                            stolpec = -1;

                    if(y>0&&y<=koscek_y)vrstica=0;
                    else if(y>koscek_y&&y<=koscek_y*2) vrstica=1;
                    else if(y>koscek_y*2&&y<=koscek_y*3) vrstica=2;
                    else vrstica = -1;

                    // Checking konecIgre before placing stops a tap on a finished board from
                    // adding marks while the dialog is pending.
                    if((stolpec!=-1 && vrstica!=-1)&&(!konecIgre()))
                    {
                        if(prostor[vrstica][stolpec]==null)
                        {
                            if(vkljucimzvok)
                            {
                                if (igralecznak.equals("X"))
                                    soundkrizec.start();
                                else
                                    soundkrozec.start();
                            }

                            prostor[vrstica][stolpec]=igralecznak;
                            postavljen=true;

                            // Against the computer, touches are closed and the reply is posted
                            // with the delay. The Handler's own check on naslednjiigralec then
                            // lets it move.
                            if(igralecdveime.isEmpty())
                            {
                                navrstije = "O";
                                naslednjiigralec = false;
                                mHandler.sendEmptyMessageDelayed(MSG_COMPUTER_TURN,COMPUTER_DELAY_MS);
                            }
                            else
                            {
                                // In two-player mode the same device hands over by switching the
                                // mark that the next touch will place.
                                this.naslednjiigralec = true;
                                if(igralecznak.equals("X"))
                                {
                                    igralecznak="O";
                                    navrstije="O";
                                }
                                else
                                {
                                    igralecznak="X";
                                    navrstije="X";
                                }
                            }
                            getTextViewEna().setText(navrstijenap + " " + navrstije);
                            invalidate();
                        }
                    }

                    // The outcome is shown as soon as the move ends the game; the dialog follows
                    // DIALOG_DELAY_MS later. A tap on a finished board records nothing again.
                    if(postavljen&&konecIgre())
                    {
                        // "/" replaces the turn mark in the status text once the game has ended.
                        navrstije="/";
                        getTextViewEna().setText(navrstijenap + " " + navrstije);

                        prikazNapisaIzidaIgre();

                        if(mHandler!=null)
                            mHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, DIALOG_DELAY_MS);
                    }
                    return true;
                }
                break;

            // Consuming ACTION_DOWN is what lets Android deliver the matching ACTION_UP to this
            // view.
            case MotionEvent.ACTION_DOWN:
                return true;
        }
        return false;
    }

    /**
     * Releases every MediaPlayer and recycles every bitmap, setting each to null. After this,
     * onDraw only logs failures and no sound plays until nastaviArgumente runs again.
     */
    public void pocistiElemente()
    {
        try
        {
            if (soundkrizec != null)
            {
                soundkrizec.reset();
                soundkrizec.release();
                soundkrizec = null;
            }

            if (soundkrozec != null)
            {
                soundkrozec.reset();
                soundkrozec.release();
                soundkrozec = null;
            }

            if (winnersound != null)
            {
                winnersound.reset();
                winnersound.release();
                winnersound = null;
            }

            if (failsound != null)
            {
                failsound.reset();
                failsound.release();
                failsound = null;
            }

            if (drawsound != null)
            {
                drawsound.reset();
                drawsound.release();
                drawsound = null;
            }

            // Recycled bitmaps must not be drawn again, which is why each field is nulled right
            // after recycling.
            if (crtepalicavodoravna != null)
            {
                crtepalicavodoravna.recycle();
                crtepalicavodoravna = null;
            }

            if (crtepalicanavpicna != null)
            {
                crtepalicanavpicna.recycle();
                crtepalicanavpicna = null;
            }

            if (crtadiagonalanavpicno != null)
            {
                crtadiagonalanavpicno.recycle();
                crtadiagonalanavpicno = null;
            }

            if (crtadiagonalavodoravno != null)
            {
                crtadiagonalavodoravno.recycle();
                crtadiagonalavodoravno = null;
            }

            if (crtadiagonaladesno != null)
            {
                crtadiagonaladesno.recycle();
                crtadiagonaladesno = null;
            }

            if (crtadiagonalalevo != null)
            {
                crtadiagonalalevo.recycle();
                crtadiagonalalevo = null;
            }

            if (krogec != null)
            {
                krogec.recycle();
                krogec = null;
            }

            if (krizec != null)
            {
                krizec.recycle();
                krizec = null;
            }
        }
        catch(Exception ex)
        {
            logC.logE("Failed to reset elements:"+ex.getMessage(),ex);
        }
    }

    /**
     * Updates the challenge counters for the game that just ended and collects the challenges this
     * changed from unfinished to finished. The unfinished list is taken before any counter
     * changes; reversing that order would leave nanovoopravljeniizivi empty.
     */
    public void iziviIgre()
    {
        if(prefC!=null && challangeFragment!=null)
        {
            ArrayList<ChallangeFragment.ElementIziv> neodpiziv=NeopravljeniIzivi(challangeFragment.pridobiIzive(prefC,getContext()));

            // Against the computer, only a player win or a draw is counted, per difficulty. A
            // computer win (STATUSIGRE 2) records nothing.
            if (igralecdveime.isEmpty())
            {
                switch (TEZAVNOST)
                {
                    case 0:
                        switch (STATUSIGRE)
                        {
                            case 1:
                                prefC.setVal("PREMAGALRACEASY",(int)prefC.getVal("PREMAGALRACEASY",Integer.class)+1,Integer.class);
                                // zmagezaporedEASY gives the current run of wins and trims the
                                // history. The stored best is passed along so only a longer run is
                                // written.
                                zapisizmagezaporedEASY(zmagezaporedEASY(),(int)prefC.getVal("ZAPORED10ZMAGEASY",Integer.class)); break;
                            case 4:
                                prefC.setVal("NEODLOCENORACEASY",(int)prefC.getVal("NEODLOCENORACEASY",Integer.class)+1,Integer.class);break;
                            default: break;
                        }
                    break;

                    case 1:
                        switch (STATUSIGRE)
                        {
                            case 1:
                                prefC.setVal("PREMAGALRACHARD",(int)prefC.getVal("PREMAGALRACHARD",Integer.class)+1,Integer.class);
                                zapisizmagezaporedHARD(zmagezaporedHARD(),(int)prefC.getVal("ZAPORED2ZMAGHARD",Integer.class)); break;
                            case 4:
                                prefC.setVal("NEODLOCENORACHARD",(int)prefC.getVal("NEODLOCENORACHARD",Integer.class)+1,Integer.class);break;
                            default:break;
                        }
                    break;

                    default:break;
                }
            }
            else
            {
                // In two-player mode only a win by the first name adds to a counter. The second
                // player's wins and draws change nothing here.
                switch(STATUSIGRE)
                {
                    case 1:
                        prefC.setVal("PREMAGAJIGRALCE",(int)prefC.getVal("PREMAGAJIGRALCE",Integer.class)+1,Integer.class);
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    default:break;
                }
                // The second player's name is added to the stored list of distinct opponents after
                // every two-player game.
                prefC.setVal("STRAZLICNIHIGRALCEV",razlicniIgralci(),String.class);
            }

            ChallangeFragment.ElementIziv elneodpr=null;
            ChallangeFragment.ElementIziv trvsiiz=null;
            // The challenge list is fetched again after the counters are written. Each entry that
            // was unfinished in the first list and is marked finished in this one counts as new.
            ChallangeFragment.ElementIziv[] vsiizpolj=challangeFragment.pridobiIzive(prefC,getContext());

            for(int j=0;j<neodpiziv.size();j++)
            {
                elneodpr=neodpiziv.get(j);
                if(elneodpr!=null)
                {
                    for (int i=0;vsiizpolj!=null&&i<vsiizpolj.length;i++)
                    {
                        trvsiiz = vsiizpolj[i];
                        if (trvsiiz != null)
                        {
                            if(!trvsiiz.headerIS)
                            {
                                // Entries are matched by their trimmed stiziva text, and header
                                // rows are skipped.
                                if (elneodpr.stiziva.trim().equals(trvsiiz.stiziva.trim()))
                                {
                                    if (trvsiiz.izivopravljen)
                                    {
                                        if (nanovoopravljeniizivi != null)
                                            nanovoopravljeniizivi.add(trvsiiz);
                                        // Stops at the first matching entry, so each unfinished
                                        // challenge is added at most once.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        logC.logE("PrefC or ChallangeFragment is null...");

    }

    /**
     * Writes the easy win streak only when it is above the stored best. Together the range checks
     * cover every positive value, so any positive longer streak is stored. For example, a current
     * 12 over a stored 9 writes 12.
     */
    public void zapisizmagezaporedEASY(int trenutnezmage,int prejsnjezmage)
    {
        if(prejsnjezmage<trenutnezmage&&prefC!=null)
        {
            if(trenutnezmage>0&&trenutnezmage<10)
                prefC.setVal("ZAPORED10ZMAGEASY", trenutnezmage, Integer.class);

            if(trenutnezmage>=10&&trenutnezmage<15)
                prefC.setVal("ZAPORED10ZMAGEASY", trenutnezmage, Integer.class);

            if(trenutnezmage>=15&&trenutnezmage<20)
                prefC.setVal("ZAPORED10ZMAGEASY", trenutnezmage, Integer.class);

            if(trenutnezmage>=20&&trenutnezmage<25)
                prefC.setVal("ZAPORED10ZMAGEASY", trenutnezmage, Integer.class);

            if(trenutnezmage>=25&&trenutnezmage>=prejsnjezmage)
                prefC.setVal("ZAPORED10ZMAGEASY", trenutnezmage, Integer.class);
        }
    }

    /**
     * Writes the hard win streak only when it beats the stored best and is at most 3. A streak of
     * 4 or more leaves the stored value as it is.
     */
    public void zapisizmagezaporedHARD(int trenutnezmage,int prejsnjezmage)
    {
        if(prejsnjezmage<trenutnezmage&&prefC!=null)
        {
            if(trenutnezmage<2)
                prefC.setVal("ZAPORED2ZMAGHARD", trenutnezmage, Integer.class);

            if(trenutnezmage==2)
                prefC.setVal("ZAPORED2ZMAGHARD", trenutnezmage, Integer.class);

            if(trenutnezmage==3)
                prefC.setVal("ZAPORED2ZMAGHARD", trenutnezmage, Integer.class);
        }
    }

    /**
     * Counts the entries equal to 1 after the last entry with any other outcome, and drops the
     * history up to that entry.
     */
    public int zmagezaporedEASY()
    {
        // Example: the history [1,4,1,1] counts 1, resets to 0 at the 4, then counts 2. The first
        // two entries are then removed, leaving [1,1], and 2 is returned.
        int zm=0;
        boolean zaporedzmage=true;
        for(int i=0;zmagezaporedeasyarray!=null&&i<zmagezaporedeasyarray.size();i++)
        {
            if(zmagezaporedeasyarray.get(i)!=null&&!zmagezaporedeasyarray.get(i).equals(1))
            {
                zaporedzmage = false;
                zm=0;
            }
            else
                zm+=1;
        }

        // When every entry is a win, nothing is removed. When the last entry is not a win, zm is 0
        // and the whole list is cleared.
        if(!zaporedzmage&&zmagezaporedeasyarray!=null)
            zmagezaporedeasyarray.subList(0,zmagezaporedeasyarray.size()-zm).clear();
        return zm;
    }

    /**
     * Same run count and trimming as zmagezaporedEASY, applied to the hard-difficulty history.
     */
    public int zmagezaporedHARD()
    {
        int zm=0;
        boolean zaporedzmage=true;
        for(int i=0;zmagezaporedhardarray!=null&&i<zmagezaporedhardarray.size();i++)
        {
            if(zmagezaporedhardarray.get(i)!=null&&!zmagezaporedhardarray.get(i).equals(1))
            {
                zaporedzmage = false;
                zm=0;
            }
            else
                zm+=1;
        }

        if(zmagezaporedhardarray!=null&&!zaporedzmage)
            zmagezaporedhardarray.subList(0,zmagezaporedhardarray.size()-zm).clear();
        return zm;
    }

    /**
     * Returns the stored comma-separated opponent list, with the current second name added if it
     * is not there yet. Names are compared trimmed and in lower case, so for a stored "p1,p2" the
     * name " P2 " leaves the list unchanged.
     */
    public String razlicniIgralci()
    {
        String val="";

        try
        {
            val=(String)prefC.getVal("STRAZLICNIHIGRALCEV",String.class);

            boolean enakigralec=false;
            // An empty stored list becomes just this name. A null one throws in the split below,
            // and the catch then returns only the current name.
            if(val!=null&&val.isEmpty())
                val=igralecdveime;
            else
            {
                for(int i=0;i<val.split(",").length;i++)
                {
                    String tigralec=val.split(",")[i].trim().toLowerCase();
                    if(tigralec.equals(igralecdveime.trim().toLowerCase()))
                    {
                        enakigralec=true;
                        break;
                    }
                }

                if(!enakigralec)
                    val=val+","+igralecdveime;
            }
        }
        catch (Exception ex)
        {
            logC.logE("Failed to get razlicniIgralci:"+ex.getMessage(),ex);
            val=igralecdveime;
        }

        return val;
    }

    /**
     * Keeps only real, unfinished challenges, skipping null entries and header rows. iziviIgre
     * uses the result as the snapshot taken before counters change.
     */
    public ArrayList<ChallangeFragment.ElementIziv> NeopravljeniIzivi(ChallangeFragment.ElementIziv[] iz)
    {
        ArrayList<ChallangeFragment.ElementIziv> elizivi=new ArrayList<>();

        for(int i=0;iz!=null&&i<iz.length;i++)
        {
            ChallangeFragment.ElementIziv triz=iz[i];
            if(triz!=null)
            {
                if (!triz.headerIS)
                {
                    if (!triz.izivopravljen)
                        elizivi.add(iz[i]);
                }
            }
        }
        return elizivi;
    }

    /**
     * Runs on the view's thread, where the computer's delayed move and the delayed dialog arrive.
     * Any other message code returns false, so the Handler's own handleMessage gets it.
     */
    private class MyHandlerCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean handled=true;

            if(msg.what==MSG_COMPUTER_TURN)
            {
                // The state is checked again at delivery time, so a message arriving after the
                // player regained the turn or after the board finished does nothing.
                if(!naslednjiigralec && !konecIgre())
                {
                    potezeRac();
                    if(vkljucimzvok)
                    {
                        if(racunalnikznak.equals("X"))
                        {
                            if(soundkrizec!=null)
                            soundkrizec.start();
                        }
                        else
                        {
                            if(soundkrozec!=null)
                            soundkrozec.start();
                        }
                    }

                    // A computer move that ends the game follows the same path as a winning touch:
                    // it shows "/", sets the result and posts the dialog.
                    if(konecIgre())
                    {
                        navrstije="/";
                        getTextViewEna().setText(navrstijenap + " " + navrstije);
                        prikazNapisaIzidaIgre();
                        if(mHandler!=null)
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, DIALOG_DELAY_MS);
                    }
                }
            }
            else
            if(msg.what==MSG_SHOW_DIALOG)
            {
                // Challenges are collected before the dialog is built, because the dialog reads
                // nanovoopravljeniizivi to decide which rows to show.
                iziviIgre();
                inicializacijaDialoga();
            }
            else
            handled=false;

            return handled;
        }
    }
}
