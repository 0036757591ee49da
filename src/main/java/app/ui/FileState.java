package app.ui;

/**
 * State of one file of a batch; the ordinal is the state byte TransferTable keeps (0 to 3).
 */
public enum FileState { WAITING, RECEIVING, RECEIVED, FAILED }
