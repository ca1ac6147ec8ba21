package com.torlerel.android.comp.comm;

import com.torlerel.rt.core.fvdata.IFvData;

/**
 * Sends one message to a target and returns the reply data (null when there is none).
 */
public interface ICommService
{
    IFvData sendMessage(String messageTarget, IFvData messageData)
            throws InvalidUriException, InvalidMessageFormatException, RecoverableException;
}
