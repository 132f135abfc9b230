/*
 * Opens comic books and shows their pages one at a time on ReaderSurface. A book can be a zip/cbz
 * or rar/cbr archive, a device folder of images, or a book or folder on an SMB share that is first
 * copied into the cache. A file list or the book list sets bookPath, and openBook lists the pages
 * on the single worker thread and then posts ReloadRunnable. requestLoad decodes each page on that
 * worker and hands the bitmap to the surface on the UI thread through the handler. Reading state,
 * servers, bookmarks and locked folders live in a private SQLite database, and each page's drawing
 * is a PNG file. Many small listener and runnable classes get this activity and act on its
 * package-private fields, so those fields are shared state.
 */
package tw.alriro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * The comic reader: the page surface with its menus, and the file list, book list, bookmark,
 * drawing, share and help dialogs that the listener and runnable classes act on.
 */
public class AnReader extends Activity {

	/**
	 * Set in onCreate to the running activity, so code that holds no reference can still reach it.
	 */
	static AnReader instance;
	static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * The app's external Pictures folder, filled in by onCreate.
	 */
	static String exportDir;

	/**
	 * The message code sent by scheduleOpen; handleMessage answers it by calling openBook.
	 */
	static final int MSG_OPEN = 1;
	/**
	 * currentPath holds this value while the file list shows the saved servers instead of a
	 * folder; refreshFileList, updatePathLabel and refreshServerList compare against it.
	 */
	static final String SERVER_LIST = "Server List";
	/**
	 * The product id that hasShareOutPurchase and purchaseRemoveAds pass to the billing service.
	 */
	static final String SKU = "share_out";

	Resources resources;
	SharedPreferences prefs;
	/**
	 * Opened in onCreate; it holds the server, book, bookmark and locked tables.
	 */
	SQLiteDatabase db;
	/**
	 * Runs posted work on the UI thread; the worker and the list threads post their results here.
	 */
	MessageHandler handler;
	// Archive scans and page decodes run here one after another, off the UI thread.
	ExecutorService worker = Executors.newSingleThreadExecutor();
	ReaderServiceConnection serviceConnection;
	a.a.a.a.b_2 billingService;
	/**
	 * Set by purchaseRemoveAds; when true, showHelpDialog hides the buy button.
	 */
	boolean adsRemoved = false;

	// main screen
	ReaderSurface readerSurface;
	View layoutMenu, layoutMenuTop, layoutDrawMenuTop;
	SeekBar seekBar;
	TextView pageLabel, infoLabel, pathLabel;
	ImageView imgType, imgStatus;
	Button lockButton, penButton, eraserButton, serverButton;
	/**
	 * Both status images start with the local-folder icon in onCreate.
	 */
	Bitmap dirLocalIconOn, dirNetworkIconOff;
	LineView lineView, penPreview;
	EraserView eraserPreview;
	GestureDetector gestureDetector;

	// dialogs
	Dialog penDialog, eraserDialog, dialogClip, addClipDialog, booksDialog, serverDialog;
	Dialog dirDialog, bookDetailDialog, helpDialog;
	AlertDialog shareDialog;
	ProgressDialog progressDialog;
	SeekBar penSeekBar, eraserSeekBar;
	ListView listView, bookListView;
	EntryAdapter fileAdapter, bookAdapter, bookmarkAdapter;
	EditText nameEdit, passwordEditText;
	View helpView;
	Bitmap bookCover;
	/**
	 * These dialog callbacks are made once in onCreate and reused by the confirmation dialogs.
	 */
	DialogInterface.OnClickListener deleteAllBooksListener, cleanUpListener, saveDrawingListener, dismissListener;

	// file list and servers
	String currentPath, externalRoot;
	/**
	 * The values that showServerDialog puts in the server form; adding a server clears them all to
	 * empty.
	 */
	String editName, editServer, editGroup, editUser, editPass;
	/**
	 * True while the server dialog edits a stored server instead of adding a new one.
	 */
	boolean editingServer = false;

	// the open book
	String bookPath = "", pendingBookPath = "", bookName = "", pageName = "";
	/**
	 * loadRequested stays true from the moment a book or page is asked for until its page reaches
	 * the surface; networkBook is set when bookPath starts with "smb".
	 */
	boolean bookOpen = false, loadRequested = false, networkBook = false, refitOnLoad = false;
	/**
	 * pageIndex is 0-based. startPage is the index the next opened book should land on;
	 * onBookScanned uses it and then resets it to 0.
	 */
	int pageIndex = 0, pageCount = 0, startPage = 0, seekPage = 0;
	/**
	 * Each page is a ZipEntry, a rar FileHeader or a File, in name order; decodePage and entryName
	 * branch on that type.
	 */
	ArrayList<Object> pages = new ArrayList<Object>();
	/**
	 * closeBook closes and clears zipFile and rarArchive together.
	 */
	ZipFile zipFile;
	Archive rarArchive;
	BookEntry selectedBook;
	File exportFile;

	// view: fit mode, alignment, display mode, keep screen on; a drag (scrolled) or pinch (zoomed) since the last fit
	int fitMode = 0, alignMode = 0, displayMode = 0;
	boolean keepScreenOn = false, scrolled = false, zoomed = false;

	// book list filters and lock
	boolean showFavorites = false, showNetwork = false, showLocked = false, appLocked = true;
	/**
	 * Whether the help list is visible when the help dialog opens.
	 */
	boolean helpShown = true;

	// drawing: pen width and colour, drawings shown
	int penWidth = 30, penColor = 0x7F000000;
	boolean drawingsShown = true;

