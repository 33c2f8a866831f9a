/*
 * Records an uncaught exception's thread name, message and full stack trace through logging.Logger
 * before delegating. The handler it delegates to is fixed when the instance is created, so the
 * instance must be built before it is installed as the default.
 */
package com.syririx.gadgetsecure;

import logging.Logger;

import android.util.Log;

/**
 * Logs the failure, then passes the exception on to the default handler set before this one.
 */
class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    final PlaySureApplication app;
    /**
     * This initializer runs during construction, before PlaySureApplication installs this object,
     * so it holds the earlier default handler rather than this one, and delegation cannot loop
     * back here.
     */
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    UncaughtExceptionLogger(final PlaySureApplication application) {
        this.app = application;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        try {
        	String stackTrace = Log.getStackTraceString(e);
        	
        	Logger.log(Log.ERROR, "PlaySureApplication: setDefaultUncaughtExceptionHandler: : thread->" + t.getName() + "Exception was: " + e.getMessage() + " stack trace->" + stackTrace);
        } catch (final Exception e1) {
            Logger.log(Log.ERROR, "PlaySureApplication: setDefaultUncaughtExceptionHandler: : Exception->" + e1.getMessage());
        }
        // Null when no default handler existed beforehand; the exception is then only logged
        // before the thread ends.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
