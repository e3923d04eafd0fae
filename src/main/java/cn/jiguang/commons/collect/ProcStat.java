/*
 * Reads a process's /proc/<pid>/stat line through ProcFile and splits it on whitespace. The
 * getters index into the resulting tokens and parse them on every call, so bad indexes or
 * non-numeric text throw to the caller. The token array is carried through Parcelable after the
 * superclass state.
 */
package cn.jiguang.commons.collect;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Locale;

public final class ProcStat extends ProcFile {
    public static final Parcelable.Creator<ProcStat> CREATOR = new ProcStatCreator();
    private final String[] fields;

    /**
     * Reads in the same order that writeToParcel writes: superclass state first, then the token
     * array.
     */
    ProcStat(Parcel parcel) {
        super(parcel);
        this.fields = parcel.createStringArray();
    }

    /**
     * Locale.ENGLISH keeps the formatted pid in ASCII digits.
     */
    public static ProcStat ofPid(int pid) throws IOException {
        return new ProcStat(String.format(Locale.ENGLISH, "/proc/%d/stat", pid));
    }

    public final String getComm() {
        // Token 1 is the command name, stored with its surrounding parentheses removed.
        return this.fields[1].replace("(", "").replace(")", "");
    }

    private ProcStat(String path) throws IOException {
        super(path);
        this.fields = content.split("\\s+");
    }

    /**
     * Returns the first character of token 2.
     */
    public final char getState() {
        return this.fields[2].charAt(0);
    }

    public final int getTpgid() {
        return Integer.parseInt(this.fields[7]);
    }

    public final long getUtime() {
        return Long.parseLong(this.fields[13]);
    }

    public final long getStime() {
        return Long.parseLong(this.fields[14]);
    }

    public final long getCutime() {
        return Long.parseLong(this.fields[15]);
    }

    public final long getCstime() {
        return Long.parseLong(this.fields[16]);
    }

    public final long getPriority() {
        return Long.parseLong(this.fields[17]);
    }

    public final long getNumThreads() {
        return Long.parseLong(this.fields[19]);
    }

    public final long getStartTime() {
        return Long.parseLong(this.fields[21]);
    }

    public final long getVsize() {
        return Long.parseLong(this.fields[22]);
    }

    /**
     * Indices are zero-based token positions, so this reads the 39th token.
     */
    public final int getProcessor() {
        return Integer.parseInt(this.fields[38]);
    }

    public final int getRtPriority() {
        return Integer.parseInt(this.fields[39]);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringArray(this.fields);
    }
}