	// touch state, see ReaderTouchListener
	int surfaceWidth = 0, surfaceHeight = 0, pageStep = 50, touchState = 0, tapCounter = 0;
	boolean dragging = false, edgePull = false, busy = false, touchMoved = false;
	long lastTapTime = 0L;
	/**
	 * The gesture's start point, the two-finger spacing, and the last drag's offset from that
	 * start.
	 */
	float touchStartX, touchStartY, pinchSpacing, scrollDeltaX, scrollDeltaY;
	PointF touchPoint = new PointF(), pivot = new PointF();
	/**
	 * imageMatrix is the page's current placement; tempMatrix keeps the placement from the start
	 * of a drag, so each move is measured from there.
	 */
	Matrix imageMatrix = new Matrix(), tempMatrix = new Matrix();
	/**
	 * Scratch arrays for Matrix.getValues, reused so no array is allocated on every touch move.
	 */
	float[] matrixValues = new float[9], tmpMatrixValues = new float[9];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		resources = getResources();
		// Settings such as the password go to the private preferences file "reader".
		prefs = getSharedPreferences("reader", MODE_PRIVATE);
		// Each table is created only if it is missing, so stored data survives every start. A book
		// is keyed by its path. The bookmark table has no key, so one book can hold many
		// bookmarks. Locked folder paths are stored with a trailing "/".
		db = openOrCreateDatabase("reader.db", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS server (name TEXT PRIMARY KEY, host TEXT, grp TEXT, usr TEXT, pass TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS book (path TEXT PRIMARY KEY, name TEXT, page INTEGER, count INTEGER, network INTEGER, cover BLOB)");
		db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (path TEXT, name TEXT, page INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS locked (path TEXT PRIMARY KEY)");
		handler = new MessageHandler();
		exportDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
		// The file list starts at the root of external storage, which is also kept in
		// externalRoot.
		currentPath = externalRoot = Environment.getExternalStorageDirectory().getPath();

		setContentView(R.layout.main);
		readerSurface = findViewById(R.id.surface);
		readerSurface.setEdgeBitmaps(BitmapFactory.decodeResource(resources, R.drawable.edge),
				BitmapFactory.decodeResource(resources, R.drawable.edge_alt),
				BitmapFactory.decodeResource(resources, R.drawable.edge_flip));
		readerSurface.setOnTouchListener(new ReaderTouchListener(this));
		// The surface's size is only known after layout; LayoutSizeListener receives it.
		readerSurface.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		layoutMenu = findViewById(R.id.layoutMenu);
		layoutMenuTop = findViewById(R.id.layoutMenuTop);
		layoutDrawMenuTop = findViewById(R.id.layoutDrawMenuTop);
		seekBar = findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));
		pageLabel = findViewById(R.id.pageLabel);
		infoLabel = findViewById(R.id.infoLabel);
		imgType = findViewById(R.id.imgType);
		imgStatus = findViewById(R.id.imgStatus);
		dirLocalIconOn = BitmapFactory.decodeResource(resources, R.drawable.dir_local_on);
		dirNetworkIconOff = BitmapFactory.decodeResource(resources, R.drawable.dir_network_off);
		imgType.setImageBitmap(dirLocalIconOn);
		imgStatus.setImageBitmap(dirLocalIconOn);
		lineView = findViewById(R.id.lineView);
		lockButton = findViewById(R.id.btnLock);
		penButton = findViewById(R.id.btnPen);
		eraserButton = findViewById(R.id.btnEraser);
		// The page label reads 0/0 until a book is open.
		updatePageInfo(0, 0);

		// Each button of the main menu and the drawing menu gets its own listener class, and each
		// listener is given this activity.
		click(R.id.btnOpen, new ReaderStartClickListener(this));
		click(R.id.btnBooks, new FilterDialogClickListener(this));
		click(R.id.btnBookmarks, new BookmarkDialogClickListener(this));
		click(R.id.btnAddClip, new OpenActionClickListener(this));
		click(R.id.btnShare, new ShareClickListener(this));
		click(R.id.btnLock, new LockToggleClickListener(this));
		click(R.id.btnHelp, new HelpClickListener(this));
		click(R.id.btnDraw, new ReadModeClickListener(this));
		click(R.id.btnFit, new ModeClickListener(this));
		click(R.id.btnAlign, new AltModeClickListener(this));
		click(R.id.btnDisplay, new DisplayModeClickListener(this));
		click(R.id.btnOrientation, new OrientationClickListener(this));
		click(R.id.btnScreen, new ToggleFlagClickListener(this));
		click(R.id.btnReload, new ReaderRefreshClickListener(this));
		click(R.id.btnDrawExit, new DrawModeExitClickListener(this));
		click(R.id.btnPen, new ProgressDialogShowListener(this));
		click(R.id.btnColor, new ShowSettingsDialogListener(this));
		click(R.id.btnEraser, new DialogShowClickListener(this));
		click(R.id.btnUndo, new DrawUndoClickListener(this));
		click(R.id.btnClear, new DrawClearClickListener(this));
		click(R.id.btnSaveDraw, new BitmapSaveClickListener(this));
		click(R.id.btnMerge, new DrawSaveClickListener(this));
		click(R.id.btnShowDraw, new ToggleModeClickListener(this));

		// pen width dialog
		penDialog = makeDialog(R.layout.dlg_pen, R.string.dlg_pen);
		penSeekBar = penDialog.findViewById(R.id.penSeek);
		penSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		penPreview = penDialog.findViewById(R.id.penPreview);
		// The preview starts at the default pen width of 30.
		penPreview.setStrokeWidth(penWidth);
		click(penDialog, R.id.penApply, new ProgressApplyClickListener(this));
		click(penDialog, R.id.penCancel, new HideClickListener(this));
		// eraser size dialog
		eraserDialog = makeDialog(R.layout.dlg_eraser, R.string.dlg_eraser);
		eraserSeekBar = eraserDialog.findViewById(R.id.eraserSeek);
		eraserSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		eraserPreview = eraserDialog.findViewById(R.id.eraserPreview);
		// The seek bar's progress is the eraser radius minus 5, so progress 0 means radius 5 and a
		// radius of 20 shows as 15.
		eraserSeekBar.setProgress(readerSurface.eraserRadius - 5);
		click(eraserDialog, R.id.eraserApply, new ApplyProgressClickListener(this));
		click(eraserDialog, R.id.eraserCancel, new HidePanelClickListener(this));
		saveDrawingListener = new DialogInterface.OnClickListener() {
			// The save-drawing prompt of DrawModeExitClickListener: yes saves as the save button
			// does, no drops the strokes since the last save.
			public void onClick(DialogInterface dialog, int id) {
				if (id == DialogInterface.BUTTON_POSITIVE) new BitmapSaveClickListener(AnReader.this).onClick(null);
				else loadPageDrawing();
			}
		};

		// bookmarks
		bookmarkAdapter = new EntryAdapter(this);
		// The bookmarks dialog shares bookmarkAdapter, which loadBookmarks fills for the open
		// book.
		dialogClip = makeDialog(R.layout.dlg_clip, R.string.dlg_clip);
		ListView clipList = dialogClip.findViewById(R.id.clipList);
		clipList.setAdapter(bookmarkAdapter);
		// Picking a bookmark closes the dialog and loads the page stored with it, which is
		// 0-based.
		clipList.setOnItemClickListener((parent, view, position, id) -> {
			dialogClip.hide();
			pageIndex = ((BookEntry) bookmarkAdapter.getItem(position)).page;
			requestLoad();
		});
		click(dialogClip, R.id.clipAdd, new NavigateClickListener(this));
		click(dialogClip, R.id.clipClose, new HideBottomPanelClickListener(this));
		addClipDialog = makeDialog(R.layout.dlg_addclip, R.string.dlg_addclip);
		click(addClipDialog, R.id.addclipOk, new AddClipClickListener(this));
		click(addClipDialog, R.id.addclipClear, new ClearNameClickListener(this));
		click(addClipDialog, R.id.addclipCancel, new DismissAddClipDialogListener(this));

		// book list
		bookAdapter = new EntryAdapter(this);
		// DialogShowListener runs every time the book list is shown.
		booksDialog = makeDialog(R.layout.dlg_books, R.string.dlg_books);
		booksDialog.setOnShowListener(new DialogShowListener(this));
		nameEdit = booksDialog.findViewById(R.id.booksSearch);
		// Every edit of the search box calls refreshBookList again, so the list narrows as the
		// user types.
		nameEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { refreshBookList(); }
		});
		bookListView = booksDialog.findViewById(R.id.booksList);
		bookListView.setAdapter(bookAdapter);
		// Tapping a book opens its detail dialog, which also sets selectedBook.
		bookListView.setOnItemClickListener((parent, view, position, id) -> showBookDetail((BookEntry) bookAdapter.getItem(position)));
		click(booksDialog, R.id.booksBtnClearSearch, new ClearSearchClickListener(this));
		click(booksDialog, R.id.booksBtnFilterFav, new ToggleFirstOptionClickListener(this));
		click(booksDialog, R.id.booksBtnFilterNet, new ToggleSecondOptionClickListener(this));
		click(booksDialog, R.id.booksBtnFilterLock, new ToggleThirdOptionClickListener(this));
		click(booksDialog, R.id.booksBtnDeleteAll, new DeleteAllBooksClickListener(this));
		click(booksDialog, R.id.booksBtnClean, new ClearBookClickListener(this));
		click(booksDialog, R.id.booksBtnClose, new ClearSearchHideListener(this));
		// deleteAllBooksListener and cleanUpListener answer the confirm dialogs of the delete-all
		// and clean-up buttons.
		deleteAllBooksListener = new ServerDialogClickListener(this);
		cleanUpListener = new ConfirmDialogClickListener(this);

		// file list and servers
		fileAdapter = new EntryAdapter(this);
		// One progress dialog is reused for every device folder scan; refreshFileList sets its
		// message to the folder's path.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.dlg_search);
		serverDialog = makeDialog(R.layout.dlg_server, R.string.dlg_server);
		serverDialog.setOnDismissListener(new GcOnDismissListener(this));
		click(serverDialog, R.id.netBtnSave, new SaveServerClickListener(this));
		click(serverDialog, R.id.netBtnDelete, new DeleteServerClickListener(this));
		click(serverDialog, R.id.netBtnClose, new DismissNetDialogListener(this));

		dismissListener = new DismissClickListener(this);
		// appLocked starts true, so the first book list hides books in locked folders until the
		// password is given.
		updateLockButton();
		updateDrawButtons();
		serviceConnection = new ReaderServiceConnection(this);
		// Binds the in-app billing service, and ReaderServiceConnection receives the connection;
		// onDestroy unbinds it.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing with a book open stores its page, page count and cover, so the book list can
		// resume it.
		if (bookOpen) saveBookState();
	}

	@Override
	protected void onDestroy() {
		// Releases the service bound at the end of onCreate before the activity goes away.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	void click(int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}

	static void click(Dialog dialog, int id, View.OnClickListener listener) {
		dialog.findViewById(id).setOnClickListener(listener);
	}

	/**
	 * Views inside the returned dialog must be found through the dialog itself, as the click
	 * helper above does.
	 */
	Dialog makeDialog(int layout, int title) {
		Dialog dialog = new Dialog(this);
		dialog.setTitle(title);
		dialog.setContentView(layout);
		return dialog;
	}

	void handleMessage(Message msg) {
		// Only MSG_OPEN is acted on; any other code is ignored.
		if (msg.what == MSG_OPEN) openBook();
	}

	void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	void showMessage(String s) {
		new AlertDialog.Builder(this).setMessage(s).setPositiveButton(R.string.txt_ok, null).show();
	}

	void showInfo(String s) {
		infoLabel.setText(s);
		infoLabel.setVisibility(View.VISIBLE);
	}

	void hideInfo() {
		infoLabel.setVisibility(View.GONE);
	}

	/**
	 * The label is page/count exactly as passed; 3 and 20 give "3/20".
	 */
	void updatePageInfo(int page, int count) {
		pageLabel.setText(page + "/" + count);
	}

	// ---- geometry helpers of the touch listener

	static float pointDistance(float x1, float y1, float x2, float y2) {
		// Straight-line distance: from (0,0) to (3,4) gives 5.
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	static float touchSpacing(MotionEvent event) {
		// With fewer than two fingers there is no spacing, so the result is 0.
		if (event.getPointerCount() < 2) return 0.0F;
		return pointDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	static void midpoint(PointF point, MotionEvent event) {
		// Needs two pointers; the midpoint of (0,0) and (100,50) is (50,25).
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	static float dpToPx(Context context, float dp) {
		// On a screen of density 2, 24 dp gives 48 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * A drag moves the page from the gesture's start matrix by dx, dy; then the matrix goes to the
	 * surface as offset and zoom.
	 */
	static void applyScroll(AnReader r, boolean drag, float dx, float dy) {
		// A drag rebuilds imageMatrix from tempMatrix on every move, so dx and dy are totals since
		// the gesture began and do not add up move after move.
		if (drag) {
			r.scrollDeltaX = dx;
			r.scrollDeltaY = dy;
			r.imageMatrix.set(r.tempMatrix);
			r.imageMatrix.postTranslate(dx, dy);
		}
		// Only the translation and the x scale reach the surface, because the scale is kept equal
		// on both axes.
		r.imageMatrix.getValues(r.tmpMatrixValues);
		r.readerSurface.setTransform(r.tmpMatrixValues[Matrix.MTRANS_X], r.tmpMatrixValues[Matrix.MTRANS_Y],
				r.tmpMatrixValues[Matrix.MSCALE_X], drag);
	}

	// ---- fit, alignment, display mode, orientation, screen

	/**
	 * Fits the page by the fit mode (0 whole page, 1 width, 2 height) and places it by the
	 * alignment (0 centre, 1 left, 2 right); a half-page display mode fits half the width. The
	 * pen and eraser previews take the new scale.
	 */
	void fitToScreen() {
		Bitmap image = readerSurface.getImage();
		// With no image, or before layout has given the surface a size, there is nothing to fit.
		if (image == null || surfaceWidth == 0 || surfaceHeight == 0) return;
		// The half-page display modes fit half the image width, so a 2000-px-wide spread is fitted
		// as if it were 1000 px wide.
		float w = image.getWidth() / (displayMode > 0 ? 2.0F : 1.0F);
		float h = image.getHeight();
		// Example: a 1000×1500 page on a 500×800 surface in fit mode 0 takes min(0.5, 0.533) =
		// 0.5.
		float s = fitMode == 1 ? surfaceWidth / w : fitMode == 2 ? surfaceHeight / h : Math.min(surfaceWidth / w, surfaceHeight / h);
		// With that scale the page is 500 px wide, so centring gives x = 0, and right alignment
		// also gives 0.
		float x = alignMode == 1 ? 0.0F : alignMode == 2 ? surfaceWidth - w * s : (surfaceWidth - w * s) / 2;
		// A page shorter than the surface is centred vertically, so 750 px on 800 gives y = 25; a
		// taller page starts at the top.
		float y = h * s < surfaceHeight ? (surfaceHeight - h * s) / 2 : 0.0F;
		imageMatrix.setScale(s, s);
		imageMatrix.postTranslate(x, y);
		// With drag false, applyScroll only pushes the new matrix to the surface and leaves the
		// drag fields alone.
		applyScroll(this, false, 0.0F, 0.0F);
		handler.post(new SyncViewsRunnable(this));
	}

	void setFitMode(int mode) {
		fitMode = mode;
		// A new fit mode drops any pinch zoom.
		zoomed = false;
		fitToScreen();
	}

	void toggleFitMode() {
		// Cycles through 0, 1, 2 and back to 0.
		setFitMode((fitMode + 1) % 3);
	}

	void setAlignMode(int mode) {
		alignMode = mode;
		// A new alignment drops any drag offset.
		scrolled = false;
		fitToScreen();
	}

	void toggleAlignMode() {
		setAlignMode((alignMode + 1) % 3);
	}

	void switchDisplayMode() {
		displayMode = (displayMode + 1) % 3;
		// Each of the three display modes has its own surface layout, and the order of the cycle
		// matches that of fitToScreen's half-width check.
		if (displayMode == 0) readerSurface.setSingleLayout(true);
		else if (displayMode == 1) readerSurface.setSpreadLayout(true);
		else readerSurface.setOffsetLayout(true);
		handler.post(new ReaderRunnable(this));
	}

	void nextOrientation() {
		int o = getRequestedOrientation();
		// Cycles portrait, then landscape, then unspecified, then portrait again; any other
		// orientation goes to portrait.
		setRequestedOrientation(o == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	void setKeepScreenOn(boolean on) {
		if (on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// ---- file list

	void showFileListDialog() {
		// The dialog and its views are built only on the first call; later calls reuse them.
		if (dirDialog == null) {
			dirDialog = makeDialog(R.layout.dlg_files, R.string.dlg_files);
			pathLabel = dirDialog.findViewById(R.id.filesPath);
			serverButton = dirDialog.findViewById(R.id.filesBtnServer);
			listView = dirDialog.findViewById(R.id.filesList);
			listView.setAdapter(fileAdapter);
			listView.setOnItemClickListener(new FileBrowserItemClickListener(this));
			listView.setOnItemLongClickListener(new ServerItemLongClickListener(this));
			click(dirDialog, R.id.filesBtnDevice, new ShowFilesClickListener(this));
			click(dirDialog, R.id.filesBtnNetwork, new ShowAltClickListener(this));
			click(dirDialog, R.id.filesBtnServer, new ServerListClickListener(this));
			click(dirDialog, R.id.filesBtnClose, new ClearPopupClickListener(this));
		}
		dirDialog.show();
		// Every showing lists currentPath afresh.
		refreshFileList(null);
	}

	void updatePathLabel() {
		// pathLabel exists only after showFileListDialog has built the dialog, so earlier calls do
		// nothing.
		if (pathLabel == null) return;
		pathLabel.setText(currentPath);
		// On the server list this button adds a server; in a folder it locks or unlocks that
		// folder.
		serverButton.setText(SERVER_LIST.equals(currentPath) ? R.string.btn_add_server : R.string.btn_lock_folder);
	}

	void switchDirMode(boolean local, boolean refresh) {
		currentPath = local ? Environment.getExternalStorageDirectory().getPath() : SERVER_LIST;
		if (refresh) refreshFileList(null);
	}

	/**
	 * Lists currentPath, or its folder sub: the server list, a share on ConnectThread, or a device
	 * folder on LoadThread behind the progress dialog. "smb://" is above a server's top.
	 */
	void refreshFileList(String sub) {
		if (sub != null) currentPath = currentPath.endsWith("/") ? currentPath + sub : currentPath + "/" + sub;
		if (SERVER_LIST.equals(currentPath) || "smb://".equals(currentPath)) {
			refreshServerList(false);
		} else if (currentPath.startsWith("smb")) {
			new ConnectThread(this, currentPath).start();
		} else {
			progressDialog.setMessage(currentPath);
			progressDialog.show();
			new LoadThread(this, true).start();
		}
	}

	/**
	 * Runs on LoadThread, off the UI thread. Every change to fileAdapter is posted, so the changes
	 * happen on the UI thread in the order posted: clear, parent row, entries, notify.
	 */
	void scanDirectory(String path, boolean refresh) {
		handler.post(new SearchMessageUpdater(this, path));
		File dir = new File(path);
		File[] files = dir.listFiles(new ArchiveImageFilter());
		// listFiles gives null for a folder that cannot be read, and such a folder is shown as
		// empty.
		final File[] found = files == null ? new File[0] : files;
		Arrays.sort(found, new FileComparator(this));
		if (refresh) handler.post(new RefreshListRunnable(this));
		// Every folder except the filesystem root gets a parent row.
		if (dir.getParent() != null) handler.post(new AddParentEntryRunnable(this));
		handler.post(() -> {
			for (File f : found) fileAdapter.addEntry(new BrowserEntry(f.getName(), f.isDirectory()));
		});
		handler.post(new NotifyRefreshRunnable(this));
	}

	void browseDirectory(String path) {
		try {
			// Runs on ConnectThread; the share is listed through jcifs and sorted before anything
			// is posted.
			SmbFile[] files = new SmbFile(path).listFiles(new MediaFileFilter());
			Arrays.sort(files, new MediaFileComparator(this));
			handler.post(new RefreshListRunnable(this));
			handler.post(new AddParentEntryRunnable(this));
			handler.post(new AddEntriesRunnable(this, files));
			handler.post(new NotifyRefreshRunnable(this));
		} catch (SmbException e) {
			// A share error is shown to the user, while a malformed URL is only logged and leaves
			// the list as it was.
			handler.post(new ShowSmbErrorRunnable(this, e));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	void refreshServerList(boolean refresh) {
		currentPath = SERVER_LIST;
		fileAdapter.clearEntries();
		Cursor c = db.rawQuery("SELECT name, host, grp, usr, pass FROM server ORDER BY name", null);
		while (c.moveToNext()) {
			BrowserEntry e = new BrowserEntry(c.getString(0), false);
			// Type 2 marks a server row, and the row carries the server's connection fields with
			// it.
			e.type = 2;
			e.host = c.getString(1);
			e.group = c.getString(2);
			e.user = c.getString(3);
			e.password = c.getString(4);
			fileAdapter.addEntry(e);
		}
		c.close();
		fileAdapter.notifyDataSetChanged();
		updatePathLabel();
	}

	void showServerDialog(boolean add) {
		editingServer = !add;
		// Adding clears every field; editing shows the values already copied into the edit fields.
		if (add) editName = editServer = editGroup = editUser = editPass = "";
		((EditText) serverDialog.findViewById(R.id.netEditName)).setText(editName);
		((EditText) serverDialog.findViewById(R.id.netEditServer)).setText(editServer);
		((EditText) serverDialog.findViewById(R.id.netEditGroup)).setText(editGroup);
		((EditText) serverDialog.findViewById(R.id.netEditUser)).setText(editUser);
		((EditText) serverDialog.findViewById(R.id.netEditPass)).setText(editPass);
		// An edited server keeps its name, the key it is stored under.
		serverDialog.findViewById(R.id.netEditName).setEnabled(add);
		// Only a stored server can be deleted, so the delete button is hidden when adding.
		serverDialog.findViewById(R.id.netBtnDelete).setVisibility(add ? View.GONE : View.VISIBLE);
		serverDialog.show();
	}

	ContentValues serverValues(String name, String host, String group, String user, String pass) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("host", host);
		v.put("grp", group);
		v.put("usr", user);
		v.put("pass", pass);
		return v;
	}

	void addServer(String name, String host, String group, String user, String pass) {
		// name is the primary key, so adding a name that already exists fails;
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		db.insert("server", null, serverValues(name, host, group, user, pass));
	}

	void updateServer(String name, String host, String group, String user, String pass) {
		// Matches the row by name; since the name field is disabled while editing, this is the row
		// that was opened.
		db.update("server", serverValues(name, host, group, user, pass), "name = ?", new String[] {name});
	}

	void deleteServer(String name) {
		db.delete("server", "name = ?", new String[] {name});
		refreshServerList(false);
	}

	// ---- opening and reading a book

	static boolean isImage(String name) {
		// Lowercasing with Locale.ROOT gives the same result on every device locale, so "PAGE.JPG"
		// matches; only these four suffixes count, so ".jpeg" does not.
		String s = name.toLowerCase(Locale.ROOT);
		return s.endsWith(".png") || s.endsWith(".jpg") || s.endsWith(".gif") || s.endsWith(".bmp");
	}

	static String entryName(Object page) {
		if (page instanceof ZipEntry) return ((ZipEntry) page).getName();
		if (page instanceof FileHeader) return ((FileHeader) page).getFileName();
		// Anything that is not a zip or rar entry is taken to be a File.
		return ((File) page).getName();
	}

	boolean isBookOpen() {
		return bookOpen;
	}

	void scheduleOpen() {
		// Going through the handler makes openBook run on the UI thread.
		handler.sendEmptyMessage(MSG_OPEN);
	}

	/**
	 * Opens bookPath: a picked image opens its folder at that image. The pages are listed on the
	 * worker, then ReloadRunnable goes on.
	 */
	void openBook() {
		String picked = null;
		// A picked image opens its folder: "/sdcard/x/p01.jpg" leaves bookPath "/sdcard/x" and
		// picked "p01.jpg".
		if (isImage(bookPath)) {
			picked = bookPath.substring(bookPath.lastIndexOf('/') + 1);
			bookPath = bookPath.substring(0, bookPath.lastIndexOf('/'));
		}
		networkBook = bookPath.startsWith("smb");
		// "/sdcard/Batman/" gives "Batman", and "comic.v1.zip" gives "comic.v1"; a name whose only
		// dot is its first character keeps it.
		String name = bookPath.endsWith("/") ? bookPath.substring(0, bookPath.length() - 1) : bookPath;
		bookName = name.substring(name.lastIndexOf('/') + 1);
		if (bookName.lastIndexOf('.') > 0) bookName = bookName.substring(0, bookName.lastIndexOf('.'));
		// bookOpen stays false until onBookScanned finds pages, so a page load that finishes
		// meanwhile is dropped.
		bookOpen = false;
		loadRequested = true;
		// Runs at once on the UI thread instead of being posted.
		new LoadStartRunnable(this).run();
		// The path and the picked name are copied because the worker runs later, when bookPath may
		// already have changed.
		final String path = bookPath, pick = picked;
		worker.execute(() -> scanBook(path, pick));
	}

	void scanBook(String path, String picked) {
		// Closes the previous book's archive first; this runs on the worker, after any decode that
		// is already queued there.
		closeBook();
		ArrayList<Object> found = new ArrayList<Object>();
		try {
			// A network book is copied into the cache first, and a picked image means the book is
			// a folder.
			File file = networkBook ? fetch(path, picked != null) : new File(path);
			String n = file.getName().toLowerCase(Locale.ROOT);
			if (n.endsWith(".zip") || n.endsWith(".cbz")) {
				zipFile = new ZipFile(file);
				for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
					ZipEntry entry = e.nextElement();
					// Folders and non-image entries inside the archive are skipped.
					if (!entry.isDirectory() && isImage(entry.getName())) found.add(entry);
				}
			} else if (n.endsWith(".rar") || n.endsWith(".cbr")) {
				rarArchive = new Archive(file);
				for (FileHeader h : rarArchive.getFileHeaders()) {
					if (!h.isDirectory() && isImage(h.getFileName())) found.add(h);
				}
			} else if (file.isDirectory()) {
				for (File f : file.listFiles()) {
					if (f.isFile() && isImage(f.getName())) found.add(f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Plain string order, so "p10.jpg" sorts before "p2.jpg".
		Collections.sort(found, (a, b) -> entryName(a).compareTo(entryName(b)));
		for (int i = 0; i < found.size(); i++) {
			// With no picked name nothing matches, so startPage keeps the value it was given
			// before opening.
			if (entryName(found.get(i)).equals(picked)) startPage = i;
		}
		pages = found;
		pageCount = found.size();
		handler.post(new ReloadRunnable(this));
	}

	/**
	 * Copies a book from a share into the cache through jcifs; a folder's images go into a cache
	 * folder of their own.
	 */
	File fetch(String url, boolean folder) throws IOException {
		// jcifs expects a folder URL to end in "/", so the trailing slash is added before listing
		// the folder.
		SmbFile book = new SmbFile(folder ? url + "/" : url);
		// A single book is copied under its own name into the cache, over any earlier copy with
		// the same name.
		if (!folder) return copy(book, new File(getCacheDir(), book.getName()));
		// A folder's images go into a cache folder named after bookName.
		File out = new File(getCacheDir(), bookName);
		out.mkdirs();
		for (SmbFile f : book.listFiles()) {
			if (f.isFile() && isImage(f.getName())) copy(f, new File(out, f.getName()));
		}
		return out;
	}

	static File copy(SmbFile from, File to) throws IOException {
		InputStream in = from.getInputStream();
		OutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[65536];
		// Copies in 64 KiB chunks until read returns no more bytes.
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		out.close();
		return to;
	}

	void closeBook() {
		try {
			if (zipFile != null) zipFile.close();
			if (rarArchive != null) rarArchive.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both references are cleared even when closing fails, so no later read goes to a closed
		// archive.
		zipFile = null;
		rarArchive = null;
	}

	void onBookScanned() {
		// A 10-page book gives the seek bar 0..9, and an empty book gives 0..0.
		seekBar.setMax(Math.max(pageCount - 1, 0));
		// With no pages the book stays closed, and no row or bookmark list is touched.
		if (pageCount == 0) return;
		// Clamped to the last page: a startPage of 12 in a 10-page book opens index 9.
		pageIndex = Math.min(startPage, pageCount - 1);
		// Reset so the next open without a kept page starts at the first page.
		startPage = 0;
		ContentValues v = new ContentValues();
		v.put("path", bookPath);
		v.put("name", bookName);
		v.put("page", pageIndex);
		v.put("count", pageCount);
		v.put("network", networkBook ? 1 : 0);
		// CONFLICT_IGNORE keeps an existing row, so a book opened before keeps its stored page and
		// cover; a row is added only for a book not yet known.
		db.insertWithOnConflict("book", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		bookOpen = true;
		refreshBookList();
		loadBookmarks();
		requestLoad();
	}

	Bitmap decodePage(int index) {
		try {
			Object page = pages.get(index);
			InputStream in;
			if (page instanceof ZipEntry) {
				in = zipFile.getInputStream((ZipEntry) page);
			} else if (page instanceof FileHeader) {
				// A rar page is extracted whole into memory and decoded from that buffer.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				rarArchive.extractFile((FileHeader) page, out);
				in = new ByteArrayInputStream(out.toByteArray());
			} else {
				in = new FileInputStream((File) page);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			// Any failure, such as a bad entry, a decode error or a closed archive, returns null
			// instead of a bitmap.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads page pageIndex on the worker and shows it; PageLoadRunnable and FinishLoadRunnable
	 * run before and after.
	 */
	void requestLoad() {
		// Both flags are set before anything is queued, so the runnables see a load in progress.
		loadRequested = true;
		refitOnLoad = true;
		// A page turn fades the bottom menu out; it is hidden when the fade ends.
		if (layoutMenu.getVisibility() == View.VISIBLE) {
			Animation fade = new AlphaAnimation(1.0F, 0.0F);
			fade.setDuration(300);
			fade.setAnimationListener(new HideAnimationListener(this));
			layoutMenu.startAnimation(fade);
		}
		handler.post(new PageLoadRunnable(this));
		// The index is copied now, so later page turns change pageIndex but not this load. The
		// single worker decodes requests one at a time in the order they were made.
		final int index = pageIndex;
		worker.execute(() -> {
			final Bitmap bitmap = index < pages.size() ? decodePage(index) : null;
			handler.post(() -> {
				// Drops the result if the book was closed meanwhile or the page list shrank.
				if (!bookOpen || index >= pages.size()) return;
				pageName = entryName(pages.get(index));
				readerSurface.setImage(bitmap, true, true);
				// The drawing is loaded after the image because loadPageDrawing sets an overlay
				// only when the surface has an image.
				loadPageDrawing();
				loadRequested = false;
				new FinishLoadRunnable(AnReader.this).run();
			});
		});
	}

	void displayPage() {
		if (isBookOpen()) requestLoad();
	}

	void nextPage() {
		// Stops at the last page, and prevPage stops at the first, so no load goes past either
		// end.
		if (pageIndex < pageCount - 1) {
			pageIndex++;
			requestLoad();
		}
	}

	void prevPage() {
		if (pageIndex > 0) {
			pageIndex--;
			requestLoad();
		}
	}

	void exitReader() {
		if (bookOpen) saveBookState();
		bookOpen = false;
		loadRequested = false;
		pageCount = 0;
		pageIndex = 0;
		bookName = "";
		// Closing on the worker runs after any decode already queued, so an archive is not closed
		// while a page is being read from it.
		worker.execute(this::closeBook);
		readerSurface.setImage(null, true, true);
		seekBar.setMax(0);
		updatePageInfo(0, 0);
		hideInfo();
		handler.post(new SetBlankImageRunnable(this));
	}

	// ---- book list

	void saveBookState() {
		ContentValues v = new ContentValues();
		v.put("page", pageIndex);
		v.put("count", pageCount);
		// A cover is stored only while a page is shown; otherwise the row keeps its old cover.
		if (readerSurface.getImage() != null) {
			Bitmap cover = readerSurface.createThumbnail();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The thumbnail is stored as JPEG at quality 80 and freed once compressed.
			cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
			cover.recycle();
			v.put("cover", out.toByteArray());
		}
		// Only updates; the row comes from onBookScanned, and an update that matches no row
		// changes nothing.
		db.update("book", v, "path = ?", new String[] {bookPath});
		refreshBookList();
	}

	int lockCount(String path) {
		// Counts the locked folders that are a prefix of path plus "/": for "/sdcard/comics/a.zip"
		// the test compares "/sdcard/comics/a.zip/" cut to 15 characters with "/sdcard/comics/"
		// and matches.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM locked WHERE substr(? || '/', 1, length(path)) = path", new String[] {path});
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	int isBookLocked() {
		// Returns the count, and a value above 0 means the book lies in a locked folder.
		return lockCount(bookPath);
	}

	/**
	 * Shows the books that pass the search and the filters, by name: favourites have bookmarks;
	 * while locked the books in locked folders are hidden, while unlocked showLocked shows
	 * only them.
	 */
	void refreshBookList() {
		ArrayList<BookEntry> found = new ArrayList<BookEntry>();
		// An empty search matches every book, because every name contains "".
		String query = nameEdit.getText().toString().toLowerCase(Locale.getDefault());
		Cursor c = db.rawQuery("SELECT name, page, path, count, network, "
				+ "(SELECT COUNT(*) FROM bookmark WHERE bookmark.path = book.path) FROM book", null);
		while (c.moveToNext()) {
			BookEntry b = new BookEntry(c.getString(0), c.getInt(1));
			b.path = c.getString(2);
			b.count = c.getInt(3);
			b.network = c.getInt(4) > 0;
			// One lock query runs per book, because a book's locked state depends on every stored
			// folder prefix.
			boolean locked = lockCount(b.path) > 0;
			if (!b.name.toLowerCase(Locale.getDefault()).contains(query) || (showFavorites && c.getInt(5) == 0)
					|| (showNetwork && !b.network) || (appLocked && locked) || (showLocked && !locked)) continue;
			found.add(b);
		}
		c.close();
		// The filtered books are sorted by name before they replace the adapter's entries.
		Collections.sort(found, new EntryNameComparator(this));
		bookAdapter.clearEntries();
		for (BookEntry b : found) bookAdapter.addEntry(b);
		bookAdapter.notifyDataSetChanged();
	}

	void showBookDetail(BookEntry book) {
		// Later dialogs, such as delete and resume, act on selectedBook.
		selectedBook = book;
		bookDetailDialog = new AlertDialog.Builder(this).setTitle(book.name).setView(R.layout.dlg_detail)
				.setPositiveButton(R.string.btn_open, new ConfirmActionDialogListener(this))
				.setNegativeButton(R.string.txt_cancel, new ConfirmActionDialogListener(this))
				.setNeutralButton(R.string.btn_delete, (dialog, id) -> showDeleteBookDialog())
				.setOnDismissListener(new BitmapRecycleDismissListener(this)).show();
		// The cover is decoded from the stored JPEG when there is one; otherwise bookCover keeps
		// what it already held.
		Cursor c = db.rawQuery("SELECT cover FROM book WHERE path = ?", new String[] {book.path});
		if (c.moveToFirst() && c.getBlob(0) != null) {
			bookCover = BitmapFactory.decodeByteArray(c.getBlob(0), 0, c.getBlob(0).length);
		}
		c.close();
		((ImageView) bookDetailDialog.findViewById(R.id.detailCover)).setImageBitmap(bookCover);
		((TextView) bookDetailDialog.findViewById(R.id.detailText)).setText(String.format(
				getString(R.string.msg_book_detail), book.path, book.page + 1, book.count));
		click(bookDetailDialog, R.id.detailClose, new DismissOptionsDialogListener(this));
	}

	void showDeleteBookDialog() {
		// One listener answers all three buttons and tells them apart by the button id.
		ConfirmChoiceDialogListener listener = new ConfirmChoiceDialogListener(this);
		new AlertDialog.Builder(this).setTitle(R.string.dlg_delete_book).setMessage(selectedBook.name)
				.setPositiveButton(R.string.btn_delete_file, listener)
				.setNegativeButton(R.string.btn_delete_record, listener)
				.setNeutralButton(R.string.txt_cancel, listener)
				.setOnDismissListener(new BooksDialogDismissListener(this)).show();
	}

	/**
	 * The resume dialog for the chosen book: continue at its kept page, from the start, or cancel.
	 */
	void showLastViewDialog() {
		// The open book is saved before bookPath is replaced, because saveBookState updates its
		// row by bookPath.
		if (bookOpen) saveBookState();
		bookPath = selectedBook.path;
		// The kept page goes into startPage, so onBookScanned lands on it unless the chosen button
		// changes it first.
		startPage = selectedBook.page;
		ReaderOptionsClickListener listener = new ReaderOptionsClickListener(this);
		new AlertDialog.Builder(this).setTitle(selectedBook.name)
				.setMessage(String.format(getString(R.string.dlg_last_view_msg), selectedBook.page + 1, selectedBook.count))
				.setPositiveButton(R.string.btn_continue, listener)
				.setNegativeButton(R.string.btn_from_start, listener)
				.setNeutralButton(R.string.txt_cancel, listener)
				.setOnCancelListener(new ReaderCancelListener(this)).show();
	}

	void removeBook(BookEntry book, boolean withFile) {
		db.delete("book", "path = ?", new String[] {book.path});
		// The book's bookmarks go with its row, so none are left behind for a deleted book.
		db.delete("bookmark", "path = ?", new String[] {book.path});
		// A file is deleted only for a local book with withFile set; a network book's remote file
		// is never touched.
		if (withFile && !book.network) new File(book.path).delete();
	}

	void deleteBook(boolean withFile) {
		removeBook(selectedBook, withFile);
	}

	void deleteFilteredBooks(boolean withFiles) {
		// Removes only the books the filters show now; the adapter is not changed until
		// refreshBookList, so the indices stay valid during the loop.
		for (int i = 0; i < bookAdapter.getCount(); i++) removeBook((BookEntry) bookAdapter.getItem(i), withFiles);
		refreshBookList();
	}

	void removeMissingBooks() {
		// Only local books are checked; network books are never removed here.
		Cursor c = db.rawQuery("SELECT path FROM book WHERE network = 0", null);
		while (c.moveToNext()) {
			// removeBook needs only the path, so the entry gets no name.
			BookEntry b = new BookEntry(null, 0);
			b.path = c.getString(0);
			if (!new File(b.path).exists()) removeBook(b, false);
		}
		c.close();
		refreshBookList();
	}

	// ---- lock

	void updateLockButton() {
		lockButton.setText(appLocked ? R.string.btn_unlock : R.string.btn_lock);
		// The lock state changes which books are listed, so the list is rebuilt with the label.
		refreshBookList();
	}

	void showPasswordDialog() {
		passwordEditText = new EditText(this);
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final PasswordDialogListener listener = new PasswordDialogListener(this);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dlg_password).setView(passwordEditText)
				.setPositiveButton(R.string.txt_ok, listener)
				.setNegativeButton(R.string.txt_cancel, listener)
				.setNeutralButton(R.string.btn_change_password, listener).show();
		// Unpaid, the neutral button leaves the dialog open, so it does not dismiss by itself.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL));
	}

	void showChangePasswordDialog() {
		final EditText edit = new EditText(this);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(R.string.btn_change_password).setView(edit)
				.setPositiveButton(R.string.txt_ok, (dialog, id) -> {
					// An empty password is refused with a toast; otherwise it is stored under the
					// "password" preference.
					if (edit.getText().length() > 0) prefs.edit().putString("password", edit.getText().toString()).apply();
					else showToast(resources.getString(R.string.toast_password_error));
				})
				.setNegativeButton(R.string.txt_cancel, null).show();
	}

	boolean verifyLicense(String key) {
		return licence.LicenceServer.verify(key);
	}

	/**
	 * Locks or unlocks the folder shown in the file list; while locked the password comes first.
	 */
	void showLockDialog() {
		// While the app is locked, the password dialog comes first and folders cannot be changed.
		if (appLocked) {
			showPasswordDialog();
			return;
		}
		// The key gets a trailing "/" to match lockCount's prefix rule, so "/sdcard/comics" is
		// stored as "/sdcard/comics/".
		final String folder = currentPath.endsWith("/") ? currentPath : currentPath + "/";
		Cursor c = db.rawQuery("SELECT path FROM locked WHERE path = ?", new String[] {folder});
		// Whether this exact folder is already stored decides between the lock and unlock prompt.
		final boolean locked = c.moveToFirst();
		c.close();
		new AlertDialog.Builder(this).setTitle(locked ? R.string.dlg_unlock_folder : R.string.dlg_lock_folder).setMessage(currentPath)
				.setPositiveButton(R.string.txt_yes, (dialog, id) -> {
					if (locked) db.delete("locked", "path = ?", new String[] {folder});
					else db.execSQL("INSERT INTO locked (path) VALUES (?)", new Object[] {folder});
				})
				.setNegativeButton(R.string.txt_no, dismissListener).show();
	}

	// ---- bookmarks

	void showAddClipDialog() {
		((EditText) addClipDialog.findViewById(R.id.addclipEditName)).setText("");
		((EditText) addClipDialog.findViewById(R.id.addclipEditPage)).setText(String.valueOf(pageIndex + 1));
		// The form starts with an empty name and the current page shown 1-based.
		addClipDialog.show();
	}

	void addBookmark(String name, int page) {
		// The bookmark table has no key, so the same name and page can be stored more than once.
		db.execSQL("INSERT INTO bookmark (path, name, page) VALUES (?, ?, ?)", new Object[] {bookPath, name, page});
	}

	void loadBookmarks() {
		bookmarkAdapter.clearEntries();
		// Only the open book's bookmarks are loaded, in page order.
		Cursor c = db.rawQuery("SELECT name, page FROM bookmark WHERE path = ? ORDER BY page", new String[] {bookPath});
		while (c.moveToNext()) bookmarkAdapter.addEntry(new BookEntry(c.getString(0), c.getInt(1)));
		c.close();
		bookmarkAdapter.notifyDataSetChanged();
	}

	// ---- drawing

	void showDrawings(boolean show) {
		drawingsShown = show;
		readerSurface.setOverlayVisible(show);
		// The views are refreshed through the handler after the surface's overlay is shown or
		// hidden.
		handler.post(new RefreshViewsRunnable(this));
	}

	void updateDrawButtons() {
		// Mode 1 selects the pen button and mode 2 the eraser button; any other mode selects
		// neither.
		penButton.setSelected(readerSurface.getMode() == 1);
		eraserButton.setSelected(readerSurface.getMode() == 2);
	}

	void setPenWidth(int width) {
		penWidth = width;
		readerSurface.setPenWidth(width);
		// The main preview line follows the pen width at once.
		lineView.setStrokeWidth(width);
	}

	void setEraserRadius(int radius) {
		readerSurface.setEraserRadius(radius);
		eraserPreview.setRadius(radius);
	}

	void setPenColor(int color) {
		penColor = color;
		readerSurface.setPenColor(color);
		lineView.setColor(color);
		// Both previews take the new colour along with the surface.
		penPreview.setColor(color);
	}

	File drawingFile(String book, String page) {
		// Keyed by book name and page entry name: page "ch1/p01.jpg" of book "Batman" maps to
		// drawings/Batman/ch1_p01.jpg.png under the app's files folder.
		return new File(getFilesDir(), "drawings/" + book + "/" + page.replace('/', '_') + ".png");
	}

	void savePageImage(String book, String page, Bitmap bitmap) {
		File file = drawingFile(book, page);
		// Creates the book's drawing folder on first save.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and keeps transparency, so the strokes come back as drawn.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			showToast(e.getMessage());
		}
	}

	/**
	 * Puts the page's saved drawing, if any, on the surface; with none the overlay is dropped.
	 */
	void loadPageDrawing() {
		// pageName is set by requestLoad just before this runs for a new page.
		File file = drawingFile(bookName, pageName);
		Bitmap overlay = null;
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			try (InputStream in = new FileInputStream(file)) {
				overlay = BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// With no saved file, overlay is null and the surface's overlay is cleared.
		if (readerSurface.getImage() != null) readerSurface.setOverlay(overlay);
		if (readerSurface.isDrawMode()) readerSurface.setDrawMode(true);
	}

	// ---- share, help and purchase

	void exportImage(boolean whole, boolean save) {
		// The whole page is the surface's own bitmap, while a crop is a new bitmap.
		Bitmap bitmap = whole ? readerSurface.getImage() : readerSurface.cropImage();
		if (bitmap == null) return;
		// exportFile must be set before this is called; its folder is created if missing.
		exportFile.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(exportFile)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			showToast(e.getMessage());
			return;
		}
		// The whole page is still on screen, so only a cropped copy is freed.
		if (!whole) bitmap.recycle();
		if (save) {
			showToast(String.format(getString(R.string.toast_saved), exportFile.getPath()));
		} else {
			// Sharing passes the written JPEG to a chooser instead of showing a toast.
			Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
			startActivity(Intent.createChooser(send, getString(R.string.dlg_share)));
		}
	}

	void showHelpDialog() {
		// The help dialog is built anew on every call.
		helpDialog = makeDialog(R.layout.dlg_help, R.string.dlg_help);
		ListView list = helpDialog.findViewById(R.id.helpList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.help_items)));
		list.setOnItemClickListener(new EmptyItemClickListener(this));
		helpView = list;
		click(helpDialog, R.id.helpBtnToggle, new ToggleViewClickListener(this));
		click(helpDialog, R.id.helpBtnBuy, new CloseAndRefreshClickListener(this));
		click(helpDialog, R.id.helpBtnClose, new CloseDialogClickListener(this));
		if (adsRemoved) helpDialog.findViewById(R.id.helpBtnBuy).setVisibility(View.GONE);
		// The list starts shown or hidden by helpShown.
		showHelp(helpShown);
		helpDialog.show();
	}

	void showHelp(boolean show) {
		helpView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	boolean hasShareOutPurchase() {
		// Always false while no billing service is connected.
		return billingService != null && billingService.isPurchased(SKU);
	}

	void purchaseRemoveAds() {
		// adsRemoved takes the purchase result and is false when no service is connected; the
		// toast reports which.
		adsRemoved = billingService != null && billingService.purchase(SKU);
		showToast(resources.getString(adsRemoved ? R.string.toast_purchase_done : R.string.toast_purchase_failed));
	}
}
