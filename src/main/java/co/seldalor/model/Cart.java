/*
 * Keeps one shared cart of print photos and moves each photo through cropping and upload.
 * getInstance restores a saved cart from preferences, or makes an empty one, and queues restored
 * photos that have a local path again. addPhoto stores the photo under its input path and hands
 * cropping and upload to a three-thread pool; each upload's transfer observer is kept under the
 * same key. removePhoto and reset clear both maps and cancel transfers. Adds, removals, resets and
 * finished uploads call notifyListeners, which compares completed transfers with the photo count.
 * Price and print totals are summed from the photo map, and parcelling carries only the photos.
 */
package co.seldalor.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import co.seldalor.SeldaLorApp;
import co.seldalor.remote.PhotoUploader;
import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.AnalyticsHolder;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.ImageUtils;
import co.seldalor.util.Utils;
import timber.log.Timber;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.uxcam.UXCam;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Cart implements Parcelable {

    /**
     * Reason given to AddPhotoListener.onFailure when, after cropping, the local path is null, has
     * no dot or names no existing file.
     */
    public static final String FILE_ERROR = "file_error";
    /**
     * Reason given to AddPhotoListener.onFailure when the transfer reports onError; by then the
     * photo has already been removed.
     */
    public static final String UPLOAD_ERROR = "upload_error";

    /**
     * The singleton, built lazily by getInstance and returned unchanged after that.
     */
    private static Cart cart;

    /**
     * Posts AddPhotoListener callbacks to the main thread, because they are raised from pool
     * threads and transfer callbacks.
     */
    private Handler mainHandler;
    /**
     * At most three photos are cropped and started at once; later addPhoto calls wait in the
     * pool's queue.
     */
    private ExecutorService executor;

    @Expose
    @SerializedName("photos")
    private Map<String, Photo> photos;
    /**
     * Uses the same keys as photos and holds the transfer started for each photo. It is used to
     * count completed uploads and to cancel them.
     */
    private final Map<String, TransferObserver> photoTransferObservers;

    /**
     * Keyed by invoker, so one caller holds at most one listener and adding again replaces it;
     * removeUploadStateListener needs the same key.
     */
    private final Map<Object, UploadStateListener> uploadStateListeners;

    /**
     * uploaded is the number of completed transfers and total the number of photos. onUploadCompleted
     * fires whenever they are equal, including 0 and 0.
     */
    public interface UploadStateListener {
        void onProgressChanged(int uploaded, int total);

        void onUploadCompleted();

        void onFailure(Exception e);
    }

    public interface AddPhotoListener {
        void onPhotoAdded();

        void onFailure(String reason);
    }


    /**
     * All three maps are synchronized wrappers because pool threads, transfer callbacks and
     * callers all touch them.
     */
    private Cart() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(3);
        photos = Collections.synchronizedMap(new LinkedHashMap<>());
        photoTransferObservers = Collections.synchronizedMap(new LinkedHashMap<>());
        uploadStateListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    /**
     * Builds a fresh handler, pool and empty observer and listener maps. Only photos come from the
     * parcel, in the order writeToParcel wrote them. Unlike getInstance, it starts no uploads.
     */
    protected Cart(Parcel in) {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(3);
        photos = Collections.synchronizedMap(new LinkedHashMap<>());
        photoTransferObservers = Collections.synchronizedMap(new LinkedHashMap<>());
        uploadStateListeners = Collections.synchronizedMap(new LinkedHashMap<>());
        in.readMap(photos, Photo.class.getClassLoader());
    }

    /**
     * Restored photos with no local path stay in the cart but get no crop or upload. Each re-add
     * also sends the photo_selected analytics event.
     */
    public static Cart getInstance() {
        if (cart == null) {
            cart = AppPreferences.getCart();
            if (cart == null) {
                Timber.d("getInstance() - Saved cart is null, creating a new one.");
                cart = new Cart();
            } else {
                Timber.d("getInstance() - Saved cart is not null.");
                // Gson fills photos with a plain map of its own: wrapped as the constructor's is, so
                // that the workers started below can remove photos safely.
                cart.photos = Collections.synchronizedMap(cart.photos);
                // Restart processing and upload of photos restored from the saved cart
                // A copy, since the workers started here may remove photos while the loop runs.
                for (Photo photo : cart.getPhotosAsList()) {
                    // addPhoto skips the crop when the output file still exists and starts a fresh
                    // upload under a new name.
                    if (photo.getLocalPath() != null) {
                        cart.addPhoto(photo);
                    }
                }
            }
        }
        return cart;
    }

    /**
     * Reports current progress to the new listener straight away. As in notifyListeners, total
     * counts the photos, so photos still being cropped keep it from completing.
     */
    public void addUploadStateListener(Object invoker, UploadStateListener uploadStateListener) {

        uploadStateListeners.put(invoker, uploadStateListener);

        int uploaded = 0;
        // The wrapper guards single calls only; iterating its values view needs the map's own
        // lock, as done here and in the other loops.
        synchronized (photoTransferObservers) {
            for (TransferObserver transferObserver : photoTransferObservers.values()) {
                if (transferObserver.getState() == TransferState.COMPLETED) {
                    uploaded++;
                }
            }
        }

        int total = photos.size();

        uploadStateListener.onProgressChanged(uploaded, total);
        // Completion fires at once if every photo is uploaded, and also when there are none.
        if (uploaded == total) {
            uploadStateListener.onUploadCompleted();
        }
    }

    public void removeUploadStateListener(Object invoker) {
        uploadStateListeners.remove(invoker);
    }

    /**
     * Returns the live synchronized map, not a copy, so callers that iterate it must lock it.
     */
    public Map<String, Photo> getPhotos() {
        return photos;
    }

    /**
     * A snapshot, so callers can loop over it while workers remove entries.
     */
    public List<Photo> getPhotosAsList() {
        return new ArrayList<>(photos.values());
    }

    /**
     * Writes through AppPreferences, the same store getInstance reads from.
     */
    public void saveCart() {
        AppPreferences.saveCart(this);
    }

    public int getPhotoCount() {
        return photos.size();
    }

    /**
     * Sums quantities. For example, two photos with quantities 3 and 1 give 4, while getPhotoCount
     * gives 2.
     */
    public int getPrintCount() {
        int printCount = 0;

        synchronized (photos) {
            for (Photo photo : photos.values()) {
                printCount = printCount + photo.getQuantity();
            }
        }

        return printCount;
    }

    /**
     * The keys are the photos' input paths, the same keys removePhoto and updatePhotoQuantity
     * take.
     */
    public List<String> getPhotoFilePaths() {
        return new ArrayList<>(photos.keySet());
    }

    /**
     * Without a listener, failures only remove the photo; nobody is told the reason.
     */
    public void addPhoto(Photo photo) {
        addPhoto(photo, null);
    }

    /**
     * Stores the photo and notifies listeners on the calling thread, then queues a worker. The
     * worker crops the photo if needed, checks the local file and starts an upload under a random
     * name. Completion, errors and late removal are handled through the transfer callbacks and the
     * check after the observer is stored.
     */
    public void addPhoto(final Photo photo, final AddPhotoListener addPhotoListener) {
        Timber.d("addPhoto() - localFilePath = %s", photo.getInputPath());

        photos.put(photo.getInputPath(), photo);
        notifyListeners();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Cropping runs only while the photo is still in the cart and has no existing
                // output file; photos restored by getInstance usually skip it.
                if (photos.containsKey(photo.getInputPath()) && (photo.getOutputPath() == null || !new File(photo.getOutputPath()).exists())) {
                    Timber.d("addPhoto:run() - Photo hasn't been cropped before.");
                    ImageUtils.fastCrop(SeldaLorApp.getAppContext(), photo);
                    // Removed while cropping: the worker returns before any upload and makes no
                    // listener callback.
                    if (!photos.containsKey(photo.getInputPath())) {
                        Timber.d("addPhoto:run() - Image deselected during crop, %s", photo.getInputPath());
                        return;
                    }
                }

                Crashlytics.log("Cart:addPhoto:run() - inputFilePath = " + photo.getInputPath() + ", outputFilePath = " + photo.getOutputPath() + ", localFilePath = " + photo.getLocalPath());

                final String localFilePath = photo.getLocalPath();
                // On this path, removePhoto also deletes any cropped output, and the listener
                // hears FILE_ERROR on the main thread.
                if (localFilePath == null || localFilePath.lastIndexOf(".") == -1 || !new File(localFilePath).exists()) {
                    removePhoto(photo.getInputPath());

                    if (addPhotoListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addPhotoListener.onFailure(FILE_ERROR);
                            }
                        });
                    }

                    return;
                }
                // A new UUID plus the part from the last dot onward. For example, "/x/img.jpg"
                // gives "<uuid>.jpg", so each re-add uploads under a new name.
                final String uploadFileName = Utils.randomUuid() + localFilePath.substring(localFilePath.lastIndexOf("."));

                // Adding the same input path again, as getInstance does, cancels the earlier
                // transfer so each key has at most one observer counted toward progress.
                if (photoTransferObservers.get(photo.getInputPath()) != null) {
                    Timber.d("addPhoto:run() - Cancelling and erasing previous transfer");
                    PhotoUploader.getInstance().deleteTransfer(photoTransferObservers.get(photo.getInputPath()).getId());
                    photoTransferObservers.remove(photo.getInputPath());
                }

                //Upload the photo
                TransferObserver transferObserver = PhotoUploader.getInstance().uploadPhoto(localFilePath, uploadFileName, new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState transferState) {
                        Timber.d("addPhoto:onStateChanged()");

                        // Only COMPLETED is acted on here; other states change nothing until
                        // onError.
                        if (transferState == TransferState.COMPLETED) {
                            Timber.d("addPhoto:onStateChanged() - COMPLETED");

                            // The expiry is now plus 604,800,000 ms, which is seven days.
                            long expiryTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7);

                            photo.setUrl(PhotoUploader.getPhotoUrl(uploadFileName));
                            photo.setExpiryTime(expiryTime);

                            // The observer for this key now reads COMPLETED, so uploaded goes up
                            // by one.
                            notifyListeners();

                            if (addPhotoListener != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addPhotoListener.onPhotoAdded();
                                    }
                                });
                            }
                        }
                    }

                    // Byte progress is not used; progress is counted in whole photos.
                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    @Override
                    public void onError(int id, Exception e) {
                        Timber.d("addPhoto:onError()");

                        // removePhoto cancels this transfer and deletes the cropped output, so a
                        // failed photo leaves the cart and the total drops by one.
                        removePhoto(photo.getInputPath());

                        if (addPhotoListener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addPhotoListener.onFailure(UPLOAD_ERROR);
                                }
                            });
                        }
                    }
                });
                // Stored only after uploadPhoto returns, which is why a removal during that call
                // needs the check below.
                photoTransferObservers.put(photo.getInputPath(), transferObserver);
                // A photo removed while its upload was starting leaves this transfer behind; the one
                // who takes it from the map cancels it, here or in removePhoto.
                if (!photos.containsKey(photo.getInputPath()) && photoTransferObservers.remove(photo.getInputPath()) != null) {
                    PhotoUploader.getInstance().deleteTransfer(transferObserver.getId());
                }

            }
        });

        // Runs on the caller's thread at every call, before the crop and upload finish and whether
        // or not they succeed.
        UXCam.addTagWithProperties("photo_selected");

        //Analytics
        Bundle bundle = new Bundle();
        bundle.putDouble("value", 0.1);
        AnalyticsHolder.getAnalytics().logEvent("photo_selected", bundle);
    }

    /**
     * Drops the photo first, so that a worker starting its upload sees it gone, then cancels the
     * transfer and deletes its cropped output. The input file is left alone. An unknown path still
     * notifies listeners.
     */
    public void removePhoto(String inputPath) {
        Timber.d("removePhoto() - %d, %d", photos.size(), photoTransferObservers.size());

        Photo photo = photos.remove(inputPath);
        TransferObserver transferObserver = photoTransferObservers.remove(inputPath);
        if (transferObserver != null) {
            PhotoUploader.getInstance().deleteTransfer(transferObserver.getId());
        }

        if (photo != null) {
            if (photo.getOutputPath() != null) {
                File outputFile = new File(photo.getOutputPath());
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        }
        notifyListeners();
    }

    /**
     * Cancels every transfer, deletes every cropped output and empties the cart; input files are
     * kept. Workers still running for a cleared photo then find it gone. Listeners get 0 of 0, so
     * onUploadCompleted fires.
     */
    public void reset() {
        synchronized (photoTransferObservers) {
            for (TransferObserver transferObserver : photoTransferObservers.values()) {
                PhotoUploader.getInstance().deleteTransfer(transferObserver.getId());
            }
            photoTransferObservers.clear();
        }

        synchronized (photos) {
            for (Photo photo : photos.values()) {
                if (photo.getOutputPath() != null) {
                    File outputFile = new File(photo.getOutputPath());
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                }
            }
            photos.clear();
        }

        notifyListeners();
    }

    /**
     * Sums quantity times the price for each photo's size. For example, two prints at 0.29 and one
     * at 0.39 give about 0.97 as a float.
     */
    public float getTotal() {
        float price = 0;

        synchronized (photos) {
            for (Photo photo : photos.values()) {
                price = price + photo.getQuantity() * WalgreensPhotoApi.getInstance().getPriceForSize(photo.getSize());
            }
        }

        return price;
    }

    /**
     * An unknown path is ignored. Listeners are not notified and nothing is saved; getPrintCount
     * and getTotal pick up the new value on their next call.
     */
    public void updatePhotoQuantity(String filepath, int quantity) {
        Photo photo = photos.get(filepath);
        if (photo != null) {
            photo.setQuantity(quantity);
        }
    }

    /**
     * uploaded counts completed transfers and total counts photos. A photo still being cropped
     * has no transfer yet, so uploaded stays below total until it uploads. Callbacks run on the
     * calling thread while the listener map is locked, so they must not add or remove listeners.
     */
    private void notifyListeners() {
        int uploaded = 0;
        synchronized (photoTransferObservers) {
            for (TransferObserver transferObserver : photoTransferObservers.values()) {
                if (transferObserver.getState() == TransferState.COMPLETED) {
                    uploaded++;
                }
            }
        }

        int total = photos.size();

        Timber.d("notifyListeners() - %d / %d", uploaded, total);

        synchronized (uploadStateListeners) {
            for (UploadStateListener stateListener : uploadStateListeners.values()) {
                stateListener.onProgressChanged(uploaded, total);
                // For example, with three photos and two completed uploads this reports 2 of 3
                // only; when the third completes, 3 of 3 also fires onUploadCompleted. Any later
                // notify with equal counts fires it again.
                if (uploaded == total) {
                    stateListener.onUploadCompleted();
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only photos are written; the Parcel constructor reads them back with readMap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(photos);
    }

    /**
     * Each Cart made from a parcel is a separate object from the singleton, with its own pool and
     * no listeners.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
}
