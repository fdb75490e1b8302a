/*
 * Plays one of three bundled sounds through a single MMAPI Player. load() closes any previous
 * player and prefetches the chosen resource. playLooped() reloads it and starts it with a loop
 * count if the current screen is shown. On deviceAvailable during the title or a round,
 * playerUpdate() restarts the last index loaded, which soundIndex keeps.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener {
    /**
     * Paired by index: the same index picks a path and its MIME type; 2 is the looped background
     * track.
     */
    private String[] soundPaths = {"/sounds/title.mid", "/sounds/beep.amr", "/sounds/bg_sound.mid"};
    private String[] mimeTypes = {"audio/midi", "audio/amr", "audio/midi"};
    public Player player;
    private byte soundIndex;

    public final void load(byte index) {
        soundIndex = index;

        try {
            // The old player is stopped, released and closed first so one player exists at a time;
            // failures there are printed and creation goes ahead.
            if(player != null) {
                try {
                    if(player != null) {
                        player.stop();
                        player.deallocate();
                        player.removePlayerListener(this);
                        player.close();
                        player = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If creation fails the exception is swallowed and player stays null; if realize or
            // prefetch fails, player is kept unprefetched.
            player = Manager.createPlayer(GameMIDlet.instance.getClass().getResourceAsStream(soundPaths[index]), mimeTypes[index]);
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
        } catch (Exception e) {
        }
    }

    public final void stopPlayback() {
        try {
            if(player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as stopPlayback() but ignores exceptions silently.
     */
    public final void stopQuietly() {
        try {
            if(player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    public final void playLooped(byte index, int loopCount) {
        load(index);

        try {
            stopPlayback();
            if(GameCanvas.soundOn) {
                // MMAPI treats -1 as looping indefinitely; playback starts only when the current
                // displayable is shown.
                player.setLoopCount(loopCount);
                if(GameMIDlet.display.getCurrent().isShown()) {
                    player.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final boolean isPlaying(){
        if( player != null && player.getState() == Player.STARTED )
            return true;
        return false;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // Only deviceAvailable triggers a restart; deviceUnavailable is ignored.
        if(event.compareTo("deviceAvailable") == 0) {
            if(GameCanvas.gameState == GameCanvas.STATE_TITLE || GameCanvas.gameState == GameCanvas.STATE_ROUND) {
                load(soundIndex);
                playLooped(soundIndex, -1);
            }
        } else if(event.compareTo("deviceUnavailable") == 0) {
        }

    }
}
