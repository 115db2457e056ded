package app.session;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model3.ChannelGroup;
import app.model3.Feature;

import tv.perception.android.App;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ChannelsResponse;
import tv.perception.clients.mobile.android.R;

/**
 * Process-wide channel metadata: the master channel list plus derived indexes and
 * category buckets (genres, languages, playable, HD, 4K, PLTV, PVR).
 *
 * <p><b>Threading:</b> rebuilds, clears and the snapshot reads hold {@link #lock}.
 */
public class ChannelRegistry2 extends CategoryList {
	private static ArrayList<Channel> channels = new ArrayList<>();
	private static ArrayList<Integer> playableChannelIds = new ArrayList<>();
	private static ArrayList<Category> genres = new ArrayList<>();
	private static ArrayList<Category> languages = new ArrayList<>();
	private static Map<Integer, Integer> channelIndexById = new LinkedHashMap<>();
	private static Map<Integer, Integer> hdChannelIndexById = new LinkedHashMap<>();
	private static Map<Integer, Integer> fourKChannelIndexById = new LinkedHashMap<>();
	private static Map<Integer, Integer> pltvChannelIndexById = new LinkedHashMap<>();
	private static Map<Integer, Integer> pvrChannelIndexById = new LinkedHashMap<>();
	private static boolean allChannelsSkipped = false;
	private static long lastUpdateTime;

	private static final Object lock = new Object();

	/** @return the language Category list. */
	public static List<Category> getLanguages() {
		return languages;
	}

	/**
	 * Builds the category menu (list of all TV categories with their respective channel lists).
	 *
	 * @return list of categories
	 */
	public static List<Category> buildCategoryMenu() {
		// Menu order is fixed: All, Playable, Favorites, HD, 4K, PLTV, PVR. The tag strings must
		// match the ones getChannelIdsForCategory checks.
		ArrayList<Category> categoryList = new ArrayList<>();

		addCategory(categoryList, App.getAppContext().getString(R.string.AllTVChannels), "EXTRA_CATEGORY_ALL");

		if (hasPlayableChannels())
			addCategory(categoryList, App.getAppContext().getString(R.string.PlayableChannels), "EXTRA_CATEGORY_PLAYABLE");

		addCategory(categoryList, App.getAppContext().getString(R.string.Favorites), "EXTRA_CATEGORY_FAVORITES");

		if (hasHdChannels())
			addCategory(categoryList, "HD", "EXTRA_CATEGORY_HD");

		if (hasFourKChannels())
			addCategory(categoryList, "4K", "EXTRA_CATEGORY_4K");

		if (hasPltvChannels())
			addCategory(categoryList, App.getAppContext().getString(R.string.PltvTitle), "EXTRA_CATEGORY_PLTV");

		if (hasPvrChannels())
			addCategory(categoryList, App.getAppContext().getString(R.string.Pvr), "EXTRA_CATEGORY_PVR");

		return categoryList;
	}

	/**
	 * Wraps around: searches forward from the current position, then from the start up to it,
	 * passing over channels marked skipped. The current channel itself is never returned. Example:
	 * playable ids [10, 20, 30] with current 30 gives 10. Returns 0 when all channels are skipped
	 * or no other playable channel is unskipped.
	 */
	public static int getNextChannelId(int channelId) {
		if (allChannelsSkipped) return 0;

		final int index = indexOfChannelId(channelId);
		for (int i = index + 1; i < playableChannelIds.size(); i++)
			if (!getChannel(playableChannelIds.get(i)).isSkipped())
				return playableChannelIds.get(i);
		for (int i = 0; i < index; i++)
			if (!getChannel(playableChannelIds.get(i)).isSkipped())
				return playableChannelIds.get(i);

		return 0;
	}

	/** @return the live list of playable channel ids. */
	public static ArrayList<Integer> getPlayableChannelIds() {
		return playableChannelIds;
	}

	/** @return channel id at {@code index} or -1 if out of range. */
	public static int getChannelIdAt(int index) {
		// A negative index reaches get and throws; only indexes past the end return -1.
		if (playableChannelIds.size() > index)
			return playableChannelIds.get(index);
		return -1;
	}

