/*
 * Fills a TableLayout with label-value rows that describe a VOD item or an EPG programme.
 * bindWithFlag first gathers titles, genres, duration, credits and show data into the builder's
 * fields, then appends rows in a fixed order through the add*Row methods, and each of these skips
 * empty content. Plain text rows get a line limit from getMaxLines, which depends on showAll, the
 * caller's expandedRows map and whether the item is VOD content. Links, ratings and category paths
 * use their own row layouts, with clickable spans handled by SpanMovementMethod. Rows are appended
 * after whatever the table already holds.
 */
package app.util2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.model3.CreditRole;
import app.ui.spans.CategoryPathSpan;
import app.ui.spans.SpanMovementMethod;
import app.ui.spans.StringClickSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.perception.android.model.Epg;
import tv.perception.android.model.apiShow.ApiAward;
import tv.perception.android.model.apiShow.ApiEpisode;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiRating;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.model.apiShow.ApiShowMapper;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.views.DrawableRatingBar;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.clients.mobile.android.R;

public class ShowDetailBuilder {
    private final LayoutInflater inflater;
    private final TableLayout table;
    /**
     * When true, which is set on each bind call, every text row is shown without a line limit.
     */
    private boolean showAll;
    /**
     * These fields outlive a bind call, so a builder reused for another item keeps, and renders
     * again, any field that the new item's source leaves unset.
     */
    private String languages;
    private String oscars;
    private String originalTitle;
    private String translatedTitle;
    private String countries;
    private ArrayList<ApiRating> ratings;
    private List<CategoryPath> categories;
    private String duration;
    private String genres;
    private String presenters;
    private String guests;
    private String commentary;
    private String directors;
    private String writers;
    private String producers;
    private String actors;
    private String cameras;
    private String music;
    private String editors;
    /**
     * Clickable link spans built from the show and rendered by addSpannableRow.
     */
    private Spannable links;

    public ShowDetailBuilder(TableLayout table, LayoutInflater inflater) {
        this.table = table;
        this.inflater = inflater;
    }

    private void addDetailRow(ContentShowDetailTextView.DetailType detailType, String content, HashMap<ContentShowDetailTextView.DetailType, Boolean> expandedRows, ContentShowDetailTextView.OnShowDetailListener onShowDetailListener) {
        // Passes hasContent false, so a collapsed row is limited to 3 lines.
        addExpandableRow(detailType, content, expandedRows, onShowDetailListener, false);
    }

    private void addExpandableRow(ContentShowDetailTextView.DetailType detailType, String content, HashMap<ContentShowDetailTextView.DetailType, Boolean> expandedRows, ContentShowDetailTextView.OnShowDetailListener onShowDetailListener, boolean hasContent) {
        // Null or empty content adds no row at all, so missing data leaves no empty label behind.
        if (content != null && !content.isEmpty()) {
            Context context = table.getContext();
            // Inflating with attachToRoot false gives the row the table's layout params, and the
            // row is added explicitly at the end.
            TableRow row = (TableRow) inflater.inflate(R.layout.content_show_detail_row, table, false);
            // The row layout holds the label at child 0 and the expandable value view at child 1.
            TextView label = (TextView) row.getChildAt(0);
            label.setText(getLabelResId(detailType));
            ContentShowDetailTextView value = (ContentShowDetailTextView) row.getChildAt(1);
            value.setOnShowDetailListener(onShowDetailListener);
            value.setDetailType(detailType);
            int maxLines = showAll ? Integer.MAX_VALUE : getMaxLines(detailType, expandedRows, hasContent);
            // -1 marks a row that is never split. Only DURATION returns it, and its value is then
            // set as plain text. Other rows are split at the localized comma, so the value view
            // can cut the list off at maxLines.
            if (maxLines != -1) {
                value.setSplitText(content, context.getString(R.string.Comma), maxLines);
            } else {
                value.setText(content);
            }
            table.addView(row);
        }
    }

    private void addSpannableRow(ContentShowDetailTextView.DetailType detailType, Spannable content) {
        if (content != null && content.length() > 0) {
            TableRow row = (TableRow) inflater.inflate(R.layout.content_show_detail_row, table, false);
            TextView label = (TextView) row.getChildAt(0);
            label.setText(getLabelResId(detailType));
            TextView value = (TextView) row.getChildAt(1);
            value.setText(content, TextView.BufferType.SPANNABLE);
            // The span movement method is needed so that taps reach the clickable spans in the
            // link text.
            value.setMovementMethod(SpanMovementMethod.getInstance());
            table.addView(row);
        }
    }

