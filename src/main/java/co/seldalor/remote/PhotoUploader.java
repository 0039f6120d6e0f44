/*
 * Uploads photo files to an S3 bucket with the AWS TransferUtility and builds their public URLs.
 * The constructor runs once through the synchronized getInstance. It registers the network-loss
 * receiver, then makes an anonymous S3 client aimed at the endpoint from the system properties.
 * uploadPhoto starts a transfer and returns its observer, deleteTransfer drops a transfer by its
 * id, and getPhotoUrl gives the address that the same endpoint and bucket serve.
 */
package co.seldalor.remote;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import co.seldalor.SeldaLorApp;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;

/**
 * Uploads the cart's photos to the S3 bucket through TransferUtility. The print service fetches
 * them from getPhotoUrl, so they are uploaded public-read.
 */
public class PhotoUploader {
    private static PhotoUploader instance = null;

    private TransferUtility transferUtility;

    private PhotoUploader() {
        Context context = SeldaLorApp.getAppContext();
        // Upload tasks ask this handler whether the network is up, so it must exist first. It
        // hears connectivity changes to pause transfers and resume them when the network is back.
        context.registerReceiver(TransferNetworkLossHandler.getInstance(context), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // AnonymousAWSCredentials make the client send its requests without signing them.
        AmazonS3Client s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        // Endpoint and bucket are read from system properties on every call, and fall back to the
        // public S3 host and the default bucket.
        s3Client.setEndpoint(getEndpoint());
        // Path-style access puts the bucket in the path (endpoint/bucket/key), the same shape
        // getPhotoUrl builds, instead of using the bucket as part of the host name.
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());

        transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();
    }

    /**
     * Synchronized, as Cart calls it from its worker threads.
     */
    public static synchronized PhotoUploader getInstance() {
        if (instance == null) {
            instance = new PhotoUploader();
        }

        return instance;
    }

    private static String getEndpoint() {
        return System.getProperty("s3.endpoint", "https://s3.amazonaws.com");
    }

    private static String getBucket() {
        return System.getProperty("s3.bucket", "easy-photo-print");
    }

    /**
     * The listener is registered before the transfer starts, so a fast upload is still reported.
     */
    public TransferObserver uploadPhoto(String localPath, String uploadFileName, TransferListener listener) {
        // uploadFileName is the object key, so two uploads with the same name write to the same
        // object.
        return transferUtility.upload(getBucket(), uploadFileName, new File(localPath), new ObjectMetadata(), CannedAccessControlList.PublicRead, listener);
    }

    /**
     * Cancels the transfer and deletes its record.
     */
    public void deleteTransfer(int id) {
        transferUtility.deleteTransferRecord(id);
    }

    /**
     * The path-style URL of an uploaded file, e.g. https://s3.amazonaws.com/easy-photo-print/x.jpg.
     */
    public static String getPhotoUrl(String fileName) {
        // Plain concatenation that does no URL encoding, so the name must already be usable as a
        // URL path segment.
        return getEndpoint() + "/" + getBucket() + "/" + fileName;
    }
}
