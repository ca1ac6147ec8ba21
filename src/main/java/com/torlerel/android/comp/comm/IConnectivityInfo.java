package com.torlerel.android.comp.comm;

public interface IConnectivityInfo
{
    /**
     * True while the peer can be reached.
     */
    boolean checkConnectivity();
}
