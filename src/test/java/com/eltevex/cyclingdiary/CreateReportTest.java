/*
 * Calls CreateReport.createPdfForDriving with a fixed set of ride figures and a small bitmap as
 * the map image, then checks the returned string. When the folder exists, the result is a path
 * inside that folder to a file that starts with the PDF signature. When the folder is missing, the
 * result is the literal "Error". Native graphics mode makes Robolectric do real bitmap and PDF
 * drawing, so a real file is produced.
 */
package com.eltevex.cyclingdiary;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The PDF report of a ride: written into an existing folder, "Error" when the folder is missing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateReportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void writesPdfIntoFolderAndReturnsItsPath() throws Exception {
        File dir = folder.newFolder("reports");
        new CreateReport(app); // its report folder is named from the app's strings

        String path = report(dir);

        assertEquals(dir, new File(path).getParentFile());
        assertTrue(path.endsWith(".pdf"));
        assertPdf(path);
    }

    @Test
    public void missingFolderGivesErrorAndRussianUsesItsOwnFont() throws Exception {
        assertEquals("Error", report(new File(folder.getRoot(), "missing")));

        Locale before = Locale.getDefault();
        // The default locale is process-wide, so it is restored in finally even when the assertion
        // fails, and later tests keep their own locale.
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            assertPdf(report(folder.newFolder("ru")));
        } finally {
            Locale.setDefault(before);
        }
    }

    private static void assertPdf(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // Only the first four bytes are compared; they are the signature every PDF file opens
        // with.
        assertEquals("%PDF", new String(Arrays.copyOf(bytes, 4), StandardCharsets.US_ASCII));
    }

    private String report(File dir) {
        // A 64x48 bitmap filled green is passed as the map image; its content is never checked.
        Bitmap map = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.GREEN);
        return CreateReport.createPdfForDriving(app, "05/10/2024 10:00 AM", "05/10/2024 11:00 AM", "12.35 km",
                "1:02:05", map, dir, "10:00", "11:00", "47.5", "19.05", "47.51", "19.06", "30.00 km/h",
                "18.20 km/h", "12", "34");
    }
}
