/*
 * Builds paged JSON listings of sample transfer files. The two-argument invoke takes an offset and
 * a page size, then joins the one-argument invoke over that page's indices into a files array. The
 * one-argument invoke turns one index into an object with a name, a size and a state derived from
 * where the index falls relative to the two stored counts.
 */
package app.ui;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class FileListJson implements Function2, Function1 {
    public final int $fileCount;
    public final int $total;

    public FileListJson(int i, int i2) {
        this.$fileCount = i;
        this.$total = i2;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            int intValue = (Integer) obj;
            String str = intValue != 0 ? intValue != 1 ? intValue != 2 ? String.format("IMG_2026103%04d.jpg", Arrays.copyOf(new Object[]{Integer.valueOf(intValue)}, 1)) : "notes.txt" : "IMG_20261030_204812.jpg" : "registry-workbook-2026-quarterly-export-final-signed.zip";
            // Index 0 has a fixed size; any other index i gets i·731 + 180000, so index 3 gives
            // 182193.
            JSONObject put = new JSONObject().put("name", str).put("size", intValue == 0 ? 2202009 : (intValue * 731) + 180000);
            int i = this.$fileCount;
            // Rows below $fileCount are received, and the row at $fileCount is receiving at 0.37.
            // A later row is failed only if it is the last of more than three rows; otherwise it
            // is waiting.
            if (intValue < i) {
                put.put("state", "received");
            } else if (intValue == i) {
                put.put("state", "receiving").put("progress", 0.37);
            } else {
                int i2 = this.$total;
                if (intValue == i2 - 1 && i2 > 3) {
                    put.put("state", "failed").put("reason", "storage full");
                } else {
                    put.put("state", "waiting");
                }
            }
            String jSONObject = put.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
            return jSONObject;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public Object invoke(Object obj, Object serializable) {
        int intValue = (Integer) obj;
        // The page ends at the smaller of $fileCount and offset + size: offset 2, size 5 and
        // $fileCount 4 give indices 2 and 3.
        int min = Math.min(this.$fileCount, ((Integer) serializable) + intValue);
        int i = this.$fileCount;
        // The row formatter is built with this instance's $total as its file count and $fileCount
        // as its total; the JSON "total" field is $fileCount.
        FileListJson listener = new FileListJson(this.$total, i);
        return "{\"offset\":" + intValue + ",\"total\":" + i + ",\"files\":[" + CollectionsKt.joinToString(RangesKt.until(intValue, min), ",", "", "", -1, "...", listener) + "]}";
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
