// Stand-in for part of the emoji library's insides (emoji2 is not on the classpath): loads the emoji
// font through a font provider and reports to its callback (S) under its lock (O).
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import support.LoadCallback;
import typeface.TypefaceHelper;

public class t_2 {
    public final Context L;
    public final FontRequest P;
    public final TypefaceHelper N;
    public final Object O = new Object();
    public LoadCallback S;

    public t_2(Context context, FontRequest request, TypefaceHelper helper) {
        this.L = context;
        this.P = request;
        this.N = helper;
    }

    /** Fetches the font; the caller checks its result code. */
    public FontsContractCompat.FontInfo b() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(L, null, P);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("font request answered " + result.getStatusCode());
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("font request found no font");
        }
        return fonts[0];
    }

    /** Done loading: the callback is dropped. */
    public void a() {
        synchronized (O) {
            S = null;
        }
    }
}
