/*
 * Downloads images over HTTP on background threads and hands them to an ImageView, a callback, or
 * both. load first cancels any task already tied to the view. For a blank path it reports null at
 * once; otherwise it queues a new ImageLoadTask. The static pendingTasks list works as a queue in
 * which only the head task is ever started. Each task removes itself when it finishes or is
 * cancelled and then starts the next head, so downloads run one at a time in arrival order. A
 * view's tag points to its current task so that a newer load can cancel the older one.
 */
package io.smooch.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public final class AsyncImageLoader {

    /**
     * Holds waiting and running tasks in arrival order; only index 0 is started, and a started
     * task leaves the list in onPostExecute or onCancelled.
     */
    private static final ArrayList<ImageLoadTask> pendingTasks = new ArrayList<>();

    /**
     * transform may replace the decoded bitmap before it is shown, and onFinished receives the
     * final result, which can be null.
     */
    public interface BitmapCallback {
        public Bitmap transform(Bitmap bitmap);
        public void onFinished(Bitmap bitmap);
    }

    /**
     * Passing a view replaces whatever it was loading. A null or whitespace-only path skips the
     * network, calls both callback methods with null and leaves the view's current image
     * unchanged.
     */
    public static void load(String path, ImageView imageView, BitmapCallback callback) {
        if (imageView != null) {
            cancelLoad(imageView);
        }

        if (path == null || path.trim().isEmpty()) {
            if (callback != null) {
                callback.transform(null);
                callback.onFinished(null);
            }
        } else {
            Bitmap bitmap = null;

            if (bitmap != null) {
                if (callback != null) {
                    bitmap = callback.transform(bitmap);
                }

                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }

                if (callback != null) {
                    callback.onFinished(bitmap);
                }
            } else {
                // Headers are passed as null, so the download sets no extra request properties.
                enqueue(path, imageView, callback, null);
            }
        }
    }

    /**
     * Loads without a view, so the result reaches only the callback.
     */
    public static void load(String path, BitmapCallback callback) {
        load(path, null, callback);
    }

    private static void enqueue(String path, ImageView imageView, BitmapCallback callback, Map<String, String> requestHeaders) {
        final ImageLoadTask task = new ImageLoadTask(path, imageView, callback, requestHeaders);
        if (imageView != null) {
            // Tagging before queueing lets a later load on the same view find and cancel this
            // task.
            tagView(imageView, task);
        }
        pendingTasks.add(task);
        // Starts this task only if it is now the list head; otherwise it waits for the earlier
        // tasks to finish.
        processQueue();
    }

    /**
     * Cancels the task stored on the view and clears the tag, so the old result is not applied to
     * the view.
     */
    private static void cancelLoad(ImageView imageView) {
        if (imageView != null) {
            final Object tag = imageView.getTag(394578473);
            if (tag != null) {
                final ImageLoadTask oldTask = (ImageLoadTask) tag;
                oldTask.cancelTask();
                tagView(imageView, null);
            }
        }
    }

    // The view's pending load task is kept under a fixed tag key
    private static void tagView(ImageView imageView, ImageLoadTask task) {
        if (imageView != null) {
            imageView.setTag(394578473, task);
        }
    }

    private static void processQueue() {
        if (!pendingTasks.isEmpty()) {
            ImageLoadTask task = pendingTasks.get(0);
            // The started check keeps the head from being executed twice, which AsyncTask rejects
            // with an exception.
            if (!task.isStarted()) {
                task.start();
            }
        }
    }

    private static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final String url;
        private final ImageView imageView;
        private final BitmapCallback callback;
        private final Map<String, String> headers;
        private boolean started;
        /**
         * started is set just before execution; cancelled records a cancelTask call, apart from
         * AsyncTask's own cancel state.
         */
        private boolean cancelled;

        public ImageLoadTask(String url, ImageView imageView, BitmapCallback callback, Map<String, String> headers) {
            this.url = url;
            this.imageView = imageView;
            this.callback = callback;
            this.headers = headers;
            this.started = false;
            this.cancelled = false;
        }

        private void start() {
            this.started = true;
            super.execute((Void) null);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;

            try {
                // Open a connection to the URL
                connection = (HttpURLConnection) new URL(url).openConnection();

                if (headers != null && !headers.isEmpty()) {
                    for(Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }

                // The read timeout is in milliseconds, so 15 seconds; an expired read throws and
                // is caught below, giving a null bitmap.
                connection.setReadTimeout(15000);
                connection.setDoInput(true);
                connection.connect();

                // Any status other than 200 leaves the bitmap null, yet transform still runs with
                // that null unless the task was cancelled.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.d("AsyncImageLoader", "Loading image from: " + url);
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                }

                if (isCancelled()) {
                    bitmap = null;
                } else if (callback != null) {
                    // transform runs here on the background thread, whereas for a blank path in
                    // load it runs on the caller's thread.
                    bitmap = callback.transform(bitmap);
                }
            } catch (Exception e) {
                bitmap = null;
            } finally {
                // Closes the response stream and releases the connection on every outcome.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The queue advances before the view or callback is touched, so it still moves on even
            // if onFinished throws.
            pendingTasks.remove(this);
            processQueue();

            if (imageView != null) {
                // The image is set only for an uncancelled, non-null result, but the tag is
                // cleared in every case so this finished task can no longer be cancelled through
                // the view.
                if (!cancelled && !isCancelled() && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                tagView(imageView, null);
            }

            if (callback != null) {
                // onFinished is called even for a null result, for example after a failed
                // download.
                callback.onFinished(bitmap);
            }
        }

        @Override
        protected void onCancelled() {
            pendingTasks.remove(this);
            processQueue();
        }

        public boolean isStarted() {
            return started;
        }

        public void cancelTask() {
            cancelled = true;
            cancel(true);
            // An unstarted task never runs and so never reaches onCancelled, which is why it is
            // dropped from the queue here.
            if (!started) {
                pendingTasks.remove(this);
            }
        }
    }

}
