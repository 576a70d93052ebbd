// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPIllegalReplyException: a malformed server reply.
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
    public FTPIllegalReplyException(Throwable cause) {
        super(cause);
    }
}
