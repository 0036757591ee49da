/*
 * Receives files from a camera view: each camera frame goes from the analyser to a decoder
 * session, and a status poll posted on the main handler reads the decoder state back into the
 * screen. A single received file ends on a Done panel with save, open and share, while a batch
 * fills a file list that is pulled page by page off the main thread and can be saved into a chosen
 * folder tree. Work is split over single-thread executors, and the public fields are the state
 * shared with the poll, the screen and the tasks. A session id that moves on with each new
 * transfer lets late results of an older one be dropped.
 */
package com.lensbolt.app;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Size;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.CameraProviderInstance;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleTask;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import app.dialogs.DialogBuilder;
import app.dialogs.ListState;
import app.dialogs.Session;
import app.dialogs.RefreshThrottle;
import app.ui.ActionKind;
import app.ui.ActivityTask;
import app.ui.AimTarget;
import app.ui.AskState;
import app.ui.BatchDoneTarget;
import app.ui.BatchFileSaveTask;
import app.ui.CameraMode;
import app.ui.CameraSession;
import app.ui.DecoderSession;
import app.ui.DelayedUpdate;
import app.ui.DeferredTask;
import app.ui.DialogActionListener;
import app.ui.DocumentPaths;
import app.ui.Done;
import app.ui.ExposureController;
import app.ui.FileAction;
import app.ui.FileNameFilter;
import app.ui.FilesHeader;
import app.ui.FolderGrants;
import app.ui.ForwardingObserver;
import app.ui.Geometry;
import app.ui.Hint;
import app.ui.HintSmoother;
import app.ui.HistoryIndex;
import app.ui.HistoryItem;
import app.ui.HistoryStore;
import app.ui.LensInfo;
import app.ui.LensSelector;
import app.ui.LongTriple;
import app.ui.MainTask;
import app.ui.MenuAction;
import app.ui.PermissionResultCallback;
import app.ui.Permission;
import app.ui.Problem;
import app.ui.RateSample;
import app.ui.ReceiveScreen;
import app.ui.RefreshTask;
import app.ui.Resolution;
import app.ui.RowState;
import app.ui.SaveFileTask;
import app.ui.SaveResults;
import app.ui.ScanState;
import app.ui.ScanStatus;
import app.ui.ScreenKind;
import app.ui.SettlingTracker;
import app.ui.SmallCallback;
import app.ui.SpeedSampler;
import app.ui.StatusPoller;
import app.ui.StepAction;
import app.ui.StepDetector;
import app.ui.TransferState;
import app.ui.TransferTable;
import app.ui.VersionMismatch;

import core.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one screen: it owns the camera, the decoder session, the received file or batch and the
 * save history, and joins the screen (ReceiveScreen), the status poll (StatusPoller) and the
 * save tasks.
 */
public final class MainActivity extends AppCompatActivity {
    // Frame sizes: full HD is what the camera is asked for unless the largest is wanted.
    public static final Size FULL_HD_SIZE = new Size(1920, 1080);

    /**
     * Every callback posted here runs on the main thread, and onDestroy removes all of them at
     * once, pending status polls and throttled refreshes included.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Background work: history and file-list jobs (postAction), copies of the received file,
    // batch writes, and the camera frames.
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Single-thread executor for the one-file work: the copy into a chosen document and the task
     * queued when a file arrives without a SHA-256; as a single thread it runs them in the order
     * they were queued.
     */
    public final ExecutorService shareExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs the batch saves one after another, one task for each file queued by saveAllFiles.
     */
    public final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    /**
     * The analyser runs here, so analyze and its frame dumps stay off the main thread and never
     * run two at a time.
     */
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();

    // Lazy values built by MainTask kinds 2, 7, 13, 14 and the default.
    public final Lazy prefs = LazyKt.lazy(new MainTask(this, 2));
    /**
     * The decoder session is built only on first use; onDestroy checks isInitialized so that
     * closing does not create one just to close it.
     */
    public final Lazy decoder = LazyKt.lazy(new MainTask(this, 7));
    public final Lazy historyStore = LazyKt.lazy(new MainTask(this, 13));
    public final Lazy historyIndex = LazyKt.lazy(new MainTask(this, 14));
    public final Lazy writer = LazyKt.lazy(new MainTask(this, 15));

    /**
     * Built in onCreate before anything shows a state; setScreenState and the other screen calls
     * rely on it being set.
     */
    public ReceiveScreen screen;
    public preview.PreviewView previewView;
    /**
     * The state last asked for; setScreenState always stores it even when the screen already shows
     * an equal state.
     */
    public ScanStatus screenState;
    // While set, the status poll reads nothing.
    public ScanStatus lastState;
    public ActivityResultLauncher treePicker;
    public ActivityResultLauncher rowSaver;
    public ActivityResultLauncher fileSaver;
    public ActivityResultLauncher permissionRequest;
    /**
     * Kept so that handleAction can tell the dialog is still showing when its own New transfer
     * button sends the action back.
     */
    public ListState askDialog;
    public boolean showDetails;

    // Moves on with every new transfer, so late results of an older one are dropped.
    public int sessionId;

    // Camera.
    public CameraProviderInstance cameraProvider;
    public LifecycleCamera boundCamera;
    public boolean cameraFailed;
    public CameraMode cameraMode = CameraMode.AUTO;
    public List cameraList = new ArrayList();
    public LensInfo activeLens;
    public String cameraSize = "?";
    public double measuredFps;
    public int exposureIndex;
    public long exposureTimeNs;
    public int iso;
    public int afState = -1;
    public float focusDistance;
    public float minFocusDistance;
    public final LensSelector lensSelector = new LensSelector();
    public final HintSmoother resolutionSmoother = new HintSmoother();
    public final Counters retryCounters = new Counters();
    /**
     * The phase step count handed to each new ExposureController; SmallCallback kind 1 stores the
     * count the controller settles on, so the next camera bind starts from it rather than from 4.
     */
    public int phaseSteps = 4;

