package com.valvilix.capp_sdk.internet.storage;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import com.valvilix.capp_sdk.internet.AnalyticsConstants;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Queue of analytics events waiting to be sent, kept in a private file so they survive restarts.
 * Each entry has a numeric key, larger than every key given before (the first is "1"), so "0" is
 * the cursor before all entries. All methods are synchronized: events are added from background
 * threads while sync results arrive on the main thread.
 */
public class AnalyticsStore {

    private static final String TAG = "AnalyticsStore";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static AnalyticsStore instance;

    private final AtomicFile file;
    private final TreeMap<Long, String> entries = new TreeMap<>();
    // Keys handed back by markUnsent; they are offered again before later entries.
    private final Set<Long> unsent = new HashSet<>();
    /**
     * Stored in the file, so keys keep rising across restarts even after the largest entry is
     * removed.
     */
    private long nextKey = 1;

    private AnalyticsStore(Context context) {
        file = new AtomicFile(new File(context.getFilesDir(), AnalyticsConstants.fileName));
        load();
    }

    /**
     * The file name is taken from AnalyticsConstants.fileName when the store is first opened.
     */
    public static synchronized AnalyticsStore getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton holds no activity.
            instance = new AnalyticsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adds the event body at the end of the queue.
     */
    public synchronized void appendEntry(String body) {
        // Saved after each append, so a queued event survives the process dying; each append
        // rewrites the whole file.
        entries.put(nextKey++, body);
        save();
    }

    /**
     * Returns {key, body} of the first entry after the given key, or of an earlier entry marked
     * unsent, whichever comes first; null when there is none.
     */
    public synchronized String[] getNextEntry(String afterKey) {
        // The cursor must be numeric or this throws NumberFormatException; "0" starts at the first
        // entry.
        Long key = entries.higherKey(Long.parseLong(afterKey));
        // The smallest stored unsent key beats the cursor's next key. With entries 1 to 5, cursor
        // "3" and unsent {2}, this returns 2, and the next call with "3" returns 4.
        for (Long unsentKey : unsent) {
            if (entries.containsKey(unsentKey) && (key == null || unsentKey < key)) {
                key = unsentKey;
            }
        }
        if (key == null) {
            return null;
        }
        // Handing an entry out clears its mark; call markUnsent again if the send fails.
        unsent.remove(key);
        return new String[]{String.valueOf(key), entries.get(key)};
    }

    /**
     * Removes a sent entry.
     */
    public synchronized void removeEntry(String key) {
        Long k = Long.parseLong(key);
        unsent.remove(k);
        // The file is rewritten only when something was removed; an unknown key changes nothing.
        if (entries.remove(k) != null) {
            save();
        }
    }

    /**
     * Marks a handed out entry as not sent, so getNextEntry offers it again even when the cursor
     * has moved past it.
     */
    public synchronized void markUnsent(String key) {
        Long k = Long.parseLong(key);
        // A key no longer stored is ignored, so a removed entry is never offered again.
        if (entries.containsKey(k)) {
            unsent.add(k);
        }
    }

    /**
     * Drops every stored entry.
     */
    public synchronized void clearAll() {
        entries.clear();
        unsent.clear();
        save();
    }

    /**
     * File layout: next key, entry count, then per entry its key, body length and UTF-8 body.
     * A missing file is an empty queue; an unreadable one is logged and dropped.
     */
    private void load() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(file.readFully()));
            long storedNextKey = in.readLong();
            int count = in.readInt();
            TreeMap<Long, String> read = new TreeMap<>();
            for (int i = 0; i < count; i++) {
                long key = in.readLong();
                int length = in.readInt();
                // Rejects a corrupt length before allocating; available() is exact for a byte
                // array stream.
                if (length < 0 || length > in.available()) {
                    throw new IOException("Bad entry length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                read.put(key, new String(body, UTF_8));
            }
            // Applied only once the whole file has parsed, so a bad file leaves the queue empty,
            // not half loaded.
            entries.putAll(read);
            nextKey = storedNextKey;
        } catch (FileNotFoundException e) {
            // Nothing stored yet
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not read stored analytics", e);
        }
    }

    private void save() {
        FileOutputStream stream = null;
        try {
            stream = file.startWrite();
            DataOutputStream out = new DataOutputStream(stream);
            // The unsent marks are not written; they last only for this process.
            out.writeLong(nextKey);
            out.writeInt(entries.size());
            for (Map.Entry<Long, String> entry : entries.entrySet()) {
                byte[] body = entry.getValue().getBytes(UTF_8);
                out.writeLong(entry.getKey());
                out.writeInt(body.length);
                out.write(body);
            }
            out.flush();
            // The old file is replaced only here; on an IOException failWrite keeps the previous
            // contents.
            file.finishWrite(stream);
        } catch (IOException e) {
            Log.e(TAG, "Could not store analytics", e);
            if (stream != null) {
                file.failWrite(stream);
            }
        }
    }
}
