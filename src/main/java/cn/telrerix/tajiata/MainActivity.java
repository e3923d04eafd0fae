/*
 * Flutter activity that reads NFC tags from intents and passes them to Dart over a MethodChannel.
 * A tag found in the launch intent is held in pendingTag until Dart calls takePendingTag. Tags
 * from later intents are pushed with onTagDiscovered, or stored while the channel is not yet set.
 * readTag turns a Tag into a map holding a hex id and the texts that parseNdefRecord extracts from
 * its NDEF records.
 */
package cn.telrerix.tajiata;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;

import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;

public final class MainActivity extends FlutterActivity {

    private static final String CHANNEL = "cn.telrerix.tajiata/nfc_tag_intent";

    public MethodChannel channel;
    public Map<String, Object> pendingTag;

    @Override
    public boolean shouldHandleDeeplinking() {
        return false;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // 1. 注册 Channel
        channel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                CHANNEL
        );

        // takePendingTag is one-shot: it returns the cached map, or null if none is cached, and
        // then clears it.
        channel.setMethodCallHandler((call, result) -> {
            if ("takePendingTag".equals(call.method)) {
                // 将已缓存的 tag 交付给 Flutter，并清空缓存
                result.success(pendingTag);
                pendingTag = null;
            } else {
                result.notImplemented();
            }
        });

        // 2. 检查冷启动 intent
        pendingTag = readTag(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent.
        setIntent(intent);

        Map<String, Object> tag = readTag(intent);
        if (tag == null) {
            return;
        }
        // The channel is null only before configureFlutterEngine runs; in that case a later tag
        // overwrites an earlier pending one.
        if (channel != null) {
            channel.invokeMethod("onTagDiscovered", tag);
        } else {
            pendingTag = tag;
        }
    }

    /**
     * 从 Intent 中提取 NFC 标签数据。
     */
    public final Map<String, Object> readTag(Intent intent) {
        if (intent == null) return null;

        // From API 33 the typed getParcelableExtra overload is used.
        Tag tag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class)
                : intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag == null) {
            return null;
        }

        List<String> texts = new ArrayList<>();
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {
                // The cached message is used first, and the tag is connected only when no cached
                // message exists.
                NdefMessage ndefMessage = ndef.getCachedNdefMessage();
                if (ndefMessage == null) {
                    if (!ndef.isConnected()) ndef.connect();
                    ndefMessage = ndef.getNdefMessage();
                }
                if (ndefMessage != null) {
                    NdefRecord[] records = ndefMessage.getRecords();
                    if (records != null) {
                        for (NdefRecord record : records) {
                            String text = parseNdefRecord(record.getTnf(), record.getType(), record.getPayload());
                            if (text != null) {
                                texts.add(text);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                try { if (ndef.isConnected()) ndef.close(); } catch (Exception ignored) {}
            }
        }

        // Each id byte becomes two uppercase hex digits joined by ":", so {0x04, 0xA1} gives
        // "04:A1"; a limit of -1 means no truncation.
        return MapsKt.mapOf(
                TuplesKt.to("id", ArraysKt.joinToString(tag.getId(), ":", "", "", -1, "...",
                        e -> String.format("%02X", e))),
                TuplesKt.to("texts", texts));
    }

    /**
     * Handles two record kinds: MIME records of type "application/x-tjt", read as ASCII, and
     * well-known Text records, read as UTF-8. Every other record gives null.
     */
    public final String parseNdefRecord(short tnf, byte[] type, byte[] payload) {
        try {
            if (tnf == NdefRecord.TNF_MIME_MEDIA && "application/x-tjt".equals(new String(type, Charsets.US_ASCII))) {
                return new String(payload, Charsets.US_ASCII);
            }
            if (tnf == NdefRecord.TNF_WELL_KNOWN && type.length == 1 && type[0] == 0x54) { // T=Text
                if (payload.length == 0) return null;
                int status = payload[0];
                if ((status & 0x80) != 0) return null; // UTF-16 不处理
                // In the status byte, bit 7 marks the encoding and the low six bits give the
                // language code length. With status 0x02 and a 7-byte payload, the text starts at
                // offset 3 and is 4 bytes long.
                int langLen = status & 0x3F;
                // Rejects payloads too short to hold any text after the language code.
                if (payload.length <= langLen + 1) return null;
                return new String(payload, langLen + 1, payload.length - 1 - langLen, Charsets.UTF_8);
            }
        } catch (Exception ignored) {}
        return null;
    }
}
