/*
 * Reads the whole file as UTF-8 at construction and trims it, so a trailing newline is dropped. A
 * Parcel carries only that string, and the Parcel constructor reads it back in the same order.
 */
package cn.jiguang.commons.collect;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The text of one file, read once, that can travel in a Parcel.
 */
public class ProcFile implements Parcelable {
    protected final String content;

    protected ProcFile(String path) throws IOException {
        this.content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
    }

    protected ProcFile(Parcel parcel) {
        this.content = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(content);
    }
}
