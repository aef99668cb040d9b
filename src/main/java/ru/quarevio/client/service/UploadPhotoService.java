/*
 * Runs photo uploads as a service. Each photo is resized, rotated when needed, and its
 * intermediate files are recorded, then an upload job is pushed into a PublishSubject. The
 * subject's pipeline runs each job through UploadExecutor on an io thread and delivers each
 * UploadResult to UploadSubscriber on the main thread. The subscriber updates the per-order
 * counters in uploads, informs the bound listener and refreshes the notification. Each batch
 * completes its queue, so a later start command opens a fresh one, and cleanup and stopSelf run
 * only after the last open queue completes.
 */
package ru.quarevio.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import dagger.android.AndroidInjection;
import ru.quarevio.ApiRequest;
import ru.quarevio.BotoUploader;
import ru.quarevio.CallableOnSubscribe;
import ru.quarevio.CleanupCallable;
import ru.quarevio.ImageResizer;
import ru.quarevio.client.MainApplication;
import ru.quarevio.client.R;
import ru.quarevio.client.repositories.user.data.User;
import ru.quarevio.client.wizard.old.LoadingState;
import ru.quarevio.LogcatLogger;
import ru.quarevio.PhotoUpload;
import ru.quarevio.Photo;
import ru.quarevio.PhotoUploadRequest;
import ru.quarevio.PreviewUploaderFactory;
import ru.quarevio.CommandUtils;
import ru.quarevio.QueuedUploadAction;
import ru.quarevio.UploadExecutor;
import ru.quarevio.UploadResult;
import ru.quarevio.UserSession;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.internal.util.ActionObserver;
import rx.internal.util.ActionSubscriber;
import rx.internal.util.InternalObservableUtils;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * This class represents Service for uploading photos to server.
 */

public class UploadPhotoService extends Service {

    /**
     * Order id used for single previewed photos; successful results carrying it also update the
     * user's avatar link.
     */
    public static final Long NO_ORDER_ID = -1L;
    /**
     * Passed as both size arguments to imageResizer.resize for previews, while FULL_SIZE is used
     * the same way for order photos.
     */
    public static final Integer PREVIEW_SIZE = 512;
    public static final Integer FULL_SIZE = 4096;

    public UploadCallback listener;
    /**
     * The current upload queue. A start command that finds it completed replaces it with a new
     * subject, and each queue's completion decrements openQueues.
     */
    public PublishSubject<Pair<PhotoUpload, ApiRequest<Photo>>> uploadSubject;

    /**
     * Per-order progress counters keyed by order id. addTotal creates an entry, and building a
     * DONE notification removes it.
     */
    public final LongSparseArray<UploadState> uploads = new LongSparseArray<>();
    public ImageResizer imageResizer;
    public BotoUploader requestFactory;
    public UserSession userRepository;

    /**
     * Paths of the resized and rotated copies produced by this service, kept in a list that
     * tolerates concurrent adds and iteration.
     */
    public final List<String> tempFiles = new CopyOnWriteArrayList<>();

    /**
     * Number of upload queues whose subscriber has not completed yet.
     */
    private int openQueues;

    /**
     * Creates an intent for starting this service.
     *
     * @param context      Context to create the intent with
     **/
    public static Intent newIntent(Context context) {
        return new Intent(context, UploadPhotoService.class);
    }

    public interface UploaderFactory {
        ApiRequest<Photo> create(PhotoUpload upload);
    }

