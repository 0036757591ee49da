package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A filter chip of the files screen: shows the rows of its mode.
 */
public final class FilterClickListener implements Function0 {
    public final ResultsView host;
    public final FilterMode mode;
    public final FileListAdapter adapter;

    public FilterClickListener(ResultsView host, FilterMode mode, FileListAdapter adapter) {
        this.host = host;
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        // Each chip holds its own mode, so a click passes it straight to the host.
        host.setFilter(mode);
        // A Function0 callback has to return a value, so it returns Unit.
        return Unit.INSTANCE;
    }
}
