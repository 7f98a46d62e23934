/*
 * Loads list icons per secret type and caches them in a static map shared by all callers, so each
 * type's file is read once.
 */
package com.dalletra.secretsafefull.javafx.util;

import java.util.HashMap;

import javafx.scene.image.Image;

public final class ImageHelper {

    private static final HashMap<String, Image> imageHashMap = new HashMap<>();

    public static Image getImage(String type) {

        if (imageHashMap.containsKey(type)) {
            return imageHashMap.get(type);
        }
        final String imagePath = "/images/ic_list_secret_" + type + ".png";
        // For type t the path is /images/ic_list_secret_t.png; false means the image loads
        // synchronously.
        final Image image = new Image(imagePath, false);
        imageHashMap.put(type, image);
        return image;
    }
}
