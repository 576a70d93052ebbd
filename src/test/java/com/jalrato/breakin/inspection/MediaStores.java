/*
 * Starts the media stores on demand and hands back a place to put or read files. container starts
 * Azurite when nothing listens on port 10000, waits up to 30 seconds for it, then returns the
 * named container, creating it if missing. ftpFolder creates the served folder, and when nothing
 * listens on port 990 it makes a fresh keystore with keytool and starts an implicit-FTPS server
 * whose one user has FTP_ROOT as home. Both methods are synchronized, so concurrent callers cannot
 * start a server twice, and a server started once serves every later call.
 */
package com.jalrato.breakin.inspection;

import android.content.Context;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The media stores that the background jobs talk to, on this machine only: Azure blob storage is
 * Azurite (npm package installed in stubs/azurite, started here unless one already listens on
 * 127.0.0.1:10000); FTP is Apache FtpServer with implicit FTPS on 127.0.0.1:990 (as MediaDownloader's
 * setSecurity(1) asks), a keystore made by keytool, the user, password and folder of the ftp_* strings.
 */
public final class MediaStores {
    /**
     * Root of the FTP user's home in the system temp folder, shared by all tests in the process.
     */
    static final File FTP_ROOT = new File(System.getProperty("java.io.tmpdir"), "evidens-ftp");

    /** the container named by nameRes, created in Azurite if missing */
    public static synchronized CloudBlobContainer container(Context c, int nameRes) throws Exception {
        // Starts Azurite only when nothing answers on its port, so a running instance is reused.
        if (!listening(10000)) {
            File dir = java.nio.file.Files.createTempDirectory("azurite").toFile();
            Process p = new ProcessBuilder("stubs/azurite/node_modules/.bin/azurite-blob", "--blobHost", "127.0.0.1",
                    "--blobPort", "10000", "--location", dir.getPath(), "--skipApiVersionCheck", "--silent")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "azurite.log")).start();
            // on SIGTERM azurite closes its port but stays: end it for good when the tests end
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
            // Polls every 100 ms, at most 300 times, giving Azurite up to 30 seconds to open its
            // port.
            for (int i = 0; i < 300 && !listening(10000); i++) Thread.sleep(100);
        }
        CloudBlobContainer k = CloudStorageAccount.parse(c.getString(R.string.storageConnectionStringCloud))
                .createCloudBlobClient().getContainerReference(c.getString(nameRes));
        // Creating when missing lets each caller assume the container exists.
        k.createIfNotExists();
        return k;
    }

    /** the folder that the FTP server serves at ftp_remote_path */
    public static synchronized File ftpFolder(Context c) throws Exception {
        File folder = new File(FTP_ROOT, c.getString(R.string.ftp_remote_path));
        // Created before the port check, so the folder exists even when a server was already
        // running.
        folder.mkdirs();
        if (listening(990)) return folder;
        File ks = new File(FTP_ROOT.getParentFile(), "evidens-ftp.p12");
        // keytool refuses to add an alias that already exists in a keystore, so an earlier run's
        // file is removed first.
        ks.delete();
        if (new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "ftp", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", ks.getPath(),
                "-storepass", "evidens", "-keypass", "evidens").inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("keytool failed");
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(ks);
        ssl.setKeystorePassword("evidens");
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // The data connections use implicit TLS too, with passive mode on the loopback address.
        data.setImplicitSsl(true);
        data.setPassiveAddress("127.0.0.1");
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(990);
        // Implicit SSL means TLS starts as soon as a client connects on port 990.
        listener.setImplicitSsl(true);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(c.getString(R.string.ftp_username));
        user.setPassword(c.getString(R.string.ftp_password));
        // Home is FTP_ROOT, so the remote path resolves to the folder returned above.
        user.setHomeDirectory(FTP_ROOT.getPath());
        users.save(user);
        FtpServerFactory server = new FtpServerFactory();
        server.addListener("default", listener.createListener());
        server.setUserManager(users);
        server.createServer().start();
        return folder;
    }

    static boolean listening(int port) {
        try (Socket s = new Socket()) {
            // A 300 ms connect; any failure, timeout or refusal, counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
