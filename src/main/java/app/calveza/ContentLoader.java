/*
 * Wraps synchronous ApiClient requests for the end-of-playback screen in RxJava 1 observables.
 * Each public method hands a private loader to Observable.create with buffered backpressure, so
 * nothing is requested until subscription, and each subscription repeats the request on the
 * subscribing thread. Every loader calls onNext at most once and then onCompleted. A response with
 * a non-zero error type completes without a value, except in the category loader, which still
 * emits an empty list. The class keeps no fields, so calls share no state.
 */
package app.calveza;

import rx.Emitter;
import rx.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.calveza.EndScreenView.CategoryEntry;

import app.model3.HomeSection;
import app.model3.ItemType;
import app.model3.ServiceCategory;
import app.model3.ViewMode;

import app.model.items.ContentItem;

import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.model.ApiContent;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Graphics;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ContentCategoryResponse;
import tv.perception.android.net.GraphicsResponse;
import tv.perception.android.net.PvrAlbumsResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.android.net.request.ContentRequest;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class ContentLoader
{
    /**
     * Keeps input order and takes each entry's EPG item when present, otherwise its VOD item;
     * entries with neither are dropped, so three inputs where one has neither give two items.
     */
    private List<ContentItem> toContentItems(final List<ApiContent> contents)
    {
        List<ContentItem> contentItems = new ArrayList<>();

        for (ApiContent content : contents)
        {
            if (content.getEpg() != null)
                contentItems.add(content.getEpg());
            else if (content.getVod() != null)
                contentItems.add(content.getVod());
        }

        return contentItems;
    }

    /**
     * Requests, in one call, only those requested categories whose type is the content-category
     * section, then attaches converted contents to each returned category whose id matches a
     * requested one. The response's own category list is what gets emitted, not the requested
     * list.
     */
    private void fetchCategoryContents(List requestedCategories, int contentId, Emitter emitter)
    {
        List<Integer> categoryIds = new ArrayList<>();
        List<ApiContentCategory> categoryList = new ArrayList<>();

        for (ApiContentCategory category : (List<ApiContentCategory>) requestedCategories)
        {
            if (category.getType() == HomeSection.CONTENT_CATEGORY)
                categoryIds.add(category.getCategoryId());
        }

        // With no content categories among those requested, no request is made and an empty list
        // is emitted.
        if (!categoryIds.isEmpty())
        {
            // The VOD request carries the content id, and the player's restricted-content flag is
            // passed with it.
            ContentCategoryResponse response = ApiClient.getCategory(categoryIds, new ContentRequest(ServiceCategory.VOD, contentId), PlayerController.getInstance().isRestrictedContent());
            if (response.getErrorType() == 0)
            {
                if (response.getContentCategories() != null && !response.getContentCategories().isEmpty())
                {
                    for (ApiContentCategory responseCategory : response.getContentCategories())
                    {
                        for (ApiContentCategory requestedCategory : (List<ApiContentCategory>) requestedCategories)
                        {
                            if (responseCategory.getCategoryId() == requestedCategory.getCategoryId())
                            {
                                List<ApiContent> contents = responseCategory.getContents();
                                if (contents != null)
                                {
                                    List<ContentItem> contentItems = toContentItems(contents);
                                    responseCategory.setResponseData(contentItems);
                                }
                                break;
                            }
                        }
                    }
                }

                // A response without a category list leaves the empty list in place.
                if (response.getContentCategories() != null)
                    categoryList = response.getContentCategories();
            }
        }

        // Reached on every path, so subscribers always receive one list, which is empty when
        // nothing was requested or the request failed.
        emitter.onNext(categoryList);
        emitter.onCompleted();
    }

    /**
     * The profile guid is sent as its decimal string. With no album id, albums are listed and the
     * first of type ViewMode.ALL is used. If the listing fails or has no such album, the id stays
     * null and recordings are still requested with it.
     */
    private static void loadRecordings(final String parentAlbumId, final long profileGuid, Emitter emitter)
    {
        String albumId = parentAlbumId;
        if (albumId == null)
        {
            PvrAlbumsResponse albumsResponse = ApiClient.listAlbums(null);
            if (albumsResponse.getErrorType() == 0)
            {
                for (PvrAlbum album : albumsResponse.getAlbums())
                {
                    if (album.getType() == ViewMode.ALL)
                    {
                        albumId = album.getId();
                        break;
                    }
                }
            }
        }

        PvrRecordingsResponse recordingsResponse = ApiClient.listRecordings(albumId, Long.toString(profileGuid), UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height));
        if (recordingsResponse.getErrorType() == 0)
            emitter.onNext(recordingsResponse.getRecordings());

        emitter.onCompleted();
    }

    /**
     * Uses the list request with a one-element id list and emits only the first returned
     * recording; an error or empty result completes with no value.
     */
    private static void loadRecording(final int recordingId, Emitter emitter)
    {
        ArrayList<Integer> recordingIds = new ArrayList<>();
        recordingIds.add(recordingId);

        PvrRecordingsResponse response = ApiClient.getRecordings(recordingIds, UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height));
        if (response.getErrorType() == 0 && response.getRecordings() != null && !response.getRecordings().isEmpty())
            emitter.onNext(response.getRecordings().get(0));

        emitter.onCompleted();
    }

    /**
     * Walks each category path from its last item back toward the root and takes the first item
     * that is not a season, recording its image id, the sub-path from the root through it, and the
     * full path length. For the path cat12, s5 (series), x (season), x is skipped and s5 is taken,
     * with image id 12, sub-path cat12 and s5, and length 3.
     */
    private static void loadVodCategoryEntries(final VodContent content, Emitter emitter)
    {
        List<VodCategoryPathItem> rawCategories = new ArrayList<>();
        // Keyed by category id, so when two paths stop on the same category, both entries get the
        // later path's sub-path and length.
        Map<String, List<VodCategoryPathItem>> categoryPaths = new HashMap<>();
        Map<String, Integer> sizeMap = new HashMap<>();
        Set<Integer> imageIds = new androidx.collection.ArraySet<>();

        for (CategoryPath categoryPath : content.getCategoryPaths())
        {
            for (int index = categoryPath.getCategoryPath().size() - 1; index >= 0; index--)
            {
                VodCategoryPathItem categoryCurrent = categoryPath.getCategoryPath().get(index);

                if (categoryCurrent.getCategoryType() != VodCategory.Type.SEASON)
                {
                    // the image id comes from the digits of the root category id
                    Integer imageId = null;
                    try
                    {
                        // A root id with no digits throws here, which leaves the image id null.
                        imageId = Integer.parseInt(categoryPath.getCategoryPath().get(0).getCategoryId().replaceAll("[^0-9]", ""));
                    }
                    catch (NumberFormatException e) { }

                    categoryCurrent.setImageId(imageId);
                    rawCategories.add(categoryCurrent);
                    imageIds.add(imageId);

                    categoryPaths.put(categoryCurrent.getCategoryId(), categoryPath.getCategoryPath().subList(0, index + 1));
                    sizeMap.put(categoryCurrent.getCategoryId(), categoryPath.getCategoryPath().size());

                    break;
                }
            }
        }

        // One graphics request covers every collected image id, sized for the VOD browse grid.
        GraphicsResponse response = ApiClient.getGraphics(ItemType.VOD_CATEGORY, imageIds, App.getAppContext().getResources().getDimensionPixelOffset(R.dimen.vod_image_grid_browse_width), App.getAppContext().getResources().getDimensionPixelOffset(R.dimen.vod_image_grid_browse_height));
        if (response.getErrorType() == 0)
        {
            List<CategoryEntry> categoryEntries = new ArrayList<>();

            if (response.getErrorType() == 0)
            {
                List<Graphics> graphicsList = response.getGraphics();
                // Maps each graphic id to its URL; a category whose image id has no graphic gets a
                // null URL.
                Map<Integer, String> imageUrls = new HashMap<>();
                for (Graphics graphics : graphicsList)
                    imageUrls.put(graphics.getId(), graphics.getUrl());

                for (VodCategoryPathItem category : rawCategories)
                    categoryEntries.add(new CategoryEntry(category.getCategoryId(), category.getCategoryName(), imageUrls.get(category.getImageId()), categoryPaths.get(category.getCategoryId()), sizeMap.get(category.getCategoryId())));
            }

            // Emitted only when the graphics request succeeds; otherwise the observable completes
            // empty.
            emitter.onNext(categoryEntries);
        }

        emitter.onCompleted();
    }

    /**
     * Builds one synthetic category, titled with the localized RecommendedForYou string, from the
     * given VOD category with the content being played removed. For returned ids 4, 7 and 9 with
     * current id 7, index 1 is removed and 4 and 9 remain.
     */
    private static void loadRecommended(final String categoryId, final int currentContentId, Emitter emitter)
    {
        VodResponse categoryResponse = ApiClient.getVodCategory(categoryId, true, null, 0, 10);
        if (categoryResponse.getErrorType() == 0)
        {
            ApiContentCategory recommendedCategory = new ApiContentCategory();
            recommendedCategory.setName(App.getAppContext().getString(R.string.RecommendedForYou));

            int indexToRemove = -1;
            int index = 0;
            for (VodContent content : categoryResponse.getContents())
            {
                if (content.getId() == currentContentId)
                {
                    indexToRemove = index;
                    break;
                }

                index++;
            }

            if (indexToRemove > -1)
                categoryResponse.getContents().remove(indexToRemove);

            // The remaining contents are copied into a new list before being stored as the
            // category's response data.
            recommendedCategory.setResponseData(new ArrayList<>(categoryResponse.getContents()));
            List<ApiContentCategory> categories = new ArrayList<>();
            categories.add(recommendedCategory);

            emitter.onNext(categories);
        }

        emitter.onCompleted();
    }

    /**
     * An id of 0 emits null without a request; the presenter passes 0 when there is no next
     * episode, and its content observer hands that null to the view. Any other id emits the first
     * returned content, or nothing on error or an empty result.
     */
    private static void loadVodContent(int contentId, Emitter emitter)
    {
        if (contentId == 0)
        {
            emitter.onNext(null);
        }
        else
        {
            HashSet<Integer> contentIds = new HashSet<>();
            contentIds.add(contentId);

            VodResponse response = ApiClient.getVodContent(contentIds);
            if (response.getErrorType() == 0)
            {
                List<VodContent> contents = response.getContents();
                if (!contents.isEmpty())
                    emitter.onNext(contents.get(0));
            }
        }

        emitter.onCompleted();
    }

    /**
     * The observable is cold: the request runs once per subscription, and buffered backpressure
     * holds the single value until it is requested.
     */
    public Observable<List<ApiContentCategory>> categories(final List<ApiContentCategory> requestedCategories, final int contentId)
    {
        return Observable.create(emitter -> fetchCategoryContents(requestedCategories, contentId, emitter), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<List<PvrRecording>> recordings(final String parentAlbumId, final long profileGuid)
    {
        return Observable.create(emitter -> loadRecordings(parentAlbumId, profileGuid, emitter), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<PvrRecording> recording(final int recordingId)
    {
        return Observable.create(emitter -> loadRecording(recordingId, emitter), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<List<CategoryEntry>> vodCategories(final VodContent content)
    {
        return Observable.create(emitter -> loadVodCategoryEntries(content, emitter), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<List<ApiContentCategory>> recommended(final String categoryId, final int currentContentId)
    {
        return Observable.create(emitter -> loadRecommended(categoryId, currentContentId, emitter), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<VodContent> vodContent(final int contentId)
    {
        return Observable.create(emitter -> loadVodContent(contentId, emitter), Emitter.BackpressureMode.BUFFER);
    }
}