	/**
	 * Returns 0 both for the first id and for an id not in the playable list, so an unknown id
	 * makes navigation start from position 0.
	 */
	public static int indexOfChannelId(int channelId) {
		for (int i = 0; i < playableChannelIds.size(); i++)
			if (playableChannelIds.get(i) == channelId)
				return i;
		return 0;
	}

	public static int getPlayableCount() {
		return playableChannelIds.size();
	}

	/** @return snapshot list of channel ids with PLTV enabled, in current index order. */
	public static List<Integer> getPltvChannelIds() {
		synchronized (lock) {
			return new ArrayList<>(pltvChannelIndexById.keySet());
		}
	}

	public static int getChannelIndex(int channelId) {
		final Integer index = channelIndexById.get(channelId);
		// Unknown ids map to 0, the same as the first channel.
		return index != null ? index : 0;
	}

	/**
	 * Mirror of getNextChannelId: searches backward from the current position, then from the end
	 * down to it. Example: playable ids [10, 20, 30] with current 10 gives 30.
	 */
	public static int getPreviousChannelId(int channelId) {
		if (allChannelsSkipped)
			return 0;

		final int index = indexOfChannelId(channelId);
		for (int i = index - 1; i >= 0; i--)
			if (!getChannel(playableChannelIds.get(i)).isSkipped())
				return playableChannelIds.get(i);
		for (int i = playableChannelIds.size() - 1; i > index; i--)
			if (!getChannel(playableChannelIds.get(i)).isSkipped())
				return playableChannelIds.get(i);

		return 0;
	}

	/** @return snapshot list of channel ids with PVR enabled, in current index order. */
	public static List<Integer> getPvrChannelIds() {
		synchronized (lock) {
			return new ArrayList<>(pvrChannelIndexById.keySet());
		}
	}

	public static int getChannelId(int index) {
		if (channels.size() <= index)
			return 0;

		return channels.get(index).getId();
	}

	/** Clears all registry state — list, indexes, and category buckets. */
	public static void clear() {
		synchronized (lock) {
			lastUpdateTime = 0L;
			channels = new ArrayList<>();
			channelIndexById = new LinkedHashMap<>();
			playableChannelIds = new ArrayList<>();
			genres = new ArrayList<>();
			languages = new ArrayList<>();
			hdChannelIndexById = new LinkedHashMap<>();
			fourKChannelIndexById = new LinkedHashMap<>();
			pvrChannelIndexById = new LinkedHashMap<>();
			pltvChannelIndexById = new LinkedHashMap<>();
		}
	}

	/**
	 * A category is offered only when its feature is enabled and it holds at least one channel but
	 * not all of them. A bucket equal to the full list adds nothing to the menu.
	 */
	public static boolean hasFourKChannels() {
		final int fourKCount = getFourKChannelCount();
		return SessionConfig.isFeatureEnabled(Feature.CHANNEL_CATEGORY_4K) && fourKCount > 0 && channels.size() > fourKCount;
	}

	public static boolean hasHdChannels() {
		final int hdCount = getHdChannelCount();
		return SessionConfig.isFeatureEnabled(Feature.CHANNEL_CATEGORY_HD) && hdCount > 0 && channels.size() > hdCount;
	}

	/**
	 * Same rule without a feature flag: shown only when some but not all channels are playable.
	 */
	public static boolean hasPlayableChannels() {
		return playableChannelIds.size() != channels.size() && playableChannelIds.size() > 0;
	}

	public static boolean hasPltvChannels() {
		final int pltvCount = getPltvChannelCount();
		return SessionConfig.isFeatureEnabled(Feature.CHANNEL_CATEGORY_PLTV) && pltvCount > 0 && channels.size() > pltvCount;
	}

	public static boolean hasPvrChannels() {
		final int pvrCount = getPvrChannelCount();
		return SessionConfig.isFeatureEnabled(Feature.CHANNEL_CATEGORY_PVR) && pvrCount > 0 && channels.size() > pvrCount;
	}

	/**
	 * Pushes the favorite state for a single channel to the server.
	 *
	 * @param favorite true to mark as favorite, false to unmark
	 * @param channelId the channel id to update
	 */
	private static void pushFavoriteToServer(boolean favorite, int channelId) {
		ApiClient.setFavoriteChannel(ChannelGroup.TV, favorite, channelId);
	}

