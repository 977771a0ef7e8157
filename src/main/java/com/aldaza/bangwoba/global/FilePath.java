/*
 * Holds two mutable relative directory paths, one for audio files and one for image files, each
 * beginning with a slash.
 */
package com.aldaza.bangwoba.global;

public class FilePath {

    public static String AUDIO_FILE_PATH = "/bangya/im/audio";
    public static String IMAGE_FILE_PATH = "/bangya/im/image";

}
