/*
 * Holds the fixed option lists for the player test screen. Each OptionItem pairs a label with the
 * ordinal of its enum constant as its id. PROTOCOLS holds the first five protocol types and
 * EXO_PROTOCOLS the last three. getAllProtocols joins both lists into a new list.
 */
package tv.perception.android.playertest;

import java.util.ArrayList;
import java.util.List;

import options.OptionItem;

public class PlayerTestOptions {

    public static final List<OptionItem> PLAYERS = new ArrayList<>();
    public static final List<OptionItem> PROTOCOLS = new ArrayList<>();
    public static final List<OptionItem> EXO_PROTOCOLS = new ArrayList<>();

    /**
     * Ordinals serve as spinner ids and are mapped back with values()[id], so reordering constants
     * changes which protocol an id means.
     */
    enum ProtocolType {
        HLS,
        RTSP,
        PROGRESSIVE,
        IGMP,
        CUSTOM,
        DASH,
        SMOOTH,
        EXTRACTOR
    }

    /**
     * PlayerTest compares selected ids with these ordinals and with the size of the available
     * engine list.
     */
    enum PlayerKind {
        SYSTEM,
        EXO_2
    }

    static {
        PLAYERS.add(new OptionItem("System", PlayerKind.SYSTEM.ordinal()));
        PLAYERS.add(new OptionItem("ExoPlayer v2", PlayerKind.EXO_2.ordinal()));

        PROTOCOLS.add(new OptionItem("HLS", ProtocolType.HLS.ordinal()));
        PROTOCOLS.add(new OptionItem("RTSP", ProtocolType.RTSP.ordinal()));
        PROTOCOLS.add(new OptionItem("Progressive", ProtocolType.PROGRESSIVE.ordinal()));
        PROTOCOLS.add(new OptionItem("IGMP", ProtocolType.IGMP.ordinal()));
        PROTOCOLS.add(new OptionItem("Custom", ProtocolType.CUSTOM.ordinal()));

        EXO_PROTOCOLS.add(new OptionItem("Dash", ProtocolType.DASH.ordinal()));
        EXO_PROTOCOLS.add(new OptionItem("Smooth", ProtocolType.SMOOTH.ordinal()));
        EXO_PROTOCOLS.add(new OptionItem("Extractor", ProtocolType.EXTRACTOR.ordinal()));
    }

    public static List<OptionItem> getPlayers() {
        return PLAYERS;
    }

    public static List<OptionItem> getProtocols() {
        return PROTOCOLS;
    }

    /**
     * Builds a fresh list on each call, so the shared PROTOCOLS list never gains the ExoPlayer
     * entries.
     */
    public static List<OptionItem> getAllProtocols() {
        List<OptionItem> options = new ArrayList<>();
        options.addAll(PROTOCOLS);
        options.addAll(EXO_PROTOCOLS);
        return options;
    }
}
