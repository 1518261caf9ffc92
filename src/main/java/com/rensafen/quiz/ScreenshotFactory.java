package com.rensafen.quiz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

/**
 * Saves the current frame as the PNG file that the share step hands on.
 */
public class ScreenshotFactory {

    public static final String FILE_NAME = "screenshot.png";

    public static void saveScreenshot() {
        // Each save overwrites the same file in external storage.
        FileHandle file = Gdx.files.external(FILE_NAME);
        // Back-buffer size rather than logical size, so the capture covers every real pixel on
        // high-density displays.
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        // The frame buffer is read bottom row first, so the rows are flipped when written.
        PixmapIO.writePNG(file, pixmap, -1, true);
        // The pixmap holds native memory, so it is freed right after writing.
        pixmap.dispose();
    }
}
