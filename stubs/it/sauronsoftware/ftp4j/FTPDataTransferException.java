// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPDataTransferException: the data transfer broke off.
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
    public FTPDataTransferException(Throwable cause) {
        super(cause);
    }
}
