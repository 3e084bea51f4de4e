/*
 * Stand-in for GalleryFinal's CoreConfig (obfuscated cn.finalteam.galleryfinal.a, renamed a_2 because
 * cn.finalteam.galleryfinal.a is a package here) and its Builder (a_2.a): the context the gallery
 * is opened from, the app's image loader, theme, default function config, scroll listener and the
 * no-animation switch.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class a_2 {

    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private final b functionConfig;
    private final PauseOnScrollListener pauseOnScrollListener;
    private final boolean noAnimation;

    private a_2(a builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
        functionConfig = builder.functionConfig;
        pauseOnScrollListener = builder.pauseOnScrollListener;
        noAnimation = builder.noAnimation;
    }

    Context getContext() {
        return context;
    }

    public static class a {

        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private b functionConfig;
        private PauseOnScrollListener pauseOnScrollListener;
        private boolean noAnimation;

        public a(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public a a(b functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public a a(PauseOnScrollListener pauseOnScrollListener) {
            this.pauseOnScrollListener = pauseOnScrollListener;
            return this;
        }

        public a a(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
