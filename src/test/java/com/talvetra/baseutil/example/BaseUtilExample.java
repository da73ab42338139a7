/*
 * Drives each base utility once, in order, the way an app would. Grading and benchmark results
 * come back through callbacks, and a config string is loaded and read back. Server time is polled
 * until it syncs, the pull overlay gets two timed samples, and pull log records are filled from
 * one stats object. Feature costs are then summed and logged, and an event reaches a main-looper
 * handler. The config object fetched in J3 is reused for the J4 sync checks.
 */
package com.talvetra.baseutil.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.baseutil.CpuBenchmark;
import com.talvetra.baseutil.CpuBenchmarkCallBack;
import com.talvetra.baseutil.CpuBenchmarkListener;
import com.talvetra.baseutil.DebugInfos;
import com.talvetra.baseutil.EventHandler;
import com.talvetra.baseutil.HttpRequester;
import com.talvetra.baseutil.CpuBenchmarkUtils;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MediaLogToolsV2;
import com.talvetra.baseutil.MediaLogsV2;
import com.talvetra.baseutil.MediaStatisticModel;
import com.talvetra.baseutil.MediaStatisticsPullV2;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Runs each job once, as a calling app would, under Robolectric as the Android host, and prints
 * what it gives. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilExample {

    @Test
    public void run() throws Exception {
        // J1: H.265 support grading
        CpuBenchmarkUtils grader = new CpuBenchmarkUtils();
        // J1 output is printed only from these callbacks, so the callback is set before the
        // grading call.
        grader.setCpuBenchmarkCallBack(new CpuBenchmarkCallBack() {
            @Override
            public void isSupportHEVC(boolean isSupport) {
                System.out.println("J1 isSupportHEVC: " + isSupport);
            }

            @Override
            public void supportHEVCLevel(int level) {
                System.out.println("J1 supportHEVCLevel: " + level);
            }
        });
        grader.calculateCpuPerformance(true);

        // J2: FLOPS and IOPS benchmark
        CpuBenchmark benchmark = new CpuBenchmark();
        benchmark.setCpuBenchmarkListener(new CpuBenchmarkListener() {
            @Override
            public void getCpuFLOPS(double flops) {
                System.out.println("J2 FLOPS mean: " + flops);
            }

            @Override
            public void getCpuIOPS(double iops) {
                System.out.println("J2 IOPS mean: " + iops);
            }
        });
        // Return values are ignored here; the printed means come only from the listener set above.
        benchmark.FLOPSBenchmark(2, 100000);
        benchmark.IOPSBenchmark(2, 100000);

        // J3: player and pusher configuration
        MediaConfigsForIJK configs = MediaConfigsForIJK.getInstance();
        // Keys are unquoted and several values are single-quoted, and quic_adapt_br_min and
        // enable_quic_push_bitrate_change are given as strings; the getters below show what each
        // key yields, including the nested adapt_size entries and the beauty_config values.
        configs.updateConfigs("{enableVBR:1, enable_vbr_limit:1, adapt_br_step:100, adapt_br_min:300,"
                + " adapt_fr_min:15, quic_sender_info:'proxy', quic_adapt_br_min:'400',"
                + " enable_quic_push_bitrate_change:'1',"
                + " adapt_size:[{br:500,width:640,height:360},{br:1200,width:1280,height:720}],"
                + " beauty_config:{use_new_whiten:1, use_usm:[1,70,120]}, enable_audio_high_quality:1}");
        System.out.println("J3 VBR " + configs.isEnableWeilaVBR() + ", VBR limit " + configs.getEnableVBRLimit()
                + ", adapt br/fr " + configs.getAdapt_br_step() + "/" + configs.getAdapt_br_min() + "/"
                + configs.getAdapt_fr_min() + ", proxy " + configs.getProxyConfig() + " "
                + configs.getProxyAdaptConfig(1500) + ", sizes " + configs.getAdaptSizeList()
                + ", usm " + configs.getUsmEnable() + "/" + configs.getUsmSharp() + "/" + configs.getUsmSaturation()
                + ", audio high quality " + configs.getEnableAudioHighQuality());

        // J4: server time sync, against the server that baseutil.ntp.url names
        HttpRequester.getInstance().updateNtpTime();
        // Gives the sync up to 100 × 50 ms = 5 s and stops early once isNtpTimeInited is true; the
        // print runs either way, so a slow or failed sync shows as synced false next to the local
        // time.
        for (int i = 0; i < 100 && !configs.isNtpTimeInited(); i++) {
            Thread.sleep(50);
        }
        System.out.println("J4 synced " + configs.isNtpTimeInited() + ", server time "
                + configs.getNtpCurrentTimeMillis() + ", local time " + System.currentTimeMillis()
                + ", needs refresh " + configs.isNtpTimeNeedRefresh());

        // J5: pull debug overlay
        DebugInfos infos = new DebugInfos(RuntimeEnvironment.getApplication(), DebugInfos.PULL);
        infos.setUrl("rtmp://live.example/room");
        infos.setSpeedupParms(1, 2000, 4000, 8000, 1.2f);
        infos.setPullDebugInfoWH(1280, 720);
        infos.setP2PInfo(0, Arrays.asList("peer-a"), "peer-me");
        // The first sample has zero counters; after the Robolectric clock moves 2 s, the second
        // reports 256000, 512000 and 50, so the overlay gets two samples 2 s apart.
        infos.setPullDebugInfoParms(0, 0, 0, 180, 200, 900, 800, 1500, "12/210", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        infos.setPullDebugInfoParms(256000, 512000, 50, 180, 200, 900, 800, 1500, "12/210", "ok");
        // The text view is read after showInfos, so the printed overlay follows the calls above.
        infos.showInfos();
        System.out.println("J5 overlay:\n" + infos.getTextView().getText());

        // J6: pull-stream log records
        MediaStatisticsPullV2 stream = new MediaStatisticsPullV2();
        // One stats object feeds all four fills and its fields change between them, so each record
        // is filled from the state at that stage; the stop record sees connDuration 120,
        // streamCount 2, receiveSize 65536 and vDecodeCount 50.
        stream.url = "rtmp://live.example/room";
        System.out.println("J6 init " + MediaLogToolsV2.fillPullInitV2(stream, new MediaLogsV2.pullInitV2()));
        stream.connDuration = 120;
        stream.streamCount = 2;
        System.out.println("J6 start " + MediaLogToolsV2.fillPullStartV2(stream, new MediaLogsV2.pullStartV2()));
        stream.receiveSize = 65536;
        stream.vDecodeCount = 50;
        System.out.println("J6 watch " + MediaLogToolsV2.fillPullWatchV2(stream, new MediaLogsV2.pullWatchV2()));
        System.out.println("J6 stop " + MediaLogToolsV2.fillPullStopV2(stream, new MediaLogsV2.pullStopV2()));

        // J7: feature cost statistics
        MediaStatisticModel model = MediaStatisticModel.getInstance();
        model.resetFeatureTimeCost();
        // 12 + 18 gives 30 over 2 face-detect calls and 5 over 1 filter call; the reset before
        // these calls drops anything earlier code put on the model.
        model.setFaceDetectCost(12);
        model.setFaceDetectCost(18);
        model.setFilterCost(5);
        model.print();
        System.out.println("J7 face detect " + model.getFaceDetect() + " in " + model.getFaceDetectCount()
                + ", filter " + model.getFilterCost() + " in " + model.getFilterCount());
        // Prints every line that print logged under FeaturesCost, as captured by ShadowLog.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeaturesCost")) {
            System.out.println("J7 log " + item.msg);
        }

        // J8: event posting
        EventHandler.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("J8 event what " + msg.what + ", arg1 " + msg.arg1 + ", arg2 " + msg.arg2
                        + ", obj " + msg.obj);
            }
        });
        EventHandler.postEventToHandler(EventHandler.MEDIACODEC_ERROR, 1, 2, "decoder stalled");
        // Runs what is queued on the main looper, so handleMessage prints the J8 event before the
        // test method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