    // Status poll state (StatusPoller).
    public int pollTick;
    public boolean labMode;
    public volatile int dumpsPending;
    public File labLogFile;
    public List statusItems = new ArrayList();
    public long lastDecoded;
    public long lastFailed;
    public long lastColourSkipped;
    public long lastReadTime;
    public long lastFailTime;
    public long lastDataReads;
    public int frameDim;
    public boolean frameBw;
    public double cellPx;
    public double mix;
    public double edgePx;
    public double[] edgeValues = new double[0];
    public boolean fpsMatch;
    public boolean spaceChecked;
    public String bannerText;
    public int bannerTone = -1;
    public long bannerHoldUntil;
    public String pendingError;
    public final LongTriple timing = new LongTriple();
    public final ScanState focusLock = new ScanState();
    public final RowState tooCloseTracker = new RowState();
    public final RateSample refocusBudget = new RateSample();
    public final HintSmoother hintSmoother = new HintSmoother();
    public final StepDetector phaseDetector = new StepDetector();
    /**
     * Cleared at the start of each bind and set again only when binding works, so onFrameDuration
     * finds null while no camera is bound.
     */
    public ExposureController phaseTracker;
    public final SpeedSampler fpsSampler = new SpeedSampler();
    public final VersionMismatch versionMismatch = new VersionMismatch();

    // The received file (one-file transfer).
    public File receivedFile;
    public long receivedSize;
    public double receivedSeconds;
    public String sha256;
    public String savedAs;
    public boolean savedOrShared;
    public boolean copyInProgress;
    public int copyPercent = -1;
    public String errorMessage;
    public boolean labDoneFlag;

    // The batch: its file list, pages pulled into pendingList off the main thread.
    public boolean batchMode;
    public File batchDir;
    public String fileName;
    public double batchSeconds;
    public int receivedFiles;
    public int totalFiles;
    public int failedFiles;
    public TransferTable fileList;
    /**
     * The table the page reads fill, kept apart from fileList, which is what the files screen
     * binds.
     */
    public TransferTable pendingList = new TransferTable();
    public boolean scanPending;
    public String fileListRev;
    public ScreenKind fileStage = ScreenKind.NONE;

    // Saving the batch.
    public SaveResults saveResults = new SaveResults();
    /**
     * Files that could not be saved; when no summary line is set, its size alone gives the
     * header's "could not be saved" count.
     */
    public final HashMap unsavedFiles = new HashMap();
    public final FolderGrants folderGrants = new FolderGrants();
    /**
     * Incremented once for each file save handed to writeExecutor.
     */
    public final AtomicInteger queuedSaves = new AtomicInteger();
    public boolean savingAll;
    public boolean pickerFallback;
    public boolean awaitingFolderPick;
    public boolean saveUriResolved;
    /**
     * The batch row whose save picker is open; -1 while none is.
     */
    public int pendingSaveIndex = -1;
    /**
     * A counter rather than a flag: saveAllFiles raises it after queuing, and the changed value
     * passed in the header makes the rows bind again.
     */
    public int rowMarks;
    public int batchDoneCount;
    public int batchQueuedCount;
    public int savedFileCount;
    public String saveLine;
    public float progressFraction;
    public String notSavedSummary;
    public String savedFolderName;
    public String saveFolderName;
    public final RefreshThrottle refreshThrottle = new RefreshThrottle();

    // History.
    public List visibleItems = new ArrayList();
    public List historyItems;
    public String listError;

    /** Holds the zoom-reset counter RefreshTask kind 2 reads; -1 = reset allowed. */
    public static final class Counters {
        /**
         * Starts at -1, the value that lets a zoom reset happen.
         */
        public final Object counter = new AtomicInteger(-1);
    }

