package com.bigmonsterapps.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Loads scaled images from the class path and keeps texts in record stores.
 */
public final class ResourceLoader {

    /**
     * Loads the image at path and resamples its pixels, alpha included, to exactly width x height.
     */
    public static Image loadImage(String path, int width, int height) throws IOException {
        Image source = Image.createImage(path);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] pixels = new int[sourceWidth * sourceHeight];
        source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = pixels[(y * sourceHeight / height) * sourceWidth + (x * sourceWidth / width)];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }

    /**
     * Returns the text kept in the record store of that name, "" when there is none.
     */
    public static String readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                if (store.getNumRecords() == 0) {
                    return "";
                }
                return new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return "";
        }
    }

    /**
     * Keeps the text in the record store of that name, where readRecord finds it.
     */
    public static void saveString(String name, String text) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = text.getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
