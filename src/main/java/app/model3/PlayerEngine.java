/*
 * Chooses the playback engine and maps engines to and from string keys, display names and list
 * indexes. The available list is built lazily once and holds only EXO_PLAYER_2. getCurrent
 * resolves the engine on its first call and caches it in a static field. setCurrent and
 * selectByIndex replace that cache and store the choice through PlayerSettings. Because
 * isOverrideAllowed returns false, getCurrent never reads a stored setting back, so a new process
 * starts with EXO_PLAYER_2 unless setCurrent runs first.
 */
package app.model3;

import android.content.Context;

import app.session.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

import tv.perception.clients.mobile.android.R;

public enum PlayerEngine {

    SYSTEM("3"),
    EXO_PLAYER_2("8");

    private static ArrayList<PlayerEngine> engines;
    private static PlayerEngine current = null;
    private String id;

    PlayerEngine(String id) {
        this.id = id;
    }

    public static void setCurrent(PlayerEngine current) {
        PlayerEngine.current = current;
        PlayerSettings.setPlayer(current);
    }

    /**
     * toKey and fromKey are inverses over the constant names; fromKey returns null for a null or
     * unknown key.
     */
    public static String toKey(PlayerEngine player) {
        if (player.equals(SYSTEM))
            return "SYSTEM";
        if (player.equals(EXO_PLAYER_2))
            return "EXO_PLAYER_2";

        return null;
    }

    public static PlayerEngine fromKey(String key) {
        if (key == null)
            return null;

        if (key.equals("SYSTEM"))
            return SYSTEM;
        if (key.equals("EXO_PLAYER_2"))
            return EXO_PLAYER_2;

        return null;
    }

    public static ArrayList<PlayerEngine> getAvailable() {
        if (engines == null) {
            engines = new ArrayList<>();

            engines.add(EXO_PLAYER_2);

            if (engines.isEmpty())
                engines.add(SYSTEM);
        }
        return engines;
    }

    public static String[] getDisplayNames(Context ctx) {
        List<PlayerEngine> available = getAvailable();

        String[] names = new String[available.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = getLocalizedName(ctx, available.get(i));

        return names;
    }

    public static PlayerEngine getCurrent() {
        if (current == null) {
            List<PlayerEngine> availableEngines = getAvailable();

            // When exactly one engine is available it becomes the preference; otherwise the
            // preference is looked up by the EXO_PLAYER_2 key.
            PlayerEngine preference = availableEngines.size() == 1 ?
                    availableEngines.get(0) :
                    fromKey("EXO_PLAYER_2");
            PlayerEngine previous = isOverrideAllowed() ? PlayerSettings.getPlayer() : null;

            // A stored engine wins only if it is still available; next comes the preference, and
            // SYSTEM is the last fallback.
            if (previous != null && availableEngines.contains(previous))
                current = previous;
            else if (preference != null)
                current = preference;
            else
                current = SYSTEM;
        }
        return current;
    }

    public static int getCurrentIndex() {
        List<PlayerEngine> available = getAvailable();
        // The loop compares by identity with getCurrent, which may fill the cache. It returns 0
        // when the current engine is not listed; for example, SYSTEM set through setCurrent
        // against the list [EXO_PLAYER_2] yields 0.
        for (int i = 0; i < available.size(); i++)
            if (available.get(i) == getCurrent())
                return i;
        return 0;
    }

    public static String getSummaryName() {
        if (getCurrent() == PlayerEngine.SYSTEM)
            return "System";
        if (getCurrent() == PlayerEngine.EXO_PLAYER_2)
            return "ExoPlayer v2";
        else
            return "";
    }

    public static String getLocalizedName(Context ctx, PlayerEngine player) {
        if (player.equals(SYSTEM))
            return ctx.getString(R.string.PlayerSystem);
        if (player.equals(EXO_PLAYER_2))
            return ctx.getString(R.string.PlayerExo).concat(" v2");

        return null;
    }

    public static boolean isOverrideAllowed() {
        return false;
    }

    /**
     * The index must fall within the available list; with one engine only 0 is valid, and any
     * other value throws IndexOutOfBoundsException.
     */
    public static void selectByIndex(int player) {
        PlayerEngine.setCurrent(PlayerEngine.getAvailable().get(player));
    }

    public String getId() {
        return id;
    }
}