    /**
     * Seeds the trackers with sentinels: -1 for times not yet seen and Long.MIN_VALUE for the
     * refocus budget's last time, so a first comparison cannot treat 0 as a real moment; both
     * smoothers start on the neutral hint and full HD.
     */
    public MainActivity() {
        timing.aimedSince = -1L;
        timing.lastSteadyAt = -1L;
        timing.failedRun = -1L;
        tooCloseTracker.startMillis = -1L;
        tooCloseTracker.endMillis = -1L;
        refocusBudget.timestamp = Long.MIN_VALUE;
        hintSmoother.current = Geometry.POINT_NEUTRAL;
        resolutionSmoother.current = Resolution.FULL_HD;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview view has to exist first, because the screen is built around it and
        // bindCamera later hands it to the camera provider.
        previewView = new preview.PreviewView(this);
        screen = new ReceiveScreen(this, previewView, this);
        setContentView(screen.root);
        showDetails = getPrefs().getBoolean("details", false);
        screen.setDetailsOpen(showDetails);
        screen.setCameraMode(cameraMode);
        // AndroidX needs every result launcher registered before the activity is started, which is
        // why all four are made here and not when first used.
        treePicker = registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new ActivityTask(this, 0));
        rowSaver = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityTask(this, 1));
        fileSaver = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityTask(this, 4));
        permissionRequest = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this));
        // With the permission already held the camera starts at once; otherwise the permission
        // screen shows and waits for the grant or for a return from settings.
        if (canStartCamera()) {
            onCameraPermission(true);
        } else {
            setScreenState(new Permission(false));
        }
        // Queues the history read off the main thread, the same job reloadHistory and the history
        // tab use.
        postAction(new MainTask(this, 1));
        ioExecutor.execute(new RefreshTask(this, 1));
        // Starts the status poll on the main thread, after the screen and the launchers exist.
        mainHandler.post(new StatusPoller(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back from the app's settings: the camera may have been allowed meanwhile.
        if (screenState instanceof Permission && canStartCamera()) {
            onCameraPermission(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued main-thread callback before the executors stop, so no poll or refresh
        // touches the screen after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        new MainTask(this, 0).invoke();
        ioExecutor.shutdown();
        writeExecutor.shutdown();
        cameraExecutor.shutdown();
        // Closing runs off the main thread (ActivityTask kind 3), on its own thread once the
        // executor is shut down.
        if (decoder.isInitialized()) {
            getDecoder().close();
        }
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }

    public final DecoderSession getDecoder() {
        return (DecoderSession) decoder.getValue();
    }

    public final HistoryStore getHistoryStore() {
        return (HistoryStore) historyStore.getValue();
    }

    /** The saved folder (tree) for batches, or null when none was chosen. */
    public final Uri getSaveUri() {
        // The tree is stored as a URI string under "saveTree"; a missing key means no folder has
        // been chosen yet.
        String tree = getPrefs().getString("saveTree", null);
        return tree != null ? Uri.parse(tree) : null;
    }

    public static ScanStatus cameraUnavailableError() {
        return new Problem("Camera unavailable", "The camera could not be opened. Close other apps that use it, then try again.",
                ActionKind.RETRY_CAMERA, "Try again");
    }

    /** The string under key, or null when the key is missing or null. */
    public static String optStringOrNull(JSONObject object, String key) {
        // On Android, optString turns a JSON null into the text "null" and a missing key into an
        // empty string, so both are checked first to give a real null the callers can test.
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    /** The edge lengths of the last frame read ("edges"), or none. */
    public static double[] parseEdges(JSONObject state) {
        // A missing or non-array "edges" gives an empty array; an entry that is not a number reads
        // as 0.0, so the result always has the array's length.
        JSONArray array = state.optJSONArray("edges");
        if (array == null) {
            return new double[0];
        }
        double[] edges = new double[array.length()];
        for (int i = 0; i < edges.length; i++) {
            edges[i] = array.optDouble(i, 0.0);
        }
        return edges;
    }

    // Camera permission and camera.

    public final boolean canStartCamera() {
        // A value of 0 is PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0;
    }

    /** The camera permission's answer: granted starts the camera, a denial shows how to allow it. */
    public final void onCameraPermission(boolean granted) {
        // The permission is checked again even when granted is true, so a stale answer cannot
        // start the camera without it.
        if (!granted || !canStartCamera()) {
            setScreenState(new Permission(true));
            return;
        }
        // Only the permission screen or no state at all leads to starting the camera; any other
        // state means the camera has already been started and must not be bound twice.
        if (!(screenState instanceof Permission) && screenState != null) {
            return;
        }
        setScreenState(new AimTarget((Hint) hintSmoother.current));
        startCamera();
    }

    /** Gets the camera provider (LifecycleTask kind 11 binds the camera then), or binds again. */
    public final void startCamera() {
        if (cameraProvider == null) {
            chain.FutureHandle future = CameraProviderInstance.getInstance(this);
            // The provider arrives through a future; its listener runs on the main executor, so
            // the bind that follows happens on the main thread.
            future.addListener(new LifecycleTask(this, 11, future), ContextCompat.getMainExecutor(this));
        } else {
            bindCamera();
        }
    }

    public final void bindCamera() {
        CameraProviderInstance provider = cameraProvider;
        if (provider == null || !canStartCamera()) {
            return;
        }
        cameraList = provider.getCameraList();
        // The lens the selector chose, else the device's first camera.
        LensInfo lens = lensSelector.chosen;
        if (lens == null && !cameraList.isEmpty()) {
            lens = (LensInfo) cameraList.get(0);
        }
        // Largest frames only in MAX mode, or in AUTO when the resolution smoother has settled on
        // MAX; with no lens known the size falls back to full HD.
        boolean max = cameraMode == CameraMode.MAX || (cameraMode == CameraMode.AUTO && resolutionSmoother.current == Resolution.MAX);
        Size size = max && lens != null ? lens.maxSize : FULL_HD_SIZE;
        boolean changing = boundCamera != null;
        // Everything is unbound and both camera fields are cleared before the new bind, so a
        // failing bind leaves neither an old camera nor an old phase tracker behind.
        provider.unbindAll();
        boundCamera = null;
        phaseTracker = null;
        try {
            // With no lens, a null filter is passed and the provider picks the camera; the
            // analyser hands each frame to analyze on cameraExecutor.
            LifecycleCamera camera = provider.bindToLifecycle(this, lens != null ? new FileNameFilter(lens.id) : null, size,
                    previewView, cameraExecutor, this::analyze);
            boundCamera = camera;
            activeLens = camera.getLens();
            minFocusDistance = activeLens.minFocusDistance;
            cameraSize = camera.getResolution().getWidth() + "x" + camera.getResolution().getHeight();
            camera.getCameraState().observe(this, new ForwardingObserver(new ActivityTask(this, 2)));
            // A new ExposureController for each bind, started from the current phaseSteps, with
            // SmallCallback kind 1 writing its settled count back.
            phaseTracker = new ExposureController(new CameraSession(this, camera), true, phaseSteps, new SmallCallback(this, 1, null));
            camera.captureCallback = this::onFrameDuration;
            applyFpsRange();
        } catch (Throwable e) {
            // Any failure during the bind leads here; RETRY_CAMERA clears the flag and binds
            // again.
            cameraFailed = true;
            setScreenState(cameraUnavailableError());
            return;
        }
        // "Changing camera…" shows until the zoom of the new camera is reset.
        if (changing) {
            screen.changingCamera = true;
            screen.updateChangingBadge(screenState);
        }
        mainHandler.postDelayed(new RefreshTask(this, 3), 500L);
    }

    /** The analyser: each camera frame goes to the decoder; in lab mode some are also dumped. */
    public final void analyze(Frame frame) {
        getDecoder().feed(frame);
        // Only frames with data count toward the lab-mode dumps; each dump uses up one of the
        // pending count.
        if (dumpsPending > 0 && frame.data.length > 0) {
            dumpsPending--;
            try {
                File dir = getExternalFilesDir("dumps");
                // The file name carries the frame's timestamp and size, for example
                // frame_123456789_1920x1080.bin, so dumps of different frames do not overwrite one
                // another.
                FileOutputStream out = new FileOutputStream(new File(dir, "frame_" + frame.timestampNanos + "_" + frame.width + "x" + frame.height + ".bin"));
                try {
                    out.write(frame.data);
                } finally {
                    out.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /** The normal frame-rate range; it also ends a phase step's frame stretch. */
    public final void applyFpsRange() {
        LifecycleCamera camera = boundCamera;
        if (camera != null) {
            // The normal range is 15 to 30 fps.
            camera.o().setFpsRange(15, 30);
        }
    }

    /** A capture result: the frame's duration (ms) goes to the phase step under way, whose answer ends the step. */
    public final void onFrameDuration(double ms) {
        // Read into a local once, since a rebind on the main thread may set the field to null
        // while capture results keep coming.
        ExposureController controller = phaseTracker;
        if (controller == null) {
            return;
        }
        // The step's progress and its result are handled under the controller's lock, so a step
        // cannot be finished twice or dropped mid-way by another thread.
        synchronized (controller.lock) {
            SettlingTracker request = controller.runningRequest;
            if (request == null) {
                return;
            }
            // REVERT puts the normal fps range back, SLOW resets the exposure, DONE hands the
            // finished step to the controller; any other action leaves the camera as it is.
            StepAction action = request.advance(ms);
            if (action == StepAction.REVERT) {
                applyFpsRange();
            } else if (action == StepAction.SLOW) {
                controller.camera.resetExposure();
            } else if (action == StepAction.DONE) {
                controller.onResult(request);
            }
        }
    }

    public final void resetZoom() {
        LifecycleCamera camera = boundCamera;
        if (camera != null) {
            camera.o().setZoomRatio(1.0f);
        }
        if (screen.changingCamera) {
            screen.changingCamera = false;
            screen.updateChangingBadge(screenState);
        }
    }

    // Screen.

    public final void setScreenState(ScanStatus state) {
        screenState = state;
        // The screen is redrawn only when the new state differs from the one shown, so a poll
        // repeating the same state costs nothing.
        if (!state.equals(screen.currentState)) {
            screen.showState(state);
        }
    }

    /** The detail rows for the status; also takes the bound camera's readings. */
    public final List buildStats(JSONObject state) {
        LifecycleCamera camera = boundCamera;
        // With no camera bound, the last readings taken stay in the fields and show again.
        if (camera != null) {
            measuredFps = camera.getMeasuredFps();
            exposureIndex = camera.getExposureCompensationIndex();
            exposureTimeNs = camera.getExposureTimeNs();
            iso = camera.getIso();
            afState = camera.getAfState();
            focusDistance = camera.getFocusDistance();
        }
        ArrayList rows = new ArrayList();
        rows.add(new Pair("Camera", (activeLens != null ? activeLens.id : "?") + " · " + cameraSize + " · "
                + String.format(Locale.ROOT, "%.1f fps", measuredFps)));
        rows.add(new Pair("Decoded", state.optLong("decoded") + " frames · " + state.optLong("failed") + " failed"));
        rows.add(new Pair("Codewords", state.optLong("codewords_ok") + " of " + state.optLong("codewords")));
        rows.add(new Pair("Cell size", String.format(Locale.ROOT, "%.2f px", state.optDouble("cell_px", 0.0))));
        rows.add(new Pair("Edge", String.format(Locale.ROOT, "%.2f px", state.optDouble("edge_px", 0.0))));
        String format = optStringOrNull(state, "format");
        rows.add(new Pair("Format", format != null ? format : "-"));
        rows.add(new Pair("Sender", String.format(Locale.ROOT, "%.1f fps", state.optDouble("sender_fps", 0.0))));
        // Exposure time comes in nanoseconds; for example, 16,666,667 ns shows as 16.67 ms.
        rows.add(new Pair("Exposure", String.format(Locale.ROOT, "%.2f ms · ISO %d · EV %d", exposureTimeNs / 1000000.0, iso, exposureIndex)));
        rows.add(new Pair("Focus", String.format(Locale.ROOT, "%.2f D%s", focusDistance, focusLock.locked ? " · locked" : "")));
        rows.add(new Pair("Sharpness", String.format(Locale.ROOT, "%.1f", state.optDouble("sharpness", 0.0))));
        return rows;
    }

    /** Shows the received file's Done panel as it stands now. */
    public final void publishStatus() {
        File file = receivedFile;
        if (file == null) {
            return;
        }
        // Megabits per second: for example, 5,000,000 bytes in 4 s is 40 Mbit over 4 s, so 10.0; a
        // zero time gives 0 rather than a division by zero.
        double mbit = receivedSeconds > 0 ? receivedSize * 8 / 1000000.0 / receivedSeconds : 0.0;
        // The copy percent is shown only while a copy runs, otherwise -1; file.isFile() tells the
        // panel whether the file is still on disk.
        setScreenState(new Done(file.getName(), receivedSize, receivedSeconds, mbit, savedAs, copyInProgress ? copyPercent : -1,
                errorMessage, file.isFile(), donateWanted(), sha256));
    }

    /** The donate box shows unless declined for good, or put off within the last week. */
    public final boolean donateWanted() {
        SharedPreferences p = getPrefs();
        // 604,800,000 ms is seven days: "later" set eight days ago shows the box again, set three
        // days ago keeps it hidden.
        return !p.getBoolean("donateNever", false) && System.currentTimeMillis() - p.getLong("donateLater", 0L) >= 604800000L;
    }

    /** Rebinds the files screen: the batch's rows and its header. */
    public final void refreshScreen() {
        TransferTable table = fileList;
        // A save run is over once no file is waiting to be saved; saving as they arrive then
        // takes the files that arrived during the run.
        if (savingAll && saveResults.pendingIds.isEmpty()) {
            savingAll = false;
            if (getPrefs().getBoolean("saveArrive", false) && getSaveUri() != null) {
                saveAllFiles(true);
                return;
            }
        }
        // State 2 is the received count and state 3 the failed count, matching the row test below
        // that treats state 2 as saveable.
        int received = table != null ? table.counts[2] : 0;
        int failed = table != null ? table.counts[3] : 0;
        // The total bytes are the sum of the four state buckets, of which only state 2 counts as
        // got.
        long total = table != null ? table.bytesByState[0] + table.bytesByState[1] + table.bytesByState[2] + table.bytesByState[3] : 0L;
        long got = table != null ? table.bytesByState[2] : 0L;
        String name = fileName != null ? fileName : "Files";
        String summary;
        String meta = null;
        if (batchMode) {
            summary = (received == 1 ? "1 file" : String.format("%,d files", received)) + " · " + Geometry.formatBytes(got);
            if (batchSeconds > 0) {
                meta = Geometry.formatDuration(batchSeconds);
            }
        } else {
            // While still receiving, the summary counts the files settled so far, received plus
            // failed, against the expected total.
            summary = Geometry.progressSummary(received + failed, totalFiles, failed, got, total);
        }
        Uri tree = getSaveUri();
        boolean saveable = false;
        for (int i = 0; table != null && i < table.count; i++) {
            // A row can be saved only when received, not failed in an earlier save and not already
            // queued.
            if (table.states[i] == 2 && !saveResults.errors.containsKey(i) && !saveResults.pendingIds.contains(i)) {
                saveable = true;
                break;
            }
        }
        String saveLabel = received > 0 ? "Save all" : null;
        String folder = tree != null ? DocumentPaths.getTreePath(tree, null) : null;
        String saved = savedFileCount > 0 && savedFolderName != null
                ? (savedFileCount == 1 ? "1 file" : String.format("%,d files", savedFileCount)) + " saved to " + savedFolderName : null;
        String problem = notSavedSummary;
        if (problem == null && !unsavedFiles.isEmpty()) {
            problem = unsavedFiles.size() == 1 ? "1 file could not be saved" : String.format("%,d files could not be saved", unsavedFiles.size());
        }
        // Before batch mode is set, the state is always RECEIVING; once set, any failed file makes
        // it DONE_PARTIAL.
        TransferState state = !batchMode ? TransferState.RECEIVING : failed > 0 ? TransferState.DONE_PARTIAL : TransferState.DONE;
        FilesHeader header = new FilesHeader(batchMode, name, summary, meta, saveLabel, saveable && !savingAll, folder, saved,
                saveLine, saveLine != null ? Float.valueOf(progressFraction) : null, state, problem,
                batchMode ? null : Boolean.valueOf(getPrefs().getBoolean("saveArrive", false)), null, false, rowMarks, savingAll);
        screen.filesPane.bindHeader(table, header, new ActivityTask(this, 4));
    }

    /** A refresh at most every 250 ms (RefreshTask kind 0 runs it). */
    public final void scheduleRefresh() {
        RefreshThrottle throttle = refreshThrottle;
        // While a refresh is already waiting, calls post nothing more.
        if (throttle.throttled) {
            return;
        }
        throttle.throttled = true;
        // The wait is what remains of 250 ms since the last refresh: 100 ms after it, the wait is
        // 150 ms; past 250 ms it is 0 and the refresh is posted at once.
        long wait = 250L - (SystemClock.elapsedRealtime() - throttle.lastRefreshAt);
        mainHandler.postDelayed(new RefreshTask(this, 0), Math.max(0L, wait));
    }

    /** Pulls the batch's file list off the main thread; force pulls even while one is pending. */
    public final void pullFileList(boolean force) {
        if (scanPending && !force) {
            return;
        }
        scanPending = true;
        // The task carries the current session id, so a list page that comes back after a new
        // transfer began can be told apart; SmallCallback kind 0 reads the page from the decoder.
        ioExecutor.execute(new DeferredTask(this, sessionId, new SmallCallback(this, 0, null), 0));
    }

    public final void switchTab(ScreenKind kind) {
        fileStage = kind;
        screen.browseMode = kind;
        if (kind == ScreenKind.HISTORY) {
            postAction(new MainTask(this, 1));
        } else if (kind == ScreenKind.FILES) {
            refreshScreen();
        }
        // The current state is shown again because the browse mode just changed how the screen
        // lays it out.
        if (screenState != null) {
            screen.showState(screenState);
        }
    }

    /** Shows the history again, read back from history.json, with the error line (or none). */
    public final void reloadHistory(String error) {
        listError = error;
        postAction(new MainTask(this, 1));
    }

    public final void showNoSpaceError(long usable, long needed) {
        // Kept in pendingError as well, and newTransfer clears it.
        pendingError = "Not enough free space: " + Geometry.formatBytes(usable) + " free, " + Geometry.formatBytes(needed) + " needed.";
        setScreenState(new Problem("Not enough space", pendingError + " Free some space, then start a new transfer.",
                ActionKind.NEW_TRANSFER, "New transfer"));
    }

    public final void showTransferError(String error) {
        pendingError = error;
        setScreenState(new Problem("Transfer failed", error, ActionKind.NEW_TRANSFER, "New transfer"));
    }

    // Status from the decoder.

    public final void updateProgress(JSONObject batch, long done, long total) {
        // Name and folder are kept only when the status has them, while the counts are overwritten
        // each time and fall to 0 when missing.
        String name = optStringOrNull(batch, "name");
        if (name != null) {
            fileName = name;
        }
        totalFiles = batch.optInt("files", 0);
        receivedFiles = batch.optInt("received", 0);
        failedFiles = batch.optInt("failed", 0);
        String dir = optStringOrNull(batch, "dir");
        if (dir != null) {
            batchDir = new File(dir);
        }
        // A missing "rev" reads as an empty string; fileListRev starts as null, so the first
        // status always differs and pulls the list.
        String rev = batch.optString("rev", "");
        // A changed file list is pulled again (after the pull under way, if any).
        if (!rev.equals(fileListRev) && !scanPending) {
            fileListRev = rev;
            pullFileList(false);
        }
    }

    public final void onFileReceived(File file, double seconds, long total, boolean verified, String sha) {
        receivedFile = file;
        receivedSeconds = seconds;
        // A size of 0 or less from the decoder falls back to the length of the file on disk.
        receivedSize = total > 0 ? total : file.length();
        sha256 = sha;
        // Save, share and copy state belong to the previous file and are reset for the new one.
        savedAs = null;
        savedOrShared = false;
        copyInProgress = false;
        copyPercent = -1;
        errorMessage = null;
        // Without a SHA-256 from the decoder, a task is queued on shareExecutor with this file.
        if (sha == null) {
            shareExecutor.execute(new LifecycleTask(file, 10, this));
        }
        publishStatus();
    }

    public final void finishBatch(File dir, double seconds, long total, boolean verified) {
        batchMode = true;
        batchDir = dir;
        batchSeconds = seconds;
        if (fileName == null) {
            fileName = dir.getName();
        }
        fileStage = ScreenKind.FILES;
        screen.browseMode = ScreenKind.FILES;
        // Forced, so the final list is read even while an earlier pull is still waiting.
        pullFileList(true);
        setScreenState(new BatchDoneTarget(fileName));
        refreshScreen();
    }

    // Actions.

    /** Runs a task off the main thread (androidx.activity.SmallTask kind 12 calls it). */
    public final void postAction(kotlin.jvm.functions.Function0 task) {
        // Wrapped in a SmallTask so it runs on ioExecutor, in order with the other history and
        // list jobs.
        ioExecutor.execute(new androidx.activity.SmallTask(12, task));
    }

    // The source and donate links have no address in the app's files: they point at placeholders
    // on the sender's example site (send.example, as the setup text names it).
    public final void handleAction(ActionKind kind) {
        switch (kind) {
            case SOURCE:
                openLink("https://send.example/source");
                return;
            case GRANT:
                permissionRequest.launch(Manifest.permission.CAMERA);
                return;
            case SETTINGS:
                // Opens the app's own page in the system settings; onStart looks at the permission
                // again on return.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                return;
            case SAVE:
                saveSingleFile();
                return;
            case OPEN:
                if (receivedFile != null) {
                    openFile(Geometry.toContentUri(this, receivedFile), receivedFile.getName());
                }
                return;
            case SHARE:
                if (receivedFile != null) {
                    shareFile(Geometry.toContentUri(this, receivedFile), receivedFile.getName());
                }
                return;
            case NEW_TRANSFER:
            case START_OVER: {
                // The dialog's own "New transfer" button comes back here while the dialog still shows.
                boolean answered = askDialog != null && askDialog.isShowing();
                AskState ask = answered ? null : unsavedNotice();
                if (ask != null) {
                    showAsk(ask);
                } else {
                    newTransfer();
                }
                return;
            }
            case RETRY_CAMERA:
                cameraFailed = false;
                setScreenState(new AimTarget((Hint) hintSmoother.current));
                startCamera();
                return;
            case DONATE_COFFEE:
                openLink("https://send.example/coffee");
                return;
            case DONATE_SPONSORS:
                openLink("https://send.example/sponsors");
                return;
            case DONATE_LATER:
                getPrefs().edit().putLong("donateLater", System.currentTimeMillis()).apply();
                publishStatus();
                return;
            case DONATE_NEVER:
                getPrefs().edit().putBoolean("donateNever", true).apply();
                publishStatus();
                return;
            default:
        }
    }

    /** The question asked before unsaved files are dropped, or null when all are saved. */
    public final AskState unsavedNotice() {
        if (receivedFile != null) {
            // For one file, it counts as saved once saved or shared, and as in progress while a
            // copy runs.
            return Geometry.unsavedNotice(1, savedOrShared ? 1 : 0, copyInProgress ? 1 : 0, true);
        }
        TransferTable table = fileList;
        if (table == null) {
            return null;
        }
        return Geometry.unsavedNotice(table.counts[2], saveResults.savedCount, saveResults.pendingIds.size(), true);
    }

    public final void showAsk(AskState ask) {
        DialogBuilder builder = new DialogBuilder(this);
        Session params = (Session) builder.getParams();
        params.setTitle(ask.title);
        params.setMessage(ask.message);
        params.setPositiveText(ask.keep);
        // When the question is about saves still running, the keep button gets no listener.
        params.setPositiveListener(ask.saving ? null : new DialogActionListener(0, new MainTask(this, 5)));
        params.setNegativeText("New transfer");
        params.setNegativeListener(new DialogActionListener(1, new MainTask(this, 6)));
        askDialog = builder.create();
        askDialog.show();
    }

    /** A new session: late results of the old one are dropped, the decoder starts afresh. */
    public final void newTransfer() {
        // Moved on first, so the DelayedUpdate queued below and any task queued from now on carry
        // the new id, while results of the old one no longer match.
        sessionId++;
        receivedFile = null;
        sha256 = null;
        savedAs = null;
        savedOrShared = false;
        copyInProgress = false;
        copyPercent = -1;
        errorMessage = null;
        pendingError = null;
        batchMode = false;
        batchDir = null;
        fileName = null;
        fileList = null;
        scanPending = false;
        fileListRev = null;
        savingAll = false;
        saveResults = new SaveResults();
        unsavedFiles.clear();
        rowMarks = 0;
        batchDoneCount = 0;
        batchQueuedCount = 0;
        savedFileCount = 0;
        saveLine = null;
        notSavedSummary = null;
        savedFolderName = null;
        lastDecoded = 0L;
        lastFailed = 0L;
        lastColourSkipped = 0L;
        lastDataReads = 0L;
        lastReadTime = 0L;
        lastFailTime = 0L;
        spaceChecked = false;
        bannerText = null;
        receivedFiles = 0;
        totalFiles = 0;
        failedFiles = 0;
        fileStage = ScreenKind.NONE;
        screen.browseMode = ScreenKind.NONE;
        ioExecutor.execute(new DelayedUpdate(sessionId, this));
        // Resets the decoder session so it begins the next transfer from nothing.
        getDecoder().reset();
        hintSmoother.current = Geometry.POINT_NEUTRAL;
        hintSmoother.candidate = null;
        screen.setBanner(null, 0);
        setScreenState(new AimTarget(Geometry.POINT_NEUTRAL));
    }

    public final void handleMenuAction(MenuAction action) {
        switch (action) {
            case CLOSE:
                switchTab(ScreenKind.NONE);
                return;
            case SAVE_ALL:
                saveAllFiles(false);
                return;
            case CHANGE_FOLDER:
                treePicker.launch(getSaveUri());
                return;
            case ARRIVE_ON:
                // Without a saved folder, the folder picker opens first and awaitingFolderPick
                // records that it was opened to turn on saving as files arrive.
                if (getSaveUri() == null) {
                    awaitingFolderPick = true;
                    treePicker.launch(null);
                } else {
                    getPrefs().edit().putBoolean("saveArrive", true).apply();
                    saveAllFiles(true);
                }
                refreshScreen();
                return;
            case ARRIVE_OFF:
                getPrefs().edit().putBoolean("saveArrive", false).apply();
                refreshScreen();
                return;
            case NEW_TRANSFER:
                handleAction(ActionKind.NEW_TRANSFER);
                return;
            default:
                // Any other menu action goes to MainTask kind 10.
                new MainTask(this, 10).invoke();
        }
    }

    /** An action on a row of the list shown: the history's rows, else the batch's files. */
    public final void handleFileAction(int index, FileAction action) {
        if (fileStage == ScreenKind.HISTORY) {
            handleHistoryAction(index, action);
            return;
        }
        TransferTable table = fileList;
        // Nothing happens while there is no batch list or folder, or when the index is past the
        // table's last row.
        if (table == null || batchDir == null || index >= table.count) {
            return;
        }
        String name = table.nameAt(index);
        switch (action) {
            case SAVE: {
                // Kept for the result of the create-document picker, which reports only the chosen
                // document and not which row asked.
                pendingSaveIndex = index;
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(DocumentPaths.getMimeType(name));
                intent.putExtra(Intent.EXTRA_TITLE, name);
                rowSaver.launch(intent);
                return;
            }
            case OPEN:
                openFile(Geometry.toContentUri(this, new File(batchDir, name)), name);
                return;
            case SHARE:
                shareFile(Geometry.toContentUri(this, new File(batchDir, name)), name);
                return;
            case COPY_SHA:
                copySha(table.shas.get(index));
                return;
            default:
        }
    }

    /** An action on a history row. */
    public final void handleHistoryAction(int index, FileAction action) {
        List items = visibleItems;
        // Both ends are checked, since the visible list can change between the bind and the tap.
        if (index < 0 || index >= items.size()) {
            return;
        }
        HistoryItem item = (HistoryItem) items.get(index);
        switch (action) {
            case OPEN:
                if (item.uri != null) {
                    openFile(Uri.parse(item.uri), item.name);
                }
                return;
            case SHARE:
                if (item.uri != null) {
                    shareFile(Uri.parse(item.uri), item.name);
                }
                return;
            case COPY_SHA:
                copySha(item.sha);
                return;
            default:
        }
    }

    public final void openFile(Uri uri, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, DocumentPaths.getMimeType(name));
        // Lets the opening app read the content URI without holding its own grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Throwable e) {
            // The exception is caught and announced, for example when no installed app opens this
            // type.
            screen.announce("No app can open " + name);
        }
    }

    public final void shareFile(Uri uri, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(DocumentPaths.getMimeType(name));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share " + name));
        // A share counts as saved only for a one-file transfer; batch rows are tracked through
        // saveResults instead.
        if (receivedFile != null) {
            savedOrShared = true;
        }
    }

    public final void copySha(String sha) {
        // History items and rows without a SHA-256 do nothing.
        if (sha == null) {
            return;
        }
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("SHA-256", sha));
        screen.announce("SHA-256 copied");
    }

    public final void openLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable ignored) {
        }
    }

    // Saving.

    /** Save of the received file: the create-document picker, named after it. */
    public final void saveSingleFile() {
        File file = receivedFile;
        if (file == null) {
            // With no single received file, Save works on the batch instead.
            saveAllFiles(false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(DocumentPaths.getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        fileSaver.launch(intent);
    }

    /** Copies the received file into the chosen document off the main thread (SaveFileTask). */
    public final void copyToUri(File file, Uri uri) {
        // Marked as copying at 0% and shown before the task is queued, so the Done panel shows the
        // copy at once.
        copyInProgress = true;
        copyPercent = 0;
        errorMessage = null;
        publishStatus();
        // The length is read here and handed to the task.
        shareExecutor.execute(new SaveFileTask(this, uri, file, file.length()));
    }

    /**
     * Saves every received file of the batch not saved yet into a new subfolder of the saved
     * folder; without a folder, the folder picker comes first.
     */
    public final void saveAllFiles(boolean arriving) {
        Uri tree = getSaveUri();
        if (tree == null) {
            // Records that the picker was opened on behalf of Save all.
            pickerFallback = true;
            treePicker.launch(null);
            return;
        }
        TransferTable table = fileList;
        File dir = batchDir;
        if (table == null || dir == null) {
            return;
        }
        String treeKey = tree.toString();
        String batchName = fileName != null ? fileName : dir.getName();
        // One key for the whole run, for example "batch-3-photos" for session 3 and batch
        // "photos", shared by every file of that batch in this session.
        String key = "batch-" + sessionId + "-" + batchName;
        saveFolderName = DocumentPaths.getTreePath(tree, null);
        HashMap counts = (HashMap) folderGrants.runningSaves;
        for (int i = 0; i < table.count; i++) {
            if (table.states[i] != 2 || saveResults.errors.containsKey(i) || saveResults.pendingIds.contains(i)) {
                continue;
            }
            // Each queued file raises the pending set, the batch and global queue counts and the
            // tree's running-save count, so the tree stays in use until each save has released it.
            saveResults.pendingIds.add(i);
            batchQueuedCount++;
            queuedSaves.incrementAndGet();
            Integer n = (Integer) counts.get(treeKey);
            counts.put(treeKey, (n != null ? n : 0) + 1);
            // Set only when at least one file is queued; if none is, savingAll keeps its old
            // value.
            savingAll = true;
            writeExecutor.execute(new BatchFileSaveTask(sessionId, this, dir, table.nameAt(i), tree, batchName, key, false, treeKey, i, key,
                    table.sizes[i]));
        }
        // The rows queued now read saving… (a new mark count rebinds them).
        rowMarks++;
        refreshScreen();
    }

    /** Writes the queued history entries of the batch saves (HistoryRecordTask) into history.json. */
    public final void flushPendingSaves() {
        HistoryIndex index = (HistoryIndex) historyIndex.getValue();
        ArrayList items = new ArrayList();
        // Entries are taken in queued order, and an entry queued more than once is written only
        // once.
        for (Object key : index.order) {
            Object entry = index.entries.get(key);
            if (entry != null && !items.contains(entry)) {
                items.add(entry);
            }
        }
        // The merged entries stay, so a later save of the same batch adds to its entry.
        index.order.clear();
        index.queuedCount = 0;
        if (items.isEmpty()) {
            return;
        }
        // The history is written and read back on the calling thread; the copy of what was read is
        // then handed to the main thread by LifecycleTask kind 12.
        getHistoryStore().save(items);
        mainHandler.post(new LifecycleTask(this, 12, new ArrayList(getHistoryStore().load())));
    }

    /** One save in the tree is over; a tree left waiting for release is released once unused. */
    public final void releaseSaveUri(String treeKey) {
        HashMap counts = (HashMap) folderGrants.runningSaves;
        Integer n = (Integer) counts.get(treeKey);
        // With two saves running, one release leaves 1 and the tree stays in use; at 1, or with no
        // count, the entry is removed.
        int left = (n != null ? n : 0) - 1;
        if (left > 0) {
            counts.put(treeKey, left);
            return;
        }
        counts.remove(treeKey);
        // The tree's grant is given up only if it was marked to be released and no save in it is
        // still running.
        if (((LinkedHashSet) folderGrants.releaseLater).remove(treeKey)) {
            releaseUriPermission(treeKey);
        }
    }

    public final void releaseUriPermission(String uri) {
        try {
            // The flags 3 are read and write together, the modes the tree's persisted grant is
            // released with.
            getContentResolver().releasePersistableUriPermission(Uri.parse(uri), 3);
        } catch (Throwable ignored) {
        }
    }

    /** The display name the provider gives the document, or null. */
    public final String queryDisplayName(Uri uri) {
        // The document is looked up from its URI alone, without needing a tree grant.
        return DocumentFile.fromSingleUri(this, uri).getName();
    }
}
