/*
 * Callback through which a component reports an event, command and message.
 */
package com.elriren.glorioso117.Interfaces;

public interface ICallBack
{
    void fireEvent(int idEvent, int idCommand, String message);
}
