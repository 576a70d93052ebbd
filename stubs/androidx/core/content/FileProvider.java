// Stands in for androidx.core.content.FileProvider: getUriForFile gives the file's content Uri under the authority
// (the library's "root" path form: content://<authority>/root/<absolute path>).
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/root" + Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
