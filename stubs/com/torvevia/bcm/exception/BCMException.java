/*
 * Stand-in for the maker's crypto module com.torvevia.bcm, which no registry serves:
 * the checked exception through which every failure of the module is reported.
 */
package com.torvevia.bcm.exception;

public class BCMException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BCMException(String message)
    {
        super(message);
    }

    public BCMException(String message, Throwable err)
    {
        super(message, err);
    }
}
