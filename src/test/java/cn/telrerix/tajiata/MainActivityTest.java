/*
 * Drives MainActivity under Robolectric and plays the Dart end of its NFC method channel. tagJson
 * and record build the tag maps that AppRunner.nfcIntent turns into intents. call sends a method
 * from the Dart side and captures the reply in the same thread. The tests cover three cases: a tag
 * delivered at cold start and taken once with takePendingTag, a tag arriving at a running activity
 * that is pushed as onTagDiscovered, and the per-record rules of parseNdefRecord.
 */
package cn.telrerix.tajiata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NdefRecord;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both the call helper and the Dart-side handler in the second test use this name;
     * takePendingTag and onTagDiscovered both travel on it.
     */
    private static final String CHANNEL = "cn.telrerix.tajiata/nfc_tag_intent";

    /**
     * With no records the "records" entry is null rather than an empty list; the second test still
     * expects texts=[] for such a tag.
     */
    static Map<String, Object> tagJson(String id, Map<?, ?>... records) {
        Map<String, Object> tag = new HashMap<>();
        tag.put("id", id);
        tag.put("records", records.length == 0 ? null : Arrays.asList(records));
        return tag;
    }

    /**
     * Builds one record map from two key/value pairs; the second value may be null, as in the uri
     * record of the cold-start test.
     */
    static Map<String, Object> record(String key, String value, String otherKey, String other) {
        Map<String, Object> r = new HashMap<>();
        r.put(key, value);
        r.put(otherKey, other);
        return r;
    }

    /** Calls the channel from the Dart end and returns what came back: a value or "notImplemented". */
    public static Object call(ActivityController<MainActivity> c, String channel, String method, Object args) {
        // A one-slot array lets the anonymous Result hand its value back. out[0] is read right
        // after invokeMethod returns, so a reply delivered later would be missed and would look
        // like a null success.
        Object[] out = new Object[1];
        new MethodChannel(c.get().getFlutterEngine().getDartExecutor().getDartMessenger(), channel)
                .invokeMethod(method, args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        out[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // Errors are flattened to a string holding the code, which
                        // lifecycleAndTeardown compares against "error error".
                        out[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        out[0] = "notImplemented";
                    }
                });
        return out[0];
    }

    @Test
    public void coldStartTagIsHandedOverOnce() {
        // The mime record of the app's own type gives its payload and the text record gives "hi",
        // while the uri record adds nothing, so texts must be [hello, hi].
        Intent intent = AppRunner.nfcIntent(tagJson("04A17F",
                record("mime", "application/x-tjt", "payload", "hello"), record("text", "hi", "lang", "en"),
                record("uri", "https://example.org", "x", null)));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();

        Map<?, ?> tag = (Map<?, ?>) call(c, CHANNEL, "takePendingTag", null);
        // The raw id 04A17F comes back as colon-separated byte pairs.
        assertEquals("04:A1:7F", tag.get("id"));
        assertEquals(Arrays.asList("hello", "hi"), tag.get("texts"));
        // A second take returns null, because the pending tag is cleared once it is handed over.
        assertNull(call(c, CHANNEL, "takePendingTag", null));
        // Unknown methods on the same channel report notImplemented.
        assertEquals("notImplemented", call(c, CHANNEL, "other", null));
    }

    @Test
    public void tagWhileRunningIsSentAndIntentWithoutTagIsNot() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object> events = new ArrayList<>();
        DartExecutor.End dart = c.get().getFlutterEngine().getDartExecutor().getDartMessenger();
        // Replaces the Dart-side handler so every message MainActivity sends on the channel is
        // kept as "method arguments".
        dart.setMessageHandler(CHANNEL, (call, result) -> events.add(call.method + " " + call.arguments));

        // The intent without a tag must send nothing, so only the second intent produces an event;
        // its tag has no records and yields an empty texts list.
        c.newIntent(AppRunner.nfcIntent(null));
        c.newIntent(AppRunner.nfcIntent(tagJson("0102")));

        assertEquals(Arrays.asList("onTagDiscovered {id=01:02, texts=[]}"), events);
        // A tag that reaches a running activity is sent straight away and is not kept as pending.
        assertNull(c.get().pendingTag);
    }

    @Test
    public void recordRules() {
        // A bare instance is enough here: parseNdefRecord takes the TNF, the type bytes and the
        // payload separately.
        MainActivity a = new MainActivity();
        byte[] text = "T".getBytes(StandardCharsets.US_ASCII);
        // Status byte 2 gives a two-byte language code "en", so the text starts at offset 1 + 2 =
        // 3 and reads "hi".
        assertEquals("hi", a.parseNdefRecord(NdefRecord.TNF_WELL_KNOWN, text, new byte[] {2, 'e', 'n', 'h', 'i'}));
        // the low six bits of the status byte give the language length; bit 6 is not used
        assertEquals("hi", a.parseNdefRecord(NdefRecord.TNF_WELL_KNOWN, text, new byte[] {0x41, 'e', 'h', 'i'}));
        // Status 0x82 sets bit 7, the UTF-16 flag of a text record, and such text yields null.
        assertNull("UTF-16", a.parseNdefRecord(NdefRecord.TNF_WELL_KNOWN, text, new byte[] {(byte) 0x82, 'e', 'n', 0, 'h'}));
        // The language code fills the whole payload, which leaves no text, and that counts as no
        // result.
        assertNull("empty text", a.parseNdefRecord(NdefRecord.TNF_WELL_KNOWN, text, new byte[] {2, 'e', 'n'}));
        assertNull("empty payload", a.parseNdefRecord(NdefRecord.TNF_WELL_KNOWN, text, new byte[0]));
        // The well-known type U is not turned into text.
        assertNull("URI", a.parseNdefRecord(NdefRecord.TNF_WELL_KNOWN, new byte[] {'U'}, new byte[] {4, 'a'}));
        // Only the app's own MIME type gives back its payload; text/plain gives null.
        assertNull("other mime", a.parseNdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "text/plain".getBytes(StandardCharsets.US_ASCII), new byte[] {'a'}));
        assertEquals("x", a.parseNdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "application/x-tjt".getBytes(StandardCharsets.US_ASCII), new byte[] {'x'}));
    }
}
