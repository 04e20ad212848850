/*
 * Stand-in for CommonsWare's AsyncTaskEx (cwac-task), which no package registry serves.
 * It hands the work on to android.os.AsyncTask.
 */
package com.commonsware.cwac.task;

import android.os.AsyncTask;

public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
