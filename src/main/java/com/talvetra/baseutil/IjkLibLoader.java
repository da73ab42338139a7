/*
 * Declares a single callback that loads a library given its name.
 */
package com.talvetra.baseutil;

public interface IjkLibLoader
{
    void loadLibrary(String libName);
}
