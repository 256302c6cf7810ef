/*
 * Hosts the desk portal's help center, community and ticket screens in one content container,
 * swapping or stacking fragments as the user uses the drawer or picks items inside a screen. On a
 * fresh launch, intent extras choose the first screen, and only when none applies is the drawer's
 * default module opened. Detail screens are added on top of the current fragment, usually onto the
 * back stack, and the covered fragment's options menu is hidden. Back navigation then restores the
 * title, menu and search of whichever fragment surfaces. mSelectedModuleId tracks the active
 * drawer module, and the title fields survive recreation through the saved-state bundle. Ticket
 * and topic details can hold their list as target fragment, so a back press can tell the list to
 * refresh through onActivityResult.
 */
package com.zoho.deskportalsdk.android.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.contract.DeskCommunityContract;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityArchCategoryFragment;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityBaseFragment;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityTopicDetailsArchFragment;
import com.zoho.deskportalsdk.android.fragment.DeskCommunityTopicsListArchFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArchBaseFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArchCategoryFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArchSubCategoryFragment;
import com.zoho.deskportalsdk.android.fragment.DeskKBArticleDetailsFragment;
import com.zoho.deskportalsdk.android.fragment.DeskTicketDetailsFragment;
import com.zoho.deskportalsdk.android.fragment.DeskTicketsListFragment;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.util.List;

/**
 * Fragments call back into this activity through DeskFragmentInteraction and DeskCommunityContract
 * to open the next screen; the drawer, navigation view, title view, moduleIdx and
 * mSelectedModuleId are used here but not declared in this class.
 */
