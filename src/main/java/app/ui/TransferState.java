package app.ui;

/**
 * Where a batch stands, for the header of the files screen: still coming in, done with every
 * file, or done with some files missing.
 */
public enum TransferState { RECEIVING, DONE, DONE_PARTIAL }
