// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPClient (not served by Maven Central): the members
// MediaDownloader calls, handing the work on to commons-net's FTPClient / FTPSClient.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {
    private org.apache.commons.net.ftp.FTPClient client;
    // security: 0 plain FTP, 1 implicit FTPS (port 990), 2 explicit FTPES; type: 1 textual, else binary
    private int security, type;
    private boolean passive = true, authenticated;

    public void setSecurity(int security) {
        // Values other than 0, 1 and 2 are not rejected here, while ftp4j throws an
        // IllegalArgumentException for them.
        if (isConnected()) throw new IllegalStateException("Client already connected");
        this.security = security;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
        if (isConnected()) applyMode();
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String[] connect(String host) throws IOException, FTPIllegalReplyException, FTPException {
        if (isConnected()) throw new IllegalStateException("Client already connected to " + host);
        client = security == 0 ? new org.apache.commons.net.ftp.FTPClient() : new FTPSClient(security == 1);
        try {
            client.connect(host, security == 1 ? 990 : 21);
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e);
        }
        authenticated = false;
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            String reply = client.getReplyString();
            client.disconnect();
            throw new FTPException(reply);
        }
        applyMode();
        return client.getReplyStrings();
    }

    public void login(String username, String password) throws IOException, FTPIllegalReplyException, FTPException {
        if (!isConnected()) throw new IllegalStateException("Client not connected");
        try {
            authenticated = client.login(username, password);
            if (!authenticated) throw new FTPException(client.getReplyString());
            if (client instanceof FTPSClient) {
                // protect the data channel too, as the control channel is
                ((FTPSClient) client).execPBSZ(0);
                ((FTPSClient) client).execPROT("P");
            }
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e);
        }
    }

    /** Ends the session: QUIT, then the connection is closed. */
    public void logout() throws IOException, FTPIllegalReplyException {
        // ftp4j's logout requires a login, sends REIN and keeps the connection open for another
        // login, while here QUIT is sent and the connection is closed.
        if (!isConnected()) throw new IllegalStateException("Client not connected");
        try {
            client.logout();
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e);
        } finally {
            authenticated = false;
            client.disconnect();
        }
    }

    /**
     * Downloads remoteFileName into localFile. The listener hears started, transferred(bytes) per
     * block, then completed; failed before an FTPDataTransferException, aborted (when the thread is
     * interrupted) before an FTPAbortedException. A refused RETR throws FTPException.
     */
    public void download(String remoteFileName, File localFile, FTPDataTransferListener listener)
            throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        if (!authenticated) throw new IllegalStateException("Client not authenticated");
        try (OutputStream out = new FileOutputStream(localFile)) {
            // Type 0, ftp4j's auto type, downloads as binary here, while ftp4j picks textual or
            // binary by the file's extension.
            client.setFileType(type == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
            InputStream in = client.retrieveFileStream(remoteFileName);
            if (in == null) throw new FTPException(client.getReplyString());
            if (listener != null) listener.started();
            try (InputStream data = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = data.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        client.abort();
                        if (listener != null) listener.aborted();
                        throw new FTPAbortedException();
                    }
                    out.write(buffer, 0, n);
                    if (listener != null) listener.transferred(n);
                }
            } catch (IOException e) {
                if (listener != null) listener.failed();
                throw new FTPDataTransferException(e);
            }
            if (!client.completePendingCommand()) {
                if (listener != null) listener.failed();
                throw new FTPDataTransferException(new IOException(client.getReplyString()));
            }
            if (listener != null) listener.completed();
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e);
        }
    }

    private void applyMode() {
        if (passive) client.enterLocalPassiveMode();
        else client.enterLocalActiveMode();
    }
}