	/** @return language Category at {@code index} or an empty Category if out of range. */
	public static Category getLanguageAt(int index) {
		return languages.size() <= index ? new Category() : languages.get(index);
	}

	/**
	 * Finds a language Category by id using a linear scan on each call.
	 */
	public static Category findLanguageById(int id) {
		for (Category category : languages) {
			if (category.getId() == id)
				return category;
		}
		return null;
	}

	public static int indexOfLanguageName(String name) {
		if (name != null) {
			int count = 0;
			for (Category c : languages) {
				if (name.equals(c.getName()))
					return count;
				count++;
			}
		}
		return -1;
	}

	public static int getLanguageCount() {
		return languages.size();
	}

	/**
	 * Internal rebuild path: clears all state and repopulates from the supplied lists.
	 * Holds the lock for the entire rebuild so {@link #channels} and the index maps
	 * never drift out of sync.
	 */
	private static void populate(List<Channel> channelList, List<Category> genresList, List<Category> languagesList) {
		// Every field is replaced with a new object rather than cleared in place. loadChannels
		// passes the current genres and languages lists in as arguments, so clearing them in place
		// would empty its own input before the addAll calls below.
		synchronized (lock) {
			lastUpdateTime = System.currentTimeMillis();
			channels = new ArrayList<>();
			channelIndexById = new LinkedHashMap<>();
			playableChannelIds = new ArrayList<>();
			genres = new ArrayList<>();
			languages = new ArrayList<>();
			hdChannelIndexById = new LinkedHashMap<>();
			fourKChannelIndexById = new LinkedHashMap<>();
			pvrChannelIndexById = new LinkedHashMap<>();
			pltvChannelIndexById = new LinkedHashMap<>();
			// Starts true and flips on the first non-skipped channel, so a null or empty list
			// leaves it true and next/previous navigation returns 0.
			allChannelsSkipped = true;

			if (channelList != null) {
				for (Channel channel : channelList) {
					channels.add(channel);
					// All index maps store positions into channels, so they hold only against the
					// list built in this same pass.
					final int index = channels.indexOf(channel);
					channelIndexById.put(channel.getId(), index);

					if (channel.isPlayable())
						playableChannelIds.add(channel.getId());

					if (!channel.isSkipped())
						allChannelsSkipped = false;

					if (channel.getStreamResolutions().contains("HD"))
						hdChannelIndexById.put(channel.getId(), index);
					if (channel.getStreamResolutions().contains("_4K"))
						fourKChannelIndexById.put(channel.getId(), index);
					if (channel.isPvrEnabled())
						pvrChannelIndexById.put(channel.getId(), index);
					if (channel.getPltvTimespan() > 0)
						pltvChannelIndexById.put(channel.getId(), index);
				}
			}

			// Runs after the loop because getChannel needs the finished channelIndexById. A stored
			// id with no channel gets a throwaway placeholder, so marking it has no effect. The
			// next loop then removes such ids through the iterator of the collection
			// getTvFavorites returns.
			if (UserSession.isGuestProfile()) {
				for (int favoriteChannelId : Favorites.getTvFavorites())
					getChannel(favoriteChannelId).setFavorite(true);

				// drop stored favorites whose channel is no longer in the list
				for (Iterator<Integer> it = Favorites.getTvFavorites().iterator(); it.hasNext(); ) {
					if (channelIndexById.get(it.next()) == null)
						it.remove();
				}
			}

			if (genresList != null)
				genres.addAll(genresList);

			if (languagesList != null)
				languages.addAll(languagesList);
		}
	}

	/** Loads channels + categories from a server response. */
	public static void loadFromResponse(ChannelsResponse response) {
		// A null list in the response leaves that part of the registry empty.
		populate(response.getChannels(), response.getGenres(), response.getLanguages());
	}

	/**
	 * Loads a fresh channel list while keeping the existing
	 * genre and language categories.
	 */
	public static void loadChannels(List<Channel> channelList) {
		// Replaces channels only. The current genres and languages are passed back in and re-added
		// after the rebuild.
		populate(channelList, genres, languages);
	}

