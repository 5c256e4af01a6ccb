/*
 * Runs once on the crashing thread. It writes the exception to the log, turns the full stack trace
 * into text, and starts an email chooser with the Android version, the device model and that
 * trace. Then it kills its own process.
 */
package com.brarivo.francechargeall.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default exception handler: logs the exception, offers it as an email report to the feedback
 * address, then ends the app.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private Context context;

    public UnCaughtException(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("UnCaughtException", "Uncaught exception in " + thread.getName(), exception);
        StringWriter stackTrace = new StringWriter();
        // printStackTrace fills the StringWriter with the trace, causes included.
        exception.printStackTrace(new PrintWriter(stackTrace));

        Intent report = new Intent(Intent.ACTION_SEND);
        report.setType("message/rfc822");
        report.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-support.example"});
        report.putExtra(Intent.EXTRA_SUBJECT, "Rapport d'erreur FranceCharge Android");
        report.putExtra(Intent.EXTRA_TEXT, "Android " + Build.VERSION.RELEASE + ", " + Build.MODEL
                + "\n\n" + stackTrace);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the chooser, which
        // must be launched before the process is killed on the next line.
        context.startActivity(Intent.createChooser(report, "Envoyer le rapport d'erreur...")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        Process.killProcess(Process.myPid());
    }
}
