/*
 * Builds and updates the receiving screen of a camera-based file transfer. The root FrameLayout
 * holds the camera preview, a tap-to-focus ring and a StageView whose children are the corner
 * guide, scrim, top bar, warning banner, details list, status panel, files pane and an almost
 * invisible live region. The constructor sets every default and then calls buildLayout.
 * buildLayout can run again later: it recreates the stage but keeps the preview, the ring, the
 * files pane filter and the scroll positions. showState is the main entry. For each ScanStatus it
 * fills the panel views that state needs, hides the other views in a fixed list, and switches
 * between the status panel and the files or history pane. The smaller setters each refresh one
 * part, most updates compare against the current value or a cached key before touching a view, and
 * spoken feedback goes through announce.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lensbolt.app.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Keeps every view in a field so that buildLayout can replace them all at once and the update
 * methods can reach them. The last* and key fields record what was last applied, so that repeated
 * updates with equal data skip work.
 */
public final class ReceiveScreen {
   // Detail rows that stay visible while the compact details list is shown
   public static final Set DETAIL_KEYS = SetsKt.setOf(new String[]{"Camera", "Decoded", "Codewords", "Cell size"});
   public TextView changingView;
   public Button bShare;
   /**
    * Last value applied to the panel background by showState. Null means nothing has been applied
    * yet, so the next showState always sets the background. buildLayout resets it to null for the
    * same reason.
    */
   public Boolean compactMode;
   public Button bText;
   public LinearLayout hintRow;
   public Button bStart;
   /**
    * Tone last used to colour the hint text and its dot. updateHint returns early while the tone
    * matches, and buildLayout clears it so that newly built hint views get coloured again.
    */
   public Tone hintTone;
   public LinearLayout donateBox;
   /**
    * When true, the details list shows every row even while scanning. updateDetails reads it, and
    * it has no effect outside the scanning states, where every row is shown anyway.
    */
   public boolean showAllDetails;
   /**
    * Class of the previous ScanStatus. showState fades the panel in only when this class changes,
    * not on each update of the same kind of state.
    */
   public Class lastStateClass;
   public StageView stage;
   public CornerGuideView guide;
   public View scrim;
   public TextView live;
   public ImageButton modeBtn;
   public ImageButton detailsBtn;
   public GradientDrawable detailsFill;
   public StatusIconDrawable detailsGlyph;
   public LinearLayout banner;
   public TextView bannerTextView;
   public ScrollView detailsScroll;
   public LinearLayout detailsBox;
   public ScrollView panelScroll;
   public LinearLayout box;
   public ImageView mark;
   public EllipsizingTextView tTitle;
   public Button bFiles;
   public LinearLayout metaRow;
   public ResultsView filesPane;
   public TransferTable fileSelection;
   public CircleOverlay focusRing;
   /**
    * Last history error passed to setHistory. It is kept so that a rebuilt files pane receives it
    * and so that an equal error is not spoken twice.
    */
   public String historyError;
   public ScanStatus currentState;
   public TextView tBody;
   public String bannerText;
   public ProgressBar progress;
   public boolean detailsOpen;
   public TextView tMeta1;
   public TextView tMeta2;
   public TextView tVerified;
   public LinearLayout shaRow;
   /**
    * Becomes true on the first Locked state, and is also set by every ReceivingStatus. The
    * locked-on message is spoken only while it is still false, so it is heard at most once.
    */
   public boolean hasLockedOn;
   public HexTextView tSha;
   /**
    * Name of the file last announced as being received. A different name adds a Receiving message
    * to the next spoken update.
    */
   public String lastReceivingName;
   public Button bCopySha;
   /**
    * Highest progress quarter already spoken, from 0 to 3. showState raises it and never lowers
    * it.
    */
   public int lastQuarter;
   /**
    * Hash last written into tSha. setHex runs only when a Done hash differs from it. buildLayout
    * clears it so that a new hash view still gets the hash.
    */
   public String lastSha;
   public String lastReceivedName;
   public TextView tSaved;
   public String savedName;
   public TextView tHint;
   /**
    * Title plus text of the last Problem that was spoken. showState clears it on any state that is
    * not a Problem, so the same problem is spoken again after the screen has left it.
    */
   public String lastProblem;
   public LinearLayout finishBox;
   /**
    * Note from the last Done state. A note is announced only when it differs from this value and
    * is not null.
    */
   public String lastNote;
   public TextView tWords;
   public String extraText;
   public TextView tParts;
   public String extraNote;
   public Button bCopy;
   /**
    * Tone of the current banner, or 0 when there is no banner text. setBanner re-announces the
    * text when the tone changes.
    */
   public int bannerTone;
   public TextView tNote;
   public Button bPrimary;
   /**
    * When false, updateAccessibility keeps the camera preview and its whole subtree out of
    * accessibility in every state.
    */
   public boolean accessibilityOn;
   public LinearLayout rowAB;
   /**
    * Drives the Changing camera badge. buildLayout reads it for the new badge, and
    * updateChangingBadge shows the badge only during the scanning states.
    */
   public boolean changingCamera;
   public Button bOpen;
   public final MainActivity activity;
   public final preview.PreviewView preview;
   public final MainActivity host;
   public final TapToFocusListener touchListener;
   public final FrameLayout root;
   /**
    * Window insets handed to each new StageView. Starts as Insets.NONE.
    */
   public Insets insets;
   /**
    * Detail rows as Pairs of a String label and a CharSequence value. updateDetails casts each
    * element that way.
    */
   public List rows;
   public CameraMode cameraMode;
   /**
    * Aspect given to the corner guide. It is kept here so that a rebuilt guide gets the same
    * value.
    */
   public float guideScale;
   /**
    * Remembers the finish words last spoken, so that the same words are not announced again on
    * later progress updates.
    */
   public final AnnouncedWords finishWordsCache;
   /**
    * Style, middle-ellipsis flag and fit flag last applied to tTitle, joined into one string. An
    * empty value forces the next setTitle to apply them again.
    */
   public String lastTitleKey;
   public String lastMarkKey;
   /**
    * Name and value TextViews for each row that updateDetails built, as Pairs, in the order the
    * rows were shown.
    */
   public Object detailRows;
   public String lastDetailsKey;
   /**
    * Pane the user has chosen. showState never writes it. It keeps HISTORY whatever the state, and
    * shows FILES when this is FILES or when the state is a batch result.
    */
   public ScreenKind browseMode;
   public FilesHeader filesHeader;
   public Function1 saveLabels;
   public List historyItems;
   /**
    * Action kind bound to the primary button by setPrimary. textActionKind is set for the text
    * button in the Done state.
    */
   public ActionKind primaryActionKind;
   public ActionKind textActionKind;
   public final androidx.activity.SmallTask copyLabelReset;

   public ReceiveScreen(MainActivity activity, preview.PreviewView preview, MainActivity host) {
      this.activity = activity;
      this.preview = preview;
      this.host = host;
      // The tap listener is created from this instance before any view exists. buildLayout
      // attaches it to the preview on the first build.
      this.touchListener = new TapToFocusListener(this);
      FrameLayout layout = new FrameLayout(activity);
      layout.setBackgroundColor(-16777216);
      this.root = layout;
      this.insets = Insets.NONE;
      // One shared empty list serves as the initial rows, detail row views and history items until
      // real data arrives.
      List empty = CollectionsKt.emptyList();
      this.rows = empty;
      this.cameraMode = CameraMode.AUTO;
      this.guideScale = 1.3333334F;
      this.finishWordsCache = new AnnouncedWords();
      this.lastTitleKey = "";
      this.lastMarkKey = "";
      this.detailRows = empty;
      this.lastDetailsKey = "";
      this.browseMode = ScreenKind.NONE;
      this.filesHeader = new FilesHeader();
      this.saveLabels = DocumentPaths.second;
      this.historyItems = empty;
      this.primaryActionKind = ActionKind.SAVE;
      this.textActionKind = ActionKind.NEW_TRANSFER;
      ScreenCallbacks callbacks = new ScreenCallbacks(this);
      // The insets listener goes on the root before the first build, so insets that arrive later
      // reach whichever stage is current through the callbacks object.
      ViewCompat.setOnApplyWindowInsetsListener(this.root, callbacks);
      // buildLayout reads guideScale, insets, cameraMode, historyItems, saveLabels,
      // filesHeader, fileSelection and detailsOpen, so it has to run after every field above is
      // set.
      this.buildLayout();
      this.copyLabelReset = new androidx.activity.SmallTask(14, this);
   }

