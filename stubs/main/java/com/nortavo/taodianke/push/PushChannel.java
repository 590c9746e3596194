// Stand-in for the push channel, a host service that is not here and that brings the server's
// pushes (the group robot's messages) to the app. Started with the app, it polls the API server's
// stand-in (Push/poll) for the messages queued for the logged-in user's token and hands each on as the local broadcast "receive_push" with
// the extras "type" and "data", as GroupMessageByApiActivity's receiver reads them.
package com.nortavo.taodianke.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortavo.taodianke.constants.AppConstants;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.util.PrefsStore;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class PushChannel {

    /** A newer start ends the channel of the one before. */
    private static volatile int generation;

    /**
     * Starts delivering the pushes of the stored token's session, polling every half second on a
     * daemon thread while logged in; each broadcast is sent on the main thread.
     */
    public static void start(final Context context) {
        final int mine = ++generation;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mine == generation) {
                    try {
                        String token = (String) PrefsStore.getObject(context, PrefKeys.tokenNamePrefName, PrefKeys.tokenDataPrefName);
                        if (token == null) {
                            throw new IllegalStateException("logged out");
                        }
                        URL url = new URL(AppConstants.getBaseUrl() + "Push/poll?token=" + URLEncoder.encode(token, "UTF-8"));
                        InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8");
                        JsonObject reply = new JsonParser().parse(in).getAsJsonObject();
                        in.close();
                        for (JsonElement e : reply.getAsJsonArray("data")) {
                            JsonObject message = e.getAsJsonObject();
                            final Intent intent = new Intent("receive_push");
                            intent.putExtra("type", message.get("type").getAsString());
                            intent.putExtra("data", message.get("data").getAsString());
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // logged out, or the server is not reachable (yet): try again at the next poll
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "push-channel");
        thread.setDaemon(true);
        thread.start();
    }
}