public class DeskNavigationActivity extends DeskNavigationBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, DeskFragmentInteraction, DeskCommunityContract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, for example after rotation. The
        // fragment manager restores the displayed fragments by itself, so only titles and the
        // module id are restored; adding a fragment here would stack a duplicate.
        if (savedInstanceState != null) {
            setTitleOnOrientationChange(savedInstanceState);
        } else {
            // Each id extra defaults to -1, meaning absent. The checks below give precedence to
            // article id, then category id, then permalink, then topic id, then the default
            // module; an intent carrying both article 5 and category 7 opens article 5 only.
            long categoryId = getIntent().getLongExtra("helpCenterCategoryId",-1);
            long articleId = getIntent().getLongExtra("helpCenterArticleId",-1);
            long topicId = getIntent().getLongExtra("communityTopicId",-1);
            String permalink = getIntent().getStringExtra("helpcenterPermalink");
            boolean isCategory = getIntent().getBooleanExtra("isCategory",false);

            if(articleId != -1){
                // The container is still empty here, so the article is added without a back-stack
                // entry and the help center title is set.
                onHelpCenterArticleItemSelected(articleId, null , ZDeskEvents.SourceOfTheEvent.KB_LAUNCH_WITH_ARTICLE_ID);
            }
            else if(categoryId != -1 ){
                String categoryTitle = getIntent().getStringExtra("helpCenterCategoryTitle");
                onHelpCenterCategoryItemSelected(categoryTitle,categoryId);
            }
            else if(!TextUtils.isEmpty(permalink)){
                if(isCategory){
                    openHCCategoryWithPermalink(permalink);
                }else{
                    openHCArticleWithPermalink(permalink);
                }
            }
            else if(topicId != -1){
                openTopicDetails(topicId , ZDeskEvents.SourceOfTheEvent.TOPIC_LAUNCH_WITH_TOPIC_ID);
            }
            else{
                // With no deep-link extras, the module at moduleIdx is opened as if the user had
                // tapped it in the drawer.
                MenuItem item = mDeskNavigationView.getMenu().getItem(moduleIdx);
                onNavigationItemSelected(item);
            }
        }
    }

    /**
     * Shows the article as the first screen, with no back-stack entry, so Back leaves the activity
     * instead of revealing an empty container.
     */
    private void openHCArticleWithPermalink(String permalink) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        DeskKBArticleDetailsFragment articleDetailsFragment = DeskKBArticleDetailsFragment.newInstance(permalink, ZDeskEvents.SourceOfTheEvent.KB_LAUNCH_WITH_PERMA_LINK);
        fragmentTransaction.add(R.id.content_container, articleDetailsFragment);
        setDeskTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        fragmentTransaction.commit();

    }

    /**
     * Same as the article path, but the permalink is handed to the sub-category screen.
     */
    private void openHCCategoryWithPermalink(String permalink) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        DeskKBArchSubCategoryFragment currentFragment  = DeskKBArchSubCategoryFragment.newInstance(permalink);

        fragmentTransaction.add(R.id.content_container, currentFragment);
        setDeskTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        fragmentTransaction.commit();
    }

    /**
     * Opens a topic as the first screen with the community title; no back-stack entry is added.
     */
    private void openTopicDetails(long topicId, ZDeskEvents.SourceOfTheEvent eventSourceName) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        DeskCommunityTopicDetailsArchFragment communityTopicDetails = DeskCommunityTopicDetailsArchFragment.newInstance(topicId, eventSourceName);
        fragmentTransaction.add(R.id.content_container, communityTopicDetails);
        setDeskTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        fragmentTransaction.commit();
    }

    /**
     * Keys must match those written in onSaveInstanceState. getInt yields 0 if the key is absent.
     */
    private void setTitleOnOrientationChange(Bundle savedInstanceState) {
        mCommunityCategoryTitle = savedInstanceState.getString("communityCategoryTitle");
        mCommunitySubCategoryTitle = savedInstanceState.getString("communitySubCategoryTitle");
        mCurrentTitle = savedInstanceState.getString("currentTitle");
        mSelectedModuleId = savedInstanceState.getInt("selectedModuleId");
        setDeskTitle(mCurrentTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("communityCategoryTitle", mCommunityCategoryTitle);
        outState.putString("communitySubCategoryTitle", mCommunitySubCategoryTitle);
        // The text shown on screen is saved rather than mCurrentTitle, because setDeskTitle
        // updates only the view and never mCurrentTitle.
        outState.putString("currentTitle", mDeskTitle.getText().toString());
        outState.putInt("selectedModuleId", mSelectedModuleId);
    }

    /**
     * Runs in three steps: notify the list if the top detail screen asks for it, then close the
     * drawer or perform the normal back action, then fix the title, menu and search for the
     * fragment now on top.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        //This gives the current fragment being displayed in the content area
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        // The list is notified only when the drawer is closed, because in that case Back merely
        // closes the drawer and the detail screen stays. The target and its request code (-1) come
        // from the setTargetFragment calls in this class.
        if(((currentFragment instanceof DeskTicketDetailsFragment && ((DeskTicketDetailsFragment) currentFragment).shouldNotifyList()) ||
            (currentFragment instanceof DeskCommunityTopicDetailsArchFragment && ((DeskCommunityTopicDetailsArchFragment) currentFragment).shouldNotifyList())||
            (currentFragment instanceof DeskCommunityTopicsListArchFragment && ((DeskCommunityTopicsListArchFragment) currentFragment).shouldNotifyList())) && currentFragment.getTargetFragment() != null && !drawer.isDrawerOpen(GravityCompat.END)){
            currentFragment.getTargetFragment().onActivityResult(currentFragment.getTargetRequestCode(), Activity.RESULT_OK, null);
        }

        // An open drawer takes the back press for itself, and no fragment is popped.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }

         // The container is looked up again after the back action, so the checks below act on the
         // newly surfaced fragment.
         currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        // Community screens had their menu hidden when covered, so the menu is shown again and
        // search is re-checked.
        if(currentFragment instanceof DeskCommunityBaseFragment) {
            currentFragment.setMenuVisibility(true);
            ((DeskCommunityBaseFragment) currentFragment).checkAndShowSearch();
        }

        // The title follows the fragment type. Example: backing out of a topic opened from
        // category "General" shows "General", stored in mCommunityCategoryTitle by openTopicsList.
        // Fragments not matched here keep the current title.
        if (currentFragment instanceof DeskCommunityArchCategoryFragment) {
            setDeskTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        } else if (currentFragment instanceof DeskCommunityTopicsListArchFragment) {
            setDeskTitle(mCommunityCategoryTitle);
        } else if (currentFragment instanceof DeskKBArchBaseFragment) {
            setDeskTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
            currentFragment.setMenuVisibility(true);
            ((DeskKBArchBaseFragment) currentFragment).checkAndShowSearch();
        } else if (currentFragment instanceof DeskTicketsListFragment) {
            setDeskTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
            currentFragment.setMenuVisibility(true);
        }
    }

    /**
     * popBackStack queues a pop rather than running it at once, so the count stays fixed during
     * the loop and one pop is queued per entry.
     */
    private void clearBackStack() {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Selecting the module that is already active only closes the drawer. The modules that show
     * screens replace the content only when it does not already belong to them.
     */
    @Override
    protected void onDeskNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        if (id == R.id.desk_nav_community) {
            if (!(mSelectedModuleId == R.id.desk_nav_community)) {
                // If a community screen is already shown, for example after launching straight
                // into a topic, it is kept instead of being replaced by the category list.
                if (currentFragment == null || !(currentFragment instanceof DeskCommunityArchCategoryFragment || currentFragment instanceof DeskCommunityTopicsListArchFragment || currentFragment instanceof DeskCommunityTopicDetailsArchFragment)) {
                    // The back stack is emptied before the replace, so Back cannot return to
                    // another module's screens.
                    clearBackStack();
                    DeskCommunityArchCategoryFragment categoryFragment = new DeskCommunityArchCategoryFragment();

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_container, categoryFragment, null)
                            .commit();
                    setDeskTitle(getText(R.string.DeskPortal_Dashboard_community_title));
                }
            }

        } else if (id == R.id.desk_nav_add_ticket) {
            // New ticket is an action, not a screen. The ticket activity starts after 100 ms, and
            // after 200 ms the previous module is re-selected so the drawer highlights it again.
            // Trace: coming from help center, mSelectedModuleId becomes add-ticket. The later call
            // then sees a different module and a KB fragment already shown, so it replaces nothing
            // and restores the id to help center.
            if (!(mSelectedModuleId == R.id.desk_nav_add_ticket)) {
                final int currentId = mSelectedModuleId;
                mSelectedModuleId = id;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // findItem gives null when the previous id is not in the menu, for example
                        // 0 after a restore with no saved id. In that case nothing is re-selected.
                        if (mDeskNavigationView.getMenu().findItem(currentId) != null) {
                            mDeskNavigationView.setCheckedItem(mDeskNavigationView.getMenu().findItem(currentId).getItemId());
                            onDeskNavigationItemSelected(mDeskNavigationView.getMenu().findItem(currentId));
                        }
                    }
                }, 200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeskNavigationActivity.this, DeskNewTicketArchActivity.class);
                        DeskNavigationActivity.this.startActivity(intent);
                    }
                }, 100);
            }
        } else if (id == R.id.desk_nav_live_chat) {
            // Works like the new-ticket branch, except that the delayed action starts live chat
            // through the SDK singleton.
            if (!(mSelectedModuleId == R.id.desk_nav_live_chat)) {
                final int currentId = mSelectedModuleId;
                mSelectedModuleId = id;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeskNavigationView.getMenu().findItem(currentId) != null) {
                            mDeskNavigationView.setCheckedItem(mDeskNavigationView.getMenu().findItem(currentId).getItemId());
                            onDeskNavigationItemSelected(mDeskNavigationView.getMenu().findItem(currentId));
                        }
                    }
                }, 200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZohoDeskPortalSDK.getInstance(getApplication()).startLiveChat();
                    }
                }, 100);
            }
        } else if (id == R.id.desk_nav_help_center) {
            if (!(mSelectedModuleId == R.id.desk_nav_help_center)) {
                // Help center keeps KB category screens and an open article; anything else is
                // replaced by a fresh category list.
                if (currentFragment == null || !(currentFragment instanceof DeskKBArchBaseFragment || currentFragment instanceof DeskKBArticleDetailsFragment)) {
                    clearBackStack();
                    DeskKBArchCategoryFragment categoryFragment = new DeskKBArchCategoryFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_container, categoryFragment, null)
                            .commit();
                    setDeskTitle(getText(R.string.DeskPortal_Dashboard_helpcenter_title));
                }
            }
        } else if (id == R.id.desk_nav_tickets_history) {
            if (!(mSelectedModuleId == R.id.desk_nav_tickets_history)) {
                // Tickets keep the list or an open ticket; anything else is replaced by a fresh
                // ticket list.
                if (currentFragment == null || !(currentFragment instanceof DeskTicketsListFragment || currentFragment instanceof DeskTicketDetailsFragment)) {
                    clearBackStack();
                    DeskTicketsListFragment ticketFragment = new DeskTicketsListFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_container, ticketFragment, null)
                            .commit();
                    setDeskTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
                }
            }
        }

        // Every branch, including repeat selections, ends with the drawer closed and the tapped id
        // recorded as the active module.
        mDeskNavDrawer.closeDrawer(GravityCompat.END);
        mSelectedModuleId = item.getItemId();
    }

    /**
     * Pushes the topics list onto the back stack. openCommunityTopics below opens the same screen
     * without a back-stack entry.
     */
    @Override
    public void onCommunityCategoryItemSelected(final long forumCategoryId, String forumCategoryName, int forumCategoryPos, int forumCount, boolean isResolved) {
        openTopicsList(forumCategoryId, forumCategoryName, forumCategoryPos, isResolved, true);
        setDeskTitle(forumCategoryName);
    }

    @Override
    public void openCommunityTopics(long forumCategoryId, String forumCategoryName, int forumCategoryPos, int forumCount, boolean isResolved) {
        openTopicsList(forumCategoryId, forumCategoryName, forumCategoryPos, isResolved, false);
        setDeskTitle(forumCategoryName);
    }

    @Override
    public void onCommunitySubCategoryItemSelected(long forumCategoryId, String forumCategoryName, int placeInList) {

    }

    /**
     * The public callback adds a back-stack entry; openHelpcenterSubCategory uses the same path
     * with false.
     */
    @Override
    public void onHelpCenterCategoryItemSelected(String categoryName, long categoryId) {
        onHelpCenterCategoryItemSelected(categoryName, categoryId, true);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void setCommunityList(List<DeskCommunityResponse> categoriesList) {

    }

    @Override
    public void setForumList(List<DeskForumResponse> response, int position, String forumCategoryName) {

    }

    /**
     * Stacks the topics list over the current screen. add is used instead of replace, so the
     * covered fragment stays alive underneath; its menu is hidden now and hidden again 100 ms
     * later on the main thread.
     */
    private void openTopicsList(long forumCategoryId, String forumCategoryName, int forumCategoryPos, boolean isResolved, boolean addToBackStack){
        //This gives the current fragment being displayed in the content area
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        if(currentFragment != null) {
            currentFragment.setMenuVisibility(false);
            final Fragment finalCurrentFragment = currentFragment;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    finalCurrentFragment.setMenuVisibility(false);
                }
            };
            handler.postDelayed(runnable,100);
        }

        // Kept so that returning to this list restores its title, and saved across recreation.
        mCommunityCategoryTitle = forumCategoryName;

        Fragment topicsListArchFragment = DeskCommunityTopicsListArchFragment.newInstance(forumCategoryId,forumCategoryName,forumCategoryPos,isResolved);

        // The category list becomes the target only when it is the screen being covered, which
        // lets onBackPressed signal it when the topics list asks to notify.
        if(currentFragment != null && currentFragment instanceof DeskCommunityArchCategoryFragment){
            topicsListArchFragment.setTargetFragment(currentFragment, -1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.content_container, topicsListArchFragment);
        if(addToBackStack){
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * With an empty container, as on a deep-link launch, no back-stack entry is added and the help
     * center title is set. Otherwise the covered fragment's menu is hidden now and again after 50
     * ms, and the back-stack entry depends on addToBackStack.
     */
    private void onHelpCenterCategoryItemSelected(String categoryName, long categoryId, boolean addToBackStack) {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);
        DeskKBArchSubCategoryFragment kbArchCategoryFragment = DeskKBArchSubCategoryFragment.newInstance(categoryName, categoryId);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.content_container, kbArchCategoryFragment);

        if(currentFragment != null){
            currentFragment.setMenuVisibility(false);
            final Fragment finalCurrentFragment = currentFragment;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    finalCurrentFragment.setMenuVisibility(false);
                }
            };
            handler.postDelayed(runnable, 50);
            if(addToBackStack)
                fragmentTransaction.addToBackStack(null);
        }else{
            setDeskTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        }
        fragmentTransaction.commit();
    }

    /**
     * A back-stack entry is added only when something is already shown. On a cold launch the
     * article is the root screen, and Back leaves the activity.
     */
    @Override
    public void onHelpCenterArticleItemSelected(long articleId, String articleName , ZDeskEvents.SourceOfTheEvent eventSourceName) {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        DeskKBArticleDetailsFragment articleDetailsFragment = DeskKBArticleDetailsFragment.newInstance(articleId, articleName , eventSourceName);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_container, articleDetailsFragment);
        if(currentFragment != null){
            currentFragment.setMenuVisibility(false);
            fragmentTransaction.addToBackStack(null);
        }
        else
            setDeskTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        fragmentTransaction.commit();
    }

    /**
     * The ticket list becomes the target only when it is the covered screen. The title is the
     * ticket number with a hash, so ticket 1024 shows "#1024".
     */
    @Override
    public void onTicketItemSelected(DeskTicketResponse response) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //This gives the current fragment being displayed in the content area
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        Fragment ticketDetailsFragment = DeskTicketDetailsFragment.newInstance(response);

        if(currentFragment != null && currentFragment instanceof DeskTicketsListFragment){
                    ticketDetailsFragment.setTargetFragment(currentFragment, -1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.content_container, ticketDetailsFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        setDeskTitle("#" + response.getTicketNumber());
    }

    /**
     * The category name becomes both the title and mCommunitySubCategoryTitle, which is saved
     * across recreation. The topics list is set as target only when it is the covered screen.
     */
    @Override
    public void onCommunityTopicItemSelected(long topicId, boolean topicFlag, long forumId, long forumCategoryId, String forumCategoryName, String topicPermalink, ZDeskEvents.SourceOfTheEvent eventSourceName ) {
        //This gives the current fragment being displayed in the content area
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        if(currentFragment != null) {
            currentFragment.setMenuVisibility(false);
        }

        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);

        Fragment topicDetailsArchFragment = DeskCommunityTopicDetailsArchFragment.newInstance(topicId,topicFlag,forumId,forumCategoryId,topicPermalink,eventSourceName);

        if(currentFragment != null && currentFragment instanceof DeskCommunityTopicsListArchFragment){
            topicDetailsArchFragment.setTargetFragment(currentFragment, -1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.content_container, topicDetailsArchFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        mCommunitySubCategoryTitle = forumCategoryName;
        setDeskTitle(mCommunitySubCategoryTitle);
    }

    /**
     * Unlike the overload above, this shows the generic community title and leaves the saved
     * sub-category title unchanged.
     */
    @Override
    public void onCommunityTopicItemSelected(long topicId, ZDeskEvents.SourceOfTheEvent eventSourceName) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //This gives the current fragment being displayed in the content area
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);

        if(currentFragment != null) {
            currentFragment.setMenuVisibility(false);
        }

        setDeskTitle(getString(R.string.DeskPortal_Dashboard_community_title));

        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);

        Fragment topicDetailsArchFragment = DeskCommunityTopicDetailsArchFragment.newInstance(topicId,eventSourceName);

        if(currentFragment != null && currentFragment instanceof DeskCommunityTopicsListArchFragment){
            topicDetailsArchFragment.setTargetFragment(currentFragment, -1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.content_container, topicDetailsArchFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * True only when the given fragment is the one now displayed in the content container.
     * Fragment.equals compares identity.
     */
    @Override
    public boolean isInTop(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //This gives the current fragment being displayed in the content area
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.content_container);
        return fragment.equals(currentFragment);
    }

    @Override
    public void openHelpcenterSubCategory(String categoryName, long categoryId) {
        onHelpCenterCategoryItemSelected(categoryName, categoryId, false);
    }


    /**
     * mCommunityCategoryTitle and mCommunitySubCategoryTitle are set during navigation and saved
     * for recreation; mCurrentTitle is set only when state is restored.
     */
    private String mCurrentTitle, mCommunityCategoryTitle, mCommunitySubCategoryTitle;


    /**
     * Loading progress animation in action bar
     *
     */
    @Override
    public void showHideToolbarProgress(final boolean show, boolean animate) {
        final View progress = findViewById(R.id.tool_bar_progress_bar);
        // With animate false the duration is 0, so the end callback runs almost at once and the
        // spin or hide still happens.
        final long animationDuration = animate? 300:0;
        if (progress != null) {
            progress.setAlpha(show?0:1);
            progress.setVisibility(View.VISIBLE);
            progress.animate().alpha(show?1:0).scaleX(show?1:0).scaleY(show?1:0).setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(show){
                        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(1100);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setRepeatCount(Animation.INFINITE);
                        progress.startAnimation(anim);
                    }else{
                        progress.setVisibility(View.GONE);
                        progress.clearAnimation();

                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) { }
            });

        }
    }

    /**
     * title must be non-null because toString is called on it. Only the view is updated, which is
     * why onSaveInstanceState reads the title back from the view.
     */
    public void setDeskTitle(CharSequence title)
    {
        mDeskTitle.setText(title.toString());
        mDeskTitle.setVisibility(View.VISIBLE);
    }

}
