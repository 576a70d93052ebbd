// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPAbortedException: the data transfer was aborted.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
    public FTPAbortedException() {
        super("Transfer aborted");
    }
}
