package com.cyvoria.shareyes;

import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * STAND-IN for PDFView's page renderer (pdfium's native library, which does not load under
 * Robolectric), for the tests that name it in @Config: the library is not loaded, and opening a
 * document keeps the bytes the viewer handed over in {@link #opened}, then reports that it renders
 * no pages.
 */
@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {

    public static volatile byte[] opened;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        opened = in.readAllBytes();
        throw new IOException("The stand-in renders no pages");
    }

    @Resetter
    public static void reset() {
        opened = null;
    }
}
