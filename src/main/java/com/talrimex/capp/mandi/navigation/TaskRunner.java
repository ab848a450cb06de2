/*
 * Runs one background Work at a time on a process-wide singleton and calls its DoneListener on the
 * main thread when the work returns. Starting new work or calling cancel() cancels the previous
 * AsyncTask. Because cancel(true) only interrupts the thread, a running Work must poll
 * isCancelled() on the shared flag to stop early.
 */
package com.talrimex.capp.mandi.navigation;

import android.os.AsyncTask;

public class TaskRunner {

    private static TaskRunner instance;
    private AsyncTask<Void, Void, Void> task;
    private boolean cancelled;

    private TaskRunner() {

    }

    public static TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void execute(Work work, DoneListener doneListener) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the replaced work's
        // listener never fires.
        if (task != null) {
            task.cancel(true);
        }
        // The flag is reset before the new task starts so its Work does not see the earlier
        // cancel.
        cancelled = false;

        task = new LoadTask(work, doneListener).execute();
    }

    public void cancel() {
        cancelled = true;

        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private static class LoadTask extends AsyncTask<Void, Void, Void> {

        private final Work work;
        private final DoneListener callback;

        private LoadTask(Work w, DoneListener d) {
            work = w;
            callback = d;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            work.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            callback.onDone();
        }
    }

    public interface DoneListener {
        void onDone();
    }

    public interface Work {
        void run();
    }
}
