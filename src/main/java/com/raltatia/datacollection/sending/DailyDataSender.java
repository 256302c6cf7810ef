/*
 * Holds the ExceptionsInterface whose client id and HMAC the daily upload reads.
 */
package com.raltatia.datacollection.sending;

import com.raltatia.datacollection.exceptions.ExceptionsInterface;

public class DailyDataSender
{

    ExceptionsInterface exceptions;

    public DailyDataSender(ExceptionsInterface exceptions)
    {
        this.exceptions = exceptions;
    }
}
