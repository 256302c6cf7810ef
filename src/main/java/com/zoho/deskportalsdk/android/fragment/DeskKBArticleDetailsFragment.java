/*
 * Shows one knowledge-base article. It fetches the article by permalink or by id through a view
 * model scoped to this fragment, then renders the HTML answer in a rich text editor view and fills
 * in the title, age, like count and vote buttons. When the editor reports the page has finished,
 * the loader is hidden; 200 ms later the feedback bar appears and up to five related articles and
 * the article's attachments are loaded. Votes go through the view model and update the shared
 * likeOrDislike and likesCount state locally. The id, category and title set by the article
 * observer feed every later request.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.richtexteditorjava.ZDEditorUtils;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.activity.DeskAttchmentsPagerActivity;
import com.zoho.deskportalsdk.android.activity.DeskSolutionFeedBackActivity;
import com.zoho.deskportalsdk.android.adapter.DeskCategoryAdapter;
import com.zoho.deskportalsdk.android.bridge.DeskSdkBus;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBArticleDetailsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeskKBArticleDetailsFragment extends DeskBaseFragment {

    /**
     * -1 means no id is known yet, as when the screen was opened by permalink. The article
     * observer replaces it with the fetched id, and voting is refused while it is still -1.
     */
    private long mArticleId = -1;

    private String mArticlePermalink;
    /**
     * Holds the HTML answer of the last opened article; it starts empty so it is never null before
     * a fetch.
     */
    private String answer = "";
    /**
     * Vote state from the server and from local votes: 0 is no vote, 1 is liked and 2 is disliked.
     * upVote and downVote act only while it is 0, so at most one vote is sent per loaded article.
     */
    private int likeOrDislike;

    private long articleCategId;
    private View progressBar;
    private String articleTitle;
    private View mRootView;
    private DeskKBArticleDetailsViewModel articleDetailsViewModel;
    private RelativeLayout solutionView;
    private RecyclerView deskArticleList;
    /**
     * Raw list shared by every related-articles callback and never cleared, so across all
     * callbacks it holds at most five entries.
     */
    private ArrayList relatedArticles = new ArrayList();
    private DeskUtil deskUtil;
    private View bottomView;
    /**
     * Total likes including the user's own. upVote raises it locally after the server accepts the
     * vote, without fetching the article again.
     */
    private long likesCount = 0;

    /**
     * Opens the screen by article id. The title is stored too, so the launch event can report it
     * before the article is fetched.
     */
    public static DeskKBArticleDetailsFragment newInstance(long articleId, String articletitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        DeskKBArticleDetailsFragment fragment = new DeskKBArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("helpCenterArticleId", articleId);
        bundle.putString("helpCenterArticleTitle", articletitle);
        if (sourceOfTheEvent != null) {
            bundle.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the screen by permalink only. No id or title is stored, so both stay unset until the
     * article observer fills them from the response.
     */
    public static DeskKBArticleDetailsFragment newInstance(String permalink, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        DeskKBArticleDetailsFragment fragment = new DeskKBArticleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("helpcenterPermalink", permalink);
        if (sourceOfTheEvent != null) {
            bundle.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onCreate only when the host activity implements the interface; related-article taps
     * are forwarded through it.
     */
    public DeskFragmentInteraction mDeskFragmentInteractionListener;

    /**
     * The editor may report the page has finished off the main thread, so all view changes are
     * posted to the UI thread. They are skipped if the fragment is no longer attached.
     */
    private ZDEditorUtils.OnPageFinishedListener pageFinishedListener = new ZDEditorUtils.OnPageFinishedListener() {
        @Override
        public void onPageFinished() {

            Runnable delay = new Runnable() {
                @Override
                public void run() {
                    bottomView.setVisibility(View.VISIBLE);
                    // The title is split on single spaces into search terms; for example, "Reset
                    // your password" gives three terms. A null title gives an empty array.
                    String[] searcTexts;
                    if(articleTitle != null) {
                        searcTexts = articleTitle.split(" ");
                    } else {
                        searcTexts =new String[0];
                    }
                    // Both loads need the id, category and title that the article observer set
                    // before openSolution ran, which is why they wait for this callback.
                    suggestionRelatedData(searcTexts, mArticleId, articleCategId);
                    loadAttachments(mArticleId);
                }
            };

            final Runnable hideprogress = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);

                    // A 200 ms delay after hiding the loader before the feedback bar is shown and
                    // the follow-up requests start.
                    new Handler().postDelayed(delay, 200);
                }
            };
            if (isAdded()) {
                getActivity().runOnUiThread(hideprogress);
            }
        }
    };

    /**
     * Each call observes a new LiveData from the view model, and every emission is merged into
     * relatedArticles by the HashMap overload.
     */
    private void suggestionRelatedData(String[] searcTexts, long deskArticleId, long categId) {
        articleDetailsViewModel.getRelatedArticles(searcTexts, deskArticleId, categId).observe(this, new Observer<HashMap>() {
            @Override
            public void onChanged(@Nullable HashMap map) {
                suggestionRelatedData(map);
            }
        });
    }

    /**
     * Takes entries from the "solutionList" key until the shared list holds five; setting i to the
     * list size ends the loop early. For example, with 3 already stored and 4 offered, only the
     * first 2 are added. The section is shown only when something has been collected.
     */
    private void suggestionRelatedData(HashMap map) {
        if (map.containsKey("solutionList")) {
            ArrayList arrayList = (ArrayList) map.get("solutionList");
            for (int i = 0; i < arrayList.size(); i++) {
                if (relatedArticles.size() >= 5) {
                    i = arrayList.size();
                } else {
                    DeskSolutionResponse deskSolutionResponse = (DeskSolutionResponse) arrayList.get(i);
                    relatedArticles.add(deskSolutionResponse);
                }
            }
        }
        if (relatedArticles.size() > 0) {
            LinearLayout relatedArticlesLayout = mRootView.findViewById(R.id.deskSolutionRelatedArticlesLayout);
            relatedArticlesLayout.setVisibility(View.VISIBLE);
            // The adapter was installed by openSolution, which always runs before the
            // page-finished callback that starts this load.
            DeskCategoryAdapter deskCategoryAdapter = (DeskCategoryAdapter) deskArticleList.getAdapter();
            deskCategoryAdapter.setCategoryList(relatedArticles, new HashMap());
            deskCategoryAdapter.dataFinishedLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // Sums the child's offsets up the view hierarchy until the given parent is reached.
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        // Precondition: view must lie inside mainParent, since each ancestor is cast to ViewGroup
        // while climbing until that parent is matched by equals.
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Scrolls only vertically; the accumulated x offset is ignored.
     */
    private void scrollToView(final NestedScrollView scrollViewParent, final View view) {
        Point childOffset = new Point();
        getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
        scrollViewParent.smoothScrollTo(0, childOffset.y);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only one of the id or the permalink is normally present, depending on which
            // newInstance built the arguments. The id defaults to -1 when absent.
            mArticleId = getArguments().getLong("helpCenterArticleId", -1);
            mArticlePermalink = getArguments().getString("helpcenterPermalink");
            articleTitle = getArguments().getString("helpCenterArticleTitle");
        }
        if (getActivity() instanceof DeskFragmentInteraction) {
            mDeskFragmentInteractionListener = (DeskFragmentInteraction) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_desk_help_center_article_details, container, false);
        mErrorLayout = mRootView.findViewById(R.id.desk_error_layout);
        progressBar = mRootView.findViewById(R.id.deskSolutionLoader);
        deskUtil = DeskUtil.getInstance(mRootView.getContext());
        bottomView = mRootView.findViewById(R.id.deskSolutionFeedback);
        ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = null;
        // Assumes arguments exist, which both newInstance methods guarantee. The stored enum text
        // is turned back with valueOf, so it relies on toString returning the constant's name.
        if (getArguments().getString("sourceOfTheEvent") != null) {
            sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.valueOf(getArguments().getString("sourceOfTheEvent"));
        }
        // Tracking uses the permalink as its parameter with no id, unless an id is known, in which
        // case it sends the id and the title.
        String parameterForTrackingEvents = mArticlePermalink;
        String idForTrackingEvents = null;
        if (mArticleId != -1) {
            idForTrackingEvents = String.valueOf(mArticleId);
            parameterForTrackingEvents = articleTitle;
        }
        // The launch event is logged only on first creation, so a configuration change that
        // restores state does not log it again.
        if (savedInstanceState == null) {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.LAUNCH, sourceOfTheEvent, null, idForTrackingEvents, parameterForTrackingEvents);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        // The view model is scoped to this fragment and must be given the repository before
        // startSolution asks it for data.
        articleDetailsViewModel = ViewModelProviders.of(this).get(DeskKBArticleDetailsViewModel.class);
        articleDetailsViewModel.init(deskBaseRepository);
        startSolution(mArticleId, mArticlePermalink);
    }


    /**
     * Hides the error view and shows the loader again, then repeats the same fetch with whatever
     * id or permalink is currently held.
     */
    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        startSolution(mArticleId, mArticlePermalink);
    }

    /**
     * A non-empty permalink takes priority over the id; otherwise the id is used, even if it is
     * -1. Both paths deliver to the same articleObserver.
     */
    private void startSolution(long articleId, String articlePermalink) {

        if (!TextUtils.isEmpty(articlePermalink)) {
            articleDetailsViewModel.getArticleDetails(articlePermalink).observe(this, articleObserver);
        } else {
            articleDetailsViewModel.getArticleDetails(articleId).observe(this, articleObserver);

        }
    }

    private void loadAttachments(long deskSolutionId) {
        articleDetailsViewModel.getSolutionAttachments(deskSolutionId).observe(this, new Observer<List<DeskAttachmentResponse>>() {
            @Override
            public void onChanged(@Nullable final List<DeskAttachmentResponse> deskAttachmentResponses) {
                showAttachments(deskAttachmentResponses);
            }
        });
    }

    /**
     * Ignores results that arrive after the fragment is detached. Old rows are removed first, so
     * repeated calls, such as after a reload, do not duplicate them. An empty list hides the whole
     * attachments section.
     */
    public void showAttachments(List<DeskAttachmentResponse> deskAttachmentResponseList) {
        if (!isAdded()) {
            return;
        }
        LinearLayout solutionLayout = mRootView.findViewById(R.id.deskSolutionAttachments);
        LinearLayout deskSolutionAttachments = mRootView.findViewById(R.id.attachments_container);
        deskSolutionAttachments.removeAllViews();

        if (deskAttachmentResponseList.size() == 0) {
            solutionLayout.setVisibility(View.GONE);
        } else {
            solutionLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < deskAttachmentResponseList.size(); i++) {
                DeskAttachmentResponse attachmentResponse = deskAttachmentResponseList.get(i);

                View attachmentView = inflater.inflate(R.layout.layout_desk_attachment_row, deskSolutionAttachments, false);
                deskSolutionAttachments.addView(attachmentView);
                // Each row carries the whole list under the default tag, plus the article id and
                // its own position under keyed tags; the click listener reads all three back.
                attachmentView.setTag(deskAttachmentResponseList);
                attachmentView.setTag(R.id.help_center_article_id, mArticleId);
                attachmentView.setTag(R.id.desk_attach_pos, i);
                TextView deskNameText = attachmentView.findViewById(R.id.tvAttachmentName);
                ImageView deskImage = attachmentView.findViewById(R.id.attachment_image_type);
                TextView deskSizeText = attachmentView.findViewById(R.id.tvAttachmentSize);

                deskImage.setImageResource(DeskUtil.getAttachmentResource(attachmentResponse.getName()));
                deskNameText.setText(attachmentResponse.getName());
                deskSizeText.setText(DeskUtil.readableFileSize(attachmentResponse.getSize()));
                attachmentView.setOnClickListener(mAttachClickListener);

            }
        }
    }

    private View.OnClickListener mAttachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The default tag is cast to ArrayList, so the list given to showAttachments must be
            // an ArrayList for this cast to succeed.
            ArrayList<DeskAttachmentResponse> attachmentsList = (ArrayList<DeskAttachmentResponse>) v.getTag();
            long tappedAttachmentId = 0;
            if (v.getTag(R.id.help_center_article_id) != null) {
                // The article id stored on the row is sent as the attachmentId1 extra, defaulting
                // to 0 if the tag is missing. The row's position chooses which attachment the
                // pager starts on.
                tappedAttachmentId = (long) v.getTag(R.id.help_center_article_id);
            }
            Intent intent = new Intent(getContext(), DeskAttchmentsPagerActivity.class);
            intent.putExtra("attachmentId1", tappedAttachmentId);
            intent.putExtra("attachmentType", DeskConstants.ARTICLE_ATTACHMENT);
            intent.putParcelableArrayListExtra(getString(R.string.desk_library_community_topic_attachment_data), attachmentsList);
            intent.putExtra(getString(R.string.desk_library_community_topic_attachment_selected_pos), (int) v.getTag(R.id.desk_attach_pos));
            getContext().startActivity(intent);
        }
    };


    public void openSolution(DeskSolutionResponse deskArticleContent) {
        int color;
        // Ignores results that arrive after detach, because every step below needs a Context and
        // the root view.
        if (!isAdded()) {
            return;
        }
        answer = deskArticleContent.getAnswer();
        solutionView = mRootView.findViewById(R.id.deskSolutionView);
        ZDRichTextEditor webview = mRootView.findViewById(R.id.solutionSummary);

        // The view's properties are set before the stylesheet, listener and content. The
        // page-finished listener is registered before setThreadContent so the load that call
        // starts reports back to it.
        DeskUtil.setWebViewProps(getContext(), webview, "https://desk.zoho.com/");

        String cssFileVersion = DeskFileHandler.getInstance(getContext()).getKbArticleCSSVersion();
        // The stylesheet address is built from a version string held by the file handler.
        String cssFileName = "https://css.zohostatic.com/support/" + cssFileVersion + "/css/zohohc-kb-article-theme.min.css";
        webview.setExternalCSS(cssFileName);
        webview.setOnPagefinishedListener(pageFinishedListener);
        webview.setThreadContent(answer, true);
        TypedValue typedValue = new TypedValue();

        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr
                .textColorSecondary, android.R.attr.textColorPrimary});

        // Index 2 is textColorPrimary. It is turned into hex and its first "ff" is removed; for
        // example, 0xff212121 gives "ff212121" and then "212121".
        int solutionLikeAndDislikeButtonColor = a.getColor(2, 0);
        a.recycle();
        String rgb = Integer.toHexString(solutionLikeAndDislikeButtonColor);
        rgb = rgb.replaceFirst("ff", "");

        deskArticleList = mRootView.findViewById(R.id.deskrelatedArticlelist);
        // Nested scrolling is turned off so the related-articles list moves with the enclosing
        // scroll view instead of scrolling on its own.
        deskArticleList.setNestedScrollingEnabled(false);
        DeskCategoryAdapter deskCategoryAdapter = new DeskCategoryAdapter(deskArticleList, null, null, getContext());
        // The related list is a fixed set of at most five entries, so load-more paging is off. A
        // new adapter is installed each time an article is opened.
        deskCategoryAdapter.setHasLoadMoreData(false);
        deskCategoryAdapter.setOnHelpCenterArticleClickListener(mOnHelpCenterArticleClickListener);
        deskArticleList.setAdapter(deskCategoryAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        deskArticleList.setLayoutManager(layoutManager);

        TextView articleTitle = mRootView.findViewById(R.id.solutionTitle);
        articleTitle.setText(deskArticleContent.getTitle());

        TextView articleTime = mRootView.findViewById(R.id.solutionTime);

        String dateFormat = "";
        // The modified time is preferred; the created time is used only when the modified time is
        // empty.
        if(!TextUtils.isEmpty(deskArticleContent.getModifiedTime())){
            dateFormat = deskArticleContent.getModifiedTime();
        } else {
            dateFormat = deskArticleContent.getCreatedTime();
        }
        Long modified = deskUtil.getDisplayTime(dateFormat);
        String timeElapsed = deskUtil.calculateTimeElapsed(getContext(), modified, false);
        articleTime.setText(timeElapsed);

        likeOrDislike = deskArticleContent.getLikeOrDislike();
        likesCount = deskArticleContent.getLikeCount();

        TextView tvLikeCount = mRootView.findViewById(R.id.tvLikesCount);
        // Example texts: 1 like by the user gives the self string, and 1 like by someone else
        // gives the one string. 2 likes including the user give self_and_one. 5 likes including
        // the user give self_and_multiple with "4", and 5 likes by others give multiple with "5".
        // A count of 0 falls to the multiple text with "0".
        if (likesCount == 1) {
            if (likeOrDislike == 1) {
                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self));
            } else {
                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_one));
            }
        } else {
            if (likeOrDislike == 1 && likesCount == 2) {
                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self_and_one));
            } else if (likeOrDislike == 1) {
                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self_and_multiple, "" + (likesCount - 1)));
            } else {
                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_multiple, "" + likesCount));
            }
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr
                .textColorSecondary});

        int likeColor = typedArray.getColor(0, 0);
        int dislikeColor = typedArray.getColor(1, 0);
        // Liked: the like icon uses the accent color and the dislike icon the secondary text
        // color. Disliked: the dislike icon uses its own dislike color. No vote: both icons are
        // secondary and the buttons become clickable; only this case installs the listeners.
        if (likeOrDislike == 1) {
            color = likeColor;
            dislikeColor = typedArray.getColor(1, 0);
        } else if (likeOrDislike == 2) {
            color = typedArray.getColor(1, 0);
            dislikeColor = getContext().getResources().getColor(R.color.desk_kb_dislike);
        } else {
            color = typedArray.getColor(1, 0);
            dislikeColor = typedArray.getColor(1, 0);
            ImageView likeButton = mRootView.findViewById(R.id.solutionLikeButton);
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upVote(v);
                }
            });
            ImageView disLikeButton = mRootView.findViewById(R.id.solutionDisLikeButton);
            disLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downVote(v);
                }
            });
        }

        typedArray.recycle();

        Drawable likeDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_like);
        likeDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        Drawable disLikeDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_dislike);
        disLikeDrawable.setColorFilter(new PorterDuffColorFilter(dislikeColor, PorterDuff.Mode.SRC_ATOP));

        ImageView likeButton = mRootView.findViewById(R.id.solutionLikeButton);
        likeButton.setColorFilter(color);

        ImageView disLikeButton = mRootView.findViewById(R.id.solutionDisLikeButton);
        disLikeButton.setColorFilter(dislikeColor);

        // On every API level the view is made visible by the next statement as well.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            solutionView.setVisibility(View.VISIBLE);
        }

        // The content container is revealed only now, after all fields and colors are set.
        solutionView.setVisibility(View.VISIBLE);
    }

    public void upVote(View v) {
        // Requires a known id and no earlier vote. The event is logged before the request, so it
        // is recorded even if the server rejects the vote.
        if (mArticleId != -1 && likeOrDislike == 0) {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_UP_VOTE, String.valueOf(mArticleId), articleTitle);
            articleDetailsViewModel.updateArticleVote(mArticleId, true).observe(DeskKBArticleDetailsFragment.this, new Observer<DeskModelWrapper>() {
                @Override
                public void onChanged(@Nullable DeskModelWrapper responseWrapper) {
                    // The message resource is set before handleError so the upvote-failure text is
                    // the one shown.
                    if (responseWrapper.getErrorModel() != null) {
                        serverMsgResource = R.string.DeskPortal_Errormsg_article_upvote_failed;
                        handleError(responseWrapper.getErrorModel(), true);
                    } else {
                        // The count is raised locally by one. For example, 0 becomes 1 and shows
                        // the self text; 4 becomes 5 and shows self_and_multiple with "4".
                        likeOrDislike = 1;
                        likesCount = likesCount + 1;
                        TextView tvLikeCount = mRootView.findViewById(R.id.tvLikesCount);
                        if (likesCount <= 1) {
                            if (likeOrDislike == 1 && likesCount == 1) {
                                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self));
                            } else {
                                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_one));
                            }
                        } else {
                            if (likeOrDislike == 1 && likesCount == 2) {
                                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self_and_one));
                            } else if (likeOrDislike == 1) {
                                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self_and_multiple, "" + (likesCount - 1)));
                            } else {
                                tvLikeCount.setText(getResources().getString(R.string.DeskPortal_Helpcenter_article_detail_like_count_multiple, "" + likesCount));
                            }
                        }

                        TypedValue typedValue = new TypedValue();
                        TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});
                        int likeColor = typedArray.getColor(0, 0);
                        int dislikeColor = typedArray.getColor(1, 0);
                        // After a successful upvote likeOrDislike is always 1, so the like button
                        // gets the accent color.
                        if (likeOrDislike == 1) {
                            likeColor = typedArray.getColor(0, 0);
                            dislikeColor = typedArray.getColor(1, 0);

                        } else {
                            likeColor = typedArray.getColor(1, 0);
                            dislikeColor = typedArray.getColor(1, 0);
                        }
                        typedArray.recycle();
                        ImageView likeButton = mRootView.findViewById(R.id.solutionLikeButton);
                        likeButton.setColorFilter(likeColor);
                    }
                }
            });
        }
    }

    public void downVote(View v) {
        // Same guard as upVote, so a dislike is possible only on an article with an id and no vote
        // yet.
        if (mArticleId != -1 && likeOrDislike == 0) {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_DOWN_VOTE, String.valueOf(mArticleId), articleTitle);
            articleDetailsViewModel.updateArticleVote(mArticleId, false).observe(this, new Observer<DeskModelWrapper>() {
                @Override
                public void onChanged(@Nullable DeskModelWrapper responseWrapper) {
                    if (responseWrapper.getErrorModel() != null) {
                        serverMsgResource = R.string.DeskPortal_Errormsg_article_downvote_failed;
                        handleError(responseWrapper.getErrorModel(), true);
                    } else {
                        // Only the dislike icon is recolored; the like count does not change on a
                        // downvote.
                        likeOrDislike = 2;

                        TypedValue typedValue = new TypedValue();
                        TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});
                        int dislikeColor = typedArray.getColor(1, 0);
                        if (likeOrDislike == 2) {
                            dislikeColor = getContext().getResources().getColor(R.color.desk_kb_dislike);
                        } else {
                            dislikeColor = typedArray.getColor(1, 0);
                        }
                        typedArray.recycle();
                        ImageView dislikeButton = mRootView.findViewById(R.id.solutionDisLikeButton);
                        dislikeButton.setColorFilter(dislikeColor);
                        // After a successful downvote the feedback screen opens with the article
                        // id and title.
                        Intent intent = new Intent(getContext(), DeskSolutionFeedBackActivity.class);
                        intent.putExtra("solutionId", mArticleId);
                        intent.putExtra("solutionTitle",articleTitle);
                        startActivity(intent);
                        DeskSdkBus deskSdkBus = new DeskSdkBus();
                        DeskPortalSDKDatabase deskSdkDatabase = DeskPortalSDKDatabase.getInMemoryDatabase(getContext().getApplicationContext());
                        // The in-memory database entry for this article's vote count is updated
                        // with false, the same flag passed for a downvote.
                        deskSdkDatabase.updateArticleVoteCount(mArticleId, false);
                    }
                }
            });

        }
    }

    private View.OnClickListener mOnHelpCenterArticleClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Clears the focused view before navigating away.
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }
            // The tapped row carries the article id and title as keyed tags. The id tag is unboxed
            // as a Long, so it must be present.
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, ZDeskEvents.SourceOfTheEvent.KB_RELATED_ARTICLES, ZDeskEvents.ActionName.KB_ARTICLE_CLICK, String.valueOf(((Long) view.getTag(R.id.help_center_article_id)).longValue()), (String) view.getTag(R.id.help_center_article_title));
            // Navigation is left to the host activity; this listener is set only when the activity
            // implements DeskFragmentInteraction.
            mDeskFragmentInteractionListener.onHelpCenterArticleItemSelected((Long) view.getTag(R.id.help_center_article_id), (String) view.getTag(R.id.help_center_article_title), ZDeskEvents.SourceOfTheEvent.KB_RELATED_ARTICLES);

        }
    };
    private Observer articleObserver = new Observer<DeskModelWrapper<DeskSolutionResponse>>() {
        @Override
        public void onChanged(@Nullable DeskModelWrapper<DeskSolutionResponse> deskSolutionCompleteModel) {
            // On failure the loader is hidden and the fetch-failure message is set before
            // handleError, which is given false here and true after a failed vote. A success with
            // null data changes nothing, so the loader stays up.
            if (deskSolutionCompleteModel.getErrorModel() != null) {
                progressBar.setVisibility(View.GONE);
                serverMsgResource = R.string.DeskPortal_Errormsg_article_fetch_failed;
                handleError(deskSolutionCompleteModel.getErrorModel(), false);
            } else {
                if (deskSolutionCompleteModel.getData() != null) {
                    // The id, category and title are saved before openSolution, so a screen opened
                    // by permalink gets the id that voting, attachments and related-article
                    // searches need.
                    mArticleId = deskSolutionCompleteModel.getData().getId();
                    articleCategId = deskSolutionCompleteModel.getData().getCategoryId();
                    articleTitle = deskSolutionCompleteModel.getData().getTitle();
                    openSolution(deskSolutionCompleteModel.getData());
                }
            }
        }
    };
}
