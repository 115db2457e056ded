/*
 * Holds one award entry that Jackson fills from the type, nominated and won fields, and renders it
 * as localized text. isType matches an enum constant's name against the raw type string. toString
 * builds pluralized wins and nominations phrases, putting localized digits in place of ${number},
 * and joins them with the localized comma.
 */
package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.util2.CountryProvider;
import app.util2.DeviceUtils;
import app.util2.TextHelper;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class ApiAward implements Serializable
{
    private static final long serialVersionUID = 4051782733775122667L;

    public enum AwardType
    {
        OSCARS
    }

    @JsonProperty("type")
    private String type;
    @JsonProperty("nominated")
    private int nominated;
    @JsonProperty("won")
    private int won;

    public boolean isType(AwardType awardType)
    {
        // A null type never equals the constant's name, so an award without a type matches no
        // AwardType.
        return awardType.toString().equals(type);
    }

    @Override
    public String toString()
    {
        String comma = App.getAppContext().getString(R.string.Comma);
        String won = TextHelper.pluralize(DeviceUtils.getResourceName(App.getAppContext(), R.string.NumberOfWins), this.won, false)
                .replace("${number}", CountryProvider.localizeDigits(String.valueOf(this.won)));
        // The comma goes onto the wins phrase only when nominations follow, and the return drops
        // the whole wins part when won is zero or less, so 0 wins and 3 nominations yields just
        // the nominations phrase, while 2 wins and 0 nominations yields the wins phrase with no
        // trailing comma.
        won += nominated <= 0 ? "" : comma + " ";
        String nominations = TextHelper.pluralize(DeviceUtils.getResourceName(App.getAppContext(), R.string.NumberOfNominations), nominated, false)
                .replace("${number}", CountryProvider.localizeDigits(String.valueOf(nominated)));

        return (this.won <= 0 ? "" : won) + (nominated <= 0 ? "" : nominations);
    }
}
