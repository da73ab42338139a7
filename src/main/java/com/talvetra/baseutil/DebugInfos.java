/*
 * Collects playback statistics and renders them as multi-line text into a TextView. Callers push
 * values through the setters, mainly setPullDebugInfoParms once per sample, then call showInfos to
 * redraw. Bitrates and fps are derived from the difference between consecutive samples, so state
 * carries over between calls until reset clears it. In PULL mode the text lists counters, buffers,
 * bitrates, speed-up settings, the url and P2P ids; any other mode goes to an empty push renderer.
 */
package com.talvetra.baseutil;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class DebugInfos
{
    public final static String TAG = "DebugInfos";
    final public static int PULL = 1;
    final public static int PUSH = 2;
    private int mode = 0;
    private int enable = -1;
    private int baseMark = -1;
    private int speedupMark = -1;
    private int dropMark = -1;
    private float speedRate = -1;
    private boolean dropping = false;
    private int droppingCount = 0;
    /**
     * Counts redraws since construction or the last reset and is printed as the first line, "i".
     */
    private long mShowupDebugInfoIndex = 0;
    private String pullDetects;
    private String url;
    private TextView mDebugInfoView;
    private String cpuAndMem;
    private int fps;
    private int videoBuffer;
    private int audioBuffer;
    private int delay;
    private int videoFirstRender = -1;
    private int audioFirstRender = -1;
    private String dns = "";

    private int mTransferType = 0;
    private List<String> mTargets;
    private String mUserPeer = null;

    /**
     * Builds its own red, right-aligned TextView that spans the parent width and is centered
     * vertically in a RelativeLayout; the caller must add getTextView() to a layout to see it. The
     * DNS server is read only here, so instances made with the other constructor show an empty
     * dns.
     */
    public DebugInfos(Context context, int type)
    {
        mode = type;
        DebugLog.d(TAG, "DebugInfos mode"+mode+" "+(null == mDebugInfoView));
        if (null == mDebugInfoView) {
            TextView textView = new TextView(context);
            textView.setTextColor(0XffFF0000);
            textView.setGravity(Gravity.RIGHT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            textView.setLayoutParams(layoutParams);
            mDebugInfoView = textView;
            dns = getLocalDNS();
        }
    }

    /**
     * Uses the caller's view as given; if it is null, showPullInfos draws nothing.
     */
    public DebugInfos(TextView textView, int type)
    {
        mode = type;
        mDebugInfoView = textView;
        DebugLog.d(TAG, "DebugInfos mode"+mode);
    }

    public void setUrl(String url){
        this.url = url;
    }

    public TextView getTextView()
    {
        return mDebugInfoView;
    }

    /**
     * Any mode other than PULL, including the default 0, goes to the push renderer; the pull path
     * calls setText directly, so this must run on the thread that owns the view.
     */
    public void showInfos()
    {
        DebugLog.d(TAG, "showInfos mode"+mode);
        if (mode == PULL) {
            showPullInfos();
        } else {
            showPushInfos();
        }
    }

    /**
     * Stored only for display on the "speedUp" line; -1 marks values never set.
     */
    public void setSpeedupParms(int enable, int baseMark, int speedupMark, int dropMark, float rate)
    {
        this.enable = enable;
        this.baseMark = baseMark;
        this.speedupMark = speedupMark;
        this.dropMark = dropMark;
        this.speedRate = rate;
    }

    /**
     * -1 means no previous sample exists, so the first sample after construction or reset reports
     * zero fps and bitrates.
     */
    private long currentTimeMs = -1;
    private long pre_VideoOutputFrames = 0;
    private long pre_AudioSize = 0;
    private long pre_VideoSize = 0;
    private long audioBitRate;
    private long videoBitRate;
    private int width = 0;
    private int height = 0;
    public void setPullDebugInfoWH(int w,int h) {
        this.width = w;
        this.height = h;
    }

    public void setP2PInfo(int mTransferType,List<String> mTargets,String mUserPeer){
        this.mTransferType = mTransferType;
        this.mTargets = mTargets;
        this.mUserPeer = mUserPeer;
    }

    /**
     * Rates use whole seconds elapsed since the previous call: with two seconds between calls and
     * an audio size gain of 256000 bytes, audioBitRate = 256000*8/(1024*2) = 1000 kbps, and 60 new
     * frames give fps 30. Afterwards the previous counters and timestamp are replaced in every
     * branch.
     */
    public void setPullDebugInfoParms(long audioSize, long videoSize, long videoOutputFrames, int audioFirstRender, int videoFirstRender, int videoBuffer, int audioBuffer, int delay, String cpuAndMem, String pullDetects)
    {
        if(currentTimeMs==-1){
            fps = 0;
            audioBitRate = 0;
            videoBitRate = 0;
        }else{
            //过去了多少秒
            long t = (SystemClock.elapsedRealtime()-currentTimeMs)/1000;
            // Calls less than a second apart truncate t to 0, which would divide by zero, so rates
            // show 0 while the baseline still moves forward.
            if(t!=0){
                fps = (int)((videoOutputFrames-pre_VideoOutputFrames)/t);
                audioBitRate = (audioSize-pre_AudioSize)*8/(1024*t);
                videoBitRate = (videoSize-pre_VideoSize)*8/(1024 * t);
                DebugLog.d(TAG,"fps "+(videoOutputFrames-pre_VideoOutputFrames)+"   "+fps);
                DebugLog.d(TAG,"audioBitRate "+(audioSize-pre_AudioSize)+"   "+audioBitRate);
                DebugLog.d(TAG,"videoBitRate "+(videoSize-pre_VideoSize)+"   "+videoBitRate);
            }else{
                fps = 0;
                audioBitRate = 0;
                videoBitRate = 0;
            }
        }
        pre_AudioSize = audioSize;
        pre_VideoSize = videoSize;
        pre_VideoOutputFrames = videoOutputFrames;
        currentTimeMs = SystemClock.elapsedRealtime();
        this.videoBuffer = videoBuffer;
        this.audioBuffer = audioBuffer;
        this.delay = delay;
        this.cpuAndMem = cpuAndMem;
        this.pullDetects = pullDetects;
        this.videoFirstRender = videoFirstRender;
        this.audioFirstRender = audioFirstRender;
    }

    /**
     * Each true call counts one more drop, even when repeated; false only clears the current flag.
     */
    public void dropFrameMessage(boolean dropping)
    {
        this.dropping = dropping;
        if (dropping) droppingCount++;
    }

    private void showPullInfos()
    {
        if (mDebugInfoView != null) {
            StringBuilder info = new StringBuilder();
            mShowupDebugInfoIndex++;
            info.append("i: " + mShowupDebugInfoIndex + "\n");
            info.append("fps: " + fps + "/"+width+"/"+height+"\n");
            info.append("delay: " + delay + "\n");
            info.append("dns: " + dns + "\n");
            info.append("droping: " + dropping + "/" + droppingCount + "\n");
            info.append("v buffer: " + videoBuffer + " Ms\n");
            info.append("a buffer: " + audioBuffer + " Ms\n");
            info.append("bitrate/v/a: " + videoBitRate + "/" + audioBitRate + " kbps\n");
            info.append("cpu/mem : " + cpuAndMem + " MB\n");
            info.append("pullDetect:" + pullDetects + "\n");
            info.append("firstRender v/a: " + videoFirstRender + "/" + audioFirstRender + " Ms\n");
            info.append("speedUp: " + enable + "," + baseMark + "," + speedupMark + "," + dropMark + "," + speedRate + "\n");
            info.append(url + "\n");
            // A transfer type of 0 is labelled P2P; any other value is labelled HTTP.
            info.append("proxy mode :" + ( mTransferType ==0?"TRANSFER_TYPE_P2P":"TRANSFER_TYPE_HTTP" ) + "\n");
            if(mTargets != null){
                for (String s : mTargets) {
                    info.append("TargetId :"+ s + "\n");
                }
            }
            if(mUserPeer != null){
                info.append("CurrentId :"+ mUserPeer + "\n");
            }

            mDebugInfoView.setText(info.toString());
        }
    }

    private void showPushInfos()
    {
    }

    /**
     * Clears statistics and speed-up settings so the next sample starts a fresh baseline; mode,
     * the view, dns and the fields set by setP2PInfo are left unchanged.
     */
    public void reset()
    {
        DebugLog.d(TAG,"reset");
        mShowupDebugInfoIndex = 0;
        enable = -1;
        baseMark = -1;
        speedupMark = -1;
        dropMark = -1;
        speedRate = -1;
        dropping = false;
        droppingCount = 0;
        pullDetects = "";
        url = "";
        cpuAndMem = "";
        fps = 0;
        videoBuffer = 0;
        audioBuffer = 0;
        delay = 0;
        videoFirstRender = 0;
        audioFirstRender = 0;
        currentTimeMs = -1;
        audioBitRate = 0;
        videoBitRate = 0;
        pre_VideoOutputFrames = 0;
        pre_AudioSize = 0;
        pre_VideoSize = 0;
        width = 0;
        height = 0;
    }

    /**
     * Runs getprop for net.dns1 and returns its first output line, or null when the command fails
     * or prints nothing, which then shows as "dns: null". The reader is closed and the process
     * destroyed on every path.
     */
    private String getLocalDNS()
    {
        String dnsName = "";
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop net.dns1");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            dnsName = input.readLine();
        } catch (IOException e) {
            dnsName = null;
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException e) { }
            if (p != null) p.destroy();
        }
        return dnsName;
    }
}
