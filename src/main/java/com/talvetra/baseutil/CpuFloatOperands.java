/*
 * Mutable holder of four float values, exposed both as public fields and through plain getters and
 * setters that read and write those same fields with no checks or copying.
 */
package com.talvetra.baseutil;

/**
 * Holds the four float operands that the FLOPS loop reads directly through the public fields.
 */
public class CpuFloatOperands {
    public float fa;
    public float fb;
    public float fc;
    public float fd;

    /**
     * Stores the arguments in declaration order, so the first becomes fa and the last fd.
     */
    public CpuFloatOperands(float fa, float fb,float fc,float fd) {
        this.fa =fa;
        this.fb =fb;
        this.fc =fc;
        this.fd =fd;
    }

    public float getFa() {
        return fa;
    }

    public void setFa(float fa) {
        this.fa = fa;
    }

    public float getFb() {
        return fb;
    }

    public void setFb(float fb) {
        this.fb = fb;
    }

    public float getFc() {
        return fc;
    }

    public void setFc(float fc) {
        this.fc = fc;
    }

    public float getFd() {
        return fd;
    }

    public void setFd(float fd) {
        this.fd = fd;
    }
}
