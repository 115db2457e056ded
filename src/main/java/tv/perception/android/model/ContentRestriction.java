/*
 * Describes an age-restricted time window with a start time, an end time and a minimum age, used
 * as a Mask. It can be built from three sources: the JSON delays, an Epg programme, or a
 * PvrRecording spanning its whole length. mapFromEpg turns a programme list into restrictions for
 * the protected entries only. Whether a password is needed is decided at call time from
 * UserSession state and the inherited password-expiry check.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import app.session.UserSession;

import app.util2.DateTimeText;

import tv.perception.android.App;

public class ContentRestriction extends Mask {
    private static final long serialVersionUID = 1784675691077510391L;

    private long startTime;
    private long endTime;
    private int age;

    private Epg epg;

    @JsonCreator
    public ContentRestriction(
            @JsonProperty("startTimeDelay") long startTimeDelay,
            @JsonProperty("endTimeDelay") long endTimeDelay,
            @JsonProperty("age") int age) {

        // The JSON delay values are stored as start and end times exactly as given, with no offset
        // applied.
        this.startTime = startTimeDelay;
        this.endTime = endTimeDelay;
        this.age = age;
    }

    public ContentRestriction(Epg epg) {
        this.startTime = epg.getStart();
        this.endTime = epg.getEnd();
        this.age = epg.getContentRestrictionAge();

        // Only this constructor keeps the Epg, so isProtected can also defer to the programme's
        // own flag; the other constructors rely on age alone.
        this.epg = epg;
    }

    public ContentRestriction(PvrRecording rec) {
        // The window is relative to the recording itself, running from zero to its duration.
        this.startTime = 0;
        this.endTime = rec.getDuration();
        this.age = rec.getContentRestrictionAge();
    }

    public static ArrayList<ContentRestriction> mapFromEpg(ArrayList<Epg> epgs) {
        // A null list gives null, while a list with no protected entries gives an empty list.
        if (epgs != null) {
            ArrayList<ContentRestriction> restrictions = new ArrayList<>();
            for (Epg epg : epgs) {
                if (epg.isProtected()) {
                    restrictions.add(new ContentRestriction(epg));
                }
            }
            return restrictions;
        }
        return null;
    }

    public int getAge() {
        return age;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isProtected() {
        // && binds tighter than ||, so a missing epg falls through to the age check alone.
        return (epg != null) && epg.isProtected()
                || UserSession.isContentRestricted(age);
    }

    @Override
    public boolean isRestricted() {
        return super.hasPasswordExpired() && isProtected();
    }

    @Override
    public boolean needsPassword() {
        // A restriction has no locked state, so unlike Channel a password is needed only when
        // restricted.
        return isRestricted();
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "Date:" + DateTimeText.formatDateWithWeekday(App.getAppContext(), this.startTime)
                + " startTime:" + DateTimeText.formatTimeWithSeconds(this.startTime)
                + " -> " + this.startTime
                + " endTime:" + DateTimeText.formatTimeWithSeconds(this.endTime)
                + " -> " + this.endTime
                + " age:" + age
                + " needsPassword:" + this.needsPassword();
    }
}
