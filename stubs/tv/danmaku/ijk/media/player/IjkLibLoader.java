// Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media.player): how the player would load its native
// libraries. The stand-in has none.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
