// Stand-in for part of the emoji library's insides (emoji2 is not on the classpath): loads the emoji
// font through a font provider and reports to its callback under its lock.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import support.LoadCallback;
import typeface.TypefaceHelper;

public class FontRequestMetadataLoader {
    public final Context context;
    public final FontRequest request;
    public final TypefaceHelper fontProviderHelper;
    public final Object lock = new Object();
    public LoadCallback callback;

    public FontRequestMetadataLoader(Context context, FontRequest request, TypefaceHelper helper) {
        this.context = context;
        this.request = request;
        this.fontProviderHelper = helper;
    }

    /** Fetches the font; the caller checks its result code. */
    public FontsContractCompat.FontInfo retrieveFontInfo() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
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
    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