   // flags: 2 = large title style, 4 = end ellipsis instead of middle, 8 = default color, 16 = no fitting
   public static void setTitle(ReceiveScreen screen, String text, int color, int flags) {
      TextStyle style;
      if ((flags & 2) != 0) {
         style = TextStyle.TITLE_LARGE;
      } else {
         style = TextStyle.HEADLINE_SMALL;
      }

      boolean fit = false;
      boolean middle;
      if ((flags & 4) != 0) {
         middle = false;
      } else {
         middle = true;
      }

      if ((flags & 8) != 0) {
         color = -920071;
      }

      if ((flags & 0x10) == 0) {
         fit = true;
      }

      // The key lets setTitle skip restyling when only the text or colour changes. Flags 30 give
      // TITLE_LARGE, end ellipsis, the default colour and no fitting, so up to 3 lines ending in
      // an ellipsis. Flags 26 keep the middle ellipsis, which allows 1 line. Flags 12 give
      // HEADLINE_SMALL with fitting: 2 lines and no ellipsis.
      String key = style + "/" + middle + "/" + fit;
      if (!Intrinsics.areEqual(key, screen.lastTitleKey)) {
         screen.lastTitleKey = key;
         screen.applyTextStyle(screen.tTitle, style);
         screen.tTitle.setFit(fit);
         screen.tTitle.setMaxLines(!middle ? fit ? 2 : 3 : 1);
         screen.tTitle.setEllipsize(fit ? null : middle ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
         // Clearing the content description makes accessibility read the title text itself after a
         // restyle.
         screen.tTitle.setContentDescription(null);
      }

      if (screen.tTitle.getCurrentTextColor() != color) {
         screen.tTitle.setTextColor(color);
      }

      // A fitted title is passed to setFull on every call. Any other title goes through the
      // equal-text check instead.
      if (fit) {
         screen.tTitle.setFull(text);
         return;
      }

      setTextIfChanged(screen.tTitle, text);
   }

   /**
    * Switches between VISIBLE (0) and GONE (8). GONE also gives up the view's space in its parent.
    * The visibility is written only when it differs.
    */
   public static void setShown(View view, boolean shown) {
      int visibility;
      if (shown) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      if (view.getVisibility() != visibility) {
         view.setVisibility(visibility);
      }
   }

   /**
    * Builds full-width, wrap-content params (-1, -2) with a top margin given in dp. buildLayout
    * uses it to space the stacked rows of the panel.
    */
   public static final LinearLayout.LayoutParams withTopMargin(ReceiveScreen screen, int margin) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      params.topMargin = screen.dp(margin);
      return params;
   }

   /**
    * Compares the texts as plain strings, so a styled CharSequence with the same characters as the
    * current text is not applied. Skipping equal text also avoids the new layout pass that setText
    * requests.
    */
   public static void setTextIfChanged(TextView view, CharSequence text) {
      if (!Intrinsics.areEqual(view.getText().toString(), text.toString())) {
         view.setText(text);
      }
   }

   /**
    * Size is set in sp (unit 2). setLineHeight takes pixels, so the line height is converted from
    * sp with the current display metrics and rounded. Bold roles use the medium sans-serif family
    * instead of a bold style flag.
    */
   public final void applyTextStyle(TextView t, TextStyle role) {
      t.setTextSize(2, role.fontSize);
      t.setLineHeight(MathKt.roundToInt(TypedValue.applyDimension(2, role.lineHeight, this.activity.getResources().getDisplayMetrics())));
      t.setTypeface(Typeface.create(role.bold ? "sans-serif-medium" : "sans-serif", 0));
   }

   /**
    * Writes the message into the polite live region, which screen readers speak when its text
    * changes.
    */
   public final void announce(String text) {
      TextView view = this.live;
      String previous = null;
      // Repeating one message three times gives the text, then the text with a no-break space,
      // then the plain text again, because each call compares against what the view holds at that
      // moment.
      CharSequence current = view.getText();
      // A no-break space makes a repeated message differ so it is read again
      view.setText(Intrinsics.areEqual(current != null ? current.toString() : previous, text) ? text.concat("\u00a0") : text);
   }

   /**
    * The banner appears only when text is set, the state is AimTarget, Locked or ReceivingStatus,
    * and no files pane is shown. The text is updated even while the banner is hidden, with an
    * empty string used for null.
    */
   public final void updateBanner() {
      ScanStatus state = this.currentState;
      String text = this.bannerText;
      int visibility = 0;
      boolean shown = text != null && (state instanceof AimTarget || state instanceof Locked || state instanceof ReceivingStatus) && !this.isShowingFiles();
      String current = this.bannerText;
      setTextIfChanged(this.bannerTextView, current == null ? "" : current);
      if (!shown) {
         visibility = 8;
      }

      // The stage lays out again only when the banner's visibility flips, because the banner is
      // one of the stage's own children.
      if (this.banner.getVisibility() != visibility) {
         this.banner.setVisibility(visibility);
         this.stage.requestLayout();
      }
   }

   /**
    * Uses the same test as the banner (a scanning state and no files pane), but gated by
    * changingCamera instead of banner text.
    */
   public final void updateChangingBadge(ScanStatus state) {
      boolean shown = this.changingCamera && (state instanceof AimTarget || state instanceof Locked || state instanceof ReceivingStatus) && !this.isShowingFiles();
      setShown(this.changingView, shown);
   }

   /**
    * The preview stays reachable by accessibility (importance 1) only when accessibilityOn is true
    * and neither a full-panel state nor a browse pane covers it. Otherwise importance 4 hides it
    * together with its descendants. For example, a Done state gives 4 even when accessibilityOn is
    * true.
    */
   public final void updateAccessibility(ScanStatus state) {
      boolean covered = state instanceof Permission || state instanceof Done || state instanceof Problem || state instanceof BatchDoneTarget || this.browseMode != ScreenKind.NONE;
      int importance = 1;
      if (!this.accessibilityOn || covered) {
         importance = 4;
      }

      View previewView = this.preview;
      if (previewView.getImportantForAccessibility() != importance) {
         previewView.setImportantForAccessibility(importance);
      }
   }

   /**
    * tabular turns on the OpenType tnum feature, which gives every digit the same width, so
    * changing numbers do not shift sideways. The feature string and the text are each compared
    * first, so an equal call changes nothing.
    */
   public final void setBody(String text, boolean tabular) {
      String features;
      if (tabular) {
         features = "tnum";
      } else {
         features = null;
      }

      if (!Intrinsics.areEqual(this.tBody.getFontFeatureSettings(), features)) {
         this.tBody.setFontFeatureSettings(features);
      }

      setTextIfChanged(this.tBody, text);
   }

