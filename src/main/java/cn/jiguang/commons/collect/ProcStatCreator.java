/*
 * Lets the Parcelable framework rebuild a ProcStat through its Parcel constructor and allocate
 * ProcStat arrays of a given size.
 */
package cn.jiguang.commons.collect;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcStatCreator implements Parcelable.Creator<ProcStat> {
    @Override
    public ProcStat createFromParcel(Parcel parcel) {
        return new ProcStat(parcel);
    }

    @Override
    public ProcStat[] newArray(int size) {
        return new ProcStat[size];
    }
}
