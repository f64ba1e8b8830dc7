package com.elriren.glorioso117.CircleProgress;

/**
 * What CircleProgressView writes in its middle.
 */
public enum TextMode
{
    /** the text given to setText */
    TEXT
}
