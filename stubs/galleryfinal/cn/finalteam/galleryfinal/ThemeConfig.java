/*
 * Stand-in for GalleryFinal's ThemeConfig: the theme handed to the gallery configuration. The
 * stand-in gallery shows no screens of its own, so DEFAULT carries no colours.
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static ThemeConfig DEFAULT = new ThemeConfig();
}