    private void addRatingsRow(ArrayList<ApiRating> ratings, StringClickSpan.StringClickListener stringClickListener) {
        if (ratings != null && !ratings.isEmpty()) {
            Context context = table.getContext();
            TableRow row = (TableRow) inflater.inflate(R.layout.content_show_detail_ratings, table, false);
            // Only the top padding is replaced, with the space_element dimension, which adds space
            // above this row.
            row.setPaddingRelative(row.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.space_element), row.getPaddingRight(), row.getPaddingBottom());
            TextView label = (TextView) row.getChildAt(0);
            label.setText(getLabelResId(ContentShowDetailTextView.DetailType.RATING));
            // On a landscape tablet, index 0 selects the plain rating layout, whose text is its
            // first child. Everywhere else, index 1 selects the star layout, where child 0 is the
            // rating bar and child 1 is the text. The same index is used later to find the text
            // view.
            int valueChildIndex = DeviceUtils.isTablet(context) && DeviceUtils.isLandscape(context) ? 0 : 1;
            ViewGroup values = (ViewGroup) row.getChildAt(1);
            for (ApiRating rating : ratings) {
                ViewGroup value;
                if (valueChildIndex != 0) {
                    // Inflated against row to get layout params, but added to the values group at
                    // child 1.
                    value = (ViewGroup) inflater.inflate(R.layout.content_show_star_rating, row, false);
                    DrawableRatingBar ratingBar = (DrawableRatingBar) value.getChildAt(0);
                    ratingBar.setRating(rating.getRatingNormPercentage());
                } else {
                    value = (ViewGroup) inflater.inflate(R.layout.content_show_rating, row, false);
                }
                values.addView(value);
                TextView ratingText = (TextView) value.getChildAt(valueChildIndex);
                ratingText.setText(ApiRating.getRatingTextSpannable(context, rating, stringClickListener), TextView.BufferType.SPANNABLE);
                // Rating text can carry clickable spans bound to stringClickListener, so the
                // movement method is set on each text view.
                ratingText.setMovementMethod(SpanMovementMethod.getInstance());
            }

            table.addView(row);
        }

    }

    private void addCategoriesRow(List<CategoryPath> categories, CategoryPathSpan.CategoryPathListener categoryPathListener) {
        if (categories != null && !categories.isEmpty()) {
            Context context = table.getContext();
            // Reuses the ratings row layout, whose child 1 is the LinearLayout that receives one
            // TextView per category path.
            TableRow row = (TableRow) inflater.inflate(R.layout.content_show_detail_ratings, table, false);
            row.setPaddingRelative(row.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.space_element), row.getPaddingRight(), row.getPaddingBottom());
            TextView label = (TextView) row.getChildAt(0);
            label.setText(getLabelResId(ContentShowDetailTextView.DetailType.CATEGORIES));
            LinearLayout container = (LinearLayout) row.getChildAt(1);
            container.setPaddingRelative(0, 0, 0, 0);

            for (CategoryPath categoryPath : categories) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                int position = 0;
                for (VodCategoryPathItem cat : categoryPath.getCategoryPath()) {
                    builder.append(cat.getCategoryNameTextSpannable(context, categoryPath, categoryPathListener));
                    // The separator goes only between items. For a path of three items, positions
                    // 0 and 1 get " › " after them and position 2 does not, which gives "A › B ›
                    // C". A path with no items still adds an empty TextView.
                    if (position < categoryPath.getCategoryPath().size() - 1) {
                        builder.append(" \u203A ");
                    }
                    position++;
                }
                // The fourth argument applies a style resource as the view's default style,
                // because this view is built in code rather than inflated.
                TextView path = new TextView(context, null, 0, R.style.ForaText_ContentDetails);
                path.setMovementMethod(SpanMovementMethod.getInstance());
                path.setSingleLine(false);
                path.setText(builder, TextView.BufferType.SPANNABLE);
                path.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                container.addView(path);
            }

            table.addView(row);

        }
    }

    /**
     * Returns -1 for DURATION, which is never split. Any entry for the row in expandedRows, even
     * false, counts as expanded and gives Integer.MAX_VALUE. Otherwise the limit is 5 when
     * hasContent is true and 3 when it is false. For example, an unexpanded ACTOR row gets 5 lines
     * for VOD content and 3 for an EPG programme.
     */
    private int getMaxLines(ContentShowDetailTextView.DetailType rowType, HashMap<ContentShowDetailTextView.DetailType, Boolean> expandedRows, boolean hasContent) {
        if (rowType == ContentShowDetailTextView.DetailType.DURATION) {
            return -1;
        }
        return expandedRows.get(rowType) == null ? hasContent ? 5 : 3 : Integer.MAX_VALUE;
    }

    /**
     * Maps each detail type to its label string, and a type without a case returns 0.
     */
    @StringRes
    private int getLabelResId(ContentShowDetailTextView.DetailType detailType) {
        switch (detailType) {
            case ORIGINAL_TITLE:
                return R.string.OriginalTitle;
            case TRANSLATED_TITLE:
                return R.string.TranslatedTitle;
            case DURATION:
                return R.string.Duration;
            case COUNTRIES:
                return R.string.Country;
            case RATING:
                return R.string.Rating;
            case LINKS:
                return R.string.Links;
            case GENRES:
                return R.string.Genres;
            case YEAR:
                return R.string.Year;
            case ACTOR:
                return R.string.Actors;
            case DIRECTOR:
                return R.string.Directors;
            case WRITER:
                return R.string.Screenwriters;
            case COMMENTARY:
                return R.string.Commentary;
            case PRESENTER:
                return R.string.Presenters;
            case PRODUCER:
                return R.string.Producers;
            case GUEST:
                return R.string.Guests;
            case CAMERA:
                return R.string.CameraPeopleType;
            case EDITOR:
                return R.string.EditorPeopleType;
            case MUSIC:
                return R.string.MusicPeopleType;
            case LANGUAGES:
                return R.string.Language;
            case OSCARS:
                return R.string.Oscars;
            case CATEGORIES:
                return R.string.Categories;
            default:
                return 0;
        }
    }

    /**
     * Binds without showAll, so collapsed rows keep their line limits.
     */
    public void bind(Context context, ContentShowDetailTextView.OnShowDetailListener onShowDetailListener, StringClickSpan.StringClickListener stringClickListener, CategoryPathSpan.CategoryPathListener categoryPathListener, VodContent vodContent, Epg epg, HashMap<ContentShowDetailTextView.DetailType, Boolean> expandedRows) {
        bindWithFlag(context, onShowDetailListener, stringClickListener, categoryPathListener, vodContent, epg, expandedRows, false);
    }

    /**
     * vodContent wins when both sources are given. The epg path sets no languages or categories
     * and merges no episode titles. Person, show, title, genre and duration fields are only
     * assigned when their source is present.
     */
    public void bindWithFlag(Context context, ContentShowDetailTextView.OnShowDetailListener onShowDetailListener, StringClickSpan.StringClickListener stringClickListener, CategoryPathSpan.CategoryPathListener categoryPathListener, VodContent vodContent, Epg epg, HashMap<ContentShowDetailTextView.DetailType, Boolean> expandedRows, boolean showAll) {
        // Kept in a field because the add*Row helpers read it for every row added in this call.
        this.showAll = showAll;
        ApiShow show = null;
        ApiEpisode episode = null;

        ArrayList<ApiPerson> persons = null;

        if (vodContent != null) {
            persons = vodContent.getPeople();
            show = vodContent.getShow();
            translatedTitle = vodContent.getTranslatedTitle();
            originalTitle = vodContent.getShowTitleOriginal();
            languages = ApiShowMapper.getLanguagesString(show);
            episode = show != null ? show.getEpisode() : null;
            // Episode titles are appended after the content's titles with ": ". For example, a
            // translated title "Series" and an episode title "Pilot" give "Series: Pilot". If the
            // content title is empty, the episode title is used on its own.
            if (episode != null) {
                String eTranslatedTitle = episode.getTranslatedTitle();
                if (!TextUtils.isEmpty(eTranslatedTitle)) {
                    if (!TextUtils.isEmpty(translatedTitle)) {
                        translatedTitle += ": " + eTranslatedTitle;
                    } else {
                        translatedTitle = eTranslatedTitle;
                    }
                }
                String eOriginalTitle = episode.getOriginalTitle();
                if (!TextUtils.isEmpty(eOriginalTitle)) {
                    if (!TextUtils.isEmpty(originalTitle)) {
                        originalTitle += ": " + eOriginalTitle;
                    } else {
                        originalTitle = eOriginalTitle;
                    }
                }
            }

            // The original title row is dropped unless the show's or the episode's original title
            // is non-null and differs from its title. For example, a show whose original title and
            // title are both "Home", with no episode, shows no original title.
            if (!(show != null && show.getOriginalTitle() != null && !show.getOriginalTitle().equals(show.getTitle())) &&
                    !(episode != null && episode.getOriginalTitle() != null && !episode.getOriginalTitle().equals(episode.getTitle()))) {
                originalTitle = null;
            }
            categories = vodContent.getCategoryPaths();
            genres = vodContent.getGenresString();
            // A duration of zero or less becomes null, and no row is added for it later.
            duration = vodContent.getDuration() > 0 ? DateTimeText.formatDuration(vodContent.getDuration()) : null;
        } else if (epg != null) {
            persons = epg.getPeople();
            show = epg.getShow();
            originalTitle = epg.getOriginalTitle();
            translatedTitle = epg.getTranslatedTitle();
            genres = epg.getGenresString();
            duration = epg.getDuration() > 0 ? DateTimeText.formatDuration(epg.getDuration()) : null;
        }

        // Each credit string holds the people in persons who have one role, built by
        // ApiShowMapper. A null or empty result adds no row.
        if (persons != null) {
            presenters = ApiShowMapper.getPeopleString(persons, CreditRole.PRESENTER);
            guests = ApiShowMapper.getPeopleString(persons, CreditRole.GUEST);
            commentary = ApiShowMapper.getPeopleString(persons, CreditRole.COMMENTARY);
            directors = ApiShowMapper.getPeopleString(persons, CreditRole.DIRECTOR);
            writers = ApiShowMapper.getPeopleString(persons, CreditRole.WRITER);
            producers = ApiShowMapper.getPeopleString(persons, CreditRole.PRODUCER);
            actors = ApiShowMapper.getPeopleString(persons, CreditRole.ACTOR);
            cameras = ApiShowMapper.getPeopleString(persons, CreditRole.CAMERA);
            editors = ApiShowMapper.getPeopleString(persons, CreditRole.EDITOR);
            music = ApiShowMapper.getPeopleString(persons, CreditRole.MUSIC);
        }

        // The table shows rows in the order of these calls.
        addDetailRow(ContentShowDetailTextView.DetailType.ORIGINAL_TITLE, originalTitle, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.TRANSLATED_TITLE, translatedTitle, expandedRows, onShowDetailListener);
        // Countries, Oscars, links and ratings need a show. They are computed here, before their
        // rows are added further down.
        if (show != null) {
            countries = ApiShowMapper.getCountriesString(show);
            oscars = ApiShowMapper.getAwardsString(show, ApiAward.AwardType.OSCARS);
            links = ApiShowMapper.getLinksSpannable(show, context, stringClickListener);
            ratings = ApiShowMapper.getAllRatings(show);
            addDetailRow(ContentShowDetailTextView.DetailType.COUNTRIES, countries, expandedRows, onShowDetailListener);
        }
        addDetailRow(ContentShowDetailTextView.DetailType.GENRES, genres, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.DURATION, duration, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.PRESENTER, presenters, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.GUEST, guests, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.COMMENTARY, commentary, expandedRows, onShowDetailListener);
        // Directors and actors pass vodContent != null as hasContent, so collapsed rows show up to
        // 5 lines for VOD items and 3 for EPG programmes.
        addExpandableRow(ContentShowDetailTextView.DetailType.DIRECTOR, directors, expandedRows, onShowDetailListener, vodContent != null);
        addDetailRow(ContentShowDetailTextView.DetailType.WRITER, writers, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.PRODUCER, producers, expandedRows, onShowDetailListener);
        addExpandableRow(ContentShowDetailTextView.DetailType.ACTOR, actors, expandedRows, onShowDetailListener, vodContent != null);
        addDetailRow(ContentShowDetailTextView.DetailType.CAMERA, cameras, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.EDITOR, editors, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.MUSIC, music, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.LANGUAGES, languages, expandedRows, onShowDetailListener);
        addDetailRow(ContentShowDetailTextView.DetailType.OSCARS, oscars, expandedRows, onShowDetailListener);
        // The last three rows use their own layouts and listeners rather than the line-limited
        // text row.
        addSpannableRow(ContentShowDetailTextView.DetailType.LINKS, links);
        addRatingsRow(ratings, stringClickListener);
        addCategoriesRow(categories, categoryPathListener);
    }
}