   /**
    * Creates a fresh stage with all of its children and points the fields at the new views. Safe
    * to run more than once.
    */
   public final void buildLayout() {
      View previewView = this.preview;
      ViewParent parent = previewView.getParent();
      ViewGroup root = this.root;
      MainActivity activity = this.activity;
      // The preview and the focus ring are added to the root only on the first build. Later
      // builds keep them and replace only the stage.
      if (parent == null) {
         previewView.setContentDescription("Camera view");
         root.addView(previewView, new FrameLayout.LayoutParams(-1, -1));
         root.addView(this.focusRing = new CircleOverlay(activity, new ScreenCallbacks(this)), new FrameLayout.LayoutParams(this.dp(76), this.dp(76)));
         previewView.setOnTouchListener(this.touchListener);
      }

      // Removing the old stage detaches all of the old panel views at once. The fields are then
      // pointed at new views below.
      StageView oldStage = this.stage;
      if (oldStage != null) {
         root.removeView(oldStage);
      }

      // What was last applied to the old views is forgotten, so the new ones get it all again.
      this.lastTitleKey = "";
      this.lastMarkKey = "";
      this.lastDetailsKey = "";
      this.lastSha = null;
      this.hintTone = null;
      this.compactMode = null;

      // The new stage gets the current insets and a callback object now. Its named child
      // references are filled in further down, before the children are added.
      StageView newStage = new StageView(activity);
      newStage.insets = this.insets;
      newStage.requestLayout();
      newStage.listener = new ScreenCallbacks(this);
      this.stage = newStage;
      CornerGuideView newGuide = new CornerGuideView(activity);
      newGuide.aspect = this.guideScale;
      newGuide.invalidate();
      this.guide = newGuide;
      // The scrim starts hidden and is clickable. When showState shows it, it consumes touches
      // inside its bounds, so they never reach the preview underneath. Importance 2 keeps it out
      // of accessibility.
      View scrimView = new View(activity);
      scrimView.setBackgroundColor(-16118252);
      scrimView.setVisibility(8);
      scrimView.setClickable(true);
      scrimView.setImportantForAccessibility(2);
      this.scrim = scrimView;
      // An almost invisible text view: colour 0, 1 sp, marked as a polite live region (1).
      // announce writes into it so that screen readers speak the text without moving focus.
      TextView liveView = new TextView(activity);
      liveView.setTextColor(0);
      liveView.setTextSize(1.0F);
      liveView.setAccessibilityLiveRegion(1);
      this.live = liveView;
      // Top bar: the logo, then the app title taking the remaining width, then the History, camera
      // mode and Details buttons at 48 dp each.
      LinearLayout topBar = new LinearLayout(activity);
      topBar.setOrientation(0);
      topBar.setGravity(16);
      topBar.setMinimumHeight(this.dp(64));
      topBar.setPadding(this.dp(16), 0, this.dp(4), 0);
      ImageView logo = new ImageView(activity);
      logo.setImageResource(com.lensbolt.app.R.drawable.lensbolt_mark);
      logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
      logo.setImportantForAccessibility(2);
      ViewGroup.MarginLayoutParams logoParams = new LinearLayout.LayoutParams(this.dp(28), this.dp(28));
      logoParams.setMarginEnd(this.dp(10));
      topBar.addView(logo, logoParams);
      TextView appTitle = this.makeText(TextStyle.TITLE_LARGE, -920071);
      appTitle.setText("LensBolt");
      appTitle.setMaxLines(1);
      appTitle.setEllipsize(TextUtils.TruncateAt.END);
      // The shadow scales with density: a 4 dp radius and a 1 dp downward offset.
      appTitle.setShadowLayer(4 * this.density(), 0.0F, this.density(), -1342177280);
      ViewCompat.setAccessibilityHeading(appTitle, true);
      topBar.addView(appTitle, new LinearLayout.LayoutParams(0, -2, 1.0F));
      StatusIconDrawable modeGlyph = new StatusIconDrawable(StatusIcon.CAMERA, -920071, this.density(), 24);
      GradientDrawable modeFill = new GradientDrawable();
      modeFill.setShape(1);
      modeFill.setColor(-1946157056);
      this.modeBtn = this.makeIconButton(modeGlyph, modeFill, new ActionClickListener(this, 13));
      // The details glyph and fill are kept in fields so that setDetailsOpen can recolour them
      // later. The mode and history drawables are not kept.
      this.detailsGlyph = new StatusIconDrawable(StatusIcon.DETAILS, -920071, this.density(), 24);
      GradientDrawable detailsBackground = new GradientDrawable();
      detailsBackground.setShape(1);
      detailsBackground.setColor(-1946157056);
      this.detailsFill = detailsBackground;
      ImageButton details = this.makeIconButton(this.detailsGlyph, detailsBackground, new ActionClickListener(this, 14));
      details.setContentDescription("Details");
      details.setTooltipText("Details");
      details.setAccessibilityDelegate(new ToggleAccessibilityDelegate(this));
      this.detailsBtn = details;
      StatusIconDrawable historyGlyph = new StatusIconDrawable(StatusIcon.HISTORY, -920071, this.density(), 24);
      GradientDrawable historyFill = new GradientDrawable();
      historyFill.setShape(1);
      historyFill.setColor(-1946157056);
      View historyBtn = this.makeIconButton(historyGlyph, historyFill, new ActionClickListener(this, 15));
      historyBtn.setContentDescription("History");
      historyBtn.setTooltipText("History");
      ViewGroup.MarginLayoutParams historyParams = new LinearLayout.LayoutParams(this.dp(48), this.dp(48));
      historyParams.setMarginEnd(this.dp(8));
      topBar.addView(historyBtn, historyParams);
      ViewGroup.MarginLayoutParams modeParams = new LinearLayout.LayoutParams(this.dp(48), this.dp(48));
      modeParams.setMarginEnd(this.dp(8));
      topBar.addView(this.modeBtn, modeParams);
      topBar.addView(this.detailsBtn, new LinearLayout.LayoutParams(this.dp(48), this.dp(48)));
      // Warning banner: an icon aligned to the top (gravity 48) next to text that takes the rest
      // of the width. It starts GONE, and updateBanner shows it.
      LinearLayout bannerLayout = new LinearLayout(activity);
      bannerLayout.setOrientation(0);
      bannerLayout.setGravity(48);
      bannerLayout.setPadding(this.dp(16), this.dp(12), this.dp(16), this.dp(12));
      GradientDrawable bannerBackground = new GradientDrawable();
      bannerBackground.setCornerRadius(this.dp(12));
      bannerBackground.setColor(-232121080);
      bannerBackground.setStroke(this.dp(1), -1277593850);
      bannerLayout.setBackground(bannerBackground);
      bannerLayout.setVisibility(8);
      this.banner = bannerLayout;
      ImageView warnIcon = new ImageView(activity);
      warnIcon.setImageDrawable(new StatusIconDrawable(StatusIcon.WARN, -674486, this.density(), 20));
      warnIcon.setImportantForAccessibility(2);
      this.bannerTextView = this.makeText(TextStyle.BODY_MEDIUM, -137532);
      LinearLayout.LayoutParams warnParams = new LinearLayout.LayoutParams(this.dp(20), this.dp(20));
      warnParams.setMarginEnd(this.dp(12));
      warnParams.topMargin = this.dp(0);
      this.banner.addView(warnIcon, warnParams);
      this.banner.addView(this.bannerTextView, new LinearLayout.LayoutParams(0, -2, 1.0F));
      // The details list sits in a rounded ScrollView that clips its children to the rounded
      // outline. It starts GONE; updateDetails fills detailsBox and setDetailsOpen shows it.
      LinearLayout detailsLayout = new LinearLayout(activity);
      detailsLayout.setOrientation(1);
      detailsLayout.setPadding(this.dp(16), this.dp(12), this.dp(16), this.dp(12));
      this.detailsBox = detailsLayout;
      ScrollView detailsScrollView = new ScrollView(activity);
      detailsScrollView.addView(this.detailsBox);
      detailsScrollView.setVerticalScrollBarEnabled(true);
      detailsScrollView.setVisibility(8);
      GradientDrawable detailsScrollBackground = new GradientDrawable();
      detailsScrollBackground.setCornerRadius(this.dp(16));
      detailsScrollBackground.setColor(-351201504);
      detailsScrollView.setBackground(detailsScrollBackground);
      detailsScrollView.setClipToOutline(true);
      this.detailsScroll = detailsScrollView;
      // Status panel column. Its children are added further down in a fixed order, and after that
      // showState only toggles their visibility.
      LinearLayout boxLayout = new LinearLayout(activity);
      boxLayout.setOrientation(1);
      boxLayout.setPadding(this.dp(16), this.dp(16), this.dp(16), this.dp(12));
      this.box = boxLayout;
      ImageView markView = new ImageView(activity);
      markView.setImportantForAccessibility(2);
      this.mark = markView;
      EllipsizingTextView title = new EllipsizingTextView(activity);
      this.applyTextStyle(title, TextStyle.TITLE_LARGE);
      title.setTextColor(-920071);
      ViewCompat.setAccessibilityHeading(title, true);
      this.tTitle = title;
      this.tBody = this.makeText(TextStyle.BODY_MEDIUM, -5326393);
      // Horizontal bar with a maximum of 1000, so progress is measured in permille. showState caps
      // it at 990 while receiving.
      ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
      bar.setMax(1000);
      bar.setIndeterminate(false);
      GradientDrawable track = new GradientDrawable();
      track.setCornerRadius(this.dp(2));
      track.setColor(-14011323);
      GradientDrawable fill = new GradientDrawable();
      fill.setCornerRadius(this.dp(2));
      fill.setColor(-14326805);
      // The fill is clipped horizontally from the start edge (Gravity.START). The layer ids tell
      // ProgressBar which layer is the track and which layer to clip by the progress level.
      ClipDrawable clip = new ClipDrawable(fill, 8388611, 1);
      LayerDrawable layers = new LayerDrawable(new Drawable[]{track, clip});
      layers.setId(0, android.R.id.background);
      layers.setId(1, android.R.id.progress);
      bar.setProgressDrawable(layers);
      bar.setContentDescription("Received");
      this.progress = bar;
      TextView meta1 = this.makeText(TextStyle.BODY_MEDIUM, -920071);
      meta1.setFontFeatureSettings("tnum");
      this.tMeta1 = meta1;
      TextView meta2 = this.makeText(TextStyle.BODY_MEDIUM, -5326393);
      meta2.setFontFeatureSettings("tnum");
      this.tMeta2 = meta2;
      TextView verified = this.makeText(TextStyle.LABEL_LARGE, -7490817);
      verified.setText("SHA-256 verified");
      this.tVerified = verified;
      HexTextView sha = new HexTextView(activity);
      this.applyTextStyle(sha, TextStyle.BODY_MEDIUM);
      sha.setTextColor(-920071);
      this.tSha = sha;
      Button copySha = this.makeButton(2, new ActionClickListener(this, 16));
      copySha.setText("Copy");
      copySha.setContentDescription("Copy the SHA-256");
      this.bCopySha = copySha;
      LinearLayout shaLayout = new LinearLayout(activity);
      shaLayout.setOrientation(0);
      shaLayout.setGravity(16);
      this.shaRow = shaLayout;
      ViewGroup.MarginLayoutParams shaParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      shaParams.setMarginEnd(this.dp(8));
      shaLayout.addView(this.tSha, shaParams);
      this.shaRow.addView(this.bCopySha, new LinearLayout.LayoutParams(-2, -2));
      this.tSaved = this.makeText(TextStyle.BODY_MEDIUM, -920071);
      TextView hint = this.makeText(TextStyle.TITLE_MEDIUM, -920071);
      hint.setCompoundDrawablePadding(this.dp(8));
      hint.setGravity(16);
      this.tHint = hint;
      this.tNote = this.makeText(TextStyle.BODY_MEDIUM, -674486);
      LinearLayout finishLayout = new LinearLayout(activity);
      finishLayout.setOrientation(1);
      finishLayout.setVisibility(8);
      this.finishBox = finishLayout;
      TextView finishLabel = this.makeText(TextStyle.BODY_MEDIUM, -5326393);
      finishLabel.setText("Type these on the sender to finish faster");
      Button copyWords = this.makeButton(2, new ActionClickListener(this, 10));
      copyWords.setText("Copy");
      copyWords.setContentDescription("Copy the finish words");
      this.bCopy = copyWords;
      LinearLayout finishHeader = new LinearLayout(activity);
      finishHeader.setOrientation(0);
      finishHeader.setGravity(16);
      ViewGroup.MarginLayoutParams finishLabelParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      finishLabelParams.setMarginEnd(this.dp(8));
      finishHeader.addView(finishLabel, finishLabelParams);
      finishHeader.addView(this.bCopy, new LinearLayout.LayoutParams(-2, -2));
      // The finish words are bold and selectable, so they can be copied by hand as well as with
      // the Copy button beside the label.
      TextView words = this.makeText(TextStyle.HEADLINE_SMALL, -920071);
      words.setTypeface(Typeface.create("sans-serif", 1));
      words.setTextIsSelectable(true);
      words.setHighlightColor(-1943706645);
      this.tWords = words;
      this.finishBox.addView(finishHeader, new LinearLayout.LayoutParams(-1, -2));
      LinearLayout.LayoutParams wordsParams = new LinearLayout.LayoutParams(-1, -2);
      wordsParams.topMargin = this.dp(2);
      // The finish box stacks the label-and-Copy header, the words, and a parts line that stays
      // GONE until a ReceivingStatus carries parts.
      this.finishBox.addView(this.tWords, wordsParams);
      TextView parts = this.makeText(TextStyle.BODY_SMALL, -5326393);
      parts.setFontFeatureSettings("tnum");
      parts.setVisibility(8);
      this.tParts = parts;
      LinearLayout.LayoutParams partsParams = new LinearLayout.LayoutParams(-1, -2);
      partsParams.topMargin = this.dp(2);
      this.finishBox.addView(parts, partsParams);
      // The primary button has no text here. setPrimary gives it a label, an action kind and an
      // enabled state for each state.
      this.bPrimary = this.makeButton(0, new ActionClickListener(this, 0));
      Button open = this.makeButton(1, new ActionClickListener(this, 1));
      open.setText("Open");
      this.bOpen = open;
      Button share = this.makeButton(1, new ActionClickListener(this, 2));
      share.setText("Share");
      this.bShare = share;
      LinearLayout actionRow = new LinearLayout(activity);
      actionRow.setOrientation(0);
      this.rowAB = actionRow;
      ViewGroup.MarginLayoutParams openParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      openParams.setMarginEnd(this.dp(8));
      actionRow.addView(this.bOpen, openParams);
      this.rowAB.addView(this.bShare, new LinearLayout.LayoutParams(0, -2, 1.0F));
      this.bText = this.makeButton(2, new ActionClickListener(this, 3));
      Button startOver = this.makeButton(2, new ActionClickListener(this, 4));
      startOver.setText("Start over");
      this.bStart = startOver;
      LinearLayout hintLayout = new LinearLayout(activity);
      hintLayout.setOrientation(0);
      hintLayout.setGravity(16);
      this.hintRow = hintLayout;
      ViewGroup.MarginLayoutParams hintParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      hintParams.setMarginEnd(this.dp(8));
      hintLayout.addView(this.tHint, hintParams);
      this.hintRow.addView(this.bStart, new LinearLayout.LayoutParams(-2, -2));
      this.donateBox = this.buildDonateBox();
      LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(-2, -2);
      markParams.bottomMargin = this.dp(12);
      this.box.addView(this.mark, markParams);
      this.box.addView(this.tTitle, withTopMargin(this, 0));
      this.box.addView(this.tBody, withTopMargin(this, 4));
      LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, this.dp(4));
      progressParams.topMargin = this.dp(12);
      this.box.addView(this.progress, progressParams);
      // Meta column: the size line above the speed line, sharing a row with the Files button,
      // which showState shows only during a batch receive.
      LinearLayout metaColumn = new LinearLayout(activity);
      metaColumn.setOrientation(1);
      metaColumn.addView(this.tMeta1, new LinearLayout.LayoutParams(-1, -2));
      LinearLayout.LayoutParams meta2Params = new LinearLayout.LayoutParams(-1, -2);
      meta2Params.topMargin = this.dp(2);
      metaColumn.addView(this.tMeta2, meta2Params);
      Button files = this.makeButton(1, new ActionClickListener(this, 5));
      files.setText("Files");
      files.setContentDescription("Show the files");
      files.setVisibility(8);
      this.bFiles = files;
      LinearLayout metaLayout = new LinearLayout(activity);
      // 0 is View.VISIBLE. It is used below for the changing badge when changingCamera is true.
      int visible = 0;
      metaLayout.setOrientation(0);
      metaLayout.setGravity(16);
      this.metaRow = metaLayout;
      ViewGroup.MarginLayoutParams metaParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      metaParams.setMarginEnd(this.dp(8));
      metaLayout.addView(metaColumn, metaParams);
      this.metaRow.addView(this.bFiles, new LinearLayout.LayoutParams(-2, -2));
      this.box.addView(this.metaRow, withTopMargin(this, 8));
      this.box.addView(this.finishBox, withTopMargin(this, 12));
      this.box.addView(this.tVerified, withTopMargin(this, 8));
      this.box.addView(this.shaRow, withTopMargin(this, 4));
      this.box.addView(this.tSaved, withTopMargin(this, 4));
      this.box.addView(this.hintRow, withTopMargin(this, 6));
      this.box.addView(this.tNote, withTopMargin(this, 8));
      this.box.addView(this.bPrimary, withTopMargin(this, 16));
      this.box.addView(this.rowAB, withTopMargin(this, 8));
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
      textParams.topMargin = this.dp(8);
      // The text button is wrap-content and aligned to the end edge (Gravity.END), unlike the
      // full-width rows above it.
      textParams.gravity = 8388613;
      this.box.addView(this.bText, textParams);
      this.box.addView(this.donateBox, withTopMargin(this, 24));
      ScrollView panel = new ScrollView(activity);
      panel.addView(this.box);
      this.panelScroll = panel;
      // The stage is given named references to its children here, before they are added to it.
      this.stage.guide = this.guide;
      this.stage.scrim = this.scrim;
      this.stage.top = topBar;
      this.stage.banner = this.banner;
      this.stage.details = this.detailsScroll;
      this.stage.panel = this.panelScroll;
      this.stage.live = this.live;
      TextView changing = this.makeText(TextStyle.LABEL_LARGE, -920071);
      changing.setText("Changing camera\u2026");
      changing.setPadding(this.dp(16), this.dp(10), this.dp(16), this.dp(10));
      GradientDrawable changingBackground = new GradientDrawable();
      changingBackground.setCornerRadius(this.dp(20));
      changingBackground.setColor(-351201504);
      changing.setBackground(changingBackground);
      changing.setVisibility(!this.changingCamera ? 8 : visible);
      this.changingView = changing;
      this.stage.changing = this.changingView;
      // Before the old files pane is dropped, the scroll states of its recent and history lists
      // are saved from their layout managers. They are restored into the new pane's lists once it
      // has its header and history.
      ResultsView oldPane = this.filesPane;
      Pair scrollState;
      if (oldPane != null) {
         RecyclerView.LayoutManager recentManager = oldPane.recentList.getLayoutManager();
         Parcelable recentState = recentManager != null ? recentManager.onSaveInstanceState() : null;
         RecyclerView.LayoutManager historyManager = oldPane.historyList.getLayoutManager();
         Parcelable historyState = historyManager != null ? historyManager.onSaveInstanceState() : null;
         scrollState = new Pair(recentState, historyState);
      } else {
         scrollState = null;
      }

