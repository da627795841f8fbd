/*
 * Stand-in for the business platform (kd.bos), not the real one: no resource bundles here, so the
 * given text is the text shown.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
