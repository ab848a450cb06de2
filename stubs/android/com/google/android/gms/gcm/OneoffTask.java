/*
 * Stand-in for play-services-gcm's OneoffTask (com.google.android.gms.gcm), which no registry
 * serves: a task to run once within a window of seconds from now. Nothing runs it here, so the
 * Builder keeps none of its settings.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    private OneoffTask() {
    }

    public static class Builder {

        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        /**
         * Checks nothing; the real one rejects missing service, tag, window.
         */
        public OneoffTask build() {
            return new OneoffTask();
        }
    }
}
