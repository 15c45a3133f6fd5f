/*
 * Downloads an update package over HTTP into the app's private files folder and reports progress
 * through OnDownFileListener. It then stamps the running app's package comment into the downloaded
 * archive and hands the file to the system installer. Callers set a listener, call downFile, which
 * does the network request and disk writes synchronously, and call install after onCompleted.
 * getFile returns null until a response stream has arrived. readApk and writeApk work on the zip
 * comment area at the end of an archive, and short2Stream encodes its two-byte little-endian
 * length field.
 */
package com.ixbetro.components.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class UpdateHelper {

    private Context _context;
    private final String _file_url;
    private final String _installFileName;
    /**
     * Set once a response stream exists; install and getFile rely on it.
     */
    private File _tempFile = null;
    /**
     * The last percentage sent to the listener, kept across calls on the same instance.
     */
    private int _download_progress = 0;
    private OnDownFileListener _onDownFileListener;

    public UpdateHelper(Context context, String fileUrl, String installFileName)
    {
        _context = context;
        _file_url = fileUrl;
        _installFileName = installFileName;
    }

    public File getFile()
    {
        return _tempFile;
    }

    public void setOnDownFileListener(OnDownFileListener listener)
    {
        _onDownFileListener = listener;
    }


    // 检测 SD 卡是否可用
    public boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception thrown outside the read loop, such as a non-200 reply or a failure creating
     * the file, reaches the listener with an empty message, so a listener must be set before this
     * call.
     */
    public void downFile() {
        try {
            _downFile();
        } catch (Exception ex) {
            _onDownFileListener.onError(ex, "");
        }
    }

    private void _downFile() throws Exception {
        // the app's own folder: on shared storage another app could swap the file before the install
        File file_dir = _context.getFilesDir();

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(_file_url);
        HttpResponse response = httpClient.execute(httpGet);
        if (response.getStatusLine().getStatusCode() != 200) {
            // an error page is no update
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
        }
        HttpEntity entity = response.getEntity();
        long file_size = entity.getContentLength();
        InputStream is = entity.getContent();

        boolean success_flag = false;

        if (is != null) {
            this._tempFile = new File(file_dir, this._installFileName);
            // Any leftover file from an earlier run is removed, so the new download starts from an
            // empty file.
            if (this._tempFile.exists()) { _tempFile.delete(); }
            this._tempFile.createNewFile();
            // Opening and closing through openFileOutput with MODE_PRIVATE touches the same file
            // in getFilesDir, giving it the app's private creation mode before read access is
            // widened below.
            this._context.openFileOutput(this._installFileName, Context.MODE_PRIVATE).close();
            // others may read it (the package installer), only the app writes it
            this._tempFile.setReadable(true, false);
            Log.i("UpdateService", "install temp file created:" + this._tempFile.getPath());

            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(this._tempFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            long download_size = 0L;

            byte[] buf = new byte[1024];
            int read_num = -1;
            int this_progress = 0;
            success_flag = true;

            try
            {
                while((read_num = bis.read(buf)) != -1)
                {
                    bos.write(buf, 0, read_num);
                    download_size += read_num;
                    // The integer percentage of bytes received; e.g. 2048 of 200000 bytes gives 1,
                    // so the first report fires once one full percent is reached.
                    this_progress = (int)(((double)download_size / file_size) * 100);

                    // Reports only on a rise of at least one point, so the listener gets about one
                    // call per percent instead of one per 1 KB buffer.
                    if (this_progress - _download_progress >= 1) {
                        this._download_progress = this_progress;
                        this._onDownFileListener.onProgress(this._download_progress);
                    }
                }
            }
            catch (SocketException e)
            {
                // SocketException is caught before IOException because it is a subclass. In either
                // case the partial file stays on disk and onCompleted is not called.
                _onDownFileListener.onError(new Exception(e),"网络被断开");
                success_flag = false;
            }
            catch (IOException e)
            {
                 _onDownFileListener.onError(new Exception(e), "存储空间不足");
                 success_flag = false;
            }

            // The streams are closed whether or not the loop failed, and the output is flushed
            // first so every written byte reaches the file.
            bos.flush();
            bos.close();
            fos.flush();
            fos.close();
            is.close();
            bis.close();

            // Only a fully read stream gets the comment stamp and onCompleted; a null content
            // stream ends without any callback.
            if (success_flag) {
                // getPackageCodePath is the running app's own installed archive, so its comment is
                // carried over to the update.
                String comment = readApk(this._context.getPackageCodePath());
                Log.i("UpdateHelper", "commonet:" + comment);
                writeApk(this._tempFile, comment);
                this._onDownFileListener.onCompleted();
            }
        }
    }

    /**
     * Must follow a completed download. The file URI with the package archive MIME type asks the
     * system to open the installer, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it.
     */
    public void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        Uri uri_path = Uri.fromFile(this._tempFile);
        intent.setDataAndType(uri_path, type);
        context.startActivity(intent);
    }

    public interface OnDownFileListener
    {
        void onProgress(int value);
        void onCompleted();
        void onError(Exception e, String msg);
    }

    @SuppressWarnings("resource")
    public static String readApk(String path) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(new File(path), "r");
        ZipStream zs = new ZipStream(raf);
        return zs.getComment();
    }

    @SuppressWarnings("unused")
    private static short stream2Short(byte[] b, int index) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        buf.put(b[index]);
        buf.put(b[index + 1]);
        return buf.getShort(0);
    }

    // 在 apk 末尾写入注释内容及其长度
    public static void writeApk(File apk, String comment) {
        RandomAccessFile raf = null;
        ByteArrayOutputStream bos = null;
        ZipFile zf = null;
        try {
            zf = new ZipFile(apk);
            // ZipFile.getComment is null when the archive has no comment, so an archive that
            // already has one is left untouched.
            if (zf.getComment() != null)
                return;

            // The payload is the comment bytes in the platform default charset followed by their
            // count as a little-endian short. For example "abc" gives the three comment bytes then
            // 03 00, five bytes in all.
            byte[] bytes = comment.getBytes();
            bos = new ByteArrayOutputStream();
            bos.write(bytes); // 写
            bos.write(short2Stream((short) bytes.length)); // 写
            bytes = bos.toByteArray();

            raf = new RandomAccessFile(apk, "rw");
            // In an archive without a comment, the last two bytes are the end-of-central-directory
            // comment length. Writing there replaces the zero length with the payload size (5 in
            // the example) and appends the payload as the new comment.
            raf.seek(apk.length() - 2);
            raf.write(short2Stream((short) bytes.length)); // 写
            raf.write(bytes); // 写

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zf != null)
                    zf.close();

                if (bos != null)
                    bos.close();

                if (raf != null)
                    raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Allocates exactly two bytes, so the returned array is the little-endian encoding; e.g. 5
     * becomes 05 00.
     */
    private static byte[] short2Stream(short s) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(s);
        buf.flip();
        return buf.array();
    }
}