      // The filter is ALL on the first build and is carried over on every later build.
      FilterMode filter = oldPane != null ? oldPane.filter : FilterMode.ALL;
      ResultsView pane = new ResultsView(this, activity, this.host);
      pane.container.setVisibility(8);
      pane.setFilter(filter);
      this.filesPane = pane;
      // The new pane gets the current file selection, header, save labels and history, so a
      // rebuild loses none of them.
      this.filesPane.bindHeader(this.fileSelection, this.filesHeader, this.saveLabels);
      this.filesPane.setHistory(this.historyItems, this.historyError);
      if (scrollState != null) {
         ResultsView restored = this.filesPane;
         Parcelable recentState = (Parcelable) scrollState.getFirst();
         if (recentState != null) {
            RecyclerView.LayoutManager layoutManager = restored.recentList.getLayoutManager();
            if (layoutManager != null) {
               layoutManager.onRestoreInstanceState(recentState);
            }
         }

         Parcelable historyState = (Parcelable) scrollState.getSecond();
         if (historyState != null) {
            RecyclerView.LayoutManager layoutManager = restored.historyList.getLayoutManager();
            if (layoutManager != null) {
               layoutManager.onRestoreInstanceState(historyState);
            }
         }
      }

      this.stage.pane = this.filesPane.container;
      FrameLayout filesContainer = this.filesPane.container;
      // Children go in this order. In a ViewGroup's default drawing order, later children draw
      // above earlier ones, so the guide is at the bottom and the live region is on top.
      for (View child : (List<View>) ArraysKt.asList(new View[]{this.guide, this.scrim, this.changingView, topBar, this.banner, this.detailsScroll, this.panelScroll, filesContainer, this.live})) {
         ViewGroup stageGroup = this.stage;
         stageGroup.addView(child);
      }

