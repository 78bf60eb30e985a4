/*
 * Checks each outcome of c_2.a. A real PNG file gives a Drawable, while a missing file, a file of
 * text and an unreachable https URL each give a kotlin Result.Failure, told apart by its exception
 * or message.
 */
package com.ironsource.sdk.utils.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import kotlin.Result;

/** Real image decoding, so that bytes that are no image fail to decode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class c_2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Throwable failure(Object result) {
        // The result's text is the assertion message, so a result that is not a failure shows what
        // came back.
        assertTrue(String.valueOf(result), result instanceof Result.Failure);
        return ((Result.Failure) result).exception;
    }

    @Test
    public void loadsAFileAndReportsWhatItCannotLoad() throws IOException {
        File png = folder.newFile("icon.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // Any valid PNG works; a blank 4 by 4 bitmap is enough.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(new c_2().a(png.getPath()) instanceof Drawable);

        assertEquals("file does not exists", failure(new c_2().a(folder.getRoot() + "/missing.png")).getMessage());

        File text = folder.newFile("notes.png");
        // The .png name is kept so that only the content, not the path, makes decoding fail.
        Files.write(text.toPath(), "not an image".getBytes());
        assertEquals("failed to create a drawable", failure(new c_2().a(text.getPath())).getMessage());

        // An https URL goes to the stream factory; nothing listens on this port, so it fails there.
        assertTrue(failure(new c_2().a("https://127.0.0.1:1/icon.png")) instanceof IOException);
    }
}