	/**
	 * Sets the favorite status of a channel and pushes the change to the server
	 * (or local Favorites for guest profiles). Also fires the
	 * {@code update_channel_favorites} broadcast so observers refresh.
	 *
	 * @param channelId the channel id to update
	 * @param isFavorite true to mark as favorite, false to unmark
	 */
	public static void setChannelFavorite(int channelId, boolean isFavorite) {
		// For an unknown id this sets the flag on a placeholder. The local or server update and
		// the broadcast still happen.
		getChannel(channelId).setFavorite(isFavorite);

		if (UserSession.isGuestProfile()) {
			// manually add/remove channel id from local Favorites object
			Favorites.setTvFavorite(channelId, isFavorite);
		}
		else {
			// The server push runs on its own thread. The broadcast below is sent without waiting
			// for it, so observers see the new state before the server has it.
			new Thread(() -> pushFavoriteToServer(isFavorite, channelId)).start();
		}

		final Intent intent = new Intent("update_channel_favorites");
		// The extra carries the new favorite state.
		intent.putExtra("is_vod_content_favorited", isFavorite);
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
	}

	public static boolean isChannelListExpired() {
		// 240 * 60 * 1000 = 14,400,000 ms, four hours, which fits in int. After clear or
		// expireCache lastUpdateTime is 0, so the list counts as expired at once.
		return lastUpdateTime + 240 * 60 * 1000 < System.currentTimeMillis();
	}

	public static int getChannelCount() {
		return channels.size();
	}

	public static boolean isChannelAccessible(int channelId) {
		return !getChannel(channelId).isProtected() && !getChannel(channelId).isLocked();
	}

	public static Channel getChannelAt(int index) {
		return channels.size() <= index ? new Channel() : channels.get(index);
	}

	public static int getFourKChannelCount() {
		return fourKChannelIndexById.size();
	}

	public static int getHdChannelCount() {
		return hdChannelIndexById.size();
	}

	public static int getPltvChannelCount() {
		return pltvChannelIndexById.size();
	}

	public static int getPvrChannelCount() {
		return pvrChannelIndexById.size();
	}

	/** Forces the next {@link #isChannelListExpired()} check to return true. */
	public static void expireCache() {
		lastUpdateTime = 0L;
	}

	/** @return genre Category at {@code index} or an empty Category if out of range. */
	public static Category getGenreAt(int index) {
		return genres.size() <= index ? new Category() : genres.get(index);
	}

	/**
	 * Finds a genre Category by id using a linear scan on each call.
	 */
	public static Category findGenreById(int id) {
		for (Category category : genres) {
			if (category.getId() == id)
				return category;
		}
		return null;
	}

	public static int indexOfGenreName(String name) {
		if (name != null) {
			int count = 0;
			for (Category c : genres) {
				if (name.equals(c.getName()))
					return count;
				count++;
			}
		}
		return -1;
	}

	public static int getGenreCount() {
		return genres.size();
	}

	/** @return snapshot list of all 4K channel ids, in current index order. */
	public static List<Integer> getFourKChannelIds() {
		synchronized (lock) {
			return new ArrayList<>(fourKChannelIndexById.keySet());
		}
	}

	/** @return snapshot list of every channel id in the registry, in current index order. */
	public static List<Integer> getAllChannelIds() {
		synchronized (lock) {
			return new ArrayList<>(channelIndexById.keySet());
		}
	}

	/**
	 * Looks up a channel by id. Returns an empty placeholder instance when the
	 * id is not registered.
	 */
	public static Channel getChannel(int channelId) {
		synchronized (lock) {
			final Integer index = channelIndexById.get(channelId);
			if (index != null)
				return channels.get(index);
		}
		// Unknown ids get a new empty Channel, so setters called on the result change nothing in
		// the registry.
		return new Channel();
	}

	/** @return the channel with the given id, or null if not found. */
	public static Channel findChannel(int channelId) {
		synchronized (lock) {
			final Integer index = channelIndexById.get(channelId);
			return index != null ? channels.get(index) : null;
		}
	}

