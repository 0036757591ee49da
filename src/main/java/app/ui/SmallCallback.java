package app.ui;

import com.lensbolt.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import transfer.ChunkSource;

/**
 * One class for three small callbacks, picked by kind: kind 0 reads a page of the batch's file
 * list from the decoder session (Function2: offset, count), kind 1 keeps the phase step count the
 * exposure controller settled on (Function1), kind 3 serves pages from a page function
 * (ChunkSource).
 */
public final class SmallCallback implements ChunkSource, Function1, Function2 {
    public final Object first;
    public final int kind;
    public final Object second;

    public SmallCallback(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    /**
     * Used for kind 3; first must be a Function2 taking start and count and returning a String.
     */
    @Override
    public final String chunk(int start, int count) {
        return (String) ((Function2) first).invoke(start, count);
    }

    @Override
    public final Object invoke(Object offset, Object count) {
        MainActivity activity = (MainActivity) first;
        return activity.getDecoder().page((Integer) offset, (Integer) count);
    }

    @Override
    public final Object invoke(Object steps) {
        ((MainActivity) first).phaseSteps = ((Integer) steps).intValue();
        return Unit.INSTANCE;
    }
}
