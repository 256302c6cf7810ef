/*
 * Caches server data locally in a Room SQLite database: departments, KB categories and articles,
 * article attachments, community categories, tickets with their threads and comments, and search
 * history. Callers get one shared instance from getInMemoryDatabase, which opens DeskPortalDB.db
 * and runs the migrations up to version 4. destroyInstance closes that instance. The sync methods
 * flatten category trees from server responses into plain lists before handing them to the
 * per-table DAOs. The read methods return raw HashMaps, and a list key appears only when its list
 * is non-empty. Ticket threads and comments are stored in separate tables and merged back into one
 * timeline on read.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Version 4 must equal the target of the last migration below. When Room opens an older database
 * it runs the migrations and checks the resulting schema against these nine entity classes.
 */
@Database(entities = {DeskCategoryResponse.class, DeskSolutionResponse.class, DeskCommunityResponse.class, DeskTicketResponse.class, DeskTicketThreadResponse.class, DeskTicketCommentResponse.class, DeskSearchHistoryEntity.class, DeskAttachmentResponse.class, DeskDepartment.class}, version = 4)
public abstract class DeskPortalSDKDatabase extends RoomDatabase {

    // Single database object shared by every caller. getInMemoryDatabase sets it and
    // destroyInstance clears it.
    private static DeskPortalSDKDatabase instance;

    // Room supplies the implementations of these abstract DAO accessors. Every helper method below
    // reaches its table through one of them.
    public abstract DeskDepartmentDAO deskDepartmentDAO();

    public abstract DeskKBCategoryDAO deskKBDAO();

    public abstract DeskKBArticleDAO deskKBArticleDAO();

    public abstract DeskCommunityCategoryDAO deskCommunityCategoryDAO();

    public abstract DeskTicketDAO deskTicketDAO();

    public abstract DeskTicketThreadDAO deskTicketThreadDAO();

    public abstract DeskTicketCommentDAO deskTicketCommentDAO();

    public abstract DeskSearchHistoryDAO deskSearchHistoryDAO();

    public abstract DeskArticleAttachmentsDAO deskArticleAttachmentsDAO();

