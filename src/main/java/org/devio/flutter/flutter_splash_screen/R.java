package org.devio.flutter.flutter_splash_screen;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static int SplashScreen_Fullscreen = 2131820770;
        public static int SplashScreen_SplashAnimation = 2131820771;
        public static int SplashScreen_SplashTheme = 2131820772;
    }

    public static final class layout {
        private layout() {}

        public static int launch_screen = 2131492906;
    }
}