    /**
     * requireNonNull makes this fail at once if requestFactory is unset. The cleanup's result is
     * ignored, since its next and completion actions are empty.
     */
    public final void observeUploads() {
        final CleanupCallable cleanup = new CleanupCallable(this);
        Objects.requireNonNull(requestFactory);
        Observable.unsafeCreate(new CallableOnSubscribe(cleanup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<>(Actions.empty(), InternalObservableUtils.ERROR_NOT_IMPLEMENTED, Actions.empty()));
    }

    public class LocalBinder extends Binder {
        public UploadPhotoService getService() {
            return UploadPhotoService.this;
        }
    }

    /**
     * Counters for one order: total grows with each queued photo, and when uploaded plus failed
     * reaches total the order is done.
     */
    public class UploadState {
        public int total;
        public int uploaded;
        public int failed;

        public UploadState(int total, int uploaded) {
            this.total = total;
            this.uploaded = uploaded;
            this.failed = 0;
        }
    }

    /**
     * Creates the entry on first use; for example addTotal(5, 3) followed by addTotal(5, 1) leaves
     * total 4 for order 5.
     */
    public final void addTotal(long orderId, int chunk) {
        if (uploads.get(orderId) == null) {
            uploads.put(orderId, new UploadState(chunk, 0));
        } else {
            uploads.get(orderId).total += chunk;
        }
    }

    public void uploadPreviewedPhoto(Uri uri, boolean isFailed) {
        try {
            Uri resizedFile = imageResizer.resize(uri, PREVIEW_SIZE, PREVIEW_SIZE);
            // Check whether we have to rotate image
            int rotation = CommandUtils.getRotation(uri, this);
            Uri file = null;
            // When a rotated copy is produced, the resized intermediate is recorded as temporary;
            // when there is no rotation or no rotated copy, the resized file is uploaded.
            if (rotation != 0) {
                file = imageResizer.rotate(resizedFile, rotation);
            }
            if (file != null) {
                tempFiles.add(resizedFile.getPath());
            } else {
                file = resizedFile;
            }

            // This compares references with the source URI, so any produced file that is not that
            // same object is recorded as temporary.
            if (file != uri) {
                tempFiles.add(file.getPath());
            }
            startUpload(NO_ORDER_ID, file, uri, isFailed, PreviewUploaderFactory.INSTANCE);
            // The preview queue is completed right after its single job, which leads to
            // UploadSubscriber.onCompleted.
            uploadSubject.onCompleted();
        } catch (IOException | OutOfMemoryError e) {
            if (listener != null) {
                listener.onPhotoFailed(uri);
            }
        }
    }

    /**
     * Unlike the preview path, the resized file is always recorded as temporary and a null rotate
     * result keeps the unrotated copy; this method does not complete the queue.
     */
    public void uploadFullPhoto(long orderId, Uri uri, boolean isFailed) {
        try {
            Uri resizedFile = imageResizer.resize(uri, FULL_SIZE, FULL_SIZE);
            tempFiles.add(resizedFile.getPath());
            int rotation = CommandUtils.getRotation(uri, this);
            Uri file = resizedFile;
            if (rotation != 0) {
                resizedFile = imageResizer.rotate(file, rotation);
                if (resizedFile != null) {
                    tempFiles.add(resizedFile.getPath());
                    file = resizedFile;
                }
            }
            startUpload(orderId, file, uri, isFailed, PhotoUploadRequest::new);
        } catch (IOException | OutOfMemoryError e) {
            if (listener != null) {
                listener.onPhotoFailed(uri);
            }
        }
    }

    public final void startUpload(long orderId, Uri newUri, Uri oldUri, boolean isFailed, UploaderFactory fact) {
        // A retry of a failed photo reuses its slot by decrementing failed instead of growing
        // total. For example, total 3 with failed 1 becomes failed 0, and the retried result
        // counts toward the same 3.
        if (isFailed && uploads.get(orderId) != null) {
            uploads.get(orderId).failed--;
        } else {
            addTotal(orderId, 1);
        }
        updateNotification(orderId, LoadingState.PREPARE);
        enqueueUpload(orderId, newUri, oldUri, fact);
    }

    public final void updateNotification(long orderId, LoadingState state) {
        // A DONE state while any activity is open removes the foreground notification instead of
        // posting a summary, and that path leaves the order's uploads entry in place.
        if ((MainApplication.getOpenActivitiesCount() != 0)
                && (state == LoadingState.DONE)) {
            stopForeground(true);
        } else {
            String text;
            int icon = R.drawable.ic_file_upload;
            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "channel_photo_upload_notifications");
            // Read before the switch; the LOADING and DONE texts are built from these counters, so
            // those states expect an entry for orderId.
            final UploadState uploadState = uploads.get(orderId);
            switch (state) {
                case LOADING:
                    text = getString(R.string.push_notifications_uploaded_some_photo_for_order,
                            uploadState.uploaded, uploadState.total);
                    break;
                case PREPARE:
                    text = getString(R.string.push_notifications_uploading_photo_title);
                    break;
                case FAILED:
                    text = getString(R.string.push_notifications_uploading_photo_for_order_error);
                    break;
                default:
                case DONE:
                    // If every photo failed, the no-upload text and close icon are shown. If some
                    // failed, the text gives a count such as 2 of 3, and if none failed it is the
                    // plain finished text.
                    if (uploadState.failed == uploadState.total) {
                        text = getString(R.string.push_notifications_no_photo_uploaded);
                        icon = R.drawable.ic_app_close;
                    } else {
                        if (uploadState.failed > 0) {
                            text = getString(R.string.push_notifications_uploading_photo_for_order_finished_with_error,
                                    uploadState.uploaded, uploadState.total);
                        }
                        else {
                            text = getString(R.string.push_notifications_uploading_photo_for_order_finished);
                        }
                        icon = R.drawable.ic_done;
                    }
                    // After removal, the next photo for this order starts a fresh count through
                    // addTotal.
                    uploads.remove(orderId);
            }
            notificationBuilder.setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentText(text);
            notificationBuilder.setSmallIcon(icon);

            Notification notification = notificationBuilder.build();
            // The order id is also the notification id. Detaching right away with false leaves the
            // notification showing while the service leaves the foreground state.
            startForeground((int) orderId, notification);
            stopForeground(false);
        }
    }