    // Upgrades from version 1. It adds two nullable text columns to KBCategoryDetails and drops
    // Departments, so department rows stored at version 1 are lost.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE  KBCategoryDetails ADD COLUMN logoUrl TEXT");
            database.execSQL("ALTER TABLE  KBCategoryDetails ADD COLUMN description TEXT");
            database.execSQL("DROP TABLE  Departments");
        }
    };

    // A NOT NULL column added to existing rows needs a default. Every community category stored
    // before version 3 therefore reads as not followed (0).
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE  DeskCommunityCategory ADD COLUMN isFollowing INTEGER NOT NULL default 0");
        }
    };

    // Recreates Departments. A database upgraded from version 1 runs all three migrations in
    // order, so Departments is dropped at step 1 to 2 and comes back empty here.
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE  Departments(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, photoURL TEXT,portalName TEXT,name TEXT,description TEXT,departmentId INTEGER NOT NULL)");
        }
    };

    // Builds the shared database lazily on the first call, backed by the file DeskPortalDB.db.
    // Later calls return the same object, whatever context they pass. The application context is
    // used so the database does not keep a reference to the caller's component.
    // allowMainThreadQueries lets every helper below run synchronously on the UI thread.
    public static DeskPortalSDKDatabase getInMemoryDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), DeskPortalSDKDatabase.class, "DeskPortalDB.db")
                    .allowMainThreadQueries().addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build();
        }
        return instance;
    }

    // Closes and drops the cached instance; the next getInMemoryDatabase call builds a new instance.
    public static void destroyInstance() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    // Empties every entity table with one DAO delete each. The schema and the cached instance stay
    // in place.
    public void deleteAllData() {
        deskDepartmentDAO().deleteDepartments();
        deskKBDAO().deleteKBCategories();
        deskKBArticleDAO().deleteKBArticles();
        deskCommunityCategoryDAO().deleteCommunityCategories();
        deskTicketDAO().deleteTicketsList();
        deskTicketThreadDAO().deleteTicketThreads();
        deskTicketCommentDAO().deleteTicketComments();
        deskSearchHistoryDAO().deleteSearchHistory();
        deskArticleAttachmentsDAO().deleteArticleAttachments();
    }

    // Deletes the stored articles of each category in allKbCategories whose id is not in
    // enabledChildCategoryItemList. Example: stored ids 1, 2 and 3 with enabled ids 1 and 3 delete
    // only the articles of category 2. The inner loop scans the enabled list once per stored
    // category.
    public void dropDisabledCategoryArticles(List<DeskCategoryResponse> allKbCategories, List<DeskCategoryResponse> enabledChildCategoryItemList) {
        boolean isKBEnabled;
        ArrayList<DeskCategoryResponse> disabledCategories = new ArrayList<>();
        for (DeskCategoryResponse kbCategoryItem : allKbCategories) {
            isKBEnabled = false;
            for (int j = 0; j < enabledChildCategoryItemList.size(); j++) {
                if (kbCategoryItem.getCategoryId() == enabledChildCategoryItemList.get(j).getCategoryId()) {
                    isKBEnabled = true;
                    break;
                }
            }
            if (!isKBEnabled) {
                disabledCategories.add(kbCategoryItem);
            }
        }
        for (DeskCategoryResponse deskCategory : disabledCategories) {
            deskKBArticleDAO().deleteKBArticles(deskCategory.getCategoryId());
        }
    }

    // Only tableType 1 has an effect; any other value leaves the tickets table unchanged.
    public void clearTickets(int tableType) {
        if (tableType == 1) {
            deskTicketDAO().deleteTicketsList();
        }
    }

    // KB
    public void syncKBCategories(ArrayList<DeskCategoryResponse> kbCategories) {
        // Reads the stored categories before kbCategorySync replaces them. This keeps categories
        // that vanish from the new list known, so their articles can be dropped afterwards.
        List<DeskCategoryResponse> allKbCategories= deskKBDAO().getAllKBCategories();
        // The flattened list holds only categories whose own or nested article count is positive.
        // Categories with no articles therefore count as disabled when articles are dropped.
        ArrayList<DeskCategoryResponse> kbCategoryArrayList = addChildrenCategories(kbCategories, new ArrayList<>());
        deskKBDAO().kbCategorySync(kbCategoryArrayList);
        dropDisabledCategoryArticles(allKbCategories, kbCategoryArrayList);
    }

    // Walks the tree depth first and appends in pre-order, each parent before its children. A
    // category is kept only when its article count, including nested children, is positive, and
    // its children are visited even when it is skipped. Example: a parent with 0 articles and two
    // leaf children with 2 and 3 totals 5, so the parent and then both children are added.
    public ArrayList<DeskCategoryResponse> addChildrenCategories(List<DeskCategoryResponse> kbCategories, ArrayList<DeskCategoryResponse> categoryList) {
        int articleCount;
        for (DeskCategoryResponse category : kbCategories) {
            if (category.getChildCategoryList() != null && !category.getChildCategoryList().isEmpty()) {
                articleCount = getNestedArticlesCount(category.getCategoryName(), category.getChildCategoryList(), category.getArticlesCount());
            } else {
                articleCount = category.getArticlesCount();
            }
            if (articleCount > 0) {
                categoryList.add(category);
            }
            if ((category.getChildCategoryList() != null && !category.getChildCategoryList().isEmpty())) {
                addChildrenCategories(category.getChildCategoryList(), categoryList);
            }
        }
        return categoryList;
    }

    // Adds each child's article count to the starting count, recursing first into any child that
    // has children of its own. categoryName is passed along but not read.
    private int getNestedArticlesCount(String categoryName, List<DeskCategoryResponse> childCategoryList, int articleCount) {
        for (DeskCategoryResponse child : childCategoryList) {
            if (child.getChildCategoryList() != null && !child.getChildCategoryList().isEmpty()) {
                articleCount = articleCount + getNestedArticlesCount(child.getCategoryName(), child.getChildCategoryList(), child.getArticlesCount());
            }
            articleCount = articleCount + child.getArticlesCount();
        }
        return articleCount;
    }

    // Puts child categories under the key categoryList and articles under solutionList. A key is
    // left out when its list is null or empty, so an empty map means nothing is stored under that
    // category.
    public HashMap getCategoryAndSolutionList(long categoryId) {
        List<DeskCategoryResponse> categoryList = deskKBDAO().getKBCategories(categoryId);
        List<DeskSolutionResponse> solutionList = deskKBArticleDAO().getKBArticles(categoryId);
        HashMap hashMap = new HashMap();
        if (categoryList != null && categoryList.size() > 0) {
            hashMap.put("categoryList", categoryList);
        }
        if (solutionList != null && solutionList.size() > 0) {
            hashMap.put("solutionList", solutionList);
        }
        return hashMap;
    }

    //Related Article
    public long getParentCategId(long categoryId) {
        // Climbs the parent chain recursively until the DAO returns a parent id of zero or less,
        // then returns the last id reached. Example: if 30 has parent 20, 20 has parent 10 and 10
        // has parent 0, the result is 10.
        long parentCateoryId = deskKBDAO().getParentCategId(categoryId);
        if (parentCateoryId <= 0) {
            return categoryId;
        }
        return getParentCategId(parentCateoryId);
    }

    // Turns each keyword into a LIKE pattern and picks the DAO overload by keyword count. With
    // more than five keywords only the first five are used. A null or empty array skips the query
    // and returns an empty map.
    public HashMap getRelatedArticles(String[] keywordsWithPercentage, long categoryId) {
        HashMap hashmap = new HashMap();
        List<DeskSolutionResponse> relatedSolutionList = new ArrayList<>();
        if (keywordsWithPercentage != null && keywordsWithPercentage.length > 0) {
            for (int index = 0; index < keywordsWithPercentage.length; index++) {
                // Rewrites the caller's array in place: single quotes are removed and the word is
                // wrapped in % so it matches anywhere. Example: don't becomes %dont%.
                keywordsWithPercentage[index] = keywordsWithPercentage[index].replace("'", "");
                keywordsWithPercentage[index] = "%" + keywordsWithPercentage[index] + "%";
            }
            switch (keywordsWithPercentage.length) {
                case 1:
                    relatedSolutionList = deskKBArticleDAO().getRelatedArticles(categoryId, keywordsWithPercentage[0]);
                    break;
                case 2:
                    relatedSolutionList = deskKBArticleDAO().getRelatedArticles(categoryId, keywordsWithPercentage[0], keywordsWithPercentage[1]);
                    break;
                case 3:
                    relatedSolutionList = deskKBArticleDAO().getRelatedArticles(categoryId, keywordsWithPercentage[0], keywordsWithPercentage[1], keywordsWithPercentage[2]);
                    break;
                case 4:
                    relatedSolutionList = deskKBArticleDAO().getRelatedArticles(categoryId, keywordsWithPercentage[0], keywordsWithPercentage[1], keywordsWithPercentage[2], keywordsWithPercentage[3]);
                    break;
                default:
                    relatedSolutionList = deskKBArticleDAO().getRelatedArticles(categoryId, keywordsWithPercentage[0], keywordsWithPercentage[1], keywordsWithPercentage[2], keywordsWithPercentage[3], keywordsWithPercentage[4]);
                    break;
            }
        }
        // solutionList is set only when the query returned at least one article.
        if (relatedSolutionList != null && !relatedSolutionList.isEmpty()) {
            hashmap.put("solutionList", relatedSolutionList);
        }
        return hashmap;
    }

    //Search
    public HashMap searchSuggestion(String searchKey, boolean needToShowCategory, ArrayList<DeskSolutionResponse> solutionList, boolean isBgRefreshing) {
        String keywordsWithPercentage;
        List<DeskSolutionResponse> solutionListItems = solutionList;
        // Wraps the key for a substring LIKE match. Any % or _ inside searchKey also acts as a SQL
        // wildcard.
        keywordsWithPercentage = "%" + searchKey + "%";
        // A non-empty solutionList from the caller is used as is; stored articles are searched
        // only when it is null or empty.
        if (solutionListItems == null || solutionListItems.isEmpty()) {
            solutionListItems = deskKBArticleDAO().searchArticles(keywordsWithPercentage);
        }
        List<DeskSearchHistoryEntity> searchList = deskSearchHistoryDAO().searchSearchHistory(keywordsWithPercentage);
        HashMap hashMap = new HashMap<>();
        // isBgRefreshing is always in the map, unlike the list keys, which appear only when
        // non-empty.
        hashMap.put("isBgRefreshing", isBgRefreshing);
        // Category and subcategory matches are queried only when needToShowCategory is true.
        if (needToShowCategory) {
            List<DeskCategoryResponse> categoryItemList = deskKBDAO().searchKBParentCategories(keywordsWithPercentage);
            List<DeskCategoryResponse> subCategoryItemList = deskKBDAO().searchKBChildCategories(keywordsWithPercentage);
            if (categoryItemList != null && !categoryItemList.isEmpty()) {
                hashMap.put("categoryList", categoryItemList);
            }
            if (subCategoryItemList != null && !subCategoryItemList.isEmpty()) {
                hashMap.put("subcategoryList", subCategoryItemList);
            }
        }
        if (searchList != null && !searchList.isEmpty()) {
            hashMap.put("suggestList", searchList);
        }
        if (solutionListItems != null && !solutionListItems.isEmpty()) {
            hashMap.put("solutionList", solutionListItems);
        }
        return hashMap;
    }

    public DeskCommunityResponse getCommunityCategoryDetails(long categoryId) {
        return deskCommunityCategoryDAO().getCommunityCategory(categoryId);
    }
    
    // A positive parent_id or a non-empty category_id limits the sync to the one top-level entry
    // of communityList whose id equals category_id, together with its subtree. A positive
    // parent_id with an empty category_id syncs nothing. Only an empty category_id without a
    // positive parent_id syncs the whole list. A non-empty parent_id that is not a number makes
    // Long.valueOf throw NumberFormatException.
    public void syncCommunityCategories(List<DeskCommunityResponse> communityList, String category_id, String parent_id) {
        if (!TextUtils.isEmpty(parent_id) && Long.valueOf(parent_id) > 0) {
            if (!TextUtils.isEmpty(category_id)) {
                for (DeskCommunityResponse communityCategoryItem : communityList) {
                    if (category_id.equals(String.valueOf(communityCategoryItem.getId()))) {
                        ArrayList<DeskCommunityResponse> communityCategoryItemList = new ArrayList<>();
                        communityCategoryItemList.add(communityCategoryItem);
                        syncCommunityCategories(communityCategoryItemList);
                        break;
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(category_id)) {
                syncCommunityCategories(communityList);
            } else {
                for (DeskCommunityResponse communityCategoryItem : communityList) {
                    if (category_id.equals(String.valueOf(communityCategoryItem.getId()))) {
                        ArrayList<DeskCommunityResponse> communityCategoryItemList = new ArrayList<>();
                        communityCategoryItemList.add(communityCategoryItem);
                        syncCommunityCategories(communityCategoryItemList);
                        break;
                    }
                }
            }
        }
    }
    
    private void syncCommunityCategories(List<DeskCommunityResponse> communityList) {
        // Flattens the tree and hands the whole list to communityCategorySync in one call.
        ArrayList<DeskCommunityResponse> communityCategoryItemList = addCommunityChildrenCategories(communityList, new ArrayList<>());
        deskCommunityCategoryDAO().communityCategorySync(communityCategoryItemList);
    }

    // Flattens in pre-order and adds every category, whatever its content. Each category's
    // subForumCount is set to its number of direct children; grandchildren are not counted.
    // Example: a forum with two children, one of which has three of its own, gets 2.
    private ArrayList<DeskCommunityResponse> addCommunityChildrenCategories(List<DeskCommunityResponse> communityCategoryList, ArrayList<DeskCommunityResponse> communityCategoryItemArrayList) {
        for (DeskCommunityResponse communityCategoryItem : communityCategoryList) {
            communityCategoryItem.setSubForumCount(communityCategoryItem.getChildCategoryList() != null ? communityCategoryItem.getChildCategoryList().size() : 0);
            communityCategoryItemArrayList.add(communityCategoryItem);
            if ((communityCategoryItem.getChildCategoryList() != null && !communityCategoryItem.getChildCategoryList().isEmpty())) {
                addCommunityChildrenCategories(communityCategoryItem.getChildCategoryList(), communityCategoryItemArrayList);
            }
        }
        return communityCategoryItemArrayList;
    }

    // Stamps every attachment with solutionId, then passes the list and the id to
    // articleAttachmentsSync. The attachment objects passed in are modified themselves.
    public void syncArticleAttachments(ArrayList<DeskAttachmentResponse> attachmentList, long solutionId) {
        ArrayList<DeskAttachmentResponse> solutionAttachmentList = new ArrayList<>();
        for (DeskAttachmentResponse attachmentItem : attachmentList) {
            attachmentItem.setArticleId(solutionId);
            solutionAttachmentList.add(attachmentItem);
        }
        deskArticleAttachmentsDAO().articleAttachmentsSync(solutionId, solutionAttachmentList);
    }

    // Keeps a stored community category only when it is not locked and one of two count conditions
    // holds. Either getCountOfCategory for its id is zero or less, or getCountOfPublicCategory is
    // positive. Example: counts 3 and 0 exclude it, while counts 3 and 1, or 0 and 0, keep it.
    // Each category costs two extra count queries.
    public ArrayList<DeskCommunityResponse> getCreateTopicCommunityList(long categoryId) {
        List<DeskCommunityResponse> communityCategories = deskCommunityCategoryDAO().getCommunityCategories(categoryId);
        ArrayList<DeskCommunityResponse> res = new ArrayList<>();
        for (DeskCommunityResponse communityCategory : communityCategories) {
            int subCategoryCount = deskCommunityCategoryDAO().getCountOfCategory(communityCategory.getId());
            int publicSubCategoryCount = deskCommunityCategoryDAO().getCountOfPublicCategory(communityCategory.getId());
            if ((publicSubCategoryCount > 0 || subCategoryCount <= 0) && !communityCategory.isLocked()) {
                res.add(communityCategory);
            }
        }
        return res;
    }

    public void updateCommunityCategoryIsFollowing(long categoryId, boolean isFollow) {
        // Expects the category to be stored. For an unknown id getCommunityCategory returns null,
        // and the setter call then throws NullPointerException.
        DeskCommunityResponse deskCommunityItem = deskCommunityCategoryDAO().getCommunityCategory(categoryId);
        deskCommunityItem.setIsFollowing(isFollow);
        deskCommunityCategoryDAO().updateCategory(deskCommunityItem);
    }

    //Tickets
    public void insertTicketConversations(long ticketId, int type, ArrayList<DeskTicketConversationResponse> conversationList) {
        // Sorts the mixed list by runtime type and stamps each item with ticketId. Every item that
        // is not a DeskTicketThreadResponse is cast to DeskTicketCommentResponse, so any other
        // subtype throws ClassCastException.
        ArrayList<DeskTicketThreadResponse> threads = new ArrayList<>();
        ArrayList<DeskTicketCommentResponse> comments = new ArrayList<>();
        DeskTicketConversationResponse conversation;
        for (int i = 0; i < conversationList.size(); i++) {
            conversation = conversationList.get(i);
            conversation.setTicketId(ticketId);
            if (conversation instanceof DeskTicketThreadResponse) {
                threads.add((DeskTicketThreadResponse) conversation);
            } else {
                comments.add((DeskTicketCommentResponse) conversation);
            }
        }
        // Type 1 replaces all threads and comments stored for the ticket with the given ones. Any
        // other type inserts them with conflict replacement and keeps the rows already stored.
        if (type == 1) {
            deskTicketThreadDAO().ticketThreadsSync(ticketId, threads);
            deskTicketCommentDAO().ticketCommentsSync(ticketId, comments);
        } else {
            deskTicketThreadDAO().insertTicketThreads(threads);
            deskTicketCommentDAO().insertTicketComments(comments);
        }

    }

    // Loads the ticket's threads and comments separately, then merges them into one list through
    // formConversations.
    public DeskTicketConversationsResponse getTicketConversations(long ticketId) {
        List<DeskTicketThreadResponse> ticketThreadList = deskTicketThreadDAO().getTicketThreads(ticketId);
        List<DeskTicketCommentResponse> ticketCommentList = deskTicketCommentDAO().getTicketComments(ticketId);
        DeskTicketConversationsResponse ticketConversationList = new DeskTicketConversationsResponse();
        ticketConversationList.setData(formConversations(ticketThreadList, ticketCommentList));
        return ticketConversationList;
    }
    
    // Before each thread, places the comments that are newer than that thread
        private ArrayList<DeskTicketConversationResponse> formConversations(List<DeskTicketThreadResponse> ticketThreadList, List<DeskTicketCommentResponse> ticketCommentList) {
        // j carries over from one thread to the next, so each comment is placed exactly once.
        // Comments not newer than any thread are appended after the last thread. The result is
        // newest first when both input lists are ordered newest first. Example: threads at 10 and
        // 5 with comments at 12, 7 and 3 give comment 12, thread 10, comment 7, thread 5, comment
        // 3.
        ArrayList<DeskTicketConversationResponse> conversations = new ArrayList<>();
        DeskTicketThreadResponse ticketThreadItem;
        DeskTicketCommentResponse ticketCommentItem;
        int j = 0;
        long ticketCommentDate;
        long ticketThreadDate;
        for (int i = 0; i < ticketThreadList.size(); i++) {
            ticketThreadItem = ticketThreadList.get(i);
            ticketThreadDate = DeskUtil.convertTimeToLong(ticketThreadItem.getCreatedTime());
            for (; j < ticketCommentList.size(); j++) {
                ticketCommentItem = ticketCommentList.get(j);
                // A comment is dated by its modified time when that is non-empty, otherwise by its
                // commented time.
                ticketCommentDate = DeskUtil.convertTimeToLong(TextUtils.isEmpty(ticketCommentItem.getModifiedTime()) ? ticketCommentItem.getCommentedTime() : ticketCommentItem.getModifiedTime());
                // Ties go after the thread: a comment with exactly the thread's time stops the
                // inner loop and is placed later.
                if (ticketCommentDate > ticketThreadDate) {
                    conversations.add(ticketCommentItem);
                } else {
                    break;
                }
            }
            conversations.add(ticketThreadItem);
        }

        for (; j < ticketCommentList.size(); j++) {
            conversations.add(ticketCommentList.get(j));
        }
        return conversations;
    }
    
    // Wraps every stored ticket, in the order the DAO returns them, in a DeskTicketsResponse.
    public DeskTicketsResponse getTicketsList() {
        List<DeskTicketResponse> listOfTickets = deskTicketDAO().getTickets();
        DeskTicketsResponse deskTicketsResponse = new DeskTicketsResponse();
        deskTicketsResponse.setData(listOfTickets);
        return deskTicketsResponse;
    }
    
    // ticket_id must parse as a long and the ticket must be stored. Otherwise Long.valueOf throws
    // NumberFormatException, or getTicket yields null and setStatus throws.
    public void updateTicketStatus(String ticket_id, String status) {
        DeskTicketResponse deskTicketItem = deskTicketDAO().getTicket(Long.valueOf(ticket_id));
        deskTicketItem.setStatus(status);
        deskTicketDAO().updateTicket(deskTicketItem);
    }

    // Same read-modify-write as updateTicketStatus, changing only the priority.
    public void updateTicketPriority(String ticket_id, String priority) {
        DeskTicketResponse deskTicketItem = deskTicketDAO().getTicket(Long.valueOf(ticket_id));
        deskTicketItem.setPriority(priority);
        deskTicketDAO().updateTicket(deskTicketItem);
    }

    // Copies rowId, ticketId and type from the stored thread onto the incoming one before the
    // update. Those columns therefore keep their stored values rather than whatever the incoming
    // object holds. The thread must already be stored.
    public void updateTicketThread(@NonNull DeskTicketThreadResponse threadItem) {
        DeskTicketThreadResponse deskTicketThreadDetails = deskTicketThreadDAO().getTicketThread(Long.valueOf(threadItem.getId()));
        threadItem.setRowId(deskTicketThreadDetails.getRowId());
        threadItem.setTicketId(deskTicketThreadDetails.getTicketId());
        threadItem.setType(deskTicketThreadDetails.getType());
        deskTicketThreadDAO().updateTicketThread(threadItem);
    }

    // Only rowId is carried over from the stored comment; every other column takes the incoming
    // comment's values.
    public void updateTicketComment(@NonNull DeskTicketCommentResponse commentItem) {
        DeskTicketCommentResponse deskTicketCommentDetails = deskTicketCommentDAO().getTicketComment(Long.valueOf(commentItem.getId()));
        commentItem.setRowId(deskTicketCommentDetails.getRowId());
        deskTicketCommentDAO().updateTicketComment(commentItem);
    }

    // Upserts by article id. An existing row is rewritten under its old rowId and the DAO's update
    // result is returned. A new article is inserted and 0 is returned, so 0 alone does not tell an
    // insert from an update that changed no row.
    public int updateKBArticle(DeskSolutionResponse deskSolutionItem) {
        DeskSolutionResponse deskSolutionDetails = deskKBArticleDAO().getKBArticle(deskSolutionItem.getId());
        if (deskSolutionDetails != null) {
            deskSolutionItem.setRowId(deskSolutionDetails.getRowId());
            return deskKBArticleDAO().updateKBArticle(deskSolutionItem);
        } else {
            deskKBArticleDAO().insertKBArticle(deskSolutionItem);
            return 0;
        }
    }

    // Each call adds one to the like or dislike counter and overwrites likeOrDislike, without
    // reading the stored likeOrDislike first. The article must already be stored.
    public void updateArticleVoteCount(long articleId, boolean isLike) {
        DeskSolutionResponse deskSolutionItem = deskKBArticleDAO().getKBArticle(articleId);
        if (isLike) {
            deskSolutionItem.setLikeCount(deskSolutionItem.getLikeCount() + 1);
        } else {
            deskSolutionItem.setDislikeCount(deskSolutionItem.getDislikeCount() + 1);
        }
        // 1 = liked, 2 = disliked
        deskSolutionItem.setLikeOrDislike(isLike ? 1 : 2);
        deskKBArticleDAO().updateKBArticle(deskSolutionItem);
    }

}
