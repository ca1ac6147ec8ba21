package com.torlerel.android.comp.comm;

/**
 * The message target is not known.
 */
public class InvalidUriException extends Exception
{
}
