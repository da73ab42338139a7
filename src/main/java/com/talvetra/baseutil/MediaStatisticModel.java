/*
 * Process-wide singleton holding the latest network type, signal strength, face-beauty settings
 * and per-feature timing accumulators. Setters write these values, and the log fillers read
 * getWifiOrOther and getSignalStrength. Each FeaturesCost sums costs and counts calls under its
 * own lock. resetFeatureTimeCost opens a new window on all seven accumulators, and print writes
 * each one to DebugLog, followed by a separator.
 */
package com.talvetra.baseutil;

import android.os.SystemClock;

public class MediaStatisticModel {

    /**
     * volatile, so a write on one thread is visible to reads of getHaveFaces on other threads.
     */
    private volatile boolean haveFaces;
    public boolean getHaveFaces() {
        return this.haveFaces;
    }

    public void setHaveFaces(boolean haveFaces) {
        this.haveFaces = haveFaces;
    }

    public String getWifiOrOther() {
        return wifiOrOther;
    }

    public void setWifiOrOther(String wifiOrOther) {
        this.wifiOrOther = wifiOrOther;
    }

    /**
     * Defaults to "wifi" until setWifiOrOther is called, and it is reported as the nettype in pull
     * and buffer logs.
     */
    private String wifiOrOther = "wifi";

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Defaults to 0. The watch log widens it to long, and the buffer logs store it directly.
     */
    private int signalStrength;
    /**
     * Each detect getter returns the accumulated total cost for its feature, not the call count or
     * an average.
     */
    public long getExpressDetect() {
        return expressDetect.getCost();
    }

    public void setExpressDetect(long mExpressIntervalTime) {
        expressDetect.updateCost(mExpressIntervalTime);
    }

    public long getBodyDetect() {
        return bodyDetect.getCost();
    }

    public void setBodyDetect(long mBodyIntervalTime) {
        bodyDetect.updateCost(mBodyIntervalTime);
    }

    public long getGestureDetect() {
        return gestureDetect.getCost();
    }

    public void setGestureDetect(long mGestureIntervalTime) {
        gestureDetect.updateCost(mGestureIntervalTime);
    }

    public long getImageDetect() {
        return imageSegCost.getCost();
    }

    public void setImageDetect(long mImageSegIntervalTime) {
        imageSegCost.updateCost(mImageSegIntervalTime);
    }

    public float getFaceLighting() {
        return faceLighting;
    }

    public void setFaceLighting(float faceLighting) {
        this.faceLighting = faceLighting;
    }

    public float getFaceSmooth() {
        return faceSmooth;
    }

    public void setFaceSmooth(float faceSmooth) {
        this.faceSmooth = faceSmooth;
    }

    public float getBigEye() {
        return bigEye;
    }

    public void setBigEye(float bigEye) {
        this.bigEye = bigEye;
    }

    public float getThinFace() {
        return thinFace;
    }

    public void setThinFace(float thinFace) {
        this.thinFace = thinFace;
    }

    private float faceLighting;
    private float faceSmooth;
    private float bigEye;
    private float thinFace;

    private int useDoki;

    public int getUseDoki() {
        return useDoki;
    }

    public void setUseDoki(int useDoki) {
        this.useDoki = useDoki;
    }

    /**
     * Initialization-on-demand holder: the instance is created when Singleton is first loaded, and
     * JVM class initialization does this once, even with concurrent callers.
     */
    public static MediaStatisticModel getInstance() {
        return Singleton.sInstance;
    }

    private static class Singleton {
        private static MediaStatisticModel sInstance = new MediaStatisticModel();
    }

    private MediaStatisticModel() {

    }

    /**
     * Inner (non-static) class that accumulates one feature's total cost and call count over a
     * window whose start time is time.
     */
    public class FeaturesCost{

        private String name;
        private long time;
        private long count;
        private long totalcost;
        private final Object lock = new Object();