    public final void enqueueUpload(long orderId, Uri newUri, Uri oldUri, UploaderFactory fact) {
        // A URI without a path terminates the whole queue with an error. That reaches
        // UploadSubscriber.onError and stopSelf, and the subject delivers no later jobs.
        final String filePath = CommandUtils.getFilePath(newUri, this);
        if (filePath == null) {
            uploadSubject.onError(new IllegalArgumentException("Cannot get file path"));
            return;
        }
        final PhotoUpload upload = new PhotoUpload(oldUri, filePath, orderId);
        final ApiRequest<Photo> uploader = fact.create(upload);
        // The pair passes through QueuedUploadAction, then UploadExecutor on an io thread, and
        // reaches UploadSubscriber on the main thread.
        uploadSubject.onNext(new Pair<>(upload, uploader));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        // Dependencies are injected before super.onCreate, the usual order for AndroidInjection in
        // services.
        AndroidInjection.inject(this);
        super.onCreate();

        // Notification channels exist only from Android O; the channel id must match the one
        // updateNotification passes to its builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(
                    "channel_photo_upload_notifications",
                    getString(R.string.push_notifications_channel_title_uploading_photo),
                    NotificationManager.IMPORTANCE_LOW);

            final NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != mNotificationManager) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        final NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Set up upload queue
        if (null == uploadSubject) {
            // uploadSubject is null when the service is first created, so the first queue is
            // opened here.
            setUpUploadQueue();
        }
    }

    private void setUpUploadQueue() {
        // Incremented once for each subject created, matching the single decrement in that
        // subject's onCompleted.
        openQueues++;
        uploadSubject = PublishSubject.create();
        // doOnEach runs QueuedUploadAction for each job on the emitting thread before the job
        // moves to io; only the onNext action of this observer does anything.
        uploadSubject.doOnEach(new ActionObserver<>(new QueuedUploadAction(this), Actions.empty(), Actions.empty()))
                .observeOn(Schedulers.io())
                .map(UploadExecutor.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadSubscriber());
    }

    @Override
    public void onDestroy() {
        // Cleanup is scheduled again on destroy, in addition to the run after the last queue
        // completes.
        observeUploads();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final List<Uri> uris = intent.getParcelableArrayListExtra("arg_photo_uris");
        final Long orderId = intent.getLongExtra("arg_order_id", NO_ORDER_ID);
        // A completed subject ignores new items, so a new queue is opened before this command's
        // photos are pushed.
        if (uploadSubject.hasCompleted()) {
            setUpUploadQueue();
        }
        // Only a single URI with no order id takes the preview path. For example, order -1 with
        // two URIs goes through the batch path under order -1.
        if (orderId.equals(NO_ORDER_ID) && !CommandUtils.isEmptyList(uris) && uris.size() == 1) {
            uploadPreviewedPhoto(uris.get(0), false);
        } else {
            if (!CommandUtils.isEmptyList(uris)) {
                addTotal(orderId, uris.size());
                updateNotification(orderId, LoadingState.PREPARE);
                UploaderFactory fact = PhotoUploadRequest::new;
                for (Uri u : uris) {
                    Uri file;
                    try {
                        Uri resizedFile = imageResizer.resize(u, FULL_SIZE, FULL_SIZE);
                        tempFiles.add(resizedFile.getPath());
                        int rotation = CommandUtils.getRotation(u, this);
                        file = resizedFile;
                        if (rotation != 0) {
                            resizedFile = imageResizer.rotate(resizedFile, rotation);
                            if (resizedFile != null) {
                                tempFiles.add(resizedFile.getPath());
                                file = resizedFile;
                            }
                        }
                    } catch (IOException | OutOfMemoryError e) {
                        file = u;
                    }
                    enqueueUpload(orderId, file, u, fact);
                }
                // Completing after the loop closes this batch's queue; an empty or missing list
                // leaves the queue open.
                uploadSubject.onCompleted();
            }
        }
        return START_NOT_STICKY;
    }

    public interface UploadCallback {
        void onPhotoUploaded(Photo photo);
        void onPhotoFailed(Uri uri);
        void onComplete();
        void onError(@NonNull Throwable ue);
    }

    public class UploadSubscriber extends Subscriber<UploadResult> {
        @Override
        public void onNext(UploadResult o) {
            final UploadResult uploadStatus = o;
            // Relies on addTotal having already created the entry for this order.
            UploadState state = uploads.get(uploadStatus.orderId);
            if (uploadStatus.isSuccess) {
                state.uploaded += 1;
                Photo p = uploadStatus.photo;
                // A successful preview upload also saves the photo's URI as the current user's
                // avatar link.
                if (uploadStatus.orderId == NO_ORDER_ID
                        && p != null) {
                    final User u = userRepository.getUser();
                    if (u != null) {
                        u.setAvatarLink(p.uri.toString());
                        userRepository.setUser(u);
                    }
                }
                if (listener != null) {
                    if (p != null) {
                        listener.onPhotoUploaded(p);
                    }
                }
            } else {
                state.failed += 1;
                if (listener != null) {
                    listener.onPhotoFailed(uploadStatus.uri);
                }
            }

            UploadState st = uploads.get(uploadStatus.orderId);
            int s = st.uploaded + st.failed;
            // For example, with total 3, one success gives LOADING, one failure gives FAILED, and
            // uploaded plus failed reaching 3 gives DONE; a sum of 0 would give PREPARE.
            updateNotification(uploadStatus.orderId,
                    ((s == 0)
                            ? LoadingState.PREPARE
                            : ((s == st.total)
                            ? LoadingState.DONE
                            : ((uploadStatus.isSuccess)
                            ? LoadingState.LOADING
                            : LoadingState.FAILED))));
        }

        @Override
        public void onError(Throwable e) {
            if (listener != null) {
                listener.onError(e);
            } else {
                LogcatLogger.logError("Logger TAG", e);
            }
            stopSelf();
        }

        @Override
        public void onCompleted() {
            if (listener != null) {
                listener.onComplete();
            }
            // When the last open queue completes, cleanup is scheduled and the service stops itself.
            if (--openQueues > 0) {
                return;
            }
            observeUploads();
            stopSelf();
        }
    }
}
