package android.app.wallpaper;

/**
 * Stand-in (test class path only) for an SDK 36 class missing from SDK 35: Robolectric 4.18.1's
 * ShadowWallpaperManager names it, and without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