      // The stage is added after the preview and the focus ring, so it covers both.
      root.addView(this.stage, new FrameLayout.LayoutParams(-1, -1));
      // Reapplying the camera mode and the details state puts their descriptions, colours and
      // visibility onto the newly built views.
      this.setCameraMode(this.cameraMode);
      this.setDetailsOpen(this.detailsOpen);
      if (this.detailsOpen) {
         this.updateDetails();
      }
   }

   /**
    * kind 0 gives a filled primary button, kind 1 a second filled style, and any other value a
    * text button with no fill. All kinds share the rounded ripple background, the 48 by 64 dp
    * minimum size, and a click routed through ClickDispatcher to action.
    */
   public final Button makeButton(int kind, Function0 action) {
      MainActivity activity = this.activity;
      Button button = new Button(activity);
      int transparent = 0;
      button.setAllCaps(false);
      button.setStateListAnimator(null);
      this.applyTextStyle(button, TextStyle.LABEL_LARGE);
      Pair colors;
      if (kind != 0) {
         if (kind != 1) {
            Integer fillColor = 0;
            Integer textColor = -7490817;
            colors = new Pair(fillColor, textColor);
         } else {
            Integer fillColor = -14472134;
            Integer textColor = -920071;
            colors = new Pair(fillColor, textColor);
         }
      } else {
         Integer fillColor = -14326805;
         Integer textColor = -1;
         colors = new Pair(fillColor, textColor);
      }

      int fillColor = ((Number) colors.getFirst()).intValue();
      int textColor = ((Number) colors.getSecond()).intValue();
      // A ColorStateList uses the first entry whose states match. The disabled entry (not
      // state_enabled) must therefore come before the empty catch-all entry, or it would never
      // apply.
      int[] disabled = {-android.R.attr.state_enabled};
      int[] textColors = {1643247097, textColor};
      int[][] textStates = {disabled, new int[0]};
      button.setTextColor(new ColorStateList(textStates, textColors));
      GradientDrawable background = new GradientDrawable();
      background.setCornerRadius(this.dp(20));
      int[][] fillStates = {disabled, new int[0]};
      // Disabled text buttons (kind 2) stay transparent. The other kinds get their own disabled
      // fill.
      int[] fillColors = {kind != 2 ? 535950841 : transparent, fillColor};
      background.setColor(new ColorStateList(fillStates, fillColors));
      GradientDrawable mask = new GradientDrawable();
      mask.setCornerRadius(this.dp(20));
      mask.setColor(-1);
      // The ripple keeps the RGB of the text colour and replaces its alpha with 0x33. For example,
      // a text colour of -1 (0xFFFFFFFF) gives 0x33FFFFFF.
      ColorStateList ripple = ColorStateList.valueOf(0xffffff & textColor | 0x33000000);
      // The background and the ripple mask are both inset 4 dp at top and bottom. At the 48 dp
      // minimum height, the visible pill is 40 dp tall while the touch area stays 48 dp.
      int backgroundTop = this.dp(4);
      int backgroundBottom = this.dp(4);
      InsetDrawable content = new InsetDrawable(background, 0, backgroundTop, 0, backgroundBottom);
      int maskTop = this.dp(4);
      int maskBottom = this.dp(4);
      InsetDrawable maskInset = new InsetDrawable(mask, 0, maskTop, 0, maskBottom);
      button.setBackground(new RippleDrawable(ripple, content, maskInset));
      // Both the TextView minimum and the View minimum are set, because measuring a Button takes
      // both into account.
      button.setMinHeight(this.dp(48));
      button.setMinimumHeight(this.dp(48));
      button.setMinWidth(this.dp(64));
      button.setMinimumWidth(this.dp(64));
      // Text buttons get 12 dp of side padding, filled buttons 24 dp.
      int horizontal = this.dp(kind == 2 ? 12 : 24);
      button.setPadding(horizontal, this.dp(4), horizontal, this.dp(4));
      button.setGravity(17);
      button.setOnClickListener(new ClickDispatcher(0, action));
      return button;
   }

   /**
    * Builds the support card: a message, two equal-width buttons that open links, and an
    * end-aligned row holding Don't ask again followed by Not now. It starts GONE, and showState
    * shows it only in a Done state whose donate flag is set.
    */
   public final LinearLayout buildDonateBox() {
      MainActivity activity;
      LinearLayout layout = new LinearLayout(activity = this.activity);
      layout.setOrientation(1);
      layout.setVisibility(8);
      layout.setPadding(this.dp(16), this.dp(16), this.dp(16), this.dp(8));
      GradientDrawable background = new GradientDrawable();
      background.setCornerRadius(this.dp(16));
      background.setColor(-15525340);
      background.setStroke(this.dp(1), -14011323);
      layout.setBackground(background);
      TextView message = this.makeText(TextStyle.BODY_MEDIUM, -920071);
      message.setText("LensBolt is free. If it helped, you can support it.");
      Button coffee = this.makeButton(1, new ActionClickListener(this, 6));
      coffee.setText("Buy me a coffee");
      coffee.setContentDescription("Buy me a coffee, opens in the browser");
      Button sponsors = this.makeButton(1, new ActionClickListener(this, 7));
      sponsors.setText("GitHub Sponsors");
      sponsors.setContentDescription("GitHub Sponsors, opens in the browser");
      LinearLayout supportRow = new LinearLayout(activity);
      supportRow.setOrientation(0);
      ViewGroup.MarginLayoutParams coffeeParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      coffeeParams.setMarginEnd(this.dp(8));
      supportRow.addView(coffee, coffeeParams);
      supportRow.addView(sponsors, new LinearLayout.LayoutParams(0, -2, 1.0F));
      TextView notNow = this.makeButton(2, new ActionClickListener(this, 8));
      notNow.setText("Not now");
      TextView never = this.makeButton(2, new ActionClickListener(this, 9));
      never.setText("Don't ask again");
      LinearLayout dismissRow = new LinearLayout(activity);
      dismissRow.setOrientation(0);
      dismissRow.setGravity(8388613);
      ViewGroup.MarginLayoutParams neverParams = new LinearLayout.LayoutParams(-2, -2);
      neverParams.setMarginEnd(this.dp(8));
      dismissRow.addView(never, neverParams);
      dismissRow.addView(notNow, new LinearLayout.LayoutParams(-2, -2));
      layout.addView(message, new LinearLayout.LayoutParams(-1, -2));
      LinearLayout.LayoutParams supportParams = new LinearLayout.LayoutParams(-1, -2);
      supportParams.topMargin = this.dp(12);
      layout.addView(supportRow, supportParams);
      LinearLayout.LayoutParams dismissParams = new LinearLayout.LayoutParams(-1, -2);
      dismissParams.topMargin = this.dp(4);
      layout.addView(dismissRow, dismissParams);
      return layout;
   }

   /**
    * Rounds density times value to the nearest pixel. At density 2.75, 16 dp becomes 44 px.
    */
   public final int dp(int value) {
      return MathKt.roundToInt(this.density() * value);
   }

   /**
    * Rebuilds the rows only when the key changes; otherwise it rewrites only the value texts.
    */
   public final void updateDetails() {
      ScanStatus state = this.currentState;
      boolean compact = true;
      int index = 0;
      // A null state counts as scanning, the same as AimTarget, Locked and ReceivingStatus.
      boolean scanning;
      if (state != null && !(state instanceof AimTarget) && !(state instanceof Locked) && !(state instanceof ReceivingStatus)) {
         scanning = false;
      } else {
         scanning = true;
      }

      // The list is compact only while scanning and only if the user has not asked for all
      // details. Every other state shows all rows.
      if (!scanning || this.showAllDetails) {
         compact = false;
      }

      List shown;
      if (compact) {
         Iterable allRows = this.rows;
         ArrayList filtered = new ArrayList<>();
         shown = filtered;
         for (Object row : allRows) {
            Pair pair = (Pair) row;
            if (DETAIL_KEYS.contains(pair.getFirst())) {
               filtered.add(row);
            }
         }
      } else {
         shown = this.rows;
      }

      Iterable shownRows = shown;
      ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shownRows, 10));
      for (Pair pair : (Iterable<Pair>) shownRows) {
         labels.add((String) pair.getFirst());
      }

      // Example: while scanning with rows labelled Camera, FPS and Decoded, the compact filter
      // keeps Camera and Decoded, giving the key "true/true/Camera|Decoded". A value change alone
      // keeps the same key and skips the rebuild.
      String key = scanning + "/" + compact + "/" + CollectionsKt.joinToString(labels, "|", "", "", -1, "...", null);
      if (!Intrinsics.areEqual(key, this.lastDetailsKey)) {
         this.lastDetailsKey = key;
         this.detailsBox.removeAllViews();
         // While scanning, the box has 0 dp of top padding and 8 dp of end padding. In other
         // states it has 12 dp and 16 dp.
         this.detailsBox.setPadding(this.dp(16), this.dp(scanning ? 0 : 12), this.dp(scanning ? 8 : 16), this.dp(12));
         MainActivity activity;
         LinearLayout header = new LinearLayout(activity = this.activity);
         header.setOrientation(0);
         header.setGravity(16);
         TextView heading = this.makeText(TextStyle.LABEL_LARGE, -5326393);
         heading.setText("Details");
         ViewCompat.setAccessibilityHeading(heading, true);
         header.addView(heading, new LinearLayout.LayoutParams(0, -2, 1.0F));
         // The All details / Fewer details toggle exists only while scanning, because only then
         // can the list be compact.
         if (scanning) {
            TextView toggle = this.makeButton(2, new ActionClickListener(this, 11));
            toggle.setText(compact ? "All details" : "Fewer details");
            header.addView(toggle, new LinearLayout.LayoutParams(-2, -2));
         }

         LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
         headerParams.bottomMargin = this.dp(2);
         this.detailsBox.addView(header, headerParams);
         ArrayList views = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(labels, 10));
         int size = labels.size();
         int position = 0;
         while (position < size) {
            Object item = labels.get(position);
            position++;
            String label = (String) item;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(0);
            row.setPadding(0, this.dp(2), 0, this.dp(2));
            TextView name = this.makeText(TextStyle.BODY_SMALL, -5326393);
            name.setText(label);
            TextView value = this.makeText(TextStyle.BODY_SMALL, -920071);
            value.setFontFeatureSettings("tnum");
            // Each row has a 92 dp label column and a value that takes the rest. Each row is one
            // screen-reader focus stop, so the label and the value are read together.
            ViewGroup.MarginLayoutParams nameParams = new LinearLayout.LayoutParams(this.dp(92), -2);
            nameParams.setMarginEnd(this.dp(8));
            row.addView(name, nameParams);
            row.addView(value, new LinearLayout.LayoutParams(0, -2, 1.0F));
            ViewCompat.setScreenReaderFocusable(row, true);
            this.detailsBox.addView(row, new LinearLayout.LayoutParams(-1, -2));
            views.add(new Pair(name, value));
         }

         // Replaced only on a rebuild. It stays parallel to the labels that built it.
         this.detailRows = views;
         Button source = this.makeButton(2, new ActionClickListener(this, 12));
         source.setText("Source code on GitHub");
         source.setContentDescription("Source code on GitHub (opens the browser)");
         LinearLayout.LayoutParams sourceParams = new LinearLayout.LayoutParams(-2, -2);
         sourceParams.topMargin = this.dp(4);
         this.detailsBox.addView(source, sourceParams);
      }

      // Values are written on every call. detailRows matches shownRows index by index because both
      // come from the same label list, and the key includes those labels.
      for (Pair pair : (Iterable<Pair>) shownRows) {
         setTextIfChanged((TextView) ((Pair) ((List) this.detailRows).get(index)).getSecond(), (CharSequence) pair.getSecond());
         index++;
      }
   }

   public final float density() {
      return this.activity.getResources().getDisplayMetrics().density;
   }

   /**
    * The text is checked on every call, but the colouring runs only when the tone changes. The dot
    * always takes the tone's colour. The text takes it too, except for Tone.GOOD, which uses a
    * fixed text colour. An ordinal outside 0 to 2 throws NoWhenBranchMatchedException.
    */
   public final void updateHint(Hint hint) {
      String text = hint.text;
      Tone tone = hint.tone;
      setTextIfChanged(this.tHint, text);
      if (this.hintTone == tone) {
         return;
      }

      this.hintTone = tone;
      int ordinal = tone.ordinal();
      int color;
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal != 2) {
               throw new NoWhenBranchMatchedException();
            }

            color = -674486;
         } else {
            color = -7490817;
         }
      } else {
         color = -5326393;
      }

      this.tHint.setTextColor(tone == Tone.GOOD ? -920071 : color);
      Drawable dot = new StatusIconDrawable(StatusIcon.DOT, color, this.density(), 8);
      // A compound drawable needs bounds before it is attached; here it is an 8 dp square.
      dot.setBounds(0, 0, this.dp(8), this.dp(8));
      this.tHint.setCompoundDrawablesRelative(dot, null, null, null);
   }

   /**
    * No mask layer is given, so the ripple is limited to the content layer: the background inset
    * by 4 dp on every side.
    */
   public final ImageButton makeIconButton(Drawable icon, GradientDrawable background, Function0 action) {
      ImageButton button = new ImageButton(this.activity);
      button.setImageDrawable(icon);
      button.setScaleType(ImageView.ScaleType.CENTER);
      int inset = this.dp(4);
      button.setBackground(new RippleDrawable(ColorStateList.valueOf(872415231), new InsetDrawable(background, inset),
            null));
      button.setOnClickListener(new ClickDispatcher(1, action));
      return button;
   }

   /**
    * True only when a stage exists and is in split mode. showState sets split whenever a files or
    * history pane is shown. Before the first stage is built it returns false.
    */
   public final boolean isShowingFiles() {
      StageView stageView = this.stage;
      if (stageView != null) {
         if (stageView.split) {
            return true;
         }
      }

      return false;
   }

   /**
    * Records the action kind for the primary button. The label and the enabled state are written
    * only when they differ.
    */
   public final void setPrimary(String label, ActionKind kind, boolean enabled) {
      setTextIfChanged(this.bPrimary, label);
      this.primaryActionKind = kind;
      if (this.bPrimary.isEnabled() != enabled) {
         this.bPrimary.setEnabled(enabled);
      }
   }

   public final void showState(ScanStatus s) {
      // sameClass is read before lastStateClass is overwritten below. It decides the fade at the
      // end.
      boolean sameClass = Intrinsics.areEqual(this.lastStateClass, s.getClass());
      boolean problem = s instanceof Problem;
      if (!problem) {
         this.lastProblem = null;
      }

      this.currentState = s;
      this.lastStateClass = s.getClass();
      boolean permission = s instanceof Permission;
      boolean compact;
      // compact marks the full-panel states: Permission, Done, Problem and BatchDoneTarget. It
      // switches the stage to its wide layout, shows the scrim, hides the guide and drops the
      // panel's rounded background.
      if (!permission && !(s instanceof Done) && !problem && !(s instanceof BatchDoneTarget)) {
         compact = false;
      } else {
         compact = true;
      }

      ScreenKind current = this.browseMode;
      ScreenKind none = ScreenKind.NONE;
      ScreenKind files = ScreenKind.FILES;
      ScreenKind history = ScreenKind.HISTORY;
      ScreenKind mode;
      // History stays chosen whatever the state. Otherwise a batch result, or an earlier FILES
      // choice, shows the files list. Example: a Done state with browseMode NONE gives NONE and
      // shows the status panel.
      if (current == history) {
         mode = history;
      } else if (!(s instanceof BatchDoneTarget) && current != files) {
         mode = none;
      } else {
         mode = files;
      }

      ResultsView pane = this.filesPane;
      // Only the list that matches the mode is visible inside the pane, and it is switched only
      // when the selection changes.
      if (pane.selection != mode) {
         pane.selection = mode;
         pane.recentList.setVisibility(mode == files ? 0 : 8);
         pane.historyList.setVisibility(mode == history ? 0 : 8);
      }

      StageView stageView = this.stage;
      boolean showingFiles;
      if (mode != none) {
         showingFiles = true;
      } else {
         showingFiles = false;
      }

      if (stageView.split != showingFiles) {
         stageView.split = showingFiles;
         stageView.requestLayout();
      }

      setShown(this.filesPane.container, mode != none);
      setShown(this.panelScroll, mode == none);
      // The details list stays hidden while a pane is shown, even when detailsOpen is true.
      setShown(this.detailsScroll, this.detailsOpen && mode == none);
      if (stageView.wide != compact) {
         stageView.wide = compact;
         stageView.requestLayout();
      }

      setShown(this.scrim, compact || mode != none);
      setShown(this.guide, !compact && mode == none);
      if (!Intrinsics.areEqual(this.compactMode, compact)) {
         this.compactMode = compact;
         GradientDrawable drawable;
         if (compact) {
            drawable = null;
         } else {
            drawable = new GradientDrawable();
            drawable.setCornerRadius(this.dp(16));
            drawable.setColor(-351201504);
         }

         this.box.setBackground(drawable);
      }

      this.updateAccessibility(s);
      // Each branch adds the panel views it fills to visible. After the branches, every view in
      // the fixed list below is shown or hidden by membership, so no branch has to hide what an
      // earlier state showed.
      HashSet visible = new HashSet<>();
      if (permission) {
         this.setMarkIcon(StatusIcon.CAMERA, -7490817, 40);
         visible.add(this.mark);
         boolean denied = ((Permission) s).denied;
         // Flags 30: large title, end ellipsis, default colour, no fitting. The title and body
         // change with whether access was denied.
         setTitle(this, denied ? "Camera access is off" : "Allow camera access", 0, 30);
         this.setBody(denied ? "LensBolt reads the sender's screen with the camera. Turn on Camera for LensBolt in Settings. Nothing you receive leaves this phone."
               : "LensBolt reads the sender's screen with the camera. Nothing you receive leaves this phone.",
               false);
         visible.add(this.tBody);
         this.setPrimary(denied ? "Open settings" : "Allow camera", denied ? ActionKind.SETTINGS : ActionKind.GRANT, true);
         visible.add(this.bPrimary);
      } else if (s instanceof AimTarget) {
         Hint hint = ((AimTarget) s).hint;
         Tone tone = hint.tone;
         // The guide takes the hint's tone and is redrawn only when that tone changes. The same
         // check is repeated in the Locked and ReceivingStatus branches.
         if (this.guide.tone != tone) {
            this.guide.tone = tone;
            this.guide.invalidate();
         }

         setTitle(this, hint.text, hint.tone == Tone.WARN ? -674486 : -920071, 22);
         // The setup instructions appear only for the neutral hint. Any other hint leaves the body
         // hidden.
         if (Intrinsics.areEqual(hint, Geometry.POINT_NEUTRAL)) {
            this.setBody("On the computer, open send.example, choose Send and pick a file. Then fill the corners with the square on its screen.",
                  false);
            visible.add(this.tBody);
         }
      } else if (s instanceof Locked) {
         Locked locked = (Locked) s;
         Hint hint = locked.hint;
         String name = locked.name;
         Tone tone = hint.tone;
         if (this.guide.tone != tone) {
            this.guide.tone = tone;
            this.guide.invalidate();
         }

         // Without a name, the title reads Locked on. With a name, flags 26 keep the name on one
         // line with a middle ellipsis.
         if (name == null) {
            setTitle(this, "Locked on", 0, 30);
         } else {
            setTitle(this, name, 0, 26);
         }

         this.setBody(name == null ? "Reading the file name\u2026" : "Getting ready to receive", false);
         visible.add(this.tBody);
         this.updateHint(hint);
         visible.add(this.tHint);
         visible.add(this.hintRow);
         visible.add(this.bStart);
         if (!this.hasLockedOn) {
            this.hasLockedOn = true;
            this.announce(name == null ? "Locked on to the sender" : "Locked on. " + name);
         }
      } else if (s instanceof ReceivingStatus) {
         ReceivingStatus receiving = (ReceivingStatus) s;
         long done = receiving.done;
         String name = receiving.name;
         long total = receiving.total;
         Tone tone = receiving.hint.tone;
         if (this.guide.tone != tone) {
            this.guide.tone = tone;
            this.guide.invalidate();
         }

         setTitle(this, name, 0, 26);
         // The Files button shows only when the state carries batch text. Every other state hides
         // it after the branches, since it is not in the fixed list.
         setShown(this.bFiles, receiving.batch != null);
         boolean finishing = receiving.finishing;
         int permille;
         // done 250 of total 1000 gives 250, described as 25 percent. done equal to total still
         // gives 990, so the bar tops out at 99 percent while receiving. A total of 0 or less
         // shows 0.
         if (total > 0L) {
            permille = RangesKt.coerceIn((int) (1000 * done / total), 0, 990);
         } else {
            permille = 0;
         }

         if (this.progress.getProgress() != permille) {
            // Passing false makes the bar jump straight to the new value. The state description
            // gives screen readers a whole percent.
            this.progress.setProgress(permille, false);
            this.progress.setStateDescription(permille / 10 + " percent");
         }

         visible.add(this.progress);
         visible.add(this.tMeta1);
         visible.add(this.tMeta2);
         // Batch text, when present, replaces the size line. Otherwise min keeps the received
         // amount at or below total even if done runs past it.
         String meta = receiving.batch;
         if (meta == null) {
            meta = Geometry.formatBytes(Math.min(done, total)) + " of " + Geometry.formatBytes(total) + " \u00b7 " + permille / 10 + "%";
         }

         setTextIfChanged(this.tMeta1, meta);
         String speedText;
         if (finishing) {
            speedText = "Finishing\u2026";
         } else {
            double mbit = receiving.mbit;
            if (mbit > 0.0) {
               // Two decimals: 12.3456 becomes 12.35 Mbit/s. String.format uses the default locale
               // here, so the decimal mark can be a comma.
               String speed = String.format("%.2f Mbit/s", Arrays.copyOf(new Object[]{Double.valueOf(mbit)}, 1));
               long secondsLeft = receiving.secondsLeft;
               String remaining;
               if (secondsLeft >= 0L) {
                  String left;
                  // 45 gives "45 s left", 125 gives "2:05 left" and 3725 gives "1:02:05 left". A
                  // negative value leaves out the time part entirely.
                  if (secondsLeft < 60L) {
                     left = secondsLeft + " s left";
                  } else if (secondsLeft >= 3600L) {
                     Object[] args = new Object[3];
                     args[0] = secondsLeft / 3600;
                     long minute = 60;
                     args[1] = secondsLeft / minute % minute;
                     args[2] = secondsLeft % minute;
                     left = String.format("%d:%02d:%02d left", Arrays.copyOf(args, 3));
                  } else {
                     Object[] args = new Object[2];
                     long minute = 60;
                     args[0] = secondsLeft / minute;
                     args[1] = secondsLeft % minute;
                     left = String.format("%d:%02d left", Arrays.copyOf(args, 2));
                  }

                  remaining = " \u00b7 " + left;
               } else {
                  remaining = "";
               }

               speedText = speed + remaining;
            } else {
               speedText = "Measuring speed\u2026";
            }
         }

         setTextIfChanged(this.tMeta2, speedText);
         this.updateHint(receiving.hint);
         visible.add(this.tHint);
         visible.add(this.hintRow);
         String words = receiving.words;
         if (words != null) {
            setTextIfChanged(this.tWords, words);
            visible.add(this.finishBox);
         }

         String parts = receiving.parts;
         if (parts != null) {
            setTextIfChanged(this.tParts, parts);
         }

         // tParts is not in the fixed list, so its visibility is set here directly, from whether
         // the state carries parts.
         setShown(this.tParts, receiving.parts != null);
         visible.add(this.bStart);
         // Setting this here means a later Locked state does not speak the locked-on message
         // again.
         this.hasLockedOn = true;
         // The name, quarter and finish-word messages are collected and spoken as one
         // announcement, joined with ". ".
         ArrayList messages = new ArrayList<>();
         if (!Intrinsics.areEqual(this.lastReceivingName, name)) {
            this.lastReceivingName = name;
            messages.add("Receiving " + name + ", " + Geometry.formatBytes(total));
         }

         int quarter;
         if (total > 0L) {
            // Spoken progress moves in quarters capped at 3, so only 25, 50 and 75 percent are
            // ever announced, each once, because the quarter must exceed lastQuarter. Example:
            // done 600 of total 1000 gives 2, announced as "50 percent received".
            quarter = RangesKt.coerceIn((int) (4 * done / total), 0, 3);
         } else {
            quarter = 0;
         }

         if (quarter > this.lastQuarter) {
            this.lastQuarter = quarter;
            messages.add(quarter * 25 + " percent received");
         }

         String finishWords = receiving.words;
         AnnouncedWords cache = this.finishWordsCache;
         String wordsMessage;
         if (finishWords != null) {
            // The same words on later updates are skipped. New words are spoken once and
            // remembered.
            if (!finishWords.equals(cache.last)) {
               cache.last = finishWords;
               wordsMessage = "Type these on the sender to finish faster: ".concat(finishWords);
            } else {
               wordsMessage = null;
            }
         } else {
            wordsMessage = null;
         }

         if (wordsMessage != null) {
            messages.add(wordsMessage);
         }

         if (!messages.isEmpty()) {
            this.announce(CollectionsKt.joinToString(messages, ". ", "", "", -1, "...", null));
         }
      } else if (s instanceof Done) {
         this.setMarkIcon(StatusIcon.VERIFIED, -14326805, 48);
         visible.add(this.mark);
         Done doneState = (Done) s;
         boolean available = doneState.available;
         String note = doneState.note;
         String savedAs = doneState.savedAs;
         String name = doneState.name;
         setTitle(this, name, 0, 12);
         String size = Geometry.formatBytes(doneState.size);
         double seconds = doneState.seconds;
         // With seconds of 0 or less, only the size is shown. Otherwise the size, the duration and
         // the speed follow each other, separated by middle dots.
         this.setBody(size + (seconds > 0.0
               ? String.format(" \u00b7 " + Geometry.formatDuration(seconds) + " \u00b7 %.2f Mbit/s",
               Arrays.copyOf(new Object[]{Double.valueOf(doneState.mbit)}, 1)) : ""), true);
         visible.add(this.tBody);
         visible.add(this.tVerified);
         String sha = doneState.sha;
         // The hash row is shown only when the state has a hash. The verified label is shown
         // either way.
         if (sha != null) {
            if (!Intrinsics.areEqual(this.lastSha, sha)) {
               this.lastSha = sha;
               this.tSha.setHex(sha);
            }

            visible.add(this.shaRow);
         }

         if (savedAs != null) {
            setTextIfChanged(this.tSaved, "Saved as ".concat(savedAs));
            visible.add(this.tSaved);
         }

         if (note != null) {
            setTextIfChanged(this.tNote, note);
            visible.add(this.tNote);
         }

         int saving = doneState.savingPct;
         String label = saving >= 0 ? "Saving " + saving + "%" : "Save";
         // Save stays disabled while a save is running (savingPct 0 or more) and while the file
         // is not available. During a save the label shows the running percentage.
         boolean canSave = available && saving < 0;
         this.setPrimary(label, ActionKind.SAVE, canSave);
         visible.add(this.bPrimary);
         visible.add(this.rowAB);
         // Open and Share follow availability directly. Save also waits for any running save to
         // finish.
         if (this.bOpen.isEnabled() != available) {
            this.bOpen.setEnabled(available);
         }

         if (this.bShare.isEnabled() != available) {
            this.bShare.setEnabled(available);
         }

         setTextIfChanged(this.bText, "New transfer");
         this.textActionKind = ActionKind.NEW_TRANSFER;
         visible.add(this.bText);
         if (doneState.donate) {
            visible.add(this.donateBox);
         }

         // Each message has its own change check, so a Done state repeated with the same data
         // speaks nothing.
         if (!Intrinsics.areEqual(this.lastReceivedName, name)) {
            this.lastReceivedName = name;
            this.announce("Received " + name + ". SHA-256 verified.");
         }

         if (savedAs != null && !Intrinsics.areEqual(this.savedName, savedAs)) {
            this.savedName = savedAs;
            this.announce("Saved as " + savedAs);
         }

         if (!Intrinsics.areEqual(note, this.lastNote)) {
            this.lastNote = note;
            if (note != null) {
               this.announce(note);
            }
         }
      } else if (s instanceof BatchDoneTarget) {
         // No panel view is added, so every listed panel view is hidden and the files or history
         // pane fills the screen. Only a new batch name is spoken.
         String lastName = this.lastReceivedName;
         BatchDoneTarget batch = (BatchDoneTarget) s;
         if (!Intrinsics.areEqual(lastName, batch.name)) {
            this.announce("Received " + (this.lastReceivedName = batch.name) + ". Every file SHA-256 verified.");
         }
      } else {
         if (!problem) {
            // Every ScanStatus kind other than the six handled above throws here.
            throw new NoWhenBranchMatchedException();
         }

         this.setMarkIcon(StatusIcon.WARN, -674486, 32);
         visible.add(this.mark);
         Problem problemState = (Problem) s;
         String text = problemState.text;
         String title = problemState.title;
         setTitle(this, title, 0, 30);
         this.setBody(text, false);
         visible.add(this.tBody);
         this.setPrimary(problemState.actionLabel, problemState.action, true);
         visible.add(this.bPrimary);
         // Title and text together form the key, so a change in either one is spoken again.
         String key = title + text;
         if (!Intrinsics.areEqual(this.lastProblem, key)) {
            this.lastProblem = key;
            this.announce(title + ". " + text);
         }
      }

      if (!(s instanceof ReceivingStatus)) {
         setShown(this.bFiles, false);
      }

      if (visible.contains(this.tMeta1)) {
         // The meta row is shown whenever its first line is. The row itself is not added by any
         // branch.
         visible.add(this.metaRow);
      }

      for (View view : (List<View>) ArraysKt.asList(new View[]{this.mark, this.tBody, this.progress, this.metaRow, this.tMeta1, this.tMeta2, this.finishBox, this.tVerified, this.shaRow, this.tSaved,
            this.hintRow, this.tHint, this.bStart, this.tNote, this.bPrimary, this.rowAB, this.bText, this.donateBox})) {
         setShown(view, visible.contains(view));
      }

      this.updateBanner();
      this.updateChangingBadge(s);
      if (this.detailsOpen) {
         this.updateDetails();
      }

      if (!sameClass) {
         // With animators disabled, the panel is set fully opaque at once, so an earlier fade
         // cannot leave it transparent.
         if (!ValueAnimator.areAnimatorsEnabled()) {
            this.box.setAlpha(1.0F);
            return;
         }

         this.box.setAlpha(0.0F);
         this.box.animate().alpha(1.0F).setDuration(150L).setInterpolator(new DecelerateInterpolator()).start();
      }
   }

   /**
    * The text is spoken when a banner appears or its tone changes, not when only the text changes.
    * After no banner, ("A", 1) is spoken; a following ("B", 1) is not; then ("B", 2) is. Clearing
    * sets the tone to 0.
    */
   public final void setBanner(String text, int tone) {
      if (text != null && (this.bannerText == null || tone != this.bannerTone)) {
         this.announce(text);
      }

      this.bannerText = text;
      this.bannerTone = text == null ? 0 : tone;
      this.updateBanner();
   }

   /**
    * Stores the mode and updates the mode button's description and tooltip. The button's icon is
    * not changed.
    */
   public final void setCameraMode(CameraMode m) {
      this.cameraMode = m;
      String description = "Camera mode: " + m.label;
      this.modeBtn.setContentDescription(description);
      this.modeBtn.setTooltipText(description);
   }

   /**
    * Always stores the rows, but rebuilds the list only while details are open. updateDetails
    * reads this field when details open later.
    */
   public final void setRows(List rows) {
      this.rows = rows;
      if (!this.detailsOpen) {
         return;
      }

      this.updateDetails();
   }

   /**
    * The details list shows only when open and no files pane is shown. The fill colour marks the
    * open state. The stage lays out again because the details list is one of its children.
    */
   public final void setDetailsOpen(boolean open) {
      this.detailsOpen = open;
      this.detailsScroll.setVisibility(open && !this.isShowingFiles() ? 0 : 8);
      this.detailsFill.setColor(open ? -14326805 : -1946157056);
      StatusIconDrawable glyph = this.detailsGlyph;
      glyph.color = -920071;
      glyph.invalidateSelf();
      this.detailsBtn.setStateDescription(open ? "On" : "Off");
      if (open) {
         this.updateDetails();
      }

      this.stage.requestLayout();
   }

   public final void setHistory(List items, String error) {
      // Only a new, non-null error is announced. The list is always updated.
      if (error != null && !error.equals(this.historyError)) {
         this.announce(error);
      }

      // Stored so that a rebuilt files pane receives the same list and error.
      this.historyItems = items;
      this.historyError = error;
      this.filesPane.setHistory(items, error);
   }

   /**
    * The scale is always stored. When a guide exists, it takes the new aspect right away and the
    * stage lays out again.
    */
   public final void setGuideScale(float scale) {
      this.guideScale = scale;
      CornerGuideView guideView = this.guide;
      if (guideView != null) {
         guideView.aspect = scale;
         guideView.invalidate();
         this.stage.requestLayout();
      }
   }

   /**
    * The icon, colour and size are joined into a key, so a new drawable is made only when one of
    * them changes. buildLayout clears the key for new mark views.
    */
   public final void setMarkIcon(StatusIcon icon, int color, int size) {
      String key = icon + "/" + color + "/" + size;
      if (!Intrinsics.areEqual(key, this.lastMarkKey)) {
         this.lastMarkKey = key;
         this.mark.setImageDrawable(new StatusIconDrawable(icon, color, this.density(), size));
      }
   }

   /**
    * New TextView with the given role's size, line height and typeface, and the given colour.
    */
   public final TextView makeText(TextStyle style, int color) {
      TextView view = new TextView(this.activity);
      this.applyTextStyle(view, style);
      view.setTextColor(color);
      return view;
   }
}
