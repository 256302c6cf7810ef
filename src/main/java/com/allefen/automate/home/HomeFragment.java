package com.allefen.automate.home;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchCallback;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;
import com.allefen.automate.ui.HomeItemRecyclerAdapter;
import com.allefen.automate.ui.UpdateNotices;
import com.allefen.automate.ui.themes.Theme;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Home screen: the cards of BaseActivity.homeItems (weather, music, phone, calendar event,
 * directions, messages, traffic cams) in a list or grid. Cards are dragged to reorder and swiped
 * away. BaseActivity's NOTIFICATION_* receiver calls updateCard, updateCards, removeCard and
 * insertCard as the card sources post their changes.
 */
public class HomeFragment extends AutoMateFragment {

    @Inject WeatherUpdater weatherUpdater;
    @Inject LocationTracker locationTracker;
    @Inject ContactManager contactManager;
    @Inject TtsSpeaker voiceBridge;
    @Inject AbstractVoiceController voiceController;
    @Inject MusicPlayer musicPlayer;

    private RecyclerView cardsRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private HomeItemRecyclerAdapter adapter;
    /**
     * List size when the adapter was last redrawn in full. Card sources add cards to the list
     * directly, so a different size means rows were added that the adapter was never told of.
     */
    private int shownCount = -1;

    /**
     * The adapter edits this list in place, so it is the shared home list itself.
     */
    private final List<AppCard> cards = BaseActivity.homeItems;

    /**
     * Adds the cards this screen starts with: the tutorial card until it is dismissed, the update
     * notice after an upgrade, the music player's card and the weather card, filled from the
     * cache and then refreshed.
     */
    private void loadInitialCards() {
        if (SharedPrefs.getBoolean("SHOW_TUTORIAL_NOTIF", true)) {
            AppCard tutorial = HomeItemFactory.getCard(AppCard.CardType.TUTORIAL, true);
            if (tutorial != null) {
                tutorial.setTitle(AppUtils.getFormattedString(R.string.home_item_tutorial));
                tutorial.setSubtitle(AppUtils.getFormattedString(R.string.tutorial_home_summary));
                tutorial.saveIcon(AppUtils.decodeScaledResource(R.drawable.default_tutorial,
                        AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size),
                        AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size)));
            }
        }

        if (HomeItemFactory.isEnabled(AppCard.CardType.UPDATE) && UpdateNotices.isVersionUpgraded(getActivity())) {
            UpdateNotices.createUpdateCard();
        }

        if (HomeItemFactory.isEnabled(AppCard.CardType.MUSIC)) {
            musicPlayer.updateAppIcon(musicPlayer.getAppInfo());
        }

        if (HomeItemFactory.isEnabled(AppCard.CardType.WEATHER)) {
            AppCard weather = HomeItemFactory.getCard(AppCard.CardType.WEATHER, true);
            if (weather != null && weather.getTitle() == null) {
                weather.setTitle(AppUtils.getFormattedString(R.string.loading));
            }
            weatherUpdater.update(true);
        }
    }

    /**
     * Rebinds the first card of the type. When cards were added behind the adapter's back, the
     * whole list is redrawn instead.
     */
    public void updateCard(AppCard.CardType type) {
        if (adapter != null) {
            if (adapter.indexOfType(type) < 0 || cards.size() != shownCount) {
                redrawAll();
            } else {
                adapter.refreshType(type);
            }
        }
    }

    private void redrawAll() {
        shownCount = cards.size();
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the given cards as the whole home list, in card order, and redraws it.
     */
    public void updateCards(List<AppCard> newCards) {
        synchronized (cards) {
            if (newCards != cards) {
                cards.clear();
                cards.addAll(newCards);
            }
            Collections.sort(cards, HomeCards.ORDER);
        }

        if (adapter != null) {
            redrawAll();
        }
    }

    /**
     * Removes the card at the index, offering undo when asked. An index of -1 does nothing.
     */
    public void removeCard(int index, boolean allowUndo) {
        if (adapter != null) {
            int before = cards.size();
            adapter.removeItem(index, allowUndo);
            shownCount -= before - cards.size();
        } else if (index >= 0 && index < cards.size()) {
            cards.remove(index);
        }
    }

    /**
     * Shows a card that HomeItemFactory.addCard has already put on the list at this index.
     */
    public void insertCard(AppCard card, int index) {
        if (adapter != null && index >= 0 && index < cards.size() && cards.get(index) == card) {
            shownCount++;
            adapter.notifyItemInserted(index);
            if (index == 0 && cardsRecyclerView != null) {
                cardsRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Undo of a swipe: puts the card back where it was.
     */
    public void restoreItem(AppCard card, int position) {
        if (cards.contains(card)) {
            return;
        }

        int index = Math.max(0, Math.min(position, cards.size()));
        cards.add(index, card);

        if (adapter != null) {
            shownCount++;
            adapter.notifyItemInserted(index);
            adapter.notifyItemRangeChanged(index, cards.size());
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();
        fragmentTag = AppUtils.getFormattedString(R.string.ab_title_home);
        refresh(getClass().getSimpleName());
    }

    @Override
    public void applyTheme(Theme theme) {
        if (adapter != null) {
            adapter.refreshAll();
        }
    }

    /**
     * Landscape uses the narrower side padding; a grid also takes the column count for the
     * orientation.
     */
    @Override
    public void onActiveChanged(boolean isActive) {
        if (cardsRecyclerView == null) {
            return;
        }

        int padding = AppUtils.getDimensionPixels(isActive
                ? R.dimen.listview_padding_landscape
                : R.dimen.listview_padding_portrait);
        cardsRecyclerView.setPadding(padding, cardsRecyclerView.getPaddingTop(), padding,
                cardsRecyclerView.getPaddingBottom());

        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(AppUtils.getGridColumns());
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        if (adapter != null) {
            adapter.refreshAll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        cardsRecyclerView = (RecyclerView) rootView.findViewById(R.id.home_cards_recyclerview);

        try {
            loadInitialCards();
            updateCards(cards);

            adapter = new HomeItemRecyclerAdapter(this, cards, weatherUpdater, contactManager,
                    voiceBridge, voiceController, themeManager, musicPlayer);

            // The layout type is chosen once here. onActiveChanged only updates the span count.
            if (AppUtils.isGridItemEnabled(HomeFragment.class.getCanonicalName())) {
                layoutManager = new GridLayoutManager(getActivity(), AppUtils.getGridColumns());
            } else {
                layoutManager = new LinearLayoutManager(getActivity());
            }

            cardsRecyclerView.setLayoutManager(layoutManager);
            cardsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            cardsRecyclerView.setAdapter(adapter);
            shownCount = cards.size();

            // Drag reorders through adapter.onItemMove, swipe removes through onItemDismiss.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
            itemTouchHelper.attachToRecyclerView(cardsRecyclerView);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in HomeFragment.onCreateView()");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (cardsRecyclerView != null) {
            cardsRecyclerView.setAdapter(null);
        }
        adapter = null;

        super.onDestroy();
    }
}