	/** @return a fresh list of cloned channel copies. */
	public static ArrayList<Channel> getChannelCopies() {
		final ArrayList<Channel> copies = new ArrayList<>();
		// Cloning under the lock takes every copy from one rebuilt list.
		synchronized (lock) {
			for (Channel channel : channels)
				copies.add(channel.getClone());
		}
		return copies;
	}

	/** @return the live channel-id -> index map. NOT a defensive copy. */
	public static Map<Integer, Integer> getChannelIndexMap() {
		return channelIndexById;
	}

	/** @return ArrayList of favorite channel ids. */
	public static ArrayList<Integer> getFavoriteChannelIds() {
		ArrayList<Integer> favorites = new ArrayList<>();

		synchronized (lock) {
			for (int i = 0; i < getChannelCount(); i++) {
				if (getChannelAt(i).isFavorite()) {
					favorites.add(getChannelAt(i).getId());
				}
			}
		}

		return favorites;
	}

	/** @return list of genre Categories tagged for navigation. */
	public static List<Category> getGenreCategories() {
		ArrayList<Category> categoryList = new ArrayList<>();
		for (Category category : getGenres()) {
			// setTag changes the shared Category objects held in genres, not copies.
			category.setTag("EXTRA_CATEGORY_GENRES");
			appendCategory(categoryList, category);
		}
		return categoryList;
	}

	/** @return the live genre Category list. */
	public static List<Category> getGenres() {
		return genres;
	}

	/** @return snapshot list of all HD channel ids, in current index order. */
	public static List<Integer> getHdChannelIds() {
		synchronized (lock) {
			return new ArrayList<>(hdChannelIndexById.keySet());
		}
	}

	/**
	 * Collects the channel ids that belong to the given logical category (or
	 * genre/language bucket) so callers can iterate them in a uniform way.
	 *
	 * @param categoryReference top-level category identifier
	 * @param categoryId id of the sub-category (genre/language) when
	 *     {@code categoryReference} identifies a generic bucket; ignored otherwise
	 * @return list of channel ids in the requested category (possibly empty)
	 */
	public static List<Integer> getChannelIdsForCategory(String categoryReference, int categoryId) {
		List<Integer> ids = new ArrayList<>();

		if (categoryReference.equals("EXTRA_CATEGORY_ALL"))
			ids.addAll(getAllChannelIds());
		else if (categoryReference.equals("EXTRA_CATEGORY_PLAYABLE") && hasPlayableChannels())
			ids.addAll(getPlayableChannelIds());
		else if (categoryReference.equals("EXTRA_CATEGORY_FAVORITES"))
			ids.addAll(getFavoriteChannelIds());
		else if (categoryReference.equals("EXTRA_CATEGORY_HD"))
			ids.addAll(getHdChannelIds());
		else if (categoryReference.equals("EXTRA_CATEGORY_4K"))
			ids.addAll(getFourKChannelIds());
		else if (categoryReference.equals("EXTRA_CATEGORY_PLTV"))
			ids.addAll(getPltvChannelIds());
		else if (categoryReference.equals("EXTRA_CATEGORY_PVR"))
			ids.addAll(getPvrChannelIds());
		else {
			// Any reference not matched above, other than genres, is treated as a language filter
			// on categoryId.
			final boolean filterByGenre = categoryReference.equals("EXTRA_CATEGORY_GENRES");

			// linear scan (not using channelIndexById); ordering follows {@link #channels}
			int count, index;
			for (int channelIndex = 0; channelIndex < getChannelCount(); channelIndex++) {
				if (filterByGenre)
					count = getChannelAt(channelIndex).getGenreId();
				else
					count = getChannelAt(channelIndex).getLanguageId();

				index = getChannelId(channelIndex);
				if (count == categoryId)
					ids.add(index);
			}
		}

		return ids;
	}

	/** @return list of language Categories tagged for navigation. */
	public static List<Category> getLanguageCategories() {
		final ArrayList<Category> categoryList = new ArrayList<>();
		for (Category category : getLanguages()) {
			// setTag changes the shared Category objects held in languages, not copies.
			category.setTag("EXTRA_CATEGORY_LANGUAGES");
			appendCategory(categoryList, category);
		}
		return categoryList;
	}
}
