/*
 * Picks the player for a new playback session: a cast player whenever a cast session is connected,
 * otherwise one matching the configured engine, with the ExoPlayer variant built through its
 * reflected constructor.
 */
package app.cast.player;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

import app.cast.events.CastManager;
import app.player.exo2.SurfaceExo2Player;
import app.model3.PlayerEngine;
import player.BasePlayer;
import player.PlayerListener;
import tv.perception.android.player.StreamQuality;

public class PlayerFactory {

  public static BasePlayer create(Context context, PlayerListener listener) {
    try {
      // An active cast session wins over the engine setting.
      if (CastManager.isConnected()) {
        return new ChromecastPlayer(listener);
      }
      switch (PlayerEngine.getCurrent()) {
        case SYSTEM:
          return new SystemVideoPlayer(listener);
        case EXO_PLAYER_2:
          // Reflection needs a constructor taking exactly Context, PlayerListener and int; the int
          // is the current bitrate limit.
          return (BasePlayer) SurfaceExo2Player.class.getConstructor(Context.class, PlayerListener.class, int.class)
              .newInstance(context, listener, StreamQuality.getBitrateLimit());
        default:
          // Engines without a case yield null, so callers must handle no player.
          return null;
      }
    } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException e) {
      throw new RuntimeException("Player initialization failed", e);
    }
  }
}
