package velvinex.example.dialer;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

public class SourceRemover {

    /**
     * Deletes the original of a hidden file, whether it came as a file, a document or a content Uri.
     */
    public static boolean delete(Context context, Uri uri) {
        try {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return new File(uri.getPath()).delete();
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            }
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
