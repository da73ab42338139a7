/*
 * Drives DebugInfos in PULL mode with two timed samples and checks the text it writes into its
 * TextView. Robolectric's ShadowSystemClock moves the clock between samples, so rate lines can be
 * compared as exact numbers. The expected dns line is built from the host's /etc/resolv.conf.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DebugInfosTest {

    /**
     * @return the first nameserver of /etc/resolv.conf, which stubs/getprop answers for net.dns1
     */
    private static String firstNameserver() throws Exception {
        // Takes the second word of the first line whose first word is nameserver; a file with no
        // such line yields null, and the expected line then reads "dns: null".
        try (BufferedReader reader = new BufferedReader(new FileReader("/etc/resolv.conf"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words.length > 1 && words[0].equals("nameserver")) {
                    return words[1];
                }
            }
        }
        return null;
    }

    /**
     * Only the three growing counters change between calls; the fixed values show up as delay 50,
     * buffers 300 and 400, first render v/a 120/100, "10/200" and "detect".
     */
    private static void sample(DebugInfos infos, long audioSize, long videoSize, long frames) {
        infos.setPullDebugInfoParms(audioSize, videoSize, frames, 100, 120, 300, 400, 50, "10/200", "detect");
    }

    @Test
    public void pullOverlayShowsRatesAndSettings() throws Exception {
        // Built from the application Context here and from a TextView in the second test;
        // getTextView serves both.
        DebugInfos infos = new DebugInfos(RuntimeEnvironment.getApplication(), DebugInfos.PULL);
        infos.setUrl("rtmp://live.example/room");
        infos.setSpeedupParms(1, 2, 3, 4, 1.5f);
        infos.setPullDebugInfoWH(1280, 720);
        infos.setP2PInfo(0, Arrays.asList("peer-a", "peer-b"), "peer-me");
        // Two drop reports give "droping: true/2", the latest state and the count.
        infos.dropFrameMessage(true);
        infos.dropFrameMessage(true);

        // Over the 3.5 s gap, 90 frames give 30 fps and 768000 and 384000 bytes give 2000 and 1000
        // kbps (768000 / 3 * 8 / 1024), so the gap is expected to count as 3 whole seconds.
        sample(infos, 0, 0, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3500));
        sample(infos, 384000, 768000, 90);
        infos.showInfos();

        assertEquals("i: 1\n"
                + "fps: 30/1280/720\n"
                + "delay: 50\n"
                + "dns: " + firstNameserver() + "\n"
                + "droping: true/2\n"
                + "v buffer: 300 Ms\n"
                + "a buffer: 400 Ms\n"
                + "bitrate/v/a: 2000/1000 kbps\n"
                + "cpu/mem : 10/200 MB\n"
                + "pullDetect:detect\n"
                + "firstRender v/a: 120/100 Ms\n"
                + "speedUp: 1,2,3,4,1.5\n"
                + "rtmp://live.example/room\n"
                + "proxy mode :TRANSFER_TYPE_P2P\n"
                + "TargetId :peer-a\n"
                + "TargetId :peer-b\n"
                + "CurrentId :peer-me\n", infos.getTextView().getText().toString());
    }

    @Test
    public void sampleWithinASecondGivesZeroRatesAndResetStartsAgain() {
        // 900 ms is less than one whole second, so both the fps and the bitrate lines are expected
        // to stay at zero.
        DebugInfos infos = new DebugInfos(new TextView(RuntimeEnvironment.getApplication()), DebugInfos.PULL);
        sample(infos, 0, 0, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        sample(infos, 384000, 768000, 90);
        infos.dropFrameMessage(true);
        infos.showInfos();
        String text = infos.getTextView().getText().toString();
        assertEquals("fps: 0/0/0", text.split("\n")[1]);
        assertEquals("bitrate/v/a: 0/0 kbps", text.split("\n")[7]);

        // After reset the next sample must behave like a first one: no rates despite the 2 s gap,
        // i back at 1 and the drop state and count cleared.
        infos.reset();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        sample(infos, 768000, 1536000, 180);
        infos.showInfos();
        text = infos.getTextView().getText().toString();
        assertEquals("i: 1", text.split("\n")[0]);
        assertEquals("fps: 0/0/0", text.split("\n")[1]);
        assertEquals("droping: false/0", text.split("\n")[4]);
        assertEquals("bitrate/v/a: 0/0 kbps", text.split("\n")[7]);
    }
}
