/*
 * Holds four int operands that CpuIOPSBenchmark reads through the public fields. The getters
 * return float, so values are widened on read, and ints beyond 2^24 in magnitude may lose
 * precision.
 */
package com.talvetra.baseutil;

public class CpuIntOperands {
    public int ia;
    public int ib;
    public int ic;
    public int id;

    public CpuIntOperands(int ia, int ib, int ic, int id) {
        this.ia = ia;
        this.ib = ib;
        this.ic = ic;
        this.id = id;
    }

    public float getIa() {
        return ia;
    }

    public void setIa(int ia) {
        this.ia = ia;
    }

    public float getIb() {
        return ib;
    }

    public void setIb(int ib) {
        this.ib = ib;
    }

    public float getIc() {
        return ic;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public float getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
