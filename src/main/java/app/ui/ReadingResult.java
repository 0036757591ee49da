package app.ui;

/**
 * One tick's reading signal, which Geometry.chooseHint turns into a hint: whether a frame was just
 * read, the last transfer error, the frame pitch and black-and-white flag, cell size, edge lengths,
 * codewords read of all, whether a transfer is on, the frame-overlap mix, edge softness, whether
 * the reading is steady, whether the phase is being fixed, and whether the phone is too close.
 */
public final class ReadingResult {
    public final boolean fresh;
    public final String failure;
    public final int pitch;
    public final boolean bw;
    public final double cellPx;
    /**
     * The array is stored as given, not copied, so a later change to it by the caller shows
     * through here.
     */
    public final double[] edges;
    /**
     * Codewords read correctly, out of the total in the next field.
     */
    public final long codewordsOk;
    public final long codewords;
    public final boolean receiving;
    public final double mix;
    public final double edgePx;
    public final boolean steady;
    public final boolean phaseFixing;
    public final boolean tooClose;

    /**
     * Every field is passed in and kept as is; nothing is checked or defaulted.
     */
    public ReadingResult(boolean fresh, String failure, int pitch, boolean bw, double cellPx, double[] edges,
            long codewordsOk, long codewords, boolean receiving, double mix, double edgePx, boolean steady,
            boolean phaseFixing, boolean tooClose) {
        this.fresh = fresh;
        this.failure = failure;
        this.pitch = pitch;
        this.bw = bw;
        this.cellPx = cellPx;
        this.edges = edges;
        this.codewordsOk = codewordsOk;
        this.codewords = codewords;
        this.receiving = receiving;
        this.mix = mix;
        this.edgePx = edgePx;
        this.steady = steady;
        this.phaseFixing = phaseFixing;
        this.tooClose = tooClose;
    }
}
