/*
 * Declares two uploads taking a directory, prefix and, optionally, suffix.
 */
package com.talvetra.baseutil;

/**
 * MediaLog Upload
 */

public interface IMediaLogsUpload {

    void upload2(String dir, String prefix);

    void upload3(String dir, String prefix, String suffix);
}
