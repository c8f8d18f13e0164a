// Stand-in for the old support library's ExifInterface (android.support.media.ExifInterface),
// which Picasso 2.71828 reads file orientations with; the com.android.support libraries are not
// served by the registry. It hands on to androidx.exifinterface. Picasso only builds it from a
// file path (FileRequestHandler) and calls the inherited getAttributeInt.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
