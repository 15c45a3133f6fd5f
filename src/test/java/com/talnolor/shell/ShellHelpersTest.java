/*
 * Calls the shell's public helpers directly on input built in the test: install and step
 * statistics and card payments posted to StandInServer, an asset copy, directory delete, a bind
 * flag, zlib round trips, timestamp checks and the APK comment UpdateHelper writes. Helpers that
 * finish on another thread report through callbacks that complete a CompletableFuture, and every
 * wait is capped at 10 seconds.
 */
package com.talnolor.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixbetro.components.stat.InstalledStat;
import com.ixbetro.components.stat.QueueExe;
import com.ixbetro.components.stat.StepStat;
import com.ixbetro.components.update.UpdateHelper;
import com.ixbetro.components.update.ZipStream;
import com.ixbetro.components.yeePay.YeeConfig;
import com.ixbetro.components.yeePay.YeePay;
import com.ixbetro.util.TimeStampUtil;
import com.ixbetro.util.Zips;
import com.talnolor.shell.utils.BaiduYunUtils;
import com.talnolor.shell.utils.DeleteDirectory;
import com.talnolor.shell.utils.FileCopyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The public helpers other code calls, on input made here. */
@RunWith(RobolectricTestRunner.class)
public class ShellHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statsAndCardPaymentsPostToTheServer() throws Exception {
        // Stopped in finally, so a failed assertion still shuts the server.
        StandInServer server = StandInServer.start();
        try {
            String url = "http://127.0.0.1:18080/game/stat";
            InstalledStat.save(url, context, "u1", "game", "qd", "pkg2", 1, "pkg1");
            StepStat.save(url, context, "u1", "game", "qd", "pkg2", 3, "r1");
            // A save with an empty user id; the checks below show that u1's saved step stays 3.
            StepStat.save(url, context, "", "game", "qd", "pkg2", 4, "r1");
            // Waiting for a task placed on the same default queue after the saves lets the checks
            // run once the queue has got that far.
            CompletableFuture<Void> queued = new CompletableFuture<>();
            QueueExe.getDefault().execute(() -> queued.complete(null));
            queued.get(10, TimeUnit.SECONDS);
            assertTrue(InstalledStat.isSaved(context, "u1", "game", "qd", "pkg2"));
            assertEquals("pkg2", InstalledStat.getOldVersion(context));
            assertEquals(3, StepStat.getSavedStep(context, "u1", "game", "qd", "pkg2"));
            assertEquals("install 1 pkg1|step 3 r1", server.stats.get(0).get("action") + " " + server.stats.get(0).get("installType") + " "
                    + server.stats.get(0).get("oldPackageKey") + "|" + server.stats.get(1).get("action") + " " + server.stats.get(1).get("step") + " " + server.stats.get(1).get("resVer"));
            YeeConfig config = new YeeConfig();
            config.gameKey = "game";
            config.yeePayUrl = "http://127.0.0.1:18080/game/yeePay";
            // A card number gives success with an order id; an empty one fails with a message
            // before success is reported.
            assertTrue(cardPay(config, "1234").startsWith("ok "));
            assertEquals("failed card number and password wanted", cardPay(config, ""));
        } finally {
            StandInServer.stop();
        }
    }

    private static String cardPay(YeeConfig config, String card) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // Success and failure both complete the same future, so whichever callback runs first
        // decides the result.
        new YeePay(null, null, config, orderId -> result.complete("ok " + orderId), message -> result.complete("failed " + message))
                .pay(card, "pwd", 50, "1", YeePay.FRP_TELECOM, "id", "p1", "Hero", "", "c1", "Channel");
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void filesAndSmallHelpers() throws Exception {
        GameApplication.setApplicationInstance(RuntimeEnvironment.getApplication());
        File dir = new File(context.getCacheDir(), "copy");
        CompletableFuture<Boolean> copied = new CompletableFuture<>();
        // The target's subfolder does not exist beforehand; the callback's true means the copy
        // finished.
        FileCopyUtils.copy("shell_asset.txt", new File(dir, "sub/shell_asset.txt").getPath(), copied::complete);
        assertTrue(copied.get(10, TimeUnit.SECONDS));
        assertEquals("a small asset the shell checks and copies\n", Files.readString(new File(dir, "sub/shell_asset.txt").toPath()));
        assertTrue(DeleteDirectory.deleteDirectory(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(BaiduYunUtils.hasBind(context));
        BaiduYunUtils.setBind(context, true);
        assertTrue(BaiduYunUtils.hasBind(context));
        byte[] data = "zlib zlib zlib zlib".getBytes();
        assertArrayEquals(data, Zips.decompress(Zips.compress(data)));
        // The first 6 bytes of the compressed data; decompress returns them unchanged, and running
        // it on another thread with a timeout turns a hang into a failure.
        byte[] cut = Arrays.copyOf(Zips.compress(data), 6); // a truncated stream comes back as it is, not a hang
        assertArrayEquals(cut, CompletableFuture.supplyAsync(() -> Zips.decompress(cut)).get(10, TimeUnit.SECONDS));
        // With these arguments a gap of 15000 between the two values passes and 15001 does not.
        assertTrue(TimeStampUtil.check(1000, 16000, TimeStampUtil.TinyOffset));
        assertFalse(TimeStampUtil.check(1000, 16001, TimeStampUtil.TinyOffset));
    }

    @Test
    public void zipStreamReadsTheCommentUpdateHelperWrites() throws Exception {
        // A minimal zip with one empty entry and no comment yet.
        File apk = new File(context.getCacheDir(), "update.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        UpdateHelper.writeApk(apk, "channel=7");
        UpdateHelper.writeApk(apk, "channel=8"); // a zip that has a comment keeps it
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            // ZipStream over the open file reads the same comment that readApk returns from the
            // path.
            assertEquals("channel=7", new ZipStream(raf).getComment());
        }
        assertEquals("channel=7", UpdateHelper.readApk(apk.getPath()));
    }
}
