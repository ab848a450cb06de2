/*
 * Lazily supplies a shared HttpProxyCacheServer from the videocache library, holding it only
 * weakly so it can be garbage-collected once no caller keeps it.
 */
package com.talrimex.capp.mandi.navigation;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.lang.ref.WeakReference;

public class ClientHolder {

    private static WeakReference<HttpProxyCacheServer> clientRef = new WeakReference<>(null);

    public static HttpProxyCacheServer getClient(Context context) {
        // A server that was never built or has been collected is rebuilt here from the given
        // context, so callers should keep their own reference.
        if (clientRef.get() == null) {
            clientRef = new WeakReference<>(createClient(context));
        }

        return clientRef.get();
    }

    private static HttpProxyCacheServer createClient(Context context) {
        return new HttpProxyCacheServer(context);
    }
}
