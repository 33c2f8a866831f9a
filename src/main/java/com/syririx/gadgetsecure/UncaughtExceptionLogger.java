package com.syririx.gadgetsecure;

import logging.Logger;

import android.util.Log;

/**
 * Only logs the failure. It does not pass the exception on to any earlier default handler.
 */
class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    final PlaySureApplication app;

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
    }
}
