/*
 * Main photo-picking screen: it lists the phone's photo folders, shows one folder in a
 * three-column grid, and lets each tap add a photo to or remove it from a shared cart. onCreate
 * sets up views, the Facebook login callback and the location client, then asks for storage
 * permission. Only a granted answer fetches the cart and runs setupViews, which builds the album
 * list with loadAlbums and shows one album through showDirectory. The folder selector and the
 * Facebook login switch the grid through showDirectory as well. The cart, the shown images and the
 * current folder are shared by these paths, and the scroll position is saved in onPause and
 * restored in onResume.
 */
package co.seldalor.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.FacebookPhotoLoader;
import co.seldalor.FolderSelectorDialog;
import co.seldalor.adapter.ImageGridAdapter;
import co.seldalor.dialog.AllowNotificationsDialog;
import co.seldalor.dialog.RateUsWithDiscountDialog;
import co.seldalor.model.Cart;
import co.seldalor.model.Image;
import co.seldalor.model.Photo;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.ImageUtils;
import co.seldalor.util.Utils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.uxcam.UXCam;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;
import timber.log.Timber;

/**
 * Also receives Google API client callbacks, which are used only to read and store the last known
 * location once connected.
 */
public class MainActivity extends RootActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.folderName)
    TextView folderNameTextView;

    @BindView(R.id.selected_photo_count)
    TextView selectedPhotoCountTextView;

    @BindView(R.id.photo_list)
    RecyclerView recyclerView;

    @BindView(android.R.id.content)
    FrameLayout rootLayout;

    @BindView(R.id.print_linear_layout)
    LinearLayout printLayout;

    @BindView(R.id.print_to_walgreens)
    LinearLayout printToWalgreensLayout;

    @BindView(R.id.printTo)
    TextView printToTextView;

    /**
     * Built by loadAlbums: index 0 is "All Photos" and the last entry is "Facebook". Stays null
     * until setupViews first runs.
     */
    private ArrayList<Album> albums;

    /**
     * Null until storage permission is granted. onResume and onDestroy skip all cart work while it
     * is null.
     */
    private Cart cart;

    /**
     * Replaced by showDirectory for each non-empty folder. removeStaleCartPhotos treats a non-null
     * adapter as the sign that a folder has been shown.
     */
    private ImageGridAdapter imageAdapter;

    private GridLayoutManager gridLayoutManager;

    private CallbackManager callbackManager;

    /**
     * Taken from the launch intent and cleared the first time the dialog is shown, so later
     * resumes do not show it again.
     */
    private boolean showRateDialog = false;

    private GoogleApiClient googleApiClient;

    /**
     * Path or label of the album last passed to showDirectory. setupViews uses it to reselect that
     * album after reloading. Its empty starting value matches no album, so the first setup shows
     * index 0.
     */
    private String currentFolder = "";

    /**
     * Images in the grid now; removeStaleCartPhotos compares cart paths against this list.
     */
    private List<Image> images = new ArrayList<Image>();

    /**
     * Saved in onPause and restored in onResume, because setupViews rebuilds the adapter on each
     * resume and would otherwise reset the scroll.
     */
    private int firstVisiblePosition = 0;

    private int scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Bariol.otf");

        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/Bariol_Bold.otf");
        folderNameTextView.setTypeface(titleTypeface);
        printToTextView.setTypeface(typeface);

        showRateDialog = getIntent().getBooleanExtra("rateDiscount", false);
        boolean postSplash = getIntent().getBooleanExtra("postSplash", false);

        // The welcome popup appears only after the splash screen and only while the preference
        // allows it. showWelcomePopup clears that preference once the popup is shown.
        if (postSplash) {
            if (AppPreferences.getShouldShowWelcomePopup()) {
                showWelcomePopup();
            }
        } else {
            Timber.d("onCreate() - Not post splash!");
        }

        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Built here but connected in onStart and disconnected in onStop; onConnected does the
        // actual location read.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        Amplitude.getInstance().initialize(this, "YOUR_ANALYTICS_API_KEY").enableForegroundTracking(getApplication());

        String userId = Amplitude.getInstance().getUserId();

        // The analytics user id can be null before one has been set, so UXCam is tagged only when
        // it exists.
        if (userId != null) {
            UXCam.tagUsersName(userId);
        }

        // Runs only before Android 6.0, where runtime permissions do not apply. Each Google
        // account name on the device is sent as the "Email" user property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AccountManager accountManager = AccountManager.get(this);

            Account[] accounts = accountManager.getAccountsByType("com.google");

            if (accounts.length > 0) {
                for (Account account : accounts) {
                    Amplitude.getInstance().identify(new Identify().set("Email", account.name));
                }
            }
        }

        // Online images are downloaded only when storage writes are allowed: always before Android
        // 6.0, and from 6.0 only if the permission is already granted. On a first launch the
        // permission is still pending here, so this step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Utils.downloadOnlineImages();
        }

        // onActivityResult must forward results to this manager, or none of the login callbacks
        // below will fire.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Timber.i("Facebook login is successful.");

                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                // A login can succeed while the user refuses photo access; in that case the
                // permission dialog is shown and nothing is loaded.
                if (!accessToken.getPermissions().contains("user_photos")) {
                    showFacebookPermissionDialog();
                } else {
                    FacebookPhotoLoader.loadAlbums(MainActivity.this, new FacebookPhotoLoader.ImagesCallback() {
                        @Override
                        public void onImagesLoaded(final ArrayList<Image> images) {
                            // Moved to the UI thread because showDirectory swaps the grid adapter
                            // and sets the title. An empty result leaves the current folder on
                            // screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (images.size() > 0) {
                                        showDirectory("Facebook", images);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                Timber.i("Facebook login is canceled.");
                showFacebookPermissionDialog();
            }

            @Override
            public void onError(FacebookException error) {
                Timber.d("Facebook login failed!");
                showFacebookPermissionDialog();
            }
        });

        // Requested on every create. The result handler is the only place that creates the cart
        // and fills the grid, so the screen stays empty until it answers.
        requestStoragePermission();
    }

    @Override
    protected void onStart() {
        super.onStart();

        googleApiClient.connect();
    }

    @Override
    public void onResume() {
        Timber.d("onResume()");
        super.onResume();

        // Once the cart exists, each resume reloads the albums, so photos taken or deleted while
        // away are shown.
        if (cart != null) {
            setupViews();
        }
        // Both values are 0 on the first resume, which gives the top of the grid.
        gridLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, scrollOffset);

        // Shown on every resume for which AppPreferences.isThanks() still returns true.
        if (AppPreferences.isThanks()) {
            Timber.d("onResume() - getThanks is true");
            AllowNotificationsDialog dialog = new AllowNotificationsDialog(this, true);

            // Showing a dialog on a finishing activity would attach a window to a closing one, so
            // it is skipped.
            if (!isFinishing()) {
                dialog.show();
            }
        }

        if (showRateDialog) {
            Timber.d("onResume() - displayRateWithDiscountDialog is true");
            // Cleared before showing, so the dialog appears at most once per launch intent.
            showRateDialog = false;
            RateUsWithDiscountDialog dialog = new RateUsWithDiscountDialog(this);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        Timber.d("onPause()");
        super.onPause();

        // This is the adapter position of the first visible cell, not its row.
        firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();

        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            View item = recyclerView.getChildAt(0);
            // The offset is the first attached child's top minus the top padding. For example, a
            // child whose top is -30 with padding 0 gives -30, so onResume restores the row partly
            // scrolled off.
            scrollOffset = (item == null) ? 0 : (item.getTop() - recyclerView.getPaddingTop());
        }
    }

    @Override
    protected void onStop() {
        Timber.i("onStop()");
        super.onStop();

        googleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy()");

        super.onDestroy();

        // Saves the cart and sets the launcher badge to the cart's photo count when the activity
        // is destroyed.
        if (cart != null) {
            cart.saveCart();
            ShortcutBadger.applyCount(this, cart.getPhotoCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the Facebook login activity's result to the login callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setupViews() {
        Timber.d("setupViews()");

        // Stays 0 ("All Photos") when currentFolder matches no album, for example on the first
        // call or when the folder no longer exists.
        int currentPos = 0;

        // A full reload from MediaStore and disk on every call.
        albums = loadAlbums();

        for (Album album : albums) {
            if (album.path.equals(currentFolder)) {
                // indexOf returns the position of this same album, because it is the first element
                // equal to it.
                currentPos = albums.indexOf(album);
                break;
            }
        }

        if (albums != null && albums.size() > 0) {
            // Passes the album's preloaded list, so showDirectory only refreshes the check marks
            // and never lists the directory itself. When currentFolder is "Facebook", the matched
            // album has no images, so the grid keeps what it shows.
            showDirectory(albums.get(currentPos).path, albums.get(currentPos).getImages());
        }

        // Runs after showDirectory, so the comparison uses the freshly loaded images.
        removeStaleCartPhotos();

        updateSelectedPhotoCount();
    }

    /**
     * A cart path not found among the images currently shown is removed once its file is gone from
     * the phone. Cart photos from other folders stay. This does nothing until a non-empty folder
     * has been shown.
     */
    private void removeStaleCartPhotos() {
        if (imageAdapter != null) {
            for (String path : cart.getPhotoFilePaths()) {
                boolean found = false;
                for (Image image : images) {
                    if (image.getUrl().equals(path)) {
                        found = true;
                    }
                }
                // Both tests must fail before a path is removed. A path shown in the grid stays
                // even if its file check fails, and a path from another folder stays while its
                // file still exists.
                if (!found && !new File(path).exists()) {
                    Timber.d("updateImageAdapter() - Removing from cart = %s", path);
                    cart.removePhoto(path);
                }
            }
        }
    }

    private void showWelcomePopup() {
        Timber.d("showWelcomePopup()");

        final AllowNotificationsDialog welcomeDialog = new AllowNotificationsDialog(MainActivity.this, false);
        // After the welcome dialog is dismissed, the thanks dialog follows only if isThanks() is
        // true by then.
        welcomeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Timber.d("welcomeDialog:onDismiss()");
                if (AppPreferences.isThanks()) {
                    final AllowNotificationsDialog thanksDialog = new AllowNotificationsDialog(MainActivity.this, true);

                    // The Handler is created inside the dismiss callback on the UI thread. It
                    // shows the thanks dialog half a second after the welcome dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            thanksDialog.show();
                        }
                    }, 500);
                }
            }
        });
        if (!isFinishing()) {
            welcomeDialog.show();
            // The preference is cleared only when the popup was actually shown, so a finishing
            // activity leaves it set for the next launch.
            AppPreferences.setShouldShowWelcomePopup(false);
        }
    }

    /**
     * Shown after a cancelled or failed login, or after a login without photo access, as a
     * single-button notice.
     */
    private void showFacebookPermissionDialog() {
        final NormalDialog dialog = new NormalDialog(MainActivity.this);

        dialog.btnNum(1)
                .style(1)
                .title(getResources().getString(R.string.app_name))
                .titleLineColor(getResources().getColor(R.color.colorPrimary))
                .contentTextColor(getResources().getColor(R.color.colorPrimary))
                .titleTextColor(getResources().getColor(R.color.colorPrimary))
                .btnTextColor(new int[]{getResources().getColor(R.color.colorPrimary)})
                .btnText(new String[]{"Ok!"})
                .content("We need your permission to get your Facebook photos. \nThanks");

        Utils.applyBariolFont(this, dialog.getCreateView());

        dialog.show();
    }

    private void showPhotoLimitDialog() {
        final MaterialDialog dialog = new MaterialDialog(MainActivity.this);
        // The 200 in the message must match the cart limit checked in imageClickListener; change
        // both together.
        dialog.btnNum(1)
                .content(getString(R.string.max_photo_limit_per_order, 200)).btnTextColor(new int[]{R.color.colorPrimary}).btnText(new String[]{"OK"}).title("Easy Photo Print").titleTextColor(R.color.colorPrimary).showAnim(new FadeEnter()).dismissAnim(new SlideBottomExit().duration(200)).show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void updateSelectedPhotoCount() {
        Timber.d("updateSelectedPhotoCount() - cart size = %d", cart.getPhotoCount());

        int size = cart.getPhotoCount();

        selectedPhotoCountTextView.setText(String.valueOf(size));
        // With an empty cart, the print row is made unclickable and dimmed to half opacity, so it
        // cannot be used until a photo is picked.
        if (size > 0) {
            printLayout.setClickable(true);
            printToWalgreensLayout.setAlpha(1f);
        } else {
            printLayout.setClickable(false);
            printToWalgreensLayout.setAlpha(0.5f);
        }
    }

    /**
     * Public and taking a View, which matches the signature of a layout onClick handler.
     */
    public void SelectSource(View view) {
        showFolderSelector();
    }

    /**
     * Matches the name suffix with case sensitivity, so "IMG.JPG" is not treated as an image.
     */
    private boolean isImageFile(File file) {
        return (file.getName().endsWith(".bmp") || file.getName().endsWith(".gif") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".jpg") || file.getName().endsWith(".png") || file.getName().endsWith(".webp"));
    }

    /**
     * Looks only at direct entries, not subfolders. A null listing (unreadable, or not a
     * directory) gives false.
     */
    private boolean hasImages(File dir) {
        File[] listFile = dir.listFiles();

        boolean hasImages = false;
        if (listFile != null && listFile.length > 0) {
            for (File file : listFile) {
                if (isImageFile(file)) {
                    hasImages = true;
                    break;
                }
            }
        }

        return hasImages;
    }

    private void showFolderSelector() {

        // The dialog gets its own copy of the list, so later reloads that replace the albums field
        // do not change its items.
        ArrayList<Album> albumsClone = new ArrayList<Album>(this.albums);

        final FolderSelectorDialog dialog = new FolderSelectorDialog(this, albumsClone);

        final ImageView selectionImageView = findViewById(R.id.selection);

        dialog.isTitleShow(false)
                .widthScale(0.8f)
                .heightScale(0.7f)
                .showAnim(new BounceBottomEnter().duration(300))
                .dismissAnim(new SlideBottomExit().duration(200))
                .titleBgColor(getResources().getColor(R.color.colorDialogBackgroundWhite))
                .lvBgColor(getResources().getColor(R.color.colorPrimary))
                .itemTextColor(Color.parseColor("#ffffff"))
                .itemTextSize(15.0f)
                .cornerRadius(2.0f);

        if (!isFinishing()) {
            dialog.show();
        }

        // The selector arrow turns forward when the dialog opens, and the dismiss listener turns
        // it back.
        Utils.rotateImage(selectionImageView, Utils.RotationDirection.FORWARD, Utils.animationDuration);

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();

                // The last entry is the Facebook album
                if (position == albums.size() - 1) {

                    final AccessToken accessToken = AccessToken.getCurrentAccessToken();

                    // A login is started when there is no token, the token has expired, or photo
                    // access is missing. The login result then arrives in the callback registered
                    // in onCreate, which loads the photos.
                    if (accessToken == null || accessToken.isExpired() || !accessToken.getPermissions().contains("user_photos")) {
                        LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile", "user_photos", "user_friends"));
                    } else {
                        FacebookPhotoLoader.loadAlbums(MainActivity.this, new FacebookPhotoLoader.ImagesCallback() {
                            @Override
                            public void onImagesLoaded(final ArrayList<Image> images) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (images.size() > 0) {
                                            showDirectory("Facebook", images);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Every other position, including 0 ("All Photos"), shows the album's
                    // preloaded images.
                    showDirectory(albums.get(position).path, albums.get(position).getImages());
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Utils.rotateImage(selectionImageView, Utils.RotationDirection.BACKWARD, Utils.animationDuration);
            }
        });
    }

    private void showDirectory(String path, List<Image> images) {
        Timber.d("setDirectory() - path = %s", path);

        // A null cart path list is treated as an empty one, so no image comes out checked.
        List<String> cartPhotos = cart.getPhotoFilePaths();
        if (cartPhotos == null) {
            cartPhotos = new ArrayList<String>();
        }

        // Updated even if the folder turns out to be empty and nothing on screen changes.
        currentFolder = path;

        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // Given lists are re-marked from the cart on each call, because the cart may have
                // changed since they were built.
                images.get(i).setChecked(cartPhotos.contains(images.get(i).getUrl()));
            }

        } else {
            // With no list, the directory is read directly. add(0, ...) reverses the order that
            // listFiles returns.
            images = new ArrayList<Image>();
            File[] listFile = new File(path).listFiles();

            if (listFile != null && listFile.length > 0) {
                for (File file : listFile) {
                    if (file.isFile() && isImageFile(file)) {
                        Image image = new Image();
                        image.setName(file.getName());
                        image.setUrl(file.getAbsolutePath());
                        image.setChecked(cartPhotos.contains(file.getAbsolutePath()));

                        images.add(0, image);
                    }
                }
            }
        }

        // For an empty folder, the previous grid and title are left untouched.
        if (images.size() > 0) {

            this.images.clear();
            // The list itself is copied, but the Image objects are still shared with the album, so
            // check marks set here also show in the other albums that hold them.
            this.images = new ArrayList<Image>(images);

            imageAdapter = new ImageGridAdapter(this.images, imageClickListener);
            if (recyclerView.getAdapter() != null) {
                // With true, the views already on screen are removed and recycled instead of being
                // reused by the new adapter.
                recyclerView.swapAdapter(imageAdapter, true);
            } else {
                recyclerView.setAdapter(imageAdapter);
            }

            TextView folderNameTextView = findViewById(R.id.folderName);
            // The title is the text after the last slash: "/storage/emulated/0/DCIM/Camera" gives
            // "Camera". "Facebook" has no slash, so lastIndexOf returns -1 and the whole string is
            // kept.
            folderNameTextView.setText(path.substring(path.lastIndexOf('/') + 1));
        }
    }

    /**
     * One handler serves two buttons and tells them apart by view id; the like button opens order
     * history.
     */
    public void onRateOrFaq(View view) {
        if (view.getId() == R.id.LikeButton) {
            startActivity(new Intent(this, OrderHistoryActivity.class));
        }
        if (view.getId() == R.id.faqButton) {
            startActivity(new Intent(this, FAQActivity.class));
        }
    }

    private ImageGridAdapter.ImageClickListener imageClickListener = new ImageGridAdapter.ImageClickListener() {
        @Override
        public void onImageClick(View view, final Image image) {
            Timber.d("onImageClickListener:onImageClick()");

            if (image.getChecked()) {
                Timber.d("onImageClickListener:onImageClick() - CHECKED, REMOVING");
                image.setChecked(false);
                cart.removePhoto(image.getUrl());
            } else {
                Timber.d("onImageClickListener:onImageClick() - NOT CHECKED, CHECKING");
                // At 200 cart photos, the limit dialog is shown and the return skips the refresh,
                // save, badge and analytics below.
                if (cart.getPhotoCount() >= 200) {
                    showPhotoLimitDialog();
                    return;
                }

                image.setChecked(true);

                String url = image.getUrl();

                final Photo photo =
                    new Photo(
                        url,
                        null,
                        1,
                        ImageUtils.getNearestSizeFromFile(url));

                // addPhoto can report failure through onFailure, which unchecks the image,
                // refreshes the view and count, and saves again. A failure with code
                // Cart.UPLOAD_ERROR leaves the photo checked.
                cart.addPhoto(photo, new Cart.AddPhotoListener() {
                    @Override
                    public void onPhotoAdded() {

                    }

                    @Override
                    public void onFailure(String messageCode) {
                        if (!messageCode.equalsIgnoreCase(Cart.UPLOAD_ERROR)) {
                            Toast.makeText(MainActivity.this, getString(R.string.error_cannot_select_photo), Toast.LENGTH_SHORT).show();
                            image.setChecked(false);
                            imageAdapter.notifyDataSetChanged();
                            updateSelectedPhotoCount();
                            cart.saveCart();
                        }
                    }
                });
            }
            // Runs for both removal and addition, right after addPhoto returns, so a later
            // onFailure repeats these steps with the updated state.
            imageAdapter.notifyDataSetChanged();
            updateSelectedPhotoCount();
            cart.saveCart();
            ShortcutBadger.applyCount(MainActivity.this, cart.getPhotoCount());

            // The conversion and the three analytics events are reported on every toggle, removals
            // included.
            AdWordsConversionReporter.reportWithConversionId(
                    getApplicationContext(),
                    "YOUR_CONVERSION_ID",
                    "YOUR_CONVERSION_LABEL",
                    "0",
                    true);

            Amplitude.getInstance().logEvent("resize");
            Amplitude.getInstance().logEvent("save_photo");
            Amplitude.getInstance().logEvent("1_photo");
        }
    };

    private void requestStoragePermission() {
        // Request code 1 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            Timber.d("onRequestPermissionsResult() - REQUEST_WRITE_EXTERNAL_STORAGE");

            // An empty grantResults array, as from an interrupted request, counts as a denial: a
            // toast is shown and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.d("onRequestPermissionsResult() - GRANTED");
                // This is the only place the cart is obtained; setupViews and every cart call
                // depend on it.
                cart = Cart.getInstance();
                setupViews();
            } else {
                Timber.d("onRequestPermissionsResult() - DENIED");
                Toast.makeText(this, getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A folder path and the images found in it. The path doubles as the shown name, which is why
     * "Facebook" and "All Photos" are stored as paths. loadAlbums fills the images list directly.
     */
    public class Album {
        String path;
        ArrayList<Image> images;

        Album(String path) {
            this.path = path;

            this.images = new ArrayList<Image>();
        }

        public String getPath() {
            return path;
        }

        public int getImageCount() {
            return images.size();
        }

        public ArrayList<Image> getImages() {
            return images;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location is read only when both fine and coarse permission are already granted;
        // otherwise the connection does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    Timber.d("onConnected:onSuccess()");

                    // The last known location can be null when the device has none cached, and
                    // nothing is saved then.
                    if (location != null) {
                        Timber.d("onConnected:onSuccess() - Location is not null.");

                        AppPreferences.saveLocation(location);
                        Timber.d("onConnected:onSuccess() - Latitude = %f, Longitude = %f", location.getLatitude(), location.getLongitude());
                    } else {

                        Timber.d("onConnected:onSuccess() - Location is null.");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Timber.d("onConnected:onFailure() - %s", exception.getMessage());
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Timber.i("onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Timber.i("onConnectionFailed()");
    }

    public void GoToCart(View v)
    {
        startActivity(new Intent(this, CartActivity.class));
        Amplitude.getInstance().logEvent("print_to_walgreens");
    }

    private ArrayList<Album> loadAlbums()
    {
        final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted newest first by date taken, so each MediaStore album lists its images newest
        // first.
        final Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN+" DESC");

        final ArrayList<Album> mediaAlbumsWithThumbnail = new ArrayList<Album>();
        // A null cursor leaves the MediaStore part empty, and the albums then come only from the
        // disk scan.
        if(cursor!=null) {
            try {
                final int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                int index = 0;

                // Group the MediaStore images by their parent folder
                while (cursor.moveToNext()) {
                    final String path = cursor.getString(dataColumnIndex);
                    // The parent folder is everything before the last slash:
                    // ".../DCIM/Camera/a.jpg" gives ".../DCIM/Camera".
                    final String dir = path.substring(0, path.lastIndexOf('/'));

                    boolean found = false;
                    for (int i = 0; i < mediaAlbumsWithThumbnail.size(); i++) {
                        if (mediaAlbumsWithThumbnail.get(i).path.equals(dir)) {
                            found = true;
                            // index keeps the matched album's position for the add below.
                            index = i;
                            break;
                        }
                    }

                    if (!found) {
                        mediaAlbumsWithThumbnail.add(new Album(dir));
                        mediaAlbumsWithThumbnail.get(mediaAlbumsWithThumbnail.size() - 1).images.add(new Image(path));
                    } else {
                        mediaAlbumsWithThumbnail.get(index).images.add(new Image(path));
                    }
                }
                cursor.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                JSONObject properties = new JSONObject();
                try {
                    properties.put("ExceptionInLoadingImages", e.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                Amplitude.getInstance().logEvent("exception", properties);
            }
        }

        final ArrayList<Album> fileAlbumsWithThumbnail = new ArrayList<Album>();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());

        if (hasImages(dir)) {
            fileAlbumsWithThumbnail.add(new Album(dir.getAbsolutePath()));
            // The images lying in the folder itself, which the loop below passes over
            for (File f : dir.listFiles()) {
                if (isImageFile(f)) {
                    fileAlbumsWithThumbnail.get(fileAlbumsWithThumbnail.size() - 1).images.add(new Image(f.getAbsolutePath()));
                }
            }
        }

        File[] listFile = dir.listFiles();

        if (listFile != null) {
            for (File file : listFile) {
                // Hidden folders, meaning any path containing "/.", are skipped. Unlike the
                // Pictures loop, a DCIM subfolder is added even if it has no images; the final
                // sort places such empty albums last.
                if (file.isDirectory() && !file.getAbsolutePath().contains("/.")) {
                    // Camera folders go first
                    if (file.getAbsolutePath().contains("Camera")) {
                        // Any path containing "Camera" is inserted at the front of the disk list;
                        // other folders are appended.
                        fileAlbumsWithThumbnail.add(0, new Album(file.getAbsolutePath()));

                        File[] files = file.listFiles();
                        // A folder that cannot be listed gives null and stays an empty album.
                        for (File f : files != null ? files : new File[0]) {
                            if (isImageFile(f)) {
                                fileAlbumsWithThumbnail.get(0).images.add(new Image(f.getAbsolutePath()));
                            }
                        }
                    } else {
                        fileAlbumsWithThumbnail.add(new Album(file.getAbsolutePath()));
                        File[] files = file.listFiles();
                        for (File f : files != null ? files : new File[0]) {
                            if (isImageFile(f)) {
                                fileAlbumsWithThumbnail.get(fileAlbumsWithThumbnail.size() - 1).images.add(new Image(f.getAbsolutePath()));
                            }
                        }
                    }
                }
            }
        }

        // The same scan for the Pictures folder, but only subfolders that contain images directly
        // are added.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());

        if (hasImages(dir)) {
            fileAlbumsWithThumbnail.add(new Album(dir.getAbsolutePath()));
            // The images lying in the folder itself, which the loop below passes over
            for (File f : dir.listFiles()) {
                if (isImageFile(f)) {
                    fileAlbumsWithThumbnail.get(fileAlbumsWithThumbnail.size() - 1).images.add(new Image(f.getAbsolutePath()));
                }
            }
        }
        listFile = dir.listFiles();

        if (listFile != null) {
            for (File file : listFile) {
                if (file.isDirectory() && hasImages(file) && !file.getAbsolutePath().contains("/.")) {
                    if (file.getAbsolutePath().contains("Camera")) {
                        fileAlbumsWithThumbnail.add(0, new Album(file.getAbsolutePath()));

                        File[] files = file.listFiles();
                        for (File f : files) {
                            if (isImageFile(f)) {
                                fileAlbumsWithThumbnail.get(0).images.add(new Image(f.getAbsolutePath()));
                            }
                        }
                    } else {
                        fileAlbumsWithThumbnail.add(new Album(file.getAbsolutePath()));
                        File[] files = file.listFiles();
                        for (File f : files) {
                            if (isImageFile(f)) {
                                fileAlbumsWithThumbnail.get(fileAlbumsWithThumbnail.size() - 1).images.add(new Image(f.getAbsolutePath()));
                            }
                        }
                    }
                }
            }
        }

        // Add the folders found on disk that MediaStore does not know about
        for (Album album : fileAlbumsWithThumbnail) {
            int i;
            for (i = 0; i < mediaAlbumsWithThumbnail.size(); i++) {
                // Folders are matched by exact path string. A disk folder that MediaStore already
                // reported is dropped, and MediaStore's album is kept.
                if (mediaAlbumsWithThumbnail.get(i).path.equals(album.path)) {
                    break;
                }
            }
            if (i == mediaAlbumsWithThumbnail.size()) {
                // Each unmatched disk folder is inserted at the front, which reverses their order
                // before the sort.
                mediaAlbumsWithThumbnail.add(0, album);
            }
        }

        // Largest albums first
        Collections.sort(mediaAlbumsWithThumbnail, new Comparator<Album>() {
            @Override
            public int compare(Album album1, Album album2) {
                // album2 is compared to album1 to get a descending order: counts 5, 12, 0 become
                // 12, 5, 0. Collections.sort is stable, so albums with equal counts keep their
                // earlier order.
                return Integer.valueOf(album2.getImageCount()).compareTo(album1.getImageCount());
            }
        });

        // Appended after sorting, so "Facebook" is always the last entry, which showFolderSelector
        // relies on.
        mediaAlbumsWithThumbnail.add(new Album("Facebook"));
        Album allPhotosAlbum = new Album("All Photos");

        // "All Photos" collects every album's images grouped album by album, largest album first,
        // not as one date order. It holds the same Image objects as the albums.
        for (Album album : mediaAlbumsWithThumbnail) {
            allPhotosAlbum.images.addAll(album.getImages());
        }

        // Inserted at index 0, so it is the album setupViews picks when no current folder matches.
        mediaAlbumsWithThumbnail.add(0, allPhotosAlbum);

        return mediaAlbumsWithThumbnail;
    }
}
