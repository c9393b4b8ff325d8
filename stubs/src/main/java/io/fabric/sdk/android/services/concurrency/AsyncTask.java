/*
 * Stand-in for Fabric's own AsyncTask (Fabric is not served by any registry here): it runs as the
 * platform's AsyncTask does.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
