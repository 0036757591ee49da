/*
 * A column-wise table of transfers. For rows 0 to count-1, names, sizes, states and progress are
 * parallel arrays. failReasons and shas are keyed by row. counts and bytesByState are tallies
 * indexed by state 0..3. countByState answers from the tallies without scanning, indicesByState
 * scans states to list the matching rows, and copy builds a separate snapshot.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class TransferTable {
    public int count;
    public long revision;
    public String[] names;
    public long[] sizes;
    public byte[] states;
    public float[] progress;
    public final HashMap<Integer, String> failReasons;
    public final HashMap<Integer, String> shas;
    public int[] counts;
    public long[] bytesByState;

    public TransferTable() {
        this.names = new String[0];
        this.sizes = new long[0];
        this.states = new byte[0];
        this.progress = new float[0];
        this.failReasons = new HashMap<>();
        this.shas = new HashMap<>();
        // There is one slot per state value 0..3, and both filter methods index into it directly.
        this.counts = new int[0x4];
        this.bytesByState = new long[0x4];
    }

    public final int countByState(FilterMode fFilterMode) {
        Intrinsics.checkNotNullParameter(fFilterMode, "f");
        // Ordinals map to counts as follows: 0 gives every row, 1 gives state 2, 2 gives states 0
        // and 1 together, and 3 gives state 3. Counts {1,2,4,0} with ordinal 2 give 3.
        switch (fFilterMode.ordinal()) {
            case 0:
                return this.count;
            case 1:
                return this.counts[2];
            case 2:
                int[] is = this.counts;
                return is[0] + is[1];
            case 3:
                return this.counts[3];
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final int[] indicesByState(FilterMode fFilterMode) {
        Intrinsics.checkNotNullParameter(fFilterMode, "f");
        FilterMode filterMode = FilterMode.ALL;
        // ALL lists 0..count-1 without reading states.
        if (fFilterMode == filterMode) {
            int[] iArr = new int[this.count];
            for (int i = 0; i < this.count; i++) {
                iArr[i] = i;
            }
            return iArr;
        }
        // The result is sized from the tallies, so counts must agree with the states of the first
        // count rows. If they disagree, the fill overruns the array or leaves trailing zeros.
        int[] iArr2 = new int[countByState(fFilterMode)];
        int i2 = this.count;
        int i3 = 0;
        for (int i4 = 0; i4 < i2; i4++) {
            switch (fFilterMode.ordinal()) {
                case 0:
                    break;
                case 1:
                    // continue skips a row whose state doesn't match; break falls out of the
                    // switch to record it. States {2,0,2} with ordinal 1 give {0,2}.
                    if (this.states[i4] != 2) {
                        continue;
                    }
                    break;
                case 2:
                    byte b = this.states[i4];
                    if (b != 0 && b != 1) {
                        continue;
                    }
                    break;
                case 3:
                    if (this.states[i4] != 3) {
                        continue;
                    }
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            iArr2[i3] = i4;
            i3++;
        }
        return iArr2;
    }

    public final String nameAt(int i) {
        String str = this.names[i];
        // A null name reads as an empty string.
        return str == null ? "" : str;
    }

    public final TransferTable copy() {
        TransferTable table = new TransferTable();
        table.count = this.count;
        table.revision = this.revision;
        String[] strArr = this.names;
        // The arrays are copied at their full length, so writes to either table's arrays don't
        // reach the other.
        Object[] objArrCopyOf = Arrays.copyOf(strArr, strArr.length);
        Intrinsics.checkNotNullExpressionValue(objArrCopyOf, "copyOf(...)");
        table.names = (String[]) objArrCopyOf;
        long[] jArr = this.sizes;
        long[] jArrCopyOf = Arrays.copyOf(jArr, jArr.length);
        Intrinsics.checkNotNullExpressionValue(jArrCopyOf, "copyOf(...)");
        table.sizes = jArrCopyOf;
        byte[] bArr = this.states;
        byte[] bArrCopyOf = Arrays.copyOf(bArr, bArr.length);
        Intrinsics.checkNotNullExpressionValue(bArrCopyOf, "copyOf(...)");
        table.states = bArrCopyOf;
        float[] fArr = this.progress;
        float[] fArrCopyOf = Arrays.copyOf(fArr, fArr.length);
        Intrinsics.checkNotNullExpressionValue(fArrCopyOf, "copyOf(...)");
        table.progress = fArrCopyOf;
        // The maps are fresh ones filled with putAll, so adding or removing keys later affects
        // only one table.
        table.failReasons.putAll(this.failReasons);
        table.shas.putAll(this.shas);
        int[] iArr = this.counts;
        int[] iArrCopyOf = Arrays.copyOf(iArr, iArr.length);
        Intrinsics.checkNotNullExpressionValue(iArrCopyOf, "copyOf(...)");
        table.counts = iArrCopyOf;
        long[] jArr2 = this.bytesByState;
        long[] jArrCopyOf2 = Arrays.copyOf(jArr2, jArr2.length);
        Intrinsics.checkNotNullExpressionValue(jArrCopyOf2, "copyOf(...)");
        table.bytesByState = jArrCopyOf2;
        return table;
    }
}
