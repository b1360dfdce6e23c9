// Part of the stand-in for Firebase Cloud Messaging (Firebase SDK, not served): delivers the pushes
// that the stand-in server queued for this install's token, as FCM would deliver them.
package com.google.firebase.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * While started, pulls pullUrl?token=... every 500 ms on a background thread and hands each
 * message to one instance of the app's messaging service on the main thread. The service is made
 * by reflection on the first message, given the application context as its base context and
 * created once. One delivery runs at a time.
 */
public final class FcmDelivery {

    private static final long INTERVAL_MILLIS = 500;
    private static final Type MESSAGES = new TypeToken<List<Map<String, String>>>() { }.getType();

    private static FcmDelivery current;

    private final Context context;
    private final Class<? extends FirebaseMessagingService> serviceClass;
    private final String url;
    private final String from;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Thread thread;
    private volatile boolean running = true;
    private FirebaseMessagingService service;

    private FcmDelivery(Context context, Class<? extends FirebaseMessagingService> serviceClass, String pullUrl, String token) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceClass = serviceClass;
        this.url = pullUrl + (pullUrl.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(token, StandardCharsets.UTF_8);
        URL parsed = toUrl(pullUrl);
        this.from = parsed.getProtocol() + "://" + parsed.getAuthority();
        thread = new Thread(this::poll, "fcm-delivery");
        thread.setDaemon(true);
    }

    /**
     * Starts delivering the pushes for token; pullUrl is the server's /fcm/pull address. A
     * delivery already running is stopped first.
     */
    public static synchronized void start(Context context, Class<? extends FirebaseMessagingService> serviceClass,
                                          String pullUrl, String token) {
        stop();
        current = new FcmDelivery(context, serviceClass, pullUrl, token);
        current.thread.start();
    }

    /**
     * Stops pulling. Messages pulled but not yet handed over are dropped.
     */
    public static synchronized void stop() {
        if (current != null) {
            current.running = false;
            current.thread.interrupt();
            current = null;
        }
    }

    private void poll() {
        while (running) {
            try {
                List<Map<String, String>> messages = pull();
                for (Map<String, String> data : messages) {
                    mainHandler.post(() -> deliver(data));
                }
            } catch (IOException e) {
                // the server is not reachable now: try again on the next round
            }
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private List<Map<String, String>> pull() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) toUrl(url).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            List<Map<String, String>> messages = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), MESSAGES);
            return messages == null ? List.of() : messages;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the main thread.
     */
    private void deliver(Map<String, String> data) {
        if (!running) {
            return;
        }
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
            }
            service.attach(context);
            service.onCreate();
        }
        service.onMessageReceived(new RemoteMessage(from, data));
    }

    private static URL toUrl(String address) {
        try {
            return new URL(address);
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad pull URL " + address, e);
        }
    }
}