        FeaturesCost(String name){
            this.name = name;
            // time -1 marks a window that has not started; updateCost and print both test for it.
            this.time = -1;
            this.count = 0;
            this.totalcost = 0;
        }

        /**
         * Starts a new window at the current elapsedRealtime and clears the totals. It holds the
         * lock, so it can't interleave with updateCost.
         */
        public void init() {
            synchronized (lock) {
                this.time = SystemClock.elapsedRealtime();
                this.count = 0;
                this.totalcost = 0;
            }
        }

        public long getCount(){
            return  this.count;
        }

        public long getCost() {
            return  this.totalcost;
        }

        public void updateCost(long cost) {
            synchronized (lock) {
                // If init was never called, the first update starts the window instead.
                if (this.time == -1) {
                    this.time = SystemClock.elapsedRealtime();
                }

                // Costs are summed raw, and any average is left to the caller. Example: updates of
                // 12 and 8 give totalcost 20 and count 2.
                this.totalcost += cost;
                this.count++;
            }
        }

        /**
         * elapsedMs holds milliseconds from elapsedRealtime since the window start, or 0 if the
         * window never started. Example: time 10000 and now 15000 give 5000.
         */
        public void print() {
            long elapsedMs = 0;
            if (this.time != -1) {
                elapsedMs = SystemClock.elapsedRealtime();
                elapsedMs -= this.time;
            }
            // Logs "[name] (elapsed,count,total)". Example: "[faceDetectCost] (5000,3,45)".
            DebugLog.d("FeaturesCost", "[" + this.name + "]" + " (" + elapsedMs + "," + this.count + "," + this.totalcost + ")");
        }
    }

    public long getFaceDetect() {
        return faceDetectCost.getCost();
    }

    public long getFaceDetectCount() { return faceDetectCost.getCount();}

    public void setFaceDetectCost(long cost){
        this.faceDetectCost.updateCost(cost);
    }

    //滤镜调节
    public void setFilterCost(long cost){
        this.adjustFilterCost.updateCost(cost);
    }
    public long getFilterCost() {return adjustFilterCost.getCost();}
    public long getFilterCount() {return adjustFilterCost.getCount();}


    /**
     * Seven accumulators; resetFeatureTimeCost and print handle each of them in this same order.
     */
    private FeaturesCost faceDetectCost = new FeaturesCost("faceDetectCost");
    private FeaturesCost adjustFilterCost = new FeaturesCost("adjustFilterCost");
    private FeaturesCost bodyDetect = new FeaturesCost("bodyDetect");
    private FeaturesCost expressDetect = new FeaturesCost("expressDetect");
    private FeaturesCost gestureDetect = new FeaturesCost("gestureDetect");
    private FeaturesCost imageSegCost = new FeaturesCost("imageSegCost");
    private FeaturesCost cpuProcessCost = new FeaturesCost("cpuProcessCost");
    //CPU
    public void setCpuProcessCost(long cost) {
        this.cpuProcessCost.updateCost(cost);
    }
    public long getCpuProcessCost() {return cpuProcessCost.getCost();}
    public long getCpuProcessCount() {return cpuProcessCost.getCount();}



    /**
     * Each init stamps the current elapsedRealtime, so a later print shows the time elapsed since
     * this reset along with totals gathered only after it.
     */
    public void resetFeatureTimeCost() {
        this.faceDetectCost.init();
        this.adjustFilterCost.init();
        this.bodyDetect.init();
        this.expressDetect.init();
        this.gestureDetect.init();
        this.imageSegCost.init();
        this.cpuProcessCost.init();
    }

    public void print() {
        faceDetectCost.print();
        adjustFilterCost.print();
        bodyDetect.print();
        expressDetect.print();
        gestureDetect.print();
        imageSegCost.print();
        cpuProcessCost.print();
        // Separator logged after all seven entries, to mark the end of one dump.
        DebugLog.d("FeaturesCost","===");
    }

}
