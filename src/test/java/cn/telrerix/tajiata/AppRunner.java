/*
 * Reads the whole script up front and treats each non-blank line as one command; the first command
 * also launches MainActivity, and the main looper is idled after every step so that posted work
 * runs before the next line. The state field tracks the lifecycle point the controller has reached
 * (3 resumed, 2 paused, 1 stopped, 0 destroyed), so teardown calls only the steps still owed.
 */
package cn.telrerix.tajiata;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start here: runs MainActivity under Robolectric and plays the Dart side from the script
 * named by -Dscript, one JSON object a line (see README). Run with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    private final PrintStream out = System.out;
    private ActivityController<MainActivity> controller;
    private int state;

    @Test
    public void run() throws Exception {
        // Routes android.util.Log output, including the library and plugin logs, to the same
        // stream as the command output.
        ShadowLog.stream = out;
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                continue;
            }
            // fromJson turns the line into plain maps, lists, numbers and byte arrays, which are
            // the types the method channel's standard codec accepts.
            Map<?, ?> cmd = (Map<?, ?>) fromJson(new JSONObject(line));
            if (controller == null) {
                // A first command with start launches through an NFC intent built from its nfc
                // entry and is then consumed; any other first command launches through the
                // launcher intent and is then run as well.
                Intent launch = cmd.containsKey("start")
                        ? nfcIntent(((Map<?, ?>) cmd.get("start")).get("nfc"))
                        : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                launch.setComponent(new ComponentName("cn.telrerix.tajiata", MainActivity.class.getName()));
                // setup walks the activity through creation to resumed, hence state 3.
                controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
                state = 3;
                // Anything sent toward the Dart side is printed as an event line and answered as
                // not implemented.
                dartEnd().setListener((channel, call, result) -> {
                    out.println("event " + channel + " " + call.method + " " + toJson(call.arguments));
                    result.notImplemented();
                });
                idle();
                if (cmd.containsKey("start")) {
                    continue;
                }
            }
            run(cmd);
            idle();
        }
    }

    private void run(Map<?, ?> cmd) {
        if (cmd.containsKey("nfc")) {
            // Delivered through newIntent, as it would be to an activity that is already running.
            controller.newIntent(nfcIntent(cmd.get("nfc")));
        } else if (cmd.containsKey("call")) {
            String channel = (String) cmd.get("call");
            String method = (String) cmd.get("method");
            // Sends the call from the Dart end, so the app receives it as coming from Dart; the
            // outcome is printed when the result comes back.
            new MethodChannel(dartEnd(), channel).invokeMethod(method, cmd.get("args"), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    out.println("reply " + channel + " " + method + " " + toJson(result));
                }

                @Override
                public void error(String code, String message, Object details) {
                    out.println("error " + channel + " " + method + " " + code + " " + message);
                }

                @Override
                public void notImplemented() {
                    out.println("notImplemented " + channel + " " + method);
                }
            });
        } else if (cmd.containsKey("tap") || cmd.containsKey("longPress")) {
            // tap and longPress hold [x, y] in the view's own coordinates, because the events go
            // straight to the platform view that view selects by id.
            List<?> at = (List<?>) (cmd.containsKey("tap") ? cmd.get("tap") : cmd.get("longPress"));
            int id = ((Number) cmd.get("view")).intValue();
            View view = controller.get().getFlutterEngine().getPlatformViewRegistry().getPlatformViewById(id).getView();
            float x = ((Number) at.get(0)).floatValue();
            float y = ((Number) at.get(1)).floatValue();
            long down = SystemClock.uptimeMillis();
            // Only the event times differ: a tap's up is stamped 50 ms after down, and a long
            // press's is stamped 100 ms past the long-press timeout, such as 600 ms with a 500 ms
            // timeout; no real time passes between the two events.
            long up = down + (cmd.containsKey("tap") ? 50 : ViewConfiguration.getLongPressTimeout() + 100);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        } else if (cmd.containsKey("activity")) {
            switch ((String) cmd.get("activity")) {
                // The controller must walk the lifecycle in order, so stop first pauses a resumed
                // activity, and any other value goes through pause and stop as needed before
                // destroy.
                case "pause": controller.pause(); state = 2; break;
                case "resume": controller.resume(); state = 3; break;
                case "stop": if (state == 3) controller.pause(); controller.stop(); state = 1; break;
                default:
                    if (state == 3) controller.pause();
                    if (state >= 2) controller.stop();
                    controller.destroy();
                    state = 0;
            }
        }
    }

    private DartExecutor.End dartEnd() {
        return controller.get().getFlutterEngine().getDartExecutor().getDartMessenger();
    }

    private static void idle() {
        // Runs the main-looper work that falls due within the next 100 ms, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** An NFC intent; a null tag sends none, a tag without records has no NDEF. */
    public static Intent nfcIntent(Object tagJson) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        if (tagJson instanceof Map) {
            Map<?, ?> tag = (Map<?, ?>) tagJson;
            intent.putExtra(NfcAdapter.EXTRA_TAG, tag((String) tag.get("id"), (List<?>) tag.get("records")));
        }
        return intent;
    }

    static Tag tag(String hexId, List<?> records) {
        // Two hex digits make one byte, so "04a1" gives 0x04 and 0xA1; an odd trailing digit is
        // dropped.
        byte[] id = new byte[hexId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hexId.substring(2 * i, 2 * i + 2), 16);
        }
        if (records == null) {
            return Tag.createMockTag(id, new int[0], new Bundle[0], 0L);
        }
        NdefRecord[] ndef = new NdefRecord[records.size()];
        for (int i = 0; i < ndef.length; i++) {
            Map<?, ?> r = (Map<?, ?>) records.get(i);
            // A record with mime becomes a MIME record holding the UTF-8 payload, one with text
            // becomes a text record in lang, and any other becomes a URI record.
            ndef[i] = r.containsKey("mime")
                    ? NdefRecord.createMime((String) r.get("mime"), ((String) r.get("payload")).getBytes(StandardCharsets.UTF_8))
                    : r.containsKey("text")
                    ? NdefRecord.createTextRecord((String) r.get("lang"), (String) r.get("text"))
                    : NdefRecord.createUri((String) r.get("uri"));
        }
        Bundle extras = new Bundle();
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(ndef));
        // Pairs a single tech entry with the extras that carry the NDEF message.
        return Tag.createMockTag(id, new int[] {6}, new Bundle[] {extras}, 0L);
    }

    static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        // Integers and longs pass through unchanged; any other number, such as a decimal, becomes
        // a Double.
        if (json instanceof Number && !(json instanceof Integer || json instanceof Long)) {
            return ((Number) json).doubleValue();
        }
        // A string with the base64: prefix becomes the decoded bytes, so scripts can pass binary
        // arguments.
        if (json instanceof String && ((String) json).startsWith("base64:")) {
            return java.util.Base64.getDecoder().decode(((String) json).substring("base64:".length()));
        }
        return json == JSONObject.NULL ? null : json;
    }

    public static String toJson(Object value) {
        if (value instanceof byte[]) {
            // A byte array prints only its length, such as "bytes:16", which keeps binary replies
            // short.
            return "\"bytes:" + ((byte[]) value).length + "\"";
        }
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            // Sorting the keys through a TreeMap makes the output stable whatever the map's
            // iteration order, so {b=1, a="x"} prints as {"a":"x","b":1}; the keys must be
            // mutually comparable.
            for (Map.Entry<?, ?> e : new java.util.TreeMap<>((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(JSONObject.quote(String.valueOf(e.getKey())))
                        .append(':').append(toJson(e.getValue()));
            }
            // The opening brace is added with the first entry, so an empty map never gets one and
            // returns {} here.
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (value instanceof List || (value != null && value.getClass().isArray())) {
            Object[] items = value instanceof List ? ((List<?>) value).toArray() : new Object[Array.getLength(value)];
            // Arrays other than byte[], such as int[], are copied element by element through
            // reflection before printing.
            for (int i = 0; !(value instanceof List) && i < items.length; i++) {
                items[i] = Array.get(value, i);
            }
            for (Object item : items) {
                sb.append(sb.length() == 0 ? "[" : ",").append(toJson(item));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        // Strings are quoted and escaped; anything else, including null, numbers and booleans,
        // prints through String.valueOf.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}
