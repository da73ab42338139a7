/*
 * Declares getters for transfer type, real server address and error code.
 */
package com.talvetra.baseutil;

/**
 * Public interface component
 */

public interface IInfoFromUpStream {

    int getTransferType();

    String getRealServerAddr();

    long getErrorCode();
}
