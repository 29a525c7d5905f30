/*
 * A stopwatch that logs timings: start records the current time and date, and end logs the start
 * timestamp and the elapsed time, which formatMilis renders as its non-zero units. start must run
 * before end, because end formats startDate.
 */
package com.welnorix.krizcikrozscijpfapp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MeasureTime {
    private long startTime;
    private long endTime;
    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat instances must not be shared
     * across threads.
     */
    private ThreadLocal<SimpleDateFormat> tsdf;
    private Date startDate=null;
    private LogC log=new LogC();

    public MeasureTime(){
        init();//konstructor dela samo init
    }

    public void init(){
        tsdf = new ThreadLocal<SimpleDateFormat>(){
            @Override protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
            }
        };
    }

    public void start(){
        startTime=System.currentTimeMillis();
        //tocka ki se bo shranila za namen acutal time  stampa stopwatcha
        startDate=new Date();

    }

    public void end(String operation){
        endTime=System.currentTimeMillis()-startTime;

        String acTime=tsdf.get().format(startDate);
        operation=(operation==null || operation.isEmpty())?"":operation;
        log.logI(">>>> ["+operation+"] start:"+acTime+" duration:"+formatMilis(endTime)+" <<<<");
    }

    //formatira milisekunde v h, min, sec, ms (izpusti enote z vrednostjo 0)
    public String formatMilis(long milis){
        // Splits the time into hours, remaining minutes, seconds and milliseconds, then keeps only
        // the non-zero parts, each followed by a space: 3723004 ms gives "1h 2min 3sec 4ms ",
        // 60000 gives "1min " and 0 gives an empty string.
        String[] fm=String.format("%02d:%02d:%02d:%03d",
                TimeUnit.MILLISECONDS.toHours(milis),
                TimeUnit.MILLISECONDS.toMinutes(milis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milis)),
                TimeUnit.MILLISECONDS.toSeconds(milis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milis)),
                milis- TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(milis))).split(":");

        String[] tf={"h ","min ","sec ","ms "};
        String res="";
        for(int i=0;i<fm.length;i++){
            int x=Integer.parseInt(fm[i]);
            if(x>0)
                res+=x+tf[i];
        }

        return res;
    }
}
