// Stand-in for part of the lifecycle library's insides (lifecycle-livedata is not on the classpath):
// a LiveData that takes its value from other LiveData sources.
package support;

import androidx.lifecycle.MutableLiveData;

import iteration.LinkedEntryMap;

public class MergedData extends MutableLiveData<Object> {
    public Object converter;
    public final LinkedEntryMap sources = new LinkedEntryMap();
    public int activeCount;
}
